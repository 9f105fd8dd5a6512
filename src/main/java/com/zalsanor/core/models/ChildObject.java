/*
 * Media content that must report its Parent through getParent.
 */
package com.zalsanor.core.models;

import com.zalsanor.core.structures.initialJSON.Parent;

public abstract class ChildObject extends TWMediaContent {

    public abstract Parent getParent();
}
