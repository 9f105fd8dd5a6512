package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's hand-over of activity results to its login callbacks. The
 * stand-in's sign-in answers from its own dialog (login.LoginManager), so no result is for it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager returns true when the result belongs to
                    // one of its login or share requests.
                    return false;
                }
            };
        }
    }
}
