/*
 * Turns an event into an Intent for the screen that shows it and posts that Intent on the event
 * bus as an OpenIntent. Some event types act without any screen: TAG stores tags and TIME_STATE
 * posts a sticky TimeStateEvent. MICRO_EVENT, LIVE_MESSAGE and HTML_SCREENSHOT first take a
 * screenshot, and screenshotListener later builds the Intent from it. Both paths end in
 * onIntentPrepared, which attaches the wrapped event and any extra arguments from the dispatcher.
 */
package com.zalsanor.baseprojectui.eventViewControllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.zalsanor.baseprojectui.events.DispatchViewControllerForEvent;
import com.zalsanor.baseprojectui.events.MicroEventNotification;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.baseprojectui.interfaces.ScreenshotListener;
import com.zalsanor.baseprojectui.utils.HierarchyClassUtils;
import com.zalsanor.baseprojectui.utils.Utils;
import com.zalsanor.core.InteractionApplication;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.events.TimeStateEvent;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.Injection;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

public class DispatchEventBase implements ScreenshotListener {

    private static final String TAG = DispatchEventBase.class.getSimpleName();
    protected final EventBus eventBus;
    protected final DispatchViewControllerForEvent dispatchViewControllerForEvent;
    private final BackOfficeRepository backOfficeRepository;
    /**
     * Taken from the dispatcher once at construction and read again later by screenshotListener,
     * so both paths act on the same event.
     */
    protected Event event;
    protected Context context;
    /**
     * One fixed file at the external storage root, overwritten by every screenshot and passed to
     * the opened screen as a path.
     */
    protected String ruta;

    public DispatchEventBase(Context context, DispatchViewControllerForEvent dispatchViewControllerForEvent) {
        this.context = context;
        this.dispatchViewControllerForEvent = dispatchViewControllerForEvent;
        this.event = dispatchViewControllerForEvent.event;
        this.ruta = Environment.getExternalStorageDirectory() + "/screenshot.png";

        // The cast requires the application object to be an InteractionApplication, or
        // construction fails with ClassCastException.
        Injection injection = ((InteractionApplication) context.getApplicationContext()).getInjection();
        this.backOfficeRepository = injection.getBackOfficeRepository();
        this.eventBus = injection.getEventBus();
    }


    /**
     * A null event type, UNKNOWN or any unlisted type leaves intent null, and onIntentPrepared
     * then posts nothing.
     */
    public void startDispatch() {
        Intent intent = null;

        if (event.getEventType() != null) {
            new StringBuilder("launching event: ").append(event.id).append(" type: ")
                    .append(event.getEventType().toInt());

            switch (event.getEventType()) {
                case VIDEO_STREAMING:
                case VIDEO:
                    intent = new Intent(context, VideoEvent.class);
                    break;
                case AUDIO:
                    intent = new Intent(context, AudioEvent.class);
                    break;
                case IMAGE:
                    intent = new Intent(context, PictureEvent.class);
                    break;
                case URL:
                case ZIP:
                    // The HTML screen class is looked up at runtime; when there is none the method
                    // returns without posting anything.
                    Class<?> htmlEventClass = HierarchyClassUtils.getHtmlEventClass(context);

                    if (htmlEventClass != null) {
                        intent = new Intent(context, htmlEventClass);
                    } else {
                        return;
                    }
                    break;
                case CALL:
                    intent = new Intent(context, CallEvent.class);
                    break;
                case IMAGE_360:
                    intent = new Intent(context, HierarchyClassUtils.get360EventClass(context));
                    // Both 360 types share one screen class, and this extra tells it whether to
                    // show an image or a video.
                    intent.putExtra(ImagenVideo360Event.EXTRA_360_TYPE, ImagenVideo360Event.Type360.IMAGE_360);
                    break;
                case VIDEO_360:
                    intent = new Intent(context, HierarchyClassUtils.get360EventClass(context));
                    intent.putExtra(ImagenVideo360Event.EXTRA_360_TYPE, ImagenVideo360Event.Type360.VIDEO_360);
                    break;
                case FACETIME:
                    intent = new Intent(context, FacetimeEvent.class);
                    break;
                case INTERACTIVE_FACETIME_TWITTER:
                    intent = new Intent(context, FacetimeEvent.class);
                    intent.putExtra(FacetimeEvent.EXTRA_SHARE_ON_TWITTER, true);
                    break;
                case MICRO_EVENT:
                    // No Intent yet: the screenshot result arrives later in screenshotListener,
                    // which this object receives as listener. The cast requires context to be an
                    // Activity.
                    Utils.takeScreenshot((Activity) context, this, null);
                    return;
                case CHAT:
                    intent = new Intent(context, ChatEvent.class);
                    break;
                case LIVE_MESSAGE:
                    Utils.takeScreenshot((Activity) context, this, null);
                    return;
                case BLOW:
                    Class<?> htmlEventClass2 = HierarchyClassUtils.getHtmlEventClass(context);

                    if (htmlEventClass2 != null) {
                        intent = new Intent(context, htmlEventClass2);
                        intent.putExtra("blow", true);
                    } else {
                        return;
                    }
                    break;
                case KARAOKE:
                    intent = new Intent(context, KaraokeEvent.class);
                    break;
                case VOICE_RECOGNITION:
                    intent = new Intent(context, CallEvent.class);
                    intent.putExtra(CallEvent.EXTRA_VOICE_RECOGNIION, true);
                    break;
                // Only stores the event's extra info as tags in the back office repository; no
                // screen opens.
                case TAG:
                    backOfficeRepository.setTags(event.getExtraInfo());
                    return;
                case SHAKE:
                    intent = new Intent(context, ShakeEvent.class);
                    break;
                case TRIKI:
                    intent = new Intent(context, TrikiEvent.class);
                    break;
                case TIME_STATE:
                    // Posted sticky so that subscribers registering later still receive the latest
                    // time state.
                    eventBus.postSticky(new TimeStateEvent(event));
                    return;
                case HTML_SCREENSHOT:
                    Utils.takeScreenshot((Activity) context, this, null);
                    return;
                case UNKNOWN:
                default:

                    break;
            }
        }

        onIntentPrepared(intent);
    }


    /**
     * The bitmap is saved to ruta before any Intent is built, so the path is already written when
     * a screen receives it. MICRO_EVENT posts a MicroEventNotification, which EventBase handles
     * when the parent id matches. LIVE_MESSAGE passes the path and the extra info text.
     * HTML_SCREENSHOT passes the path as "background" when an HTML class exists. Every other case
     * leaves i null, so nothing is posted.
     */
    @Override
    public void screenshotListener(Bitmap sc) {
        Utils.saveBitmap(sc, ruta);

        Intent i = null;

        switch (event.getEventType()) {
            case MICRO_EVENT:
                eventBus.post(new MicroEventNotification(event));
                return;
            case LIVE_MESSAGE:

                i = new Intent(context, LiveMessageEvent.class);
                i.putExtra(LiveMessageEvent.RUTA, ruta);
                i.putExtra(LiveMessageEvent.TEXT_TAG, event.getExtraInfo());
                break;
            case HTML_SCREENSHOT:
                Class<?> htmlEventClass = HierarchyClassUtils.getHtmlEventClass(context);

                if (htmlEventClass != null) {
                    i = new Intent(context, htmlEventClass);
                    i.putExtra("background", ruta);
                }

                break;
            default:
                break;
        }

        onIntentPrepared(i);
    }

    /**
     * EventBase.onCreate unwraps the event from EXTRA_EVENT. Extra arguments are added afterwards,
     * so a key they share with an extra already set replaces it.
     */
    protected void onIntentPrepared(@Nullable Intent intent) {
        if (intent != null) {
            intent.putExtra(EventBase.EXTRA_EVENT, Parcels.wrap(event));

            Bundle extraArguments = dispatchViewControllerForEvent.extraArguments;
            if (extraArguments != null) {
                intent.putExtras(extraArguments);
            }

            // The screen is not started here; it is handed to whatever subscribes to OpenIntent on
            // the bus.
            eventBus.post(new OpenIntent(intent));
        }
    }
}
