/*
 * Network failures: unknown or no-internet errors, and file download errors.
 */
package com.zalsanor.core.enums;

public enum NetworkErrorType {
    UNKNOWN_OR_NO_INTERNET_ERROR,
    DOWNLOAD_FILE_ERROR
}
