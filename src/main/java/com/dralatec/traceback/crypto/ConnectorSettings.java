/*
 * Two fixed values chosen at construction, with toJson writing them back out.
 */
package com.dralatec.traceback.crypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the sender treats repeated and sampled error events.
 */
public final class ConnectorSettings {
    private final boolean allowDuplicates;
    /**
     * Boxed so null can mean no rate; getSampleRate unboxes it and throws NullPointerException
     * when it is null, so check hasSampleRate first.
     */
    private final Double sampleRate;

    /**
     * @param sampleRate the percentage (0 to 100) of error events that are sent, or null for all
     */
    public ConnectorSettings(boolean allowDuplicates, Double sampleRate) {
        this.allowDuplicates = allowDuplicates;
        this.sampleRate = sampleRate;
    }

    public boolean allowsDuplicates() {
        return allowDuplicates;
    }

    public boolean hasSampleRate() {
        return sampleRate != null;
    }

    public double getSampleRate() {
        return sampleRate;
    }

    public JSONObject toJson() {
        try {
            // put drops a null rate, so (true, null) gives {"allowDuplicates":true}; a NaN or
            // infinite rate makes put throw, rethrown as IllegalStateException.
            return new JSONObject().put("allowDuplicates", allowDuplicates).put("sampleRate", sampleRate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
