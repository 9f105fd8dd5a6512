/*
 * Base screen for events that can be shared. It places subclass content inside a container of the
 * share_event layout, offers a share menu item, and turns a screenshot into a share intent.
 * Sharing takes two steps: shareEvent captures the render view and adds a header asynchronously,
 * then posts a sticky ShareEvent. onEvent(ShareEvent) opens a chooser from that event only when
 * showIntent is true. An optional ShareableEventListener, looked up in onCreate, is told about
 * resume, pause, close and dispatch. The toolbar flag survives recreation, and a close button
 * stands in for the toolbar whenever the toolbar is hidden.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zalsanor.baseprojectui.R;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.ShareEvent;
import com.zalsanor.baseprojectui.interfaces.ShareableEventListener;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.enums.EventType;

import de.greenrobot.event.EventBus;

public abstract class ShareableEvent extends EventBase implements View.OnClickListener,
        Animation.AnimationListener {

    /**
     * The bundle key for the toolbar flag is prefixed with the class name, so it does not clash
     * with keys that subclasses or the base class write.
     */
    private static final String simpleName = ShareableEvent.class.getSimpleName(),
            showToolbarKey = simpleName + "_show_toolbar";
    protected String shareEventProviderTitle;
    private RelativeLayout container;
    private boolean toolbarShown;
    private ShareableEventListener listener;
    /**
     * Starts true only when the shareAtClose resource is set. It is cleared when another non-micro
     * event takes over, and it reaches the listener on close as the userClicked argument.
     */
    private boolean shareOnClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.shareAtClose))
            shareOnClose = true;
        // The base layout goes through super because this class's own setContentView overloads add
        // views to container, which is looked up on the next line. Subclasses must call
        // setContentView only after this onCreate has run, or container is still null.
        super.setContentView(R.layout.share_event);
        container = (RelativeLayout) findViewById(R.id.share_event_container);
        shareEventProviderTitle = getString(R.string.compartir_evento);
        listener = HierarchyClassUtils.getShareableEventListener(this);
        AnimationUtils.loadAnimation(this, R.anim.move_to_down)
                .setAnimationListener(this);
        // On first creation toolbarShown keeps its default of false, so the toolbar starts hidden
        // and the close button shows.
        if (savedInstanceState != null)
            toolbarShown = savedInstanceState.getBoolean(showToolbarKey,
                    false);
        showToolbar(toolbarShown);
    }

    @Override
    public void setToolbar(String title, boolean showImage) {
        super.setToolbar(title, showImage);
        toolbar.setNavigationIcon(R.drawable.ic_nav_down);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null)
            listener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null)
            listener.onPause();
    }

    @Override
    public void onBackPressed() {
        // With shareAtClose set, this posts a sticky ShareEvent carrying a screenshot taken before
        // the screen goes away. Its showIntent is false, so onEvent(ShareEvent) here ignores it
        // and opens no chooser.
        if (getResources().getBoolean(R.bool.shareAtClose))
            eventBus.postSticky(new ShareEvent(invokeEvent, takeScreenShot(), false));
        if (listener != null)
            listener.onBackPressed(this, invokeEvent, shareOnClose);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // The share item is inflated only when the invoked event allows sharing. onEventToDispatch
        // calls invalidateOptionsMenu so that this check runs again against the current event.
        if (invokeEvent.canShare) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.share_menu, menu1);
        }
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_menu) {
            shareEvent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void shareEvent() {
        // The callback gets the header-decorated bitmap, which may be null, and posts it in a
        // sticky ShareEvent with showIntent true. onEvent(ShareEvent) turns that event into a
        // share chooser.
        Utils.HeaderBitmapCallback callback = new Utils.HeaderBitmapCallback() {
            @Override
            protected final void onBitmap(@Nullable Bitmap bitmap) {
                EventBus.getDefault().postSticky(new ShareEvent(invokeEvent, bitmap, true));
            }
        };
        Utils.addHeaderToBitmap(takeScreenShot(), this, callback);
    }

    public void onEvent(ShareEvent event) {
        // Events posted on close carry showIntent false and are left alone here.
        if (event.showIntent) {
            String shareText = getString(R.string.share_with);
            String fileTag = invokeEvent.eventContentFile.url;
            // The share text is the share_with string, plus " - " and the content file's url when
            // that url is non-empty. Any non-empty extra info from the event replaces this text
            // entirely.
            if(fileTag != null && !fileTag.isEmpty()) {
                shareText += " - " + fileTag;
            }
            String text = invokeEvent.getExtraInfo();
            if (text == null || text.isEmpty()) {
                text = shareText;
            }
            Intent intent = new Intent();
            Utils.compartirImagen(this, shareEventProviderTitle, event.bitmapShare, text, intent, config);
            // The sticky event is removed once used, so it is not delivered again to a later
            // subscriber.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showToolbarKey, toolbarShown);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonClose)
            onBackPressed();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Subclass content goes inside container instead of replacing the share_event layout. The
        // close button is wired again each time because it may sit in the content just added.
        container.addView(view, params);
        setUpCloseButton();
    }

    @Override
    public void setContentView(View view) {
        container.addView(view);
        setUpCloseButton();
    }

    @Override
    public void setContentView(int layoutResID) {
        getLayoutInflater().inflate(layoutResID, container);
        setUpCloseButton();
    }

    @Override
    public void onEvent(DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        // When a different event arrives, unless it is a micro event, this screen closes first.
        // shareOnClose is cleared beforehand, so the listener receives false for userClicked.
        if(dispatchViewControllerForEvent.event.id != invokeEvent.id &&
                dispatchViewControllerForEvent.event.getEventType() != EventType.MICRO_EVENT) {
            shareOnClose = false;
            onBackPressed();
        }
        super.onEvent(dispatchViewControllerForEvent);
    }

    @Override
    protected void onEventToDispatch() {
        super.onEventToDispatch();
        if (listener != null)
            listener.onEventToDispatch(this, invokeEvent);
        // Rebuilds the options menu so onCreateOptionsMenu sees canShare for the event that is now
        // known.
        invalidateOptionsMenu();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Closes through the parent's back handling, which skips this class's share posting and
        // listener call.
        super.onBackPressed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Nullable
    public Bitmap takeScreenShot() {
        View view = findViewById(R.id.renderView);
        Bitmap screenshot = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            screenshot = view.getDrawingCache();
            if (screenshot != null) {
                // The drawing cache is copied before it is disabled, so the returned bitmap does
                // not depend on the cache. The method returns null when there is no renderView or
                // no cache.
                screenshot = Bitmap.createBitmap(screenshot);
            }
            view.setDrawingCacheEnabled(false);
        }
        return screenshot;
    }

    public void showToolbar(boolean show) {
        toolbarShown = show;
        // The else binds to the inner if, so visibility changes only when toolbarRoot exists; the
        // flag is stored either way.
        if (toolbarRoot != null)
            if (toolbarShown)
                toolbarRoot.setVisibility(View.VISIBLE);
            else
                toolbarRoot.setVisibility(View.GONE);
        setUpCloseButton();
    }

    private void setUpCloseButton() {
        View closeButton = findViewById(R.id.buttonClose);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
            // The close button shows only when the toolbar root is absent or not visible, so it
            // replaces a hidden toolbar.
            if(toolbarRoot != null && toolbarRoot.getVisibility() == View.VISIBLE)
                closeButton.setVisibility(View.GONE);
            else
                closeButton.setVisibility(View.VISIBLE);
        }
    }
}
