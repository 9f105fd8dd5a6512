/*
 * Three dispatchable kinds: MODULE, ABSTRACT and CONTAINER.
 */
package com.zalsanor.core.enums;

public enum DispatchableType {
    MODULE,
    ABSTRACT,
    CONTAINER
}
