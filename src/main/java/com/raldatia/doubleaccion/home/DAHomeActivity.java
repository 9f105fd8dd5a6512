/*
 * Hosts home: three buttons, an ad banner and a side menu built from the sync engine's modules
 * plus tutorial and help entries. Module screens opened inside home arrive as LoadFragment events
 * and go on the back stack. onBackStackChanged is the single place that brings home's buttons,
 * toolbar and tracking back once the stack empties. The toolbar toggle shows the menu button on
 * home and an up arrow over inner screens, driven by DisplayHomeAsUpEnabled events. drawerTargets
 * runs parallel to the drawer's items, so a tapped position maps straight to what it opens.
 */
package com.raldatia.doubleaccion.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.daltelin.navdrawer.events.DisplayHomeAsUpEnabled;
import com.daltelin.navdrawer.ui.nav_drawer.DrawerItemClick;
import com.daltelin.navdrawer.ui.nav_drawer.NavDrawerAdapter;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavDrawerItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavImageResourceItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavLogoResourceTextItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavLogoTextItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavSeparatorItem;
import com.zalsanor.baseprojectui.activities.BaseHomeActivity;
import com.zalsanor.baseprojectui.dialogs.ProgressDialogFragment;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.DispatchableType;
import com.zalsanor.core.enums.ModuleTypeBase;
import com.zalsanor.core.models.TWModule;
import com.raldatia.doubleaccion.R;
import com.raldatia.doubleaccion.commonUI.FacebookInterface;
import com.raldatia.doubleaccion.data.DAAdvertisementsRepository;
import com.raldatia.doubleaccion.data.Omniture;
import com.raldatia.doubleaccion.data.enums.ModuleType;
import com.raldatia.doubleaccion.data.events.LaunchTutorial;
import com.raldatia.doubleaccion.data.events.LoadFragment;
import com.raldatia.doubleaccion.data.events.MPSAdsInfoLoaded;
import com.raldatia.doubleaccion.data.models.TutorialListener;
import com.raldatia.doubleaccion.utils.DAUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Home: the show's page, the live sync and the archive; the side menu with every module, the
 * tutorial and the help pages; the screens of the modules that open inside it.
 */
public class DAHomeActivity extends BaseHomeActivity implements TutorialListener, View.OnClickListener,
        FragmentManager.OnBackStackChangedListener, FacebookInterface {
    /**
     * Both the ad request and the MPSAdsInfoLoaded filter use this path, so only the answer to
     * home's request fills the banner.
     */
    private static final String AD_PATH = "dobleapp|home";
    /** The side menu's help pages, as tracked; their titles are R.array.help_pages. */
    private static final String[] HELP_PAGES = {Omniture.KOMFAQValue, Omniture.kOMConditionsValue, Omniture.kOMContactValue};
    /**
     * Parallel to HELP_PAGES by index: entry i of each describes the same page, and the help_pages
     * titles follow the same order.
     */
    private static final int[] HELP_URLS = {R.string.url_faq, R.string.url_condiciones, R.string.url_contacto};
    private ActionBarDrawerToggle drawerToggle;
    private NavDrawerAdapter drawerAdapter;
    /** What each row of the side menu opens: a module, the tutorial, or a help page (as tracked). */
    private final List<Object> drawerTargets = new ArrayList<>();
    private View homeButtons;
    private LinearLayout homeBanner;
    /**
     * Held only between a module's progress dialog appearing and its screen loading, then cleared.
     */
    @Nullable
    private ProgressDialogFragment moduleProgress;
    /**
     * Receives the Facebook login results forwarded from onActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        homeButtons = findViewById(R.id.home_buttons);
        homeBanner = (LinearLayout) findViewById(R.id.home_banner);
        findViewById(R.id.home_programa).setOnClickListener(this);
        findViewById(R.id.home_now).setOnClickListener(this);
        findViewById(R.id.home_archivo).setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // The side menu layout is inflated straight into the drawer layout; its list is filled
        // later, in fillDrawer.
        getLayoutInflater().inflate(R.layout.home_drawer, drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.abrir_menu, R.string.cerrar_menu);
        // This listener fires only while the drawer indicator is off, that is when an inner screen
        // shows the up arrow, and then behaves like back.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // Starts in home's toolbar state: menu button and logo, no title.
        onEvent(new DisplayHomeAsUpEnabled(false, null, true));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requested on every start, so the banner is refreshed each time home comes back into
        // view.
        DAAdvertisementsRepository.getInstance(eventBus).getAdInfo(AD_PATH, "doble_app|home", "doblebanner");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Home is tracked only when no inner screen is on top; with one showing, that screen is
        // what the user sees.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            Omniture.trackStateHome(this);
    }

    @Override
    public void finishedPreparingApp() {
        super.finishedPreparingApp();
        // The drawer is filled here rather than in onCreate so it reads the sync engine's
        // dispatchables after the app has been prepared.
        fillDrawer();
    }

    /**
     * The side menu: the logo, the modules by position, then the tutorial and the help pages.
     */
    private void fillDrawer() {
        List<TWModule> modules = new ArrayList<>();
        // Modules and containers are merged into one list, so both appear in the side menu.
        for (DispatchableType type : new DispatchableType[]{DispatchableType.MODULE, DispatchableType.CONTAINER}) {
            SparseArray<TWModule> dispatchables = syncroEngine.getAllDispatchables(type);
            for (int i = 0; i < dispatchables.size(); i++)
                modules.add(dispatchables.valueAt(i));
        }
        // Sorted with ModuleComparator so the menu follows the modules' own ordering rather than
        // the SparseArray's key order.
        Collections.sort(modules, new TWModule.ModuleComparator());

        List<NavDrawerItem> items = new ArrayList<>();
        // Cleared together with a fresh items list so position i of drawerTargets always describes
        // item i, even when the drawer is filled again.
        drawerTargets.clear();
        items.add(new NavImageResourceItem(R.drawable.logo_banner));
        // A null target marks a row that opens nothing: here the logo, and below the separator.
        drawerTargets.add(null);
        for (TWModule module : modules) {
            items.add(new NavLogoTextItem(module.name, module.getImage()));
            drawerTargets.add(module);
        }
        items.add(new NavSeparatorItem());
        drawerTargets.add(null);
        items.add(new NavLogoResourceTextItem(getString(R.string.tutorial), R.drawable.ic_launcher));
        // The tutorial row is tagged with its own title string, which onDrawerItem compares
        // against to recognise it.
        drawerTargets.add(getString(R.string.tutorial));
        String[] helpTitles = getResources().getStringArray(R.array.help_pages);
        // help_pages must hold at least as many titles as HELP_PAGES, since each index is read
        // from both.
        for (int i = 0; i < HELP_PAGES.length; i++) {
            items.add(new NavLogoResourceTextItem(helpTitles[i], R.drawable.ic_launcher));
            drawerTargets.add(HELP_PAGES[i]);
        }

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The stored selected position is restored so the same row stays highlighted after a
        // restart; -1 when nothing was ever chosen.
        drawerAdapter = new NavDrawerAdapter(items, preferences, preferences.getInt(NavDrawerAdapter.PREF_SELECTED_POSITION, -1));
        RecyclerView drawerList = (RecyclerView) findViewById(R.id.home_drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(drawerAdapter);
        DrawerItemClick.addTo(drawerList).setOnItemClickListener(new DrawerItemClick.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                onDrawerItem(position);
            }
        });
    }

    private void onDrawerItem(int position) {
        Object target = drawerTargets.get(position);
        // Logo and separator rows ignore taps and leave the selection unchanged.
        if (target == null)
            return;
        drawerAdapter.setSelectedPosition(position);
        // kept here too: a screen started during the tap cancels the row's own click, which keeps it
        getPreferences(MODE_PRIVATE).edit().putInt(NavDrawerAdapter.PREF_SELECTED_POSITION, position).apply();
        drawerLayout.closeDrawer(GravityCompat.START);
        // Modules are checked first by type, so the string comparisons below only ever see the
        // tutorial and help entries.
        if (target instanceof TWModule) {
            Omniture.trackStateMenuLateral(this, ((TWModule) target).name);
            syncroEngine.openModule((TWModule) target);
        } else if (getString(R.string.tutorial).equals(target)) {
            eventBus.post(new LaunchTutorial(true));
        } else {
            Omniture.trackStateMenuLateral(this, (String) target);
            // The help page is found by its index; the third entry, index 2, opens url_contacto
            // with the third help_pages title.
            int page = Arrays.asList(HELP_PAGES).indexOf(target);
            Utils.openUrl(this, getString(HELP_URLS[page]), getResources().getStringArray(R.array.help_pages)[page], true);
        }
    }

    @Override
    public void onClick(View v) {
        // Programa and archive open the first module of their type; now opens the sync popup
        // instead of a module.
        switch (v.getId()) {
            case R.id.home_programa:
                Omniture.trackActionPrograma(this);
                openModuleOfType(ModuleType.kModuleTypeFidelizacion);
                break;
            case R.id.home_now:
                Omniture.trackActionRaldatiaNow(this);
                showPopupSync();
                break;
            case R.id.home_archivo:
                Omniture.trackActionArchive(this);
                openModuleOfType(ModuleType.moduleTypeMisArchivos);
                break;
        }
    }

    /**
     * Opens the first module, by position, of the given type.
     */
    private void openModuleOfType(int typeNumber) {
        // Only MODULE dispatchables are searched, not containers; if none has the requested type,
        // nothing opens.
        SparseArray<TWModule> modules = syncroEngine.getAllDispatchables(DispatchableType.MODULE);
        List<TWModule> sorted = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++)
            sorted.add(modules.valueAt(i));
        Collections.sort(sorted, new TWModule.ModuleComparator());
        for (TWModule module : sorted) {
            ModuleTypeBase type = module.getModuleType(this);
            // Modules whose type cannot be resolved return null and are skipped.
            if (type != null && type.typeNumber == typeNumber) {
                syncroEngine.openModule(module);
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the toolbar's home button first, to open or close the drawer while it
        // shows the menu button; otherwise the base handling applies.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Kept, so that the module's screen opening inside home closes it.
     */
    @Override
    public void onEvent(ProgressDialogFragment progressDialog) {
        // Kept so the LoadFragment handler can close it once the module's screen arrives.
        moduleProgress = progressDialog;
        super.onEvent(progressDialog);
    }

    public void onEvent(final LoadFragment event) {
        // taken once (an event's screen, closed over home, posts it sticky)
        eventBus.removeStickyEvent(event);
        // Run on the main thread, since fragment transactions and dialogs must be handled there
        // whatever thread the bus delivers on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopDialog();
                if (moduleProgress != null) {
                    // Allowing state loss lets the dialog close even if home has already saved its
                    // state.
                    moduleProgress.dismissAllowingStateLoss();
                    moduleProgress = null;
                }
                // Added to the back stack so back pops the screen and onBackStackChanged restores
                // home.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_fragment_container, event.fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * The screens inside home ask for the up arrow and their title; home itself shows the menu
     * button and the logo.
     */
    public void onEvent(final DisplayHomeAsUpEnabled event) {
        // Toolbar and toggle changes are views, so they are applied on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setToolbar(event.title, event.showImage);
                // The indicator is the opposite of the up flag: with an up arrow the toggle stops
                // opening the drawer and the navigation listener set in onCreate handles the tap.
                drawerToggle.setDrawerIndicatorEnabled(!event.upButtonEnabled);
                // syncState redraws the toggle icon to match the new indicator state.
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onBackStackChanged() {
        // An empty back stack means no inner screen is showing, which is home's own state.
        boolean home = getSupportFragmentManager().getBackStackEntryCount() == 0;
        homeButtons.setVisibility(home ? View.VISIBLE : View.GONE);
        if (home) {
            onEvent(new DisplayHomeAsUpEnabled(false, null, true));
            Omniture.trackStateHome(this);
        }
    }

    /**
     * Signs in to Facebook for the EventLauncherFragment's share.
     */
    @Override
    public void loginFacebook(final FacebookCallback<LoginResult> callback) {
        // The callback is registered again before every login, so the latest caller gets the
        // result.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding every result lets the Facebook callback manager pick out and deliver the
        // login answer.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onEvent(LaunchTutorial event) {
        DAUtils.launchTutorial(this, event.isMenuLateral);
    }

    @Override
    public void launchTutorial() {
        DAUtils.launchTutorial(this, false);
    }

    public void onEvent(final MPSAdsInfoLoaded event) {
        // Answers for other paths belong to other screens and are ignored here.
        if (AD_PATH.equals(event.path)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The banner's ad unit is taken from the answer's dart params and placed into
                    // homeBanner.
                    DAUtils.getAdView(event.mpsAdsInfo.dart.params.adunit.doblebanner, homeBanner);
                }
            });
        }
    }
}
