/*
 * Carries one show identifier string, idShow, set from the constructor.
 */
package com.zalsanor.core.events;

public class SaveIdShow {

    public String idShow;

    public SaveIdShow(String idShow) {
        this.idShow = idShow;
    }
}
