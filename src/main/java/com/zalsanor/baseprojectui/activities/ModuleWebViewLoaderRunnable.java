/*
 * Adapts a ModuleWebView loader to Runnable; each run calls its load method once.
 */
package com.zalsanor.baseprojectui.activities;

final class ModuleWebViewLoaderRunnable implements Runnable {

    final ModuleWebView.ModuleWebViewLoader loader;

    ModuleWebViewLoaderRunnable(ModuleWebView.ModuleWebViewLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.load();
    }

}
