/*
 * Payload key strings in a class that cannot be instantiated, so every builder and reader of a
 * payload spells the keys the same way.
 */
package com.dralatec.traceback.crypto;

/**
 * Keys of the payloads that AdEventReporter builds.
 */
public final class PayloadKeys {
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String SOURCE = "source";
    public static final String SLOT = "slot";
    public static final String ADVERTISER_ID_TYPE = "advertiser_id_type";

    private PayloadKeys() {
    }
}
