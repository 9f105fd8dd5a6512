/*
 * Adapts an HtmlEvent.JavascriptController to Runnable: each run() calls its performAction, so it
 * can go wherever a Runnable fits.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

final class HtmlEventActionRunnable implements Runnable {
    final HtmlEvent.JavascriptController controller;

    HtmlEventActionRunnable(HtmlEvent.JavascriptController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.performAction();
    }
}
