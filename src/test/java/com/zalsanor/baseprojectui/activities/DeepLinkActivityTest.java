/*
 * Follows app-scheme links through DeepLinkActivity in two situations, using a RunningApp that
 * bundles the app and its back office. Before the app is prepared, the link is handed to the
 * splash as an extra, and the home screen later turns it into a module web view start. Once the
 * home is showing, url links open a WebViewDialogFragment over it instead of starting an activity,
 * and the sticky DeepLink event is consumed each time.
 */
package com.zalsanor.baseprojectui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.raldatia.doubleaccion.commonUI.DAModuleWebView;
import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.raldatia.doubleaccion.splash.DASplashActivity;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.dialogs.WebViewDialogFragment;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.structures.DeepLink;
import com.zalsanor.core.RunningApp;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {
    private RunningApp running;

    @After
    public void stop() throws Exception {
        running.stop();
    }

    /** What the system starts for a link of the app's scheme, e.g. tapped in a browser. */
    private Intent link(String uri) {
        // Resolving through the package manager checks that the manifest routes this scheme to an
        // activity, and setting its class name makes the intent explicit for buildActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setClassName(running.app, running.app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return view;
    }

    @Test
    public void appLinksOpenAModuleFromTheStartAndEachPageOnTheScreenShown() throws Exception {
        running = new RunningApp(true);

        // the app not started yet: the link starts the splash, which keeps it
        Intent module = link("com.raldatia.doubleaccion://module?id=305");
        assertEquals(DeepLinkActivity.class.getName(), module.getComponent().getClassName());
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, module).setup().get();
        // With the app not yet running, DeepLinkActivity finishes at once after starting the
        // splash with the full link string.
        assertTrue(deepLink.isFinishing());
        Intent splash = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(DASplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("com.raldatia.doubleaccion://module?id=305", splash.getStringExtra(Module.EXTRA_DEEP_LINK));

        // once the app is prepared, the home the splash opens opens the module
        running.startShow();
        DAHomeActivity home = Robolectric.buildActivity(DAHomeActivity.class).setup().get();
        // Waits up to five seconds for any OpenIntent event; the intent's file extra is JSON, and
        // its Id is checked.
        OpenIntent web = running.await(OpenIntent.class, o -> true, 5000);
        assertEquals(DAModuleWebView.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(1200, new JSONObject(web.intent.getStringExtra(ModuleWebView.EXTRA_FILE)).getInt("Id"));
        // The event's intent is also the one the home actually started.
        assertEquals(web.intent, shadowOf(home).getNextStartedActivity());

        // with the app running, a page's link opens it over the screen shown; once closed, a later
        // link opens its own page
        for (String url : new String[] {"files/pagina.html", "files/html/index.html"}) {
            // The inner address is percent-encoded, so its colon and slashes stay inside the
            // single url query value.
            Robolectric.buildActivity(DeepLinkActivity.class, link("com.raldatia.doubleaccion://url?url="
                    + Uri.encode(running.backOffice.url() + url))).setup();
            // Idling delivers the link to the home, which shows the page itself instead of
            // starting a new activity.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(home).getNextStartedActivity());
            WebViewDialogFragment page = (WebViewDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Module");
            assertNotNull(page);
            WebView webView = (WebView) page.getView().findViewById(R.id.web_view);
            assertEquals(running.backOffice.url() + url, shadowOf(webView).getLastLoadedUrl());
            // The sticky DeepLink is removed once handled, so a later link is not confused with
            // this one.
            assertNull(EventBus.getDefault().getStickyEvent(DeepLink.class));
            // Closing the page frees the Module tag, so the next loop's lookup finds the new page
            // and not this one.
            page.getView().findViewById(R.id.webview_cerrar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
