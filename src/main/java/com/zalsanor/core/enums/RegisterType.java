package com.zalsanor.core.enums;

public enum RegisterType {
    /**
     * Anonymous user account
     */
    ANONYMOUS,
    /**
     * Facebook user account
     */
    FACEBOOK,
    /**
     * Email user account
     */
    EMAIL,
    /**
     * Twitter user account
     */
    TWITTER
}
