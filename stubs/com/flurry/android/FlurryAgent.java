// Stand-in for the Flurry analytics SDK: it holds in memory what a session would report and sends
// nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlurryAgent {
    /** The open session's key; null when no session is open. */
    public static String sessionKey;
    /** Each recorded event as {id, parameters, timed}. */
    public static final List<Object[]> events = new ArrayList<Object[]>();
    public static final Set<String> openTimedEvents = new HashSet<String>();
    /** Each recorded error as {id, message, class}. */
    public static final List<String[]> errors = new ArrayList<String[]>();
    public static String userId;
    public static int age;
    public static byte gender = -1;
    private static boolean logEvents;

    public static void setLogEnabled(boolean enabled) {
        // Nothing here writes a log.
    }

    public static void setLogEvents(boolean enabled) {
        logEvents = enabled;
    }

    public static void onStartSession(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty())
            throw new IllegalArgumentException("apiKey is empty");
        sessionKey = apiKey;
    }

    public static void onEndSession(Context context) {
        sessionKey = null;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        // Events are dropped until setLogEvents(true); the Flurry SDK records them by default.
        if (!logEvents)
            return;
        events.add(new Object[] {eventId, parameters, timed});
        if (timed)
            openTimedEvents.add(eventId);
    }

    public static void endTimedEvent(String eventId) {
        openTimedEvents.remove(eventId);
    }

    public static void onError(String errorId, String message, String errorClass) {
        errors.add(new String[] {errorId, message, errorClass});
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAge(int years) {
        age = years;
    }

    public static void setGender(byte value) {
        gender = value;
    }
}
