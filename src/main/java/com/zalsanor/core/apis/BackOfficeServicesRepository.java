/*
 * Holds one lazily created instance per process. getInstance is synchronized, so concurrent first
 * calls still create only one object.
 */
package com.zalsanor.core.apis;

public class BackOfficeServicesRepository {

    private static BackOfficeServicesRepository instance;

    private static final String TAG = BackOfficeServicesRepository.class.getSimpleName();


    private BackOfficeServicesRepository() {

    }

    public static synchronized BackOfficeServicesRepository getInstance() {

        if (instance == null) {
            instance = new BackOfficeServicesRepository();
        }

        return instance;
    }
}
