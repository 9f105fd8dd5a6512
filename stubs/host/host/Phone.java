package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talbemex.dms.helpers.audiohelper.AudioService;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.activities.BaseHomeActivity;
import com.zalsanor.baseprojectui.activities.BaseLoginActivity;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeApiService;
import com.zalsanor.core.utils.Injection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone and its user, for the start and the tests. It starts the stand-in back
 * office, live-events server, ads info service and Twitter on 127.0.0.1 and points the app at
 * them, does what Android does at a process start (the manifest's providers, AudioService bound,
 * the permissions the app asks for allowed as a user taps "allow", any valid file played), opens the manifest's launcher and
 * then, as Android would, every activity and service the app starts and every result an activity
 * sets for its caller. Each screen that comes to the front and each dialog that opens is handed to
 * the listener once it has been in front for a second.
 */
public final class Phone {

    /** Hears of each screen: the activity in front and, for a dialog, the dialog over it. */
    public interface Screens {
        void opened(Activity activity, DialogFragment dialog);
    }

    private static final class Opened {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;

        Opened(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
        }
    }

    private static final long SETTLE_MS = 1000;
    public final Application app = RuntimeEnvironment.getApplication();
    public final Injection injection = ((InteractionApplication) app).getInjection();
    public final BackOffice backOffice = new BackOffice();
    public final LiveEvents liveEvents;
    public final AdsInfoService adsInfo = new AdsInfoService();
    public final TwitterServer twitter = new TwitterServer();
    public final Microphone microphone = Microphone.install();
    private final List<Opened> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<DialogFragment> dialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /** What has come to the front and when (the main looper's clock), until it is shown to the listener. */
    private final Map<Object, Long> coming = new IdentityHashMap<>();
    private final Screens screens;

    public Phone(Screens screens) throws Exception {
        this.screens = screens;
        backOffice.start();
        liveEvents = new LiveEvents();
        liveEvents.start();
        backOffice.setSocketPort(liveEvents.port());
        adsInfo.start();
        twitter.start();
        injection.getConfig().setServerUrl(backOffice.url());
        BackOfficeApiService.destroy();
        Host.startProviders();
        Host.bindable(AudioService.class);
        Host.allowScreens(app);
        Host.playsMedia();
    }

    /** Opens the manifest's MAIN/LAUNCHER activity, as a tap on the app's icon does. */
    public Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        return front();
    }

    /**
     * As a user opening the app for the first time: the launcher (unless already open), the login
     * screen that the splash opens, its anonymous entry, then the splash again until home comes to
     * the front.
     */
    public Activity enterAnonymously(long timeoutMs) throws InterruptedException {
        if (front() == null) {
            launch();
        }
        long end = System.currentTimeMillis() + timeoutMs;
        if (runUntil(() -> front() instanceof BaseLoginActivity, timeoutMs)) {
            tap(R.id.anonymous_login);
        }
        runUntil(() -> front() instanceof BaseHomeActivity, Math.max(0, end - System.currentTimeMillis()));
        return front();
    }

    /** The activity in front, or null. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs until what has come to the front has been shown, as a user looks before doing anything. */
    public void look() throws InterruptedException {
        runUntil(coming::isEmpty, 5 * SETTLE_MS);
    }

    /** Taps a view of the screen in front, or of a dialog over it, by id, once the user has seen it. */
    public void tap(int id) throws InterruptedException {
        look();
        View view = front().findViewById(id);
        for (DialogFragment dialog : dialogs) {
            if (view == null && dialog.getView() != null) {
                view = dialog.getView().findViewById(id);
            }
        }
        view.performClick();
    }

    /**
     * Runs the phone, its main looper keeping real time, until the condition holds or the time is
     * up; answers the condition.
     */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        return Host.runMainLooperUntil(() -> {
            follow();
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** Does what Android does with what the app has asked for since last time. */
    private void follow() {
        // Android acts on starts and finishes as they happen; here they take effect only when
        // follow runs inside runUntil, so an activity or service the app starts stays unstarted
        // until the phone is run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        for (ShadowActivity.IntentForResult started; front() != null
                && (started = shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
            open(started.intent, front());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Opened opened = stack.get(i);
            if (opened.controller.get().isFinishing()) {
                close(opened);
            }
        }
        List<Fragment> fragments = front() instanceof FragmentActivity
                ? ((FragmentActivity) front()).getSupportFragmentManager().getFragments() : null;
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment && showing((DialogFragment) fragment)
                        && dialogs.add((DialogFragment) fragment)) {
                    coming.put(fragment, SystemClock.uptimeMillis());
                }
            }
        }
        // a screen is shown once it has been in front for a while (its animations done)
        for (Map.Entry<Object, Long> next : new ArrayList<>(coming.entrySet())) {
            boolean there = next.getKey() == front() || next.getKey() instanceof DialogFragment
                    && showing((DialogFragment) next.getKey());
            if (!there) {
                coming.remove(next.getKey());
            } else if (SystemClock.uptimeMillis() - next.getValue() >= SETTLE_MS) {
                coming.remove(next.getKey());
                screens.opened(front(), next.getKey() == front() ? null : (DialogFragment) next.getKey());
            }
        }
    }

    private static boolean showing(DialogFragment dialog) {
        return dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        try {
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The start id passed is the number of distinct services created so far, so repeated
        // starts of one service get the same id, whereas Android gives each start a new, rising
        // id.
        service.withIntent(intent).startCommand(0, services.size());
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller) {
        // An intent for another package, or one with no explicit component, is printed and
        // dropped, so no other app opens and an implicit intent is never resolved to the app's own
        // activities as Android would.
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            System.out.println("(fuera de la app) " + intent);
            return;
        }
        Class<? extends Activity> activity;
        try {
            activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (caller != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        Opened opened = new Opened(Robolectric.buildActivity(activity, intent), caller, intent);
        stack.add(opened);
        opened.controller.setup();
        if (caller != null && !caller.isFinishing()) {
            stack.get(stack.size() - 2).controller.stop();
        }
        coming.put(front(), SystemClock.uptimeMillis());
    }

    /** A finished activity goes, its result reaches its caller, and the one below comes to the front. */
    private void close(Opened opened) {
        boolean wasFront = opened.controller.get() == front();
        stack.remove(opened);
        dialogs.removeIf(dialog -> dialog.getActivity() == opened.controller.get());
        if (wasFront) {
            opened.controller.pause();
        }
        if (opened.caller != null && !opened.caller.isFinishing() && opened.intent != null) {
            ShadowActivity finished = shadowOf(opened.controller.get());
            try {
                shadowOf(opened.caller).receiveResult(opened.intent, finished.getResultCode(), finished.getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a result request
            }
        }
        if (wasFront && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
            coming.put(front(), SystemClock.uptimeMillis());
        }
        opened.controller.stop().destroy();
    }

    /** The texts a user sees on a view: each shown text view's (and button's) text, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // an empty field shows its hint
            String shown = String.valueOf(text.getText().length() > 0 ? text.getText() : text.getHint()).trim();
            if (!shown.isEmpty() && !shown.equals("null")) {
                texts.add(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public void stop() throws Exception {
        if (front() != null) {
            stack.get(stack.size() - 1).controller.pause();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).controller.stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        backOffice.stop();
        liveEvents.stop();
        adsInfo.stop();
        twitter.stop();
    }
}
