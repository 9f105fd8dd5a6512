/*
 * Declares two callbacks with non-null values: one supplies a TWModule, the other receives a
 * ModuleConfig.
 */
package com.zalsanor.core.interfaces;

import android.support.annotation.NonNull;

import com.zalsanor.core.models.TWModule;
import com.zalsanor.core.structures.ModuleConfig;

public interface ModuleConfigCallback {
    @NonNull TWModule getModule();
    void onModuleConfig(@NonNull ModuleConfig moduleConfig);
}
