/*
 * Event kinds, each paired with a fixed integer code, plus conversions between constant and code.
 * The static block assigns the codes, toInt reads a code and fromInt maps a code back to a
 * constant, with UNKNOWN as the fallback. toString and getAllNames produce display text. Codes run
 * from 0 to 15 and then jump (23, 25, 30, …, 63), so a constant's ordinal and its code are
 * different numbers.
 */
package com.zalsanor.core.enums;

import java.util.LinkedHashMap;
import java.util.Map;

public enum EventType {

    UNKNOWN,
    IMAGE,
    VIDEO,
    AUDIO,
    URL,
    ZIP,
    LIVE_MESSAGE,
    BLOW,
    PINATA,
    KARAOKE,
    CALL,
    STOPPER,
    SHAKE,
    MICRO_EVENT,

    IMAGE_360,
    REAL_AUDIO,
    FACETIME,
    CHAT,
    RECIPE,
    INTERACTIVE_FACETIME_TWITTER,
    HTML_SCREENSHOT,
    VIDEO_STREAMING,
    TIME_STATE,
    PACMAN,
    VIDEO_360,
    VOICE_RECOGNITION,
    THUMBNAIL,
    TRIKI,
    TAG,
    CARD_NEWS,
    SMART_ADSERVER;

    /**
     * External code for the constant, which differs from ordinal(): FACETIME has ordinal 16 but
     * code 23.
     */
    private int typeNumber;

    static {
        // Enum constants are created before this block runs, so each assignment reaches an
        // existing instance. Every code is distinct, which fromInt and getAllNames rely on.
        UNKNOWN.typeNumber = 0;
        IMAGE.typeNumber = 1;
        VIDEO.typeNumber = 2;
        AUDIO.typeNumber = 3;
        URL.typeNumber = 4;
        ZIP.typeNumber = 5;
        LIVE_MESSAGE.typeNumber = 6;
        BLOW.typeNumber = 7;
        PINATA.typeNumber = 8;
        KARAOKE.typeNumber = 9;
        CALL.typeNumber = 10;
        STOPPER.typeNumber = 11;
        SHAKE.typeNumber = 12;
        MICRO_EVENT.typeNumber = 13;

        IMAGE_360.typeNumber = 14;
        REAL_AUDIO.typeNumber = 15;
        FACETIME.typeNumber = 23;
        CHAT.typeNumber = 25;
        RECIPE.typeNumber = 30;
        INTERACTIVE_FACETIME_TWITTER.typeNumber = 34;
        HTML_SCREENSHOT.typeNumber = 35;
        VIDEO_STREAMING.typeNumber = 36;
        TIME_STATE.typeNumber = 37;
        PACMAN.typeNumber = 40;
        VIDEO_360.typeNumber = 55;
        VOICE_RECOGNITION.typeNumber = 56;
        THUMBNAIL.typeNumber = 57;
        TRIKI.typeNumber = 60;
        TAG.typeNumber = 61;
        CARD_NEWS.typeNumber = 62;
        SMART_ADSERVER.typeNumber = 63;
    }

    public final int toInt() {
        return this.typeNumber;
    }

    /**
     * Compares against each code in declaration order and returns the first match. Any code not
     * assigned above, such as 16 or -1, returns UNKNOWN, as 0 also does through the final branch.
     */
    public static EventType fromInt(int type) {
        if (type == IMAGE.toInt()) {
            return IMAGE;
        } else if (type == VIDEO.toInt()) {
            return VIDEO;
        } else if (type == AUDIO.toInt()) {
            return AUDIO;
        } else if (type == URL.toInt()) {
            return URL;
        } else if (type == ZIP.toInt()) {
            return ZIP;
        } else if (type == LIVE_MESSAGE.toInt()) {
            return LIVE_MESSAGE;
        } else if (type == BLOW.toInt()) {
            return BLOW;
        } else if (type == PINATA.toInt()) {
            return PINATA;
        } else if (type == KARAOKE.toInt()) {
            return KARAOKE;
        } else if (type == CALL.toInt()) {
            return CALL;
        } else if (type == STOPPER.toInt()) {
            return STOPPER;
        } else if (type == SHAKE.toInt()) {
            return SHAKE;
        } else if (type == MICRO_EVENT.toInt()) {
            return MICRO_EVENT;
        } else if (type == IMAGE_360.toInt()) {
            return IMAGE_360;
        } else if (type == REAL_AUDIO.toInt()) {
            return REAL_AUDIO;
        } else if (type == FACETIME.toInt()) {
            return FACETIME;
        } else if (type == CHAT.toInt()) {
            return CHAT;
        } else if (type == RECIPE.toInt()) {
            return RECIPE;
        } else if (type == INTERACTIVE_FACETIME_TWITTER.toInt()) {
            return INTERACTIVE_FACETIME_TWITTER;
        } else if (type == HTML_SCREENSHOT.toInt()) {
            return HTML_SCREENSHOT;
        } else if (type == VIDEO_STREAMING.toInt()) {
            return VIDEO_STREAMING;
        } else if (type == TIME_STATE.toInt()) {
            return TIME_STATE;
        } else if (type == PACMAN.toInt()) {
            return PACMAN;
        } else if (type == VIDEO_360.toInt()) {
            return VIDEO_360;
        } else if (type == VOICE_RECOGNITION.toInt()) {
            return VOICE_RECOGNITION;
        } else if (type == THUMBNAIL.toInt()) {
            return THUMBNAIL;
        } else if (type == TRIKI.toInt()) {
            return TRIKI;
        } else if (type == TAG.toInt()) {
            return TAG;
        } else if (type == CARD_NEWS.toInt()) {
            return CARD_NEWS;
        } else if (type == SMART_ADSERVER.toInt()) {
            return SMART_ADSERVER;
        } else {
            return  UNKNOWN;
        }
    }

    @Override
    public final String toString() {
        // Replaces underscores with spaces, so LIVE_MESSAGE prints as "LIVE MESSAGE"; name() still
        // returns the underscore form.
        return super.toString().replaceAll("_", " ");
    }

    public static Map<Integer, String> getAllNames() {

        // A LinkedHashMap keeps declaration order, and since codes rise in that order, iteration
        // runs from UNKNOWN (0) up to SMART_ADSERVER (63).
        Map<Integer, String> events = new LinkedHashMap<Integer, String>();

        for (EventType eventType : EventType.values()) {
            // Key is the code and value the lowercase display name; for example, LIVE_MESSAGE
            // gives key 6 with value "(6) - live message".
            events.put(eventType.typeNumber,"(" + String.valueOf(eventType.typeNumber) + ")" + " - " + eventType.toString().toLowerCase());
        }

        return events;
    }
}
