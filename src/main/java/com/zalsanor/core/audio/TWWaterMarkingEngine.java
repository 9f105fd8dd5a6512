/*
 * Keeps a playback clock and the active campaign in step with watermark payloads, and fires
 * campaign events as their time windows come round. Content ids go to checkContentId, which looks
 * up the campaign in TWSyncroEngine. Timestamps go to checkTimeStamp, which resets the clock and
 * starts a one-second tick on the main-thread Handler. Each tick advances elapsedSeconds,
 * publishes it on the EventBus, runs lookForMatch and, once the detector's maximum duration is
 * reached, jumps to the next campaign. A campaign is woken only after both a content id and a
 * positive clock are known; syncPending and checkSynchronized join the two.
 */
package com.zalsanor.core.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zalsanor.core.audio.detectors.AudioDetector;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.enums.PayloadType;
import com.zalsanor.core.events.ChangeSyncroStateConfidence;
import com.zalsanor.core.events.LaunchMicroEvent;
import com.zalsanor.core.events.PayloadFound;
import com.zalsanor.core.events.Stopper;
import com.zalsanor.core.events.TimeSynchronized;
import com.zalsanor.core.events.WakeUpCampaign;
import com.zalsanor.core.models.Campaign;
import com.zalsanor.core.models.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TWWaterMarkingEngine {

  private static final String logTag = TWWaterMarkingEngine.class.getSimpleName();
  private static int lastCampaignId = 0;
  double elapsedSeconds = 0;
  private EventBus eventBus;
  private List<Event> loWhatsappEvents;
  private Campaign campaign;
  private boolean syncPending;
  private boolean readyToLaunch;
  private SparseArray<Integer> ignoredEvents;
  private int lastEventDetectedId;
  private boolean hasToWarnAboutEvents;
  private int awakeUntilTime;
  private Handler handler;
  private boolean timerStopped;
  private TWSyncroEngine syncroEngine;
  private long lastTickMillis;
  private double lastMatchCheckSeconds = 0;

  /**
   * Posted ten seconds after stopTimer, it announces that the stop is over, clears the sticky
   * Stopper and lets payloads be processed again.
   */
  private Runnable stopTimerTask = new Runnable() {
    @Override public void run() {
      eventBus.postSticky(new Stopper(false));
      eventBus.removeStickyEvent(Stopper.class);
      timerStopped = false;
    }
  };

  public TWWaterMarkingEngine(TWSyncroEngine syncroEngine, EventBus thinkWhatEventBus) {
    syncPending = false;
    readyToLaunch = false;
    eventBus = thinkWhatEventBus;
    ignoredEvents = new SparseArray<>();
    loWhatsappEvents = new ArrayList<>();
    timerStopped = false;
    handler = new Handler(Looper.getMainLooper());
    this.syncroEngine = syncroEngine;
    lastEventDetectedId = 0;
    // Runs after handler, syncroEngine and eventBus are assigned, because it uses all three; it
    // also posts a sticky non-confident sync state at startup.
    pauseSincro();
    hasToWarnAboutEvents = true;
  }

  /**
   * Try to get an active campaign with this value
   *
   * @param contentId obtained
   */
  final void checkContentId(long contentId) {
    // Content ids are dropped during stopTimer's ten-second pause, and until
    // setReadyToLaunchEvents(true) has been called.
    if (timerStopped || !readyToLaunch) return;

    boolean contentIdFound = false;
    Campaign campaignToCheck = syncroEngine.findCampaignByContentId(contentId);
    if (campaignToCheck != null) {
      contentIdFound = true;
      // Detecting the current campaign again changes nothing. Only a different campaign marks a
      // pending sync, which wakes it at once if a timestamp has already set the clock, or later
      // from checkTimeStamp.
      if (campaign == null || campaignToCheck.id != campaign.id) {
        syncPending = true;
        campaign = campaignToCheck;
        syncroEngine.currentCampaign = campaign;
        checkSynchronized();
      }
    } else {
      // An id that matches no active campaign still counts as found when it is listed as
      // deprecated, and the back office is then asked for that campaign.
      boolean getDeprecatedCampaign =
          syncroEngine.deprecatedCampaignsArray.get(contentId) != null;
      if (getDeprecatedCampaign) {
        syncroEngine.backOfficeRepository.getDeprecatedCampaign(contentId);
      }
      contentIdFound = getDeprecatedCampaign;
    }

    eventBus.post(new PayloadFound(PayloadType.CONTENT_ID, contentId, contentIdFound));
  }

  final void checkTimeStamp(double timestamp) {
    logTimestamp(timestamp);
    eventBus.post(new PayloadFound(PayloadType.TIMESTAMP, timestamp, true));
    // Drift of 3 seconds or less is ignored: with the clock at 100, a timestamp of 102 leaves it
    // alone, while 104 (delta -4) resets it to 104.
    double delta = elapsedSeconds - timestamp;
    if (!timerStopped && Math.abs(delta) > 3) {
      cancelTimers();
      // Backdating the last tick by a second means the first tick, one second later, adds about
      // two seconds, so the clock then reads about timestamp + 2.
      lastTickMillis = (new Date()).getTime() - 1000;
      elapsedSeconds = timestamp;
      eventBus.postSticky(new TimeSynchronized(elapsedSeconds));
      // Set one second behind the new time so that the first tick's 0.9-second check passes and
      // lookForMatch runs at once.
      lastMatchCheckSeconds = timestamp - 1;
      handler.postDelayed(tickTask, 1000);
      checkSynchronized();
    }
  }

  public void checkSynchronized() {
    if (elapsedSeconds > 0 && syncPending) {
      syncPending = false;
      updateLastCampaign(true);
    }
  }

  private void updateLastCampaign(boolean microEnabledAndWatermarkDetected) {
    // Wakes only a campaign that differs from the last one woken. WakeUpCampaign is skipped when
    // the previous campaign is among the new one's related campaigns, but the new id is still
    // recorded and confidence is still posted. Passing false clears the record, so the same
    // campaign can wake again.
    if (microEnabledAndWatermarkDetected && campaign != null && lastCampaignId != campaign.id) {
      Campaign lastCampaign = syncroEngine.getCampaign(lastCampaignId);
      List<Campaign> relatedCampaigns = syncroEngine.getRelatedCampaingForCampaing(campaign);
      if (!relatedCampaigns.contains(lastCampaign)) {
        eventBus.post(new WakeUpCampaign(campaign));
      }
      lastCampaignId = campaign.id;
      eventBus.postSticky(new ChangeSyncroStateConfidence(true));
    }
    else if (!microEnabledAndWatermarkDetected) lastCampaignId = 0;
  }

  private Runnable tickTask = new Runnable() {
    @Override public void run() {
      handler.postDelayed(tickTask, 1000);

      long currMillis = (new Date()).getTime();
      // Adds the real time since the last tick rather than a fixed second, so late Handler
      // callbacks do not make the clock fall behind.
      elapsedSeconds = (currMillis - lastTickMillis) / 1000d + elapsedSeconds;
      lastTickMillis = currMillis;

      if (elapsedSeconds - lastMatchCheckSeconds >= 0.9) {
        lastMatchCheckSeconds = elapsedSeconds;
        if (hasToWarnAboutEvents) lookForMatch();
      }

      logTimestamp(elapsedSeconds);

      eventBus.postSticky(new TimeSynchronized(elapsedSeconds));

      AudioDetector audioDetector = null;
      if (syncroEngine.audioDetectorSwitch != null) {
        audioDetector = syncroEngine.audioDetectorSwitch.getAudioDetector();
      }
      double maxDuration = audioDetector == null ? -1 : audioDetector.getMaxDuration();
      // A negative maxDuration, which is used when no detector exists, turns the jump off; with
      // the Aqua detector the jump happens at 3600 seconds.
      boolean shouldFindNextCampaign = maxDuration >= 0 && elapsedSeconds >= maxDuration;
      if (shouldFindNextCampaign) {
        Campaign nextCampaign = syncroEngine.findNextCampaign();
        if (nextCampaign != null) {
          // Restarts the clock near zero, since the drift is far over 3 seconds, and keeps it
          // positive so that checkSynchronized passes for the next campaign's content id.
          checkTimeStamp(0.0001);
          checkContentId(nextCampaign.contentID);
        }
      }
    }
  };

  private static void logTimestamp(double timestamp) {
    int secs = (int) timestamp % 60;
    int mins = (int) (timestamp / 60) % 60;
    int hrs = (int) (timestamp / 3600) % 60;
    String timestampStr = String.format(Locale.getDefault(), "%02d:%02d:%02d", hrs, mins, secs);
    String.format("timestamp %s   \t   original %.3f", timestampStr, timestamp);
  }

  public void stopTimer() {
    // pauseSincro clears timerStopped through cancelTimers, so the flag has to be set after it.
    pauseSincro();
    timerStopped = true;
    eventBus.postSticky(new Stopper(true));
    handler.postDelayed(stopTimerTask, 10000);
  }

  private void cancelTimers() {
    handler.removeCallbacks(tickTask);
    handler.removeCallbacks(stopTimerTask);
    timerStopped = false;
  }

  public void pauseSincro() {
    campaign = null;
    syncroEngine.currentCampaign = null;
    updateLastCampaign(false);
    lastMatchCheckSeconds = 0;
    elapsedSeconds = 0;
    eventBus.postSticky(new ChangeSyncroStateConfidence(false));
    eventBus.removeStickyEvent(TimeSynchronized.class);
    cancelTimers();
  }

  public void reset() {
    syncPending = false;
    readyToLaunch = false;
    hasToWarnAboutEvents = true;
    ignoredEvents = new SparseArray<>();
    loWhatsappEvents = new ArrayList<>();
    timerStopped = false;
    lastEventDetectedId = 0;
    lastMatchCheckSeconds = 0;
    awakeUntilTime = 0;
    lastTickMillis = (new Date()).getTime();
    elapsedSeconds = 0;
  }

  public void setReadyToLaunchEvents(boolean readyToLaunchEvents) {
    readyToLaunch = readyToLaunchEvents;
  }

  /**
   * Acts on events whose window satisfies startAt <= elapsedSeconds < endAt. It skips the last
   * launched event, ignored ids and children whose parent has requireFatherOpen set, and it does
   * nothing until the sync engine is started and launching is enabled.
   */
  public void lookForMatch() {
    if (!syncroEngine.isStarted() || !readyToLaunch) return;

    if (campaign != null) {
      List<Event> eventsToAnalyze = campaign.events;
      // When any supplied event is missing, the whole supplied list is appended to the campaign's
      // own events list, so those events stay on that campaign object.
      boolean eventsContainAllEvents = eventsToAnalyze.containsAll(loWhatsappEvents);
      if (!eventsContainAllEvents) {
        eventsToAnalyze.addAll(loWhatsappEvents);
      }

      for (Event event : eventsToAnalyze) {
        if (event.startAt <= elapsedSeconds) {
          if (elapsedSeconds < event.endAt) {
            if (event.id != lastEventDetectedId) {
              boolean eventIsIgnored = (ignoredEvents.get(event.id)) != null;
              if (!eventIsIgnored) {
                boolean shouldIgnore =
                    event.parent != null && event.parent.requireFatherOpen;
                if (!shouldIgnore) {
                  boolean shouldAwake = syncroEngine.analyzeShouldAwakeUp(event, true);
                  if (shouldAwake) {
                    if (event.getEventType() == EventType.MICRO_EVENT) {
                      eventBus.post(new LaunchMicroEvent(event));
                    } else {
                      // A non-micro launch holds until its endAt: for an event running from 10 to
                      // 20, the state is cleared at the first check with elapsedSeconds >= 20.
                      lastEventDetectedId = event.id;
                      awakeUntilTime = event.endAt;
                      syncroEngine.analyzeAwakeUp(event);
                    }
                  } else {
                    ignoreEvent(event);
                  }
                }
              }
            }
          } else continue;
        }
      }
    }

    if (elapsedSeconds >= awakeUntilTime && awakeUntilTime != 0) {
      awakeUntilTime = 0;
      lastEventDetectedId = 0;
      ignoredEvents = new SparseArray<>();
    }
  }

  public void ignoreEvent(Event event) {
    ignoredEvents.put(event.id, event.id);
  }

  public void setLOWhatsappEventsToAnalyze(List<Event> loWhatsappEventsToAnalyze) {
    this.loWhatsappEvents = loWhatsappEventsToAnalyze;
  }

  public int getLastEventDetectedId() {
    return lastEventDetectedId;
  }

  public void setHasToWarnAboutEvents(boolean enabled) {
    hasToWarnAboutEvents = enabled;
  }
}
