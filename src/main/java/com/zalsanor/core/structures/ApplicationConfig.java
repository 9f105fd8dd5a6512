/*
 * Carries app-wide settings as plain public fields with no logic: module maps, links, keys, timing
 * values, payload identifiers and TWFile references, all open to change by any holder.
 */
package com.zalsanor.core.structures;

import android.util.SparseArray;

import com.zalsanor.core.models.TWFile;
import com.zalsanor.core.models.TWModule;

/**
 * Mapping of several fields important to the app
 */
public class ApplicationConfig {

    public SparseArray<TWModule> modulesArray;
    /**
     * A boxed Long, so it stays null until something assigns a delay.
     */
    public Long updateJSONDelay;
    public String facebookURL;
    public String twitterURL;
    public String licencia;
    public TWFile initialLayerFile;
    public TWFile backgroundFile;
    public TWFile adFile;
    public int patrocinador;
    public String patrocinadorB;
    public SparseArray<TWModule> abstractModulesArray;
    public SparseArray<TWModule> containerModulesArray;
    public String fluzoApiKey;
    public String fluzoApiURL;
    public String switchTimer;
    public String payloadID;
    public String payloadTimeStamp;
    public String vId;
}
