/*
 * Carries one flag; the constructor's state argument becomes startMicrophone.
 */
package com.zalsanor.core.events;

public class StartMicrophone {

    public boolean startMicrophone;

    public StartMicrophone(boolean state) {
        this.startMicrophone = state;
    }

}
