/*
 * Adapts a WebViewFragment.Refresher to Runnable: each run calls refresh on the refresher given to
 * the constructor.
 */
package com.zalsanor.baseprojectui.fragments;

final class WebViewFragmentRunnable implements Runnable
{
   private final WebViewFragment.Refresher refresher;

   WebViewFragmentRunnable(final WebViewFragment.Refresher owner)
   {
      this.refresher = owner;
   }

   @Override
   public final void run()
   {
      this.refresher.refresh();
   }
}
