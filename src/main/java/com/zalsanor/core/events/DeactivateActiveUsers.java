/*
 * Empty marker event with no fields; receivers act on its type alone.
 */
package com.zalsanor.core.events;

public class DeactivateActiveUsers {

    public DeactivateActiveUsers() {

    }
}
