/*
 * Shows a module's web page inside this screen. onCreate reads the module for the toolbar title
 * and the file JSON from the intent, puts up a loading dialog and starts a new thread for the
 * loader's work. The loader passes a plain URL straight on. For a zip, it first makes sure
 * index.html exists in the module folder, calling ApplicationUtils.downloadSync when it does not.
 * showPage then adds a WebViewFragment on the UI thread, while a failed download posts
 * NetworkError instead. The fragment tag TAG is what lets a recreated screen skip all of this.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.fragments.WebViewFragment;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.utils.ApplicationUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

/**
 * A web module: the page of its "File" (EXTRA_FILE, the file's JSON), an URL or a zip whose
 * index.html is shown once downloaded and unpacked among the module files. The title is the
 * module's name ("module" extra).
 */
public class ModuleWebView extends Module {

    private static final String TAG = ModuleWebView.class.getSimpleName();
    /**
     * Intent extra holding the TWFile as a JSON string, read back with TWFile.getFileFromJson.
     */
    public static final String EXTRA_FILE = TAG + "_file";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_simple_activity);

        TWModule module = Parcels.unwrap(getIntent().getParcelableExtra("module"));
        setToolbar(module == null ? null : module.name);

        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            try {
                // A malformed JSON string throws JSONException and the screen closes instead of
                // waiting on a load that never starts.
                TWFile file = TWFile.getFileFromJson(new JSONObject(getIntent().getStringExtra(EXTRA_FILE)));
                file.saveAsModuleFile = true;
                // The dialog stays up until showPage or the NetworkError handler takes it down;
                // the work runs off the UI thread because load may block on a synchronous
                // download.
                startDialog(getString(R.string.loading));
                new Thread(new ModuleWebViewLoaderRunnable(new ModuleWebViewLoader(file))).start();
            } catch (JSONException e) {
                finish();
            }
        }
    }

    /**
     * Called from the loader thread, so the fragment work is posted to the UI thread. A screen
     * that is already finishing gets no fragment, and commitAllowingStateLoss lets the add go
     * through even after the state was saved, where a plain commit would throw.
     */
    private void showPage(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopDialog();
                WebViewFragment webViewFragment = HierarchyClassUtils.getWebViewFragment(ModuleWebView.this, url, false);
                if (webViewFragment != null && !isFinishing()) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.webview_fragment, webViewFragment, TAG).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Fetches a zip page off the UI thread, unless it is already unpacked.
     */
    final class ModuleWebViewLoader {
        private final TWFile file;

        ModuleWebViewLoader(TWFile file) {
            this.file = file;
        }

        void load() {
            if (!ApplicationUtils.isZip(file.url)) {
                showPage(file.url);
                return;
            }
            String folder = file.getFolderContentForFile(config);
            File index = new File(folder + "index.html");
            // The OR short-circuits, so downloadSync only runs when index.html is missing, and a
            // page fetched once opens again without the network.
            if (index.exists() || ApplicationUtils.downloadSync(file.url, folder, file.getFileName())) {
                showPage("file://" + index.getPath());
            } else {
                // Module's handler takes the progress dialog down and tells the user
                eventBus.post(new NetworkError());
            }
        }
    }
}
