/*
 * Declares one callback that receives a TWModule to launch.
 */
package com.zalsanor.core.interfaces;

import com.zalsanor.core.models.TWModule;

public interface DispatchModuleInterface {
    void launchModule(TWModule module);
}
