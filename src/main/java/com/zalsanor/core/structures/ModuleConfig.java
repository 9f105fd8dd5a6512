package com.zalsanor.core.structures;

import android.support.annotation.Nullable;

import com.zalsanor.core.models.TWModule;

import org.json.JSONArray;

/**
 * Defines a JSON containing the information that defines a module configuration.
 */
public class ModuleConfig {

    public boolean success;
    public TWModule module;

    /**
     * May be null; check before reading configuration entries.
     */
    @Nullable public JSONArray configuration;
}
