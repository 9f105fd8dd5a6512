package com.zalsanor.baseprojectui.events;

/**
 * NoInteractiveContent.java
 *
 * Its used to notify when the Event has no interactive content
 */
public class NoInteractiveContent {
}
