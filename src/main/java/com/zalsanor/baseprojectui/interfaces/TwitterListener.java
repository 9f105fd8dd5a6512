/*
 * One callback per outcome: posted, rejected as a duplicate, or failed.
 */
package com.zalsanor.baseprojectui.interfaces;

/**
 * Outcome of a tweet posted through TwitterWebView.
 */
public interface TwitterListener {

    void onTweetSuccess();

    void onTweetDuplicated();

    void onTweetFailed();
}
