/*
 * Pairs a RegisterType with a BackOfficeMessage; the constructor stores message in
 * backOfficeMessage, and neither argument is checked for null.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.enums.RegisterType;
import com.zalsanor.core.structures.BackOfficeMessage;

public class RegisterUserEvent {

    public RegisterType registerType;
    public BackOfficeMessage backOfficeMessage;

    public RegisterUserEvent(RegisterType registerType, BackOfficeMessage message){
        this.registerType = registerType;
        this.backOfficeMessage = message;
    }
}
