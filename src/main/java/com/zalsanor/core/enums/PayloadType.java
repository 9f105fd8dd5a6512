/*
 * Payload kinds: a content id or a timestamp.
 */
package com.zalsanor.core.enums;

public enum PayloadType {
    CONTENT_ID,
    TIMESTAMP
}
