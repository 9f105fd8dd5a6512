package com.talbemex.dms.readers;

import android.support.annotation.StringRes;

import com.talbemex.dms.internal.SdkInitProvider;

/**
 * Exception class for conveying condition for logging or as an exception to the starting of a new StreamingReader.
 */
public class ReaderException extends Exception {

    public ReaderException(String reason) {
        super(reason);
    }

    public ReaderException(@StringRes int id_of_string_resource) {
        // The message is looked up in the app resources at construction, so SdkInitProvider must
        // already hold a context.
        super(SdkInitProvider.getAppContext().getResources().getString(id_of_string_resource));
    }

}
