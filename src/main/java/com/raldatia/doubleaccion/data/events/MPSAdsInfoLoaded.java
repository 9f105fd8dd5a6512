/*
 * Event that pairs a loaded MPSAdsInfo with its path and category. The constructor takes path and
 * category before the info object, which is not the field order.
 */
package com.raldatia.doubleaccion.data.events;

import com.raldatia.doubleaccion.data.structures.mps.MPSAdsInfo;

public class MPSAdsInfoLoaded {
    public MPSAdsInfo mpsAdsInfo;
    public String category;
    public String path;

    public MPSAdsInfoLoaded(String path, String category, MPSAdsInfo mpsAdsInfo) {
        this.path = path;
        this.category = category;
        this.mpsAdsInfo= mpsAdsInfo;
    }
}
