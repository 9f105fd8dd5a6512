/*
 * Names three call states: idle, connecting and ongoing.
 */
package com.zalsanor.baseprojectui.structures.eventControllers;

public enum CallState {
    IDLE,
    CONNECTING,
    ONGOING
}
