/*
 * Picks, per feature, the concrete class the app uses for screens, dialogs, fragments, event
 * handlers and listeners. Each is named by a string key together with a base type passed to the
 * inherited getClass. The Class<?> getters return that lookup's result for callers to start or
 * use. The other methods also create an instance by reflection through a public constructor.
 * Reflective failures are caught and become a null return, so callers of the instance getters must
 * check for null.
 */
package com.zalsanor.baseprojectui.utils;

import android.content.Context;
import android.os.Bundle;

import com.zalsanor.baseprojectui.activities.BaseHomeActivity;
import com.zalsanor.baseprojectui.activities.BaseLoginActivity;
import com.zalsanor.baseprojectui.activities.BaseSplashActivity;
import com.zalsanor.baseprojectui.activities.ModuleWebView;
import com.zalsanor.baseprojectui.dialogs.CartelaDialogFragment;
import com.zalsanor.baseprojectui.dialogs.NoInteractiveContentDialogFragment;
import com.zalsanor.baseprojectui.eventViewControllers.DispatchEventBase;
import com.zalsanor.baseprojectui.eventViewControllers.HtmlEvent;
import com.zalsanor.baseprojectui.eventViewControllers.ImagenVideo360Event;
import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.fragments.CartelaSyncFragment;
import com.zalsanor.baseprojectui.fragments.CartelaUnSyncFragment;
import com.zalsanor.baseprojectui.fragments.TestigoFragment;
import com.zalsanor.baseprojectui.fragments.WebViewFragment;
import com.zalsanor.baseprojectui.interactive.EventsContainer;
import com.zalsanor.baseprojectui.interfaces.MenuListener;
import com.zalsanor.baseprojectui.interfaces.ShareableEventListener;
import com.zalsanor.baseprojectui.ui.activities.modules.ModuleContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HierarchyClassUtils extends com.zalsanor.core.utils.HierarchyClassUtils {
    private static final String TAG = HierarchyClassUtils.class.getSimpleName();

    /**
     * Needs a public constructor taking exactly (Context, DispatchViewControllerForEvent).
     * getConstructor sees only public constructors, and a mismatch becomes NoSuchMethodException
     * and a null result.
     */
    public static DispatchEventBase getDispatchEvent(Context context, DispatchViewControllerForEvent delegate){
        DispatchEventBase dispatch = null;
        try {
            Class<?> claz = getClass(context,"dispatch_event", DispatchEventBase.class);

            // An exception thrown inside the chosen constructor arrives wrapped in
            // InvocationTargetException and also yields null.
            dispatch = claz == null ? null :
                    (DispatchEventBase) claz.getConstructor(Context.class, DispatchViewControllerForEvent.class).newInstance(context, delegate);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return dispatch;
    }

    /**
     * Needs a public no-argument constructor. A null lookup or any caught reflective failure
     * returns null.
     */
    public static CartelaDialogFragment getCartelaDialogFragment(Context context){
        CartelaDialogFragment cartelaDialog = null;
        try {
            Class<?> claz = getClass(context,"cartela_dialog_fragment", CartelaDialogFragment.class);

            cartelaDialog = claz == null ? null :
                    (CartelaDialogFragment) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return cartelaDialog;
    }

    /**
     * Same pattern as getCartelaDialogFragment, under the cartela_sync_fragment key.
     */
    public static CartelaSyncFragment getCartelaSyncFragment(Context context){
        CartelaSyncFragment cartelaSyncFragment = null;
        try {
            Class<?> claz = getClass(context,"cartela_sync_fragment", CartelaSyncFragment.class);

            cartelaSyncFragment = claz == null ? null :
                    (CartelaSyncFragment) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return cartelaSyncFragment;
    }

    /**
     * Same pattern, under the cartela_unsync_fragment key.
     */
    public static CartelaUnSyncFragment getCartelaUnSyncFragment(Context context){
        CartelaUnSyncFragment cartelaUnSyncFragment = null;
        try {
            Class<?> claz = getClass(context,"cartela_unsync_fragment", CartelaUnSyncFragment.class);

            cartelaUnSyncFragment = claz == null ? null :
                    (CartelaUnSyncFragment) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return cartelaUnSyncFragment;
    }

    /**
     * Same pattern, under the testigo_fragment key; the caller receives null when no instance
     * could be made.
     */
    public static TestigoFragment getTestigoFragment(Context context){
        TestigoFragment testigoFragment = null;
        try {
            Class<?> claz = getClass(context,"testigo_fragment", TestigoFragment.class);

            testigoFragment = claz == null ? null :
                    (TestigoFragment) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return testigoFragment;
    }

    /**
     * Returns the lookup result unchanged, with BaseHomeActivity as the base type for the
     * home_activity key.
     */
    public static Class<?> getBaseModulesActivityClass(Context context){
        return getClass(context,"home_activity", BaseHomeActivity.class);
    }

    /**
     * Lookup result unchanged, BaseLoginActivity as base type.
     */
    public static Class<?> getLoginMainClass(Context context){
        return getClass(context,"login_activity", BaseLoginActivity.class);
    }

    /**
     * Lookup result unchanged, BaseSplashActivity as base type.
     */
    public static Class<?> getSplashActivityClass(Context context){
        return getClass(context,"splash_activity", BaseSplashActivity.class);
    }

    /**
     * Lookup result unchanged, HtmlEvent as base type.
     */
    public static Class<?> getHtmlEventClass(Context context){
        return getClass(context,"html_event", HtmlEvent.class);
    }

    /**
     * Unlike the other class getters, a null lookup falls back to ImagenVideo360Event itself, so
     * this one never returns null.
     */
    public static Class<?> get360EventClass(Context context){
        Class<?> claz = getClass(context,"image_video_360_event", ImagenVideo360Event.class);
        if(claz == null) claz = ImagenVideo360Event.class;
        return claz;
    }

    /**
     * Built through its public no-argument constructor like the other fragments; null on failure.
     */
    public static NoInteractiveContentDialogFragment getNoInteractiveContentDialogFragment(Context context){
        NoInteractiveContentDialogFragment noInteractiveContentDialogFragment = null;
        try {
            Class<?> claz = getClass(context,"no_interactive_content", NoInteractiveContentDialogFragment.class);

            noInteractiveContentDialogFragment = claz == null ? null :
                    (NoInteractiveContentDialogFragment) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return noInteractiveContentDialogFragment;
    }

    /**
     * Listeners are created the same way, so ShareableEventListener and MenuListener
     * implementations need a public no-argument constructor.
     */
    public static ShareableEventListener getShareableEventListener(Context context){
        ShareableEventListener shareableEventListener = null;
        try {
            Class<?> claz = getClass(context,"shareable_event_listener", ShareableEventListener.class);

            shareableEventListener = claz == null ? null :
                    (ShareableEventListener) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return shareableEventListener;
    }

    public static MenuListener getMenuListener(Context context){
        MenuListener menuListener = null;
        try {
            Class<?> claz = getClass(context,"menu_listener", MenuListener.class);

            menuListener = claz == null ? null :
                    (MenuListener) claz.getConstructor().newInstance();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }
        return menuListener;
    }

    /**
     * The url and footer flag travel in the fragment's arguments bundle under the keys url and
     * show_footer, not through a constructor, so they survive the framework recreating the
     * fragment. The arguments are set before the fragment is returned.
     */
    public static WebViewFragment getWebViewFragment(Context context, String url, boolean showFooter){
        WebViewFragment webViewFragment = null;
        try {
            Class<?> claz = getClass(context,"web_view_fragment", WebViewFragment.class);

            if (claz != null) {
                Constructor<?> constructor = claz.getConstructor();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("show_footer", showFooter);

                webViewFragment = (WebViewFragment) constructor.newInstance();
                webViewFragment.setArguments(bundle);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            webViewFragment = null;
        }
        return webViewFragment;
    }

    /**
     * The module_web_view, module_container and events_container keys return their lookup result
     * unchanged, like the other class getters.
     */
    public static Class<?> getModuleWebViewClass(Context context){
        return getClass(context,"module_web_view", ModuleWebView.class);
    }

    public static Class<?> getModuleContainerClass(Context context){
        return getClass(context,"module_container", ModuleContainer.class);
    }

    public static Class<?> getEventsContainerClass(Context context){
        return getClass(context,"events_container", EventsContainer.class);
    }
}
