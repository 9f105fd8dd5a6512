/*
 * Three values: MALE, FEMALE and UNKNOWN.
 */
package com.zalsanor.core.enums;

public enum GenreType {
        MALE,
        FEMALE,
        UNKNOWN
}
