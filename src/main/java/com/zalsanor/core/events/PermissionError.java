/*
 * Carries the permission string that the error refers to.
 */
package com.zalsanor.core.events;

public class PermissionError {

    public String permission;

    public PermissionError(String permission) {
        this.permission = permission;
    }
}
