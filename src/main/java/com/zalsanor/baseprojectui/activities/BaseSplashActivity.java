/*
 * Runs the splash screen: a timed progress bar ticks to 100 while the app prepares, and the screen
 * closes only when every key in condiciones is true. onCreate registers jsonObtained and
 * permissions, runProgressBar adds splashDone, and OBB and update events add obb and
 * update_is_needed. Each step reports through launchNextStep. When the last flag flips, it posts
 * LoadingSplash(false), sets RESULT_OK, opens home unless a caller started it for a result, and
 * finishes. The tick runnable, OBB events and launchNextStep share progressTickIndex,
 * maxProgressTicks and condiciones.
 */
package com.zalsanor.baseprojectui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.structures.DeepLink;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.events.LoadingSplash;
import com.zalsanor.core.events.OBBProgress;
import com.zalsanor.core.events.UpdateIsNeeded;
import com.zalsanor.core.events.WakeUpEvent;

import java.util.HashMap;

public abstract class BaseSplashActivity extends Module {

    /**
     * Static, so other classes can reach the "MyPref" preferences, but it stays null until a
     * splash onCreate assigns it.
     */
    public static SharedPreferences mSharedPreferences;

    private static final String TAG = BaseSplashActivity.class.getSimpleName();

    protected ProgressBar progressBar;
    private TextView splashText;
    /**
     * Counts the timed phase from 0 to 100 and is never reset by runProgressBar, so a resumed
     * splash continues where it stopped.
     */
    private int splashTicks;
    /**
     * Completion flag per startup step; launchNextStep ignores keys that were never put here.
     */
    protected HashMap<String, Boolean> condiciones = new HashMap<>();
    /** Used to track visible progress bar ticks */
    protected int progressTickIndex;
    /** Number of progress bar ticks */
    protected int maxProgressTicks = 100;
    /**
     * Each tick waits loadTime*10 ms, so 100 ticks take about loadTime seconds; for example, a
     * loadTime of 3 gives 30 ms per tick and about 3 s in all.
     */
    private int loadTime;
    private Runnable progressRunnable;
    private Handler progressHandler;
    private View obbProgressText;
    /**
     * Set by the first OBBProgress event, so the obb condition and the extra ticks are added only
     * once.
     */
    private boolean obbStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        condiciones.put("jsonObtained", false);
        condiciones.put("permissions", false);

        super.onCreate(savedInstanceState);
        eventBus.postSticky(new LoadingSplash(true));

        setContentView(R.layout.splash);

        splashText = (TextView)findViewById(R.id.splash_texto);
        progressBar = (ProgressBar)findViewById(R.id.progressBarSplash);
        obbProgressText = findViewById(R.id.obbProgressBarSplashText);

        // With no active user, login opens with request code 108, which onActivityResult handles;
        // if no login class is configured, the splash just goes on.
        if (!backOfficeRepository.activeUser()) {
            Class<?> loginActivityClass = HierarchyClassUtils.getLoginMainClass(this);
            if (loginActivityClass != null) {
                startActivityForResult(new Intent(this, loginActivityClass), 108);
            }
        }

        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences("com.zalsanor.interapptionsdk", Context.MODE_PRIVATE);
        loadTime = prefs.getInt("LoadTime", getResources().getInteger(R.integer.splash_min_loading_time));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the login backs out of the splash. checkPermissions still runs for every result.
        if (requestCode == 108 && resultCode == RESULT_CANCELED) {
            onBackPressed();
        }
        checkPermissions();
    }

    @Override
    public void onResume(){
        super.onResume();
        runProgressBar();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callbacks freezes the ticks while paused; onResume restarts them through
        // runProgressBar.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        obbProgressText.setVisibility(View.GONE);
    }

    @Override
    public void setToolbar(String title, boolean showImage){ /* Void */ }

    /**
     * These overrides do nothing and don't call super, so this screen doesn't act on deep link,
     * wake-up, dispatch or intent events.
     */
    @Override
    public void onEvent(DeepLink event) {
        // Void
    }

    @Override
    public void onEvent(WakeUpEvent wakeUpEvent) {
        // Void
    }

    @Override
    public void onEvent(DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        // Void
    }

    @Override
    public void onEvent(OpenIntent event) {
        // Void
    }

    @SuppressWarnings("unused")
    public void onEvent(final OBBProgress event) {
        // Views and the shared progress fields are changed on the UI thread, so the whole update
        // is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Starts OBB progress
                if (!obbStarted) {
                    condiciones.put("obb", false);
                    obbStarted = true;
                    // Example: an obbLength of 50 raises the total to 150 ticks; with splashTicks
                    // at 100 and obbIndex at 25, the bar shows 125/150, or 83%.
                    maxProgressTicks += event.obbLength;
                }
                if (obbProgressText != null) {
                    obbProgressText.setVisibility(View.VISIBLE);
                }
                progressTickIndex = event.obbIndex + splashTicks;
                onProgressBarTick();
                //OBB progress ended
                if (event.obbIndex == event.obbLength) {
                    launchNextStep("obb");
                    if (obbProgressText != null) {
                        obbProgressText.setVisibility(View.GONE);
                    }
                    eventBus.removeStickyEvent(OBBProgress.class);
                }
            }
        });
    }

    @Override
    public void onEvent(UpdateIsNeeded event) {
        // Adds an unmet step, so the splash can't finish until launchNextStep("update_is_needed")
        // runs; super then handles the event.
        condiciones.put("update_is_needed", false);
        super.onEvent(event);
    }

    @Override
    public void finishedPreparingApp() {
        super.finishedPreparingApp();

        if (splashText != null) {
            Animation textoFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            splashText.startAnimation(textoFadeIn);
            splashText.setText(Html.fromHtml(formatSplashText()));
        }

        launchNextStep("jsonObtained");
    }

    @Override
    public void startDialog(String message) {
        // Void
    }

    @Override
    public void showPopupSync() {
        // Void
    }

    @Override
    public void setSyncVisible(boolean audioSynchronized) {
        // Void
    }

    /**
     * Initializes progress bar handler and runnable
     */
    protected void runProgressBar() {
        // splashDone is reset on every call; because splashTicks is kept, a run started after 100
        // ticks reports splashDone on its first post.
        condiciones.put("splashDone", false);
        // Removing the old runnable before replacing the handler keeps two tick loops from running
        // at once, for example after onResume followed by onPermissionsChecked.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            public void run() {
                if (splashTicks < 100) {
                    splashTicks++;
                    progressTickIndex++;
                    onProgressBarTick();
                    progressHandler.postDelayed(progressRunnable, loadTime * 10);
                } else {
                    launchNextStep("splashDone");
                }
            }
        };

        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.post(progressRunnable);
    }

    /**
     * Called on each progress bar tick
     */
    protected void onProgressBarTick() {
        if (progressBar != null) {
            // Percentage of ticks done; for example, 40 of 100 gives 40.
            progressBar.setProgress((int) (((float) progressTickIndex / (float) maxProgressTicks) * 100f));
        }
    }

    /**
     * Marks a step only if it is registered and still false, so repeated or unknown calls do
     * nothing; synchronized, so two calls can't both see the final flip and finish twice.
     */
    protected synchronized void launchNextStep(String condition) {
        if (condiciones.containsKey(condition) && !condiciones.get(condition)) {
            condiciones.put(condition, true);
            if(!condiciones.values().contains(false)) {
                // Unset loading state
                eventBus.postSticky(new LoadingSplash(false));
                setResult(RESULT_OK);
                // getCallingActivity is non-null only when this screen was started for a result;
                // that caller then receives RESULT_OK and home is not opened.
                if (getCallingActivity() == null) {
                    showHome();
                }
                finish();
            }
        }
    }

    protected void showHome() {
        // If no deep link came in, the engine's vId, when set, is parsed into a URI and posted as
        // a sticky DeepLink for the home screen.
        if (deepLink == null && syncroEngine.getvId() != null) {
            deepLink = Uri.parse(syncroEngine.getvId());
            if(deepLink != null) {
                eventBus.postSticky(new DeepLink(deepLink));
            }
        }
        Class homeActivityClass = HierarchyClassUtils.getBaseModulesActivityClass(this);
        if (homeActivityClass != null) {
            Intent home = new Intent(this, homeActivityClass);
            // CLEAR_TOP with SINGLE_TOP brings back an existing home instance instead of stacking
            // a new one.
            home.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(home);
        } else {
            Toast.makeText(this, "Falta definir String home_activity con la actividad inicial", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPermissionsChecked() {
        super.onPermissionsChecked();

        runProgressBar();
        launchNextStep("permissions");
    }

    private String formatSplashText() {
        String texto = "";
        try {
            // The markers become bold tags: "Hola |-mundo-|" becomes "Hola <b>mundo</b>". Any
            // exception, such as a null URL, leaves the text empty, and empty text keeps the view
            // hidden.
            texto = syncroEngine.getTwitterUrl().replaceAll("\\|-", "<b>").replaceAll("-\\|", "</b>");
        } catch (Exception e) { }

        if (!texto.isEmpty()) {
            splashText.setVisibility(View.VISIBLE);
        }

        return texto;
    }

}
