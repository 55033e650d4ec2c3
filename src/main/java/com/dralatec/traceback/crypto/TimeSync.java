/*
 * Shifts the timestamps in event JSON objects by a clock offset worked out from a trace's
 * settings. setTiming must run first: it records the trace's start and end times and derives two
 * offsets from a reference time; until then adjustTimestamps changes nothing and returns false.
 * For each event, adjustTimestamps picks one of the two offsets and applies it to the main
 * timestamp, an optional second timestamp and an optional nested value. It also records the
 * applied offset under one of two keys, and later calls skip any event carrying either key. All
 * JSON keys and log texts come from decode, which reads slices of a shared static character table.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adjusts event timestamps using offsets computed from the trace's start and end times.
 */
final class TimeSync {
    // Counters used by the obfuscated control flow.
    private static int flowSeed = 0;
    /**
     * Both counters are static, so every instance and thread shares them, and each assignment
     * keeps the value below 128 by taking a remainder.
     */
    private static int flowState = 1;

    private static char[] xorTable = {};
    /**
     * decode multiplies this constant by each character's index, so the same table entry decodes
     * differently at different positions.
     */
    private static long keyStep = 1014417037546080973L;

    /**
     * Each offset is the reference time minus one of the trace's bounds: offsetFromAnchor is taken
     * from the end time and offsetFromBase from the start time.
     */
    private long offsetFromAnchor;
    private long baseTime;
    private long offsetFromBase;
    private long anchorTime;

    // Null until setTiming has run; false when the reported offset was rejected.
    private Boolean serverClock = null;

    private Callbacks store;

    // Compared with an integer field of each event.
    private int schemaVersion;

    TimeSync(Context context, int schemaVersion) {
        this.store = new Callbacks(context);
        this.schemaVersion = schemaVersion;
    }

    final void setTiming(TraceSettings traceSettings) {
        int parity = flowSeed + 95;
        flowState = parity % 128;
        long time = traceSettings.getOffset();
        // The test depends on the parity of the counter sum: when it is even, a reported offset of
        // 1 is rejected; when it is odd, an offset of 0 is rejected.
        boolean synced = parity % 2 == 0 ? time != 1L : time != 0L;
        if (synced) {
            serverClock = Boolean.TRUE;
            int step = flowSeed + 83;
            flowState = step % 128;
        } else {
            serverClock = Boolean.FALSE;
            // Without a usable offset the end time is used as the reference.
            time = traceSettings.getEndTime();
            TraceLogger.logError(decode(0, '\0', 28).intern(), decode(28, '\u8dc1', 33).intern(), null, false);
        }
        baseTime = traceSettings.getStartTime();
        anchorTime = traceSettings.getEndTime();
        // Example: start 1000, end 1500 and reported offset 1800 give offsetFromBase 800 and
        // offsetFromAnchor 300.
        offsetFromBase = time - baseTime;
        offsetFromAnchor = time - anchorTime;
    }

    final boolean adjustTimestamps(JSONObject json) {
        // Events that already carry an offset are left untouched.
        int step = flowSeed + 121;
        flowState = step % 128;
        boolean tagged = json.has(decode(91, '\0', 3).intern()) || json.has(decode(97, '\u378d', 3).intern());
        // Returns false without changes when the event already carries either offset key or when
        // setTiming has not run.
        if (!tagged && serverClock != null) {
            try {
                // The anchor offset is used only when the versions differ and the event's
                // time span does not match the trace's span within 10.
                boolean fromBase = true;
                if (json.optInt(decode(86, '\0', 3).intern(), 1) != schemaVersion) {
                    int i2 = flowState + 59;
                    flowSeed = i2 % 128;
                    // Example: with a trace span of 500 and an event span of 505, the difference
                    // of 5 is within 10, so the start-based offset is still used.
                    fromBase = Math.abs(anchorTime - baseTime - (json.optLong(decode(
                            94, '\ua7d0', 3).intern()) - json.optLong(decode(89, '\0', 2).intern())))
                            <= 10L;
                }
                long timestamp;
                if (!fromBase) {
                    timestamp = json.optLong(decode(94, '\ua7d0', 3).intern()) + offsetFromAnchor;
                    json.put(decode(97, '\u378d', 3).intern(), offsetFromAnchor);
                } else {
                    timestamp = json.optLong(decode(89, '\0', 2).intern()) + offsetFromBase;
                    json.put(decode(91, '\0', 3).intern(), offsetFromBase);
                }

                json.put(JsonKeys.TIMESTAMP, timestamp);
                // After a rejected offset, a boolean is written under one of two keys, and the
                // parity of the counter sum chooses which.
                if (!serverClock) {
                    int probe = flowSeed + 53;
                    flowState = probe % 128;
                    if (probe % 2 != 0) {
                        json.put(decode(100, '\0', 3).intern(), false);
                    } else {
                        json.put(decode(34, '\0', 4).intern(), true);
                    }
                }

                // A second timestamp, if present, is shifted by the same offset.
                if (json.has(decode(103, '\0', 3).intern())) {
                    long connectTimestamp;
                    if (!fromBase) {
                        connectTimestamp = json.optLong(decode(103, '\0', 3).intern()) + offsetFromAnchor;
                        int i9 = flowSeed + 51;
                        flowState = i9 % 128;
                    } else {
                        int i10 = flowState + 91;
                        flowSeed = i10 % 128;
                        connectTimestamp = json.optLong(decode(106, '\0', 3).intern()) + offsetFromBase;
                    }
                    try {
                        json.put(decode(103, '\0', 3).intern(), connectTimestamp);
                    } catch (JSONException ignored) {
                    }
                }

                // A nested object may carry one more timestamp to shift.
                JSONObject node = json.optJSONObject(decode(109, '\0', 9).intern());
                if (node != null) {
                    // optLong yields 0 for a missing key, so a missing or non-positive nested
                    // value leaves offset null and the node unchanged.
                    Long offset = null;
                    if (fromBase) {
                        long p = node.optLong(decode(118, '\0', 1).intern());
                        if (p > 0L) {
                            offset = p + offsetFromBase;
                        }
                    } else {
                        long p = node.optLong(decode(119, '\0', 1).intern());
                        if (p > 0L) {
                            int i7 = flowState + 117;
                            flowSeed = i7 % 128;
                            if (i7 % 2 != 0) {
                                offset = p / offsetFromAnchor;
                            } else {
                                offset = p + offsetFromAnchor;
                            }
                        }
                    }
                    try {
                        if (offset != null) {
                            node.put(decode(119, '\0', 1).intern(), offset);
                        }
                    } catch (JSONException ignored) {
                    }
                }

                // The adjusted timestamp is saved under the event's id, and the flag is then
                // removed so a later pass does not save it again.
                if (json.has(JsonKeys.SERVER_CLOCK_FLAG)) {
                    store.save(json.optString(JsonKeys.SERVER_CLOCK_ID), timestamp);
                    json.remove(JsonKeys.SERVER_CLOCK_FLAG);
                }
            } catch (JSONException e) {
                // A JSON failure still counts as handled.
            } catch (Exception e) {
                // Other failures are logged and reported as not handled, even though some fields
                // may already have been rewritten.
                TraceLogger.logError(decode(0, '\0', 28).intern(), decode(61, '\0', 25).intern(), e, false);
                return false;
            }

            return true;
        }

        return false;
    }

    // Decodes an obfuscated string from the XOR table.
    private static String decode(int offset, char mask, int length) {
        char[] resultBuffer = new char[length];
        int step = flowSeed + 1;
        flowState = step % 128;
        int i = 0;
        while (i < length) {
            int next = flowState + 45;
            flowSeed = next % 128;
            // Each character is the table entry XOR the index times keyStep XOR the mask, cut to
            // 16 bits; offset plus length must stay within the table.
            resultBuffer[i] = (char) (int) (xorTable[offset + i] ^ i * keyStep ^ mask);
            i++;
        }
        return new String(resultBuffer);
    }
}
