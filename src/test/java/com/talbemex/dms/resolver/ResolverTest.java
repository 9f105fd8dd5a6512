/*
 * Drives a Resolver against a local ResolverServer that knows one account and one offer for a QR
 * payload. When a payload resolves, its first content item is recorded and its action token is
 * reported back, so the server's action list shows the whole round trip. Errors are recorded by
 * enum name. Every check waits on the main looper because answers come back asynchronously.
 */
package com.talbemex.dms.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbemex.dms.imported.resolver.ResolverService;
import com.talbemex.dms.payload.Payload;

import host.Host;
import host.ResolverServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResolverTest {
    private static final String QR = "Barcode.QRCODE.Code.v1.https://tv.example/show/7";
    private ResolverServer server;
    private final List<String> answers = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        Host.startProviders();
        Host.bindable(ResolverService.class);
        server = new ResolverServer();
        // Only this user and password pair is accepted, and the second test's mismatched password
        // relies on that.
        server.addAccount("canal", "secreto");
        // The offer ties the payload string to a title and a content string; the content string is
        // what the first content item returns.
        server.offer(QR, "Doble Acción", "https://tv.example/show/7/extra");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Every call builds and starts its own Resolver, and all of them share the answers list.
     */
    private Resolver resolver(String user, String password, String url) {
        Resolver resolver = new Resolver(user, password, false, url) {
            @Override
            public void onPayloadResolved(ResolvedContent content) {
                answers.add(content.getContentItems().get(0).getContent());
                // Reporting the action from inside the callback is what fills server.actions, the
                // condition the first test waits on.
                reportAction(content.getContentItems().get(0).getActionToken());
            }

            @Override
            public void onError(Payload payload, ResolveError error) {
                answers.add(error.name());
            }
        };
        resolver.start();
        return resolver;
    }

    @Test
    public void payloadIsResolvedThroughTheSignedServiceCall() throws Exception {
        resolver("canal", "secreto", server.url()).resolve(new Payload(QR));
        assertTrue(Host.runMainLooperUntil(() -> !server.actions.isEmpty(), 5000));
        assertEquals("https://tv.example/show/7/extra", answers.get(0));
        // The expected token is token- followed by the payload string.
        assertEquals("token-" + QR, server.actions.get(0));
    }

    @Test
    public void refusedCredentialsAndAnUnreachableServerGiveTheirErrors() throws Exception {
        resolver("canal", "otro", server.url()).resolve(new Payload(QR));
        assertTrue(Host.runMainLooperUntil(() -> answers.contains("Error_Invalid_Credentials"), 5000));
        // A loopback port with no server gives Error_Network. The answers list already holds the
        // earlier error, so the check uses contains rather than a position.
        resolver("canal", "secreto", "http://127.0.0.1:9").resolve(new Payload(QR));
        assertTrue(Host.runMainLooperUntil(() -> answers.contains("Error_Network"), 5000));
    }
}
