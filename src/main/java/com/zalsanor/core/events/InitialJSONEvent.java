/*
 * Wraps an InitialJSONResponse in a single event object; the constructor stores it in the public
 * field.
 */
package com.zalsanor.core.events;

import com.zalsanor.core.structures.initialJSON.InitialJSONResponse;

public class InitialJSONEvent {

    public InitialJSONResponse initialJSONResponse;

    public InitialJSONEvent(InitialJSONResponse initialJSONResponse){
        this.initialJSONResponse = initialJSONResponse;
    }
}
