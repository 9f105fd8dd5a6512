/*
 * Carries one loading flag, copied from the constructor argument.
 */
package com.zalsanor.core.events;

public class LoadingSplash {

    public boolean loading;

    public LoadingSplash(boolean loading) {
        this.loading = loading;
    }
}
