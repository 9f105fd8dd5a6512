/*
 * Two registration states: INACTIVE and ACTIVE.
 */
package com.zalsanor.core.enums;

public enum RegisterState {
    INACTIVE,
    ACTIVE
}
