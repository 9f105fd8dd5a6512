package com.zalsanor.baseprojectui.utils.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zalsanor.baseprojectui.R;
import com.zalsanor.core.InteractionApplication;

/**
 * Service que captura los eventos de Firebase Instance ID.
 * Sirve, por ejemplo, para almacenar el identificador interno del dispositivo y poder enviarle mensajes.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    //region Variables

    private static final String logTag = MyInstanceIDListenerService.class.getSimpleName();

    //endregion

    //region Callback FirebaseInstanceIDListenerService

    /**
     * Callback de cuando es refrescado el token del dispositivo, para obtener la nueva referencia que se envía
     * al servidor para que pueda mandar mensajes a este dispositivo.
     */
    @Override
    public void onTokenRefresh() {
        // Only when enable_gcm is true is the refreshed token fetched and sent; otherwise the
        // refresh is ignored.
        if (getResources().getBoolean(R.bool.enable_gcm)) {
            // The server needs this token to address pushes to this device.
            String token = FirebaseInstanceId.getInstance().getToken();
            if (getResources().getBoolean(R.bool.enable_gcm)) {
                ((InteractionApplication) getApplicationContext()).getInjection().getBackOfficeRepository()
                        .sendPushToken(token, 0);
            }
        }
    }

    //endregion
}
