package ai.wit.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;

import ai.wit.sdk.model.WitOutcome;

/**
 * Stand-in for the Wit voice SDK; the Wit voice service can't be had. Listening starts and stops
 * when asked; once stopped, the listener is then told, on the main looper, that nothing was
 * understood: no outcomes, with an error saying why.
 */
public class Wit {
    private final IWitListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean listening;

    public Wit(String accessToken, IWitListener listener) {
        this.listener = listener;
    }

    /**
     * No microphone is opened here; the SDK records speech and sends it to the Wit service,
     * authenticated with the access token that the constructor here ignores.
     */
    public void startListening() throws IOException {
        listening = true;
        listener.witDidStartListening();
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        listener.witDidStopListening();
        final String messageId = listener.witGenerateMessageId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.witDidGraspIntent(new ArrayList<WitOutcome>(), messageId,
                        new Error("Servicio de reconocimiento de voz no disponible"));
            }
        });
    }
}
