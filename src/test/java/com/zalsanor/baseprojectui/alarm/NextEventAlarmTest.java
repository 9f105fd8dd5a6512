/*
 * Checks the next-event alarm end to end under Robolectric. Once synced, the home schedules an
 * RTC_WAKEUP alarm carrying the next event's id. Firing it sends the broadcast, then runs
 * OnAlarmService and NotificationService by hand from the started-service queue. A notification is
 * posted only once the audio sync has been lost, and its tap goes through DeepLinkActivity to open
 * the event. The NotificationService controller is kept in a field, so later alarms reuse the same
 * running service with the new intent.
 */
package com.zalsanor.baseprojectui.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.raldatia.doubleaccion.home.DAHomeActivity;
import com.zalsanor.baseprojectui.activities.DeepLinkActivity;
import com.zalsanor.baseprojectui.eventViewControllers.PictureEvent;
import com.zalsanor.baseprojectui.eventViewControllers.VideoEvent;
import com.zalsanor.baseprojectui.events.OpenIntent;
import com.zalsanor.core.RunningApp;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;

import de.greenrobot.event.EventBus;

import host.Host;
import host.Microphone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NextEventAlarmTest {
    private RunningApp running;
    /**
     * Null until the first alarm fires; each later fire hands the same controller the new intent.
     */
    private ServiceController<NotificationService> notifier;

    @After
    public void stop() throws Exception {
        running.stop();
    }

    /** The next start of the given service, waiting for it while the main looper runs. */
    private Intent started(Class<?> service) throws InterruptedException {
        // One-element array, so the lambda can store the match.
        Intent[] found = new Intent[1];
        Host.runMainLooperUntil(() -> {
            // Drains the started services in order until one of the given class appears; those of
            // other classes taken while looking are gone for later calls.
            for (Intent intent; found[0] == null && (intent = shadowOf(running.app).getNextStartedService()) != null; ) {
                found[0] = service.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return found[0] != null;
        }, 3000);
        return found[0];
    }

    /**
     * Fires the alarm as Android does when it is due: its broadcast reaches OnAlarmReceiver, whose
     * OnAlarmService starts NotificationService (kept running between alarms).
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // send delivers the saved broadcast. The receiver's start of OnAlarmService is then taken
        // from the queue and run with flags 0 and start id 1.
        alarm.operation.send();
        Robolectric.buildService(OnAlarmService.class, started(OnAlarmService.class)).create().startCommand(0, 1);
        Intent notify = started(NotificationService.class);
        notifier = notifier == null ? Robolectric.buildService(NotificationService.class, notify).create()
                : notifier.withIntent(notify);
        notifier.startCommand(0, 1);
    }

    @Test
    public void nextEventAlarmNotifiesOnlyOutOfSyncAndItsTapOpensTheEvent() throws Exception {
        running = new RunningApp(true);
        running.startShow();
        // The home is built directly; it is the screen that schedules the first alarm.
        ActivityController<DAHomeActivity> home = Robolectric.buildActivity(DAHomeActivity.class).setup();
        AlarmManager alarms = (AlarmManager) running.app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) running.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // synced at 5 s: the home sets the alarm of the next event, 101 at 10 s
        running.microphone.say(Microphone.mark(0xD0B1E));
        running.microphone.say(Microphone.timeMark(5));
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 10000));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm's pending intent names event 101 in OnAlarmService.EVENTO_ID; the default 0
        // would mean the extra is missing.
        assertEquals(101, shadowOf(alarm.operation).getSavedIntent().getLongExtra(OnAlarmService.EVENTO_ID, 0));

        // due while synced: no notification, and the alarm is gone
        fire(alarm);
        // Once fired, no alarm remains scheduled, and nothing is notified while synced.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // 101 opens over the home, and the event's screen sets the alarm of the next one, 102
        OpenIntent picture = running.await(OpenIntent.class,
                o -> PictureEvent.class.getName().equals(o.intent.getComponent().getClassName()), 8000);
        // The home pauses as the picture opens over it.
        home.pause();
        Robolectric.buildActivity(PictureEvent.class, picture.intent).setup();
        assertTrue(Host.runMainLooperUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 3000));
        alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(102, shadowOf(alarm.operation).getSavedIntent().getLongExtra(OnAlarmService.EVENTO_ID, 0));

        // the stopper ends the sync before it is due: then it notifies
        running.microphone.say(Microphone.timeMark(220));
        // Waits until the sticky sync state reports the audio as no longer synchronized, so the
        // next fire finds the app out of sync.
        assertTrue(Host.runMainLooperUntil(() -> !EventBus.getDefault().getStickyEvent(
                ChangeSyncroStateConfidence.class).audioSynchronized, 5000));
        fire(alarm);
        // The notification's id is the event id, 102.
        Notification notification = shadowOf(notifications).getNotification(102);
        assertNotNull(notification);
        assertEquals("Vídeo de bienvenida", shadowOf(notification).getContentText().toString());

        // the tap opens the deep link, and the screen on top opens the event
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.raldatia.doubleaccion://event?id=102", tap.getDataString());
        // OpenIntents posted so far, so the wait below accepts only one posted after the deep link
        // opens.
        int opened = running.posted(OpenIntent.class).size();
        Robolectric.buildActivity(DeepLinkActivity.class, tap).setup();
        // indexOf gives each candidate's place among the posted intents, so only those at or
        // beyond the earlier count match.
        OpenIntent video = running.await(OpenIntent.class, o -> running.posted(OpenIntent.class).indexOf(o) >= opened, 5000);
        assertEquals(VideoEvent.class.getName(), video.intent.getComponent().getClassName());
    }
}
