/*
 * Empty marker event; it carries no fields.
 */
package com.zalsanor.core.events;

public class NoInitialData {

    public NoInitialData() {
    }
}
