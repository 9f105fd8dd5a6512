/*
 * Empty marker event for finished removal of unused files; no fields.
 */
package com.zalsanor.core.events;

public class FinishedRemovingUnusedFiles {

    public FinishedRemovingUnusedFiles() {

    }

}
