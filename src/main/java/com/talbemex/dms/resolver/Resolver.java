package com.talbemex.dms.resolver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talbemex.dms.internal.ResolverNotify;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.payload.Payload;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This abstract class defines the basic functionality to query the Talbemex back end service with a payload
 *
 */

public abstract class Resolver
{
    // ---------------------------------------------------------------------------------------------
    // external types

    public enum ResolveError
    {
        None,

        // before start was called
        Error_Not_Started,

        // default credentials, customer need to change them
        Error_Default_Credentials,

        Error_Invalid_Credentials,

        Error_Network,

        Error_Invalid_Response,
        // service not available
        Error_Service_Not_Available
    }

    // ---------------------------------------------------------------------------------------------
    // data breakout class for pending actions

    final class PendingAction
    {
        /**
         * A resolve carries only the payload; a reported action carries only the token.
         */
        public boolean isResolve;
        public Payload payload;
        public String token;

        public PendingAction(Payload payloadIn)
        {
            payload = payloadIn;
            isResolve = true;
        }

        public PendingAction(String tokenIn)
        {
            token = tokenIn;
            isResolve = false;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // private data

    private Context context;
    private boolean started = false;
    private String username;
    private String password;
    private boolean useLabs;
    private String resolverUrl;
    private com.talbemex.dms.imported.resolver.ResolverService service;
    private boolean serviceConnected;
    private ResolverNotify notifier;
    private boolean bound;
    /**
     * Requests made while bound but not yet connected wait here, and are replayed in FIFO order
     * once the service connects.
     */
    private ConcurrentLinkedQueue<PendingAction> pendingActions = new ConcurrentLinkedQueue<PendingAction>();
    protected ResolverHandler mHandler = new ResolverHandler(this);

    // ---------------------------------------------------------------------------------------------

    // listener to catch callbacks from the service.
    private com.talbemex.dms.imported.resolver.ResolverService.OnResolvedListener resolvedListener =
            new com.talbemex.dms.imported.resolver.ResolverService.OnResolvedListener()
            {
                @Override
                public final void onError(Payload payload, ResolveError error)
                {
                    ResolveError e = error;

                    // The placeholder credentials fail as invalid, so that case is reported with
                    // the more specific Error_Default_Credentials.
                    if ((e == ResolveError.Error_Invalid_Credentials) && isDefaultCredentials())
                    {
                        e = ResolveError.Error_Default_Credentials;
                    }

                    dispatchOnError(payload, e);
                }

                @Override
                public final void onResolvedWithPayoff(ResolvedContent result)
                {
                    dispatchOnPayloadResolved(result);
                }

                @Override
                public final void onResolvedUnknown(ResolvedContent result)
                {

                }
            };

    /**
     * connection for the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public final void onServiceConnected(ComponentName className, IBinder service)
        {
            try
            {
                // The service must be initialised and given its listener before serviceConnected
                // is set. Then the replay posted below sends queued calls straight to the service
                // instead of queueing them again.
                Resolver.this.service = ((com.talbemex.dms.imported.resolver.ResolverService.ResolverBinder) service).getService();
                Resolver.this.service.init(username, password, useLabs, resolverUrl);
                Resolver.this.service.setOnResolvedListener(resolvedListener);
                // If anything above throws, serviceConnected stays false and later requests keep
                // queueing.
                serviceConnected = true;
                // start processing pending calls
                mHandler.obtainMessage(1).sendToTarget();
            }
            catch (Exception e)
            {
                // leave it at this!
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName className)
        {
            // Calls made while still bound after a disconnect are queued until a reconnect.
            serviceConnected = false;
            Resolver.this.service = null;
        }
    };

    // ---------------------------------------------------------------------------------------------
    // Constructor and setup

    public Resolver(@NonNull String username, @NonNull String password, boolean useLabs, @Nullable String resolverURL)
    {
        this.context = SdkInitProvider.getAppContext();
        this.username = username;
        this.password = password;
        this.useLabs = useLabs;
        this.resolverUrl = resolverURL;
        serviceConnected = false;
        bound = false;
        notifier = new ResolverNotify(this);
    }

    //-----------------------------------
    /**
     * Start the resolver.
     */
    public void start()
    {
        // hook up the service
        try
        {
            // Binding happens at most once while bound, so a repeated start does not bind twice.
            if (!bound)
            {
                bound = context.bindService(new Intent(context, com.talbemex.dms.imported.resolver.ResolverService.class), serviceConnection, Context
                        .BIND_AUTO_CREATE);
            }

            if (!bound)
            {
                // Bind failure is reported with a null payload, and started stays false.
                dispatchOnError(null, ResolveError.Error_Service_Not_Available);
            }
            else
            {
                started = true;
            }
        }
        catch (Exception e)
        {
            // service connector failed! this is bad
        }
    }

    //-----------------------------------
    /**
     * Stop the resolver (unbind from it).
     *
     */
    public void stop()
    {
        try
        {
            if (bound)
            {
                // bound is cleared first, so calls made after this are not sent to the service.
                // started stays true, so they are dropped silently rather than reported as
                // Error_Not_Started.
                bound = false;
                // get rid of outstanding callbacks
                if (service != null)
                {
                    // Removing the listener stops results from arriving after stop.
                    service.removeOnResolvedListener(resolvedListener);
                }
                serviceConnected = false;
                service = null;
                // release service
                context.unbindService(serviceConnection);
            }
        }
        catch (Exception e)
        {
            // bad but ok
        }
    }

    //-----------------------------------
    /**
     * Dismantle anything doing active processing. In this case it is ignored.
     *
     */
    public void release()
    {
        // nothing to release
    }

    //-----------------------------------
    /**
     * Returns boolean to indicate if resolver is in "active" state (started with call to start).
     *
     * @return boolean resolver active state
     */

    public boolean isResolverStarted()
    {
        // This reports the binding, not the started flag, so it is false after stop or a failed
        // bind.
        return bound;
    }

    //-----------------------------------

    /**
     * Resolves the specified payload and posts it the Service to get a ResolvedContent
     *
     * @param payload
     *            to resolve
     */
    public void resolve(@NonNull Payload payload)
    {
        // check our bind
        if (bound)
        {
            if (serviceConnected)
            {
                service.resolve(payload);
            }
            else
            {
                pendingActions.add(new PendingAction(payload));
            }
        }
        else
        {
            if (!started)
            {
                // Only calls made before any successful start are reported; calls after a stop or
                // a lost binding are ignored.
                dispatchOnError(payload, ResolveError.Error_Not_Started);
            }
            else
            {
                // service connection failed! ignore this request
            }
        }
    }

    //-----------------------------------
    /**
     * Reports the action represented by the specified token when a Content Item is tapped.
     *
     * @param actionToken
     *            to send to the service
     */
    public void reportAction(@NonNull String actionToken)
    {
        // check our bind
        if (bound)
        {
            // check state of connection
            if (serviceConnected)
            {
                // send it out
                service.reportAction(actionToken);
            }
            else
            {
                pendingActions.add(new PendingAction(actionToken));
            }
        }
        else
        {
            if (!started)
            {
                dispatchOnError(null, ResolveError.Error_Not_Started);
            }
            else
            {
                // service connection failed! ignore this request
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    protected boolean isDefaultCredentials()
    {
        // Username and password must be non-null, or compareTo throws.
        return username.compareTo("your-user-string") == 0 && password.compareTo("your-user-password") == 0;
    }

    // ---------------------------------------------------------------------------------------------
    // helpers

    private static boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected void dispatchOnPayloadResolved(ResolvedContent result)
    {
        // The abstract callbacks are documented to run on the main thread. Calls from other
        // threads go through notifier instead of being invoked directly.
        if (isMainThread())
        {
            onPayloadResolved(result);
        }
        else
        {
            // Off the main thread, the result must carry a non-null payload, or this line throws.
            // The built text is never used.
            new StringBuilder().append("RES: Moving to main thread for onPayloadResolved, payload: ").append(result.getPayload().getRepresentation(Payload
                    .BasicRepresentation.Description));
            notifier.onPayloadResolved(result);
        }
    }

    protected void dispatchOnError(Payload payload, ResolveError error)
    {
        if (isMainThread())
        {
            onError(payload, error);
        }
        else
        {
            notifier.onError(payload, error);
        }
    }

    //-----------------------------------
    /**
     * Function called when the payload is resolved to contain a set of content items.
     * This runs on the main thread.
     *
     * @param content
     *            ResolvedContent content for this payload
     */
    public abstract void onPayloadResolved(ResolvedContent content);

    //-----------------------------------
    /**
     * Function called when an error occurs while resolving or reporting an action to the Service. It runs on the main
     * thread.
     *
     * @param payload but may be null
     * @param error
     */
    public abstract void onError(Payload payload, ResolveError error);

    // ---------------------------------------------------------------------------------------------

    // replays requests queued before the service was connected
    static final class ResolverHandler extends Handler
    {

        /**
         * A weak reference keeps queued messages from holding the Resolver alive; if it has been
         * collected, the message is dropped.
         */
        private final WeakReference<Resolver> owner;

        ResolverHandler(Resolver inst)
        {
            // The handler is bound to the main looper, so replayed requests run on the main thread
            // whatever thread posted the message.
            super(Looper.getMainLooper());
            owner = new WeakReference<Resolver>(inst);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            if (msg != null)
            {
                Resolver instance = owner.get();
                if (instance != null)
                {
                    switch (msg.what)
                    {
                        // Message 1 is posted from onServiceConnected and drains the whole pending
                        // queue.
                        case 1:
                        {
                            // process pending actions
                            while (instance.serviceConnected && instance.pendingActions.size() != 0)
                            {
                                PendingAction pending = instance.pendingActions.remove();
                                if (pending.isResolve)
                                {
                                    // Replay goes back through resolve and reportAction, so their
                                    // bound and connected checks apply again to each queued entry.
                                    instance.resolve(pending.payload);
                                }
                                else
                                {
                                    instance.reportAction(pending.token);
                                }
                            }
                        }
                        break;

                        default:
                            super.handleMessage(msg);
                            break;
                    }
                }
            }
        }
    }
}
