/*
 * Opens ModuleWebViewSimple on a page written into the app's files directory. It checks that the
 * web view loads the file URL given as EXTRA_URL, that the toolbar title shows EXTRA_NAME and that
 * the footer is visible. An ActivityController takes the activity through its lifecycle, from
 * setup to destroy.
 */
package com.zalsanor.baseprojectui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsanor.baseprojectui.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModuleWebViewSimpleTest {

    @Test
    public void showsALocalPageWithItsTitleThroughTheWebViewFragment() throws Exception {
        host.Host.startProviders();
        Application app = RuntimeEnvironment.getApplication();
        host.Host.allowScreens(app);
        File page = new File(app.getFilesDir(), "pagina.html");
        // The page is written as UTF-8 so the accented heading is stored intact.
        Files.write(page.toPath(), "<html><body><h1>Doble Acción</h1></body></html>".getBytes(StandardCharsets.UTF_8));

        Intent intent = new Intent(app, ModuleWebViewSimple.class)
                .putExtra(ModuleWebViewSimple.EXTRA_URL, "file://" + page.getPath())
                .putExtra(ModuleWebViewSimple.EXTRA_NAME, "Doble Acción");
        ActivityController<ModuleWebViewSimple> screen = Robolectric.buildActivity(ModuleWebViewSimple.class, intent).setup();
        ModuleWebViewSimple activity = screen.get();
        // Idling runs work the activity posts after setup, such as its fragment transaction,
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // Under Robolectric the web view renders nothing; the shadow only records the last URL it
        // was asked to load.
        assertEquals("file://" + page.getPath(), shadowOf(webView).getLastLoadedUrl());
        assertEquals("Doble Acción", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_view_footer).getVisibility());
        // the screen closes, so that it hears no later test's events
        screen.pause().stop().destroy();
    }
}
