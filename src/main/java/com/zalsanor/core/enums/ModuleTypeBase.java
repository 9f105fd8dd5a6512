/*
 * Base class that holds a numeric type code and an interactive field that starts at 1.
 */
package com.zalsanor.core.enums;

public abstract class ModuleTypeBase {

    public int typeNumber;
    public int interactive = 1;

    public ModuleTypeBase(int value) {
        this.typeNumber = value;
    }
}
