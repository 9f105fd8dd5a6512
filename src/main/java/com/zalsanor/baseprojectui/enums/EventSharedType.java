/*
 * Maps each share channel to a fixed integer code, which getValue returns.
 */
package com.zalsanor.baseprojectui.enums;

public enum EventSharedType {

    EventSharedTypeMail(10),
    EventSharedTypeFacebook(20),
    EventSharedTypeTwitter(30),
    EventSharedTypeWhatsapp(40);

    int value;

    EventSharedType(int typeNumber) {

        value = typeNumber;
    }

    public final int getValue() {

        return value;
    }

}
