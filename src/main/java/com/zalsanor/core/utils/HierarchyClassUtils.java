/*
 * Resolves app-configurable implementations at run time: a string resource holds a fully qualified
 * class name, getClass loads that class, and each factory method calls a public constructor with a
 * fixed argument list. Every factory returns null instead of failing when the resource, the class
 * or a matching constructor is absent, or when the constructor throws, so callers must handle
 * null. A resource value naming a class that does not extend the expected type fails the cast with
 * a ClassCastException, which is not caught here.
 */
package com.zalsanor.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalsanor.core.audio.detectors.AudioDetectorSwitch;
import com.zalsanor.core.enums.ModuleTypeBase;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class HierarchyClassUtils {

    private static final String TAG = HierarchyClassUtils.class.getSimpleName();

    /**
     * Needs a public constructor taking a single int; moduleNumber is passed to it unchanged.
     */
    public static ModuleTypeBase getModuleType(Context context, int moduleNumber) {

        ModuleTypeBase result = null;

        try {
            Class _class = HierarchyClassUtils.getClass(context, "module_type", ModuleTypeBase.class);

            if (_class != null) {
                Constructor<ModuleTypeBase> constructor = _class.getConstructor(int.class);
                result = (ModuleTypeBase) constructor.newInstance(moduleNumber);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }

        return result;
    }

    /**
     * A resource name with no matching string gives id 0, so the path is empty and Class.forName
     * fails; in both cases null comes back. getIdentifier searches only the app's own package.
     */
    public static Class<?> getClass(Context c, String resourceName, Class<?> implementsClass) {
        Class<?> pluginClass = null;

        try {
            Resources res = c.getResources();
            String pkgName = c.getPackageName();
            int id = res.getIdentifier(resourceName, "string", pkgName);
            String path = id == 0 ? "" : (String) res.getText(id);

            pluginClass = Class.forName(path);
        } catch (ClassNotFoundException e) {
            new ClassCastException("Falta declarar String " + resourceName + " con nombre completo de la clase que implemente o extienda " + implementsClass.getSimpleName());
        }

        return pluginClass;
    }

    /**
     * The named class needs a public constructor taking only a Context, as
     * OnFinishedPreparingAppBase has.
     */
    public static OnFinishedPreparingAppBase getOnFinishedPreparingAppClass(Context context) {
        OnFinishedPreparingAppBase result = null;

        try {
            Class _class = HierarchyClassUtils.getClass(context, "on_finished_preparing_app", OnFinishedPreparingAppBase.class);

            if (_class != null) {
                Constructor<OnFinishedPreparingAppBase> constructor = _class.getConstructor(Context.class);
                result = (OnFinishedPreparingAppBase) constructor.newInstance(context);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }

        return result;
    }

    @Nullable
    public static AudioDetectorSwitch getAudioDetectorSwitchClass(@NonNull Context context
            , @NonNull Config config
            , @NonNull PermissionChecker permissionChecker
            , EventBus eventBus) {
        AudioDetectorSwitch result = null;

        try {
            Class _class = HierarchyClassUtils.getClass(context, "audio_detector_switch", AudioDetectorSwitch.class);

            if (_class != null) {
                // getConstructor only sees public constructors whose parameter types match exactly
                // and in this order.
                Constructor<AudioDetectorSwitch> constructor = _class.getConstructor(Context.class, Config.class, PermissionChecker.class, EventBus.class);
                result = (AudioDetectorSwitch) constructor.newInstance(context, config, permissionChecker, eventBus);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
        }

        return result;
    }
}
