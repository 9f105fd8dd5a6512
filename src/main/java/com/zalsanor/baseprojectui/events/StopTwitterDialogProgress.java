package com.zalsanor.baseprojectui.events;

/**
 * StopTwitterDialogProgress.java
 *
 * Its used to notify that the twitter dialog progress has to be stopped
 */
public class StopTwitterDialogProgress {
}
