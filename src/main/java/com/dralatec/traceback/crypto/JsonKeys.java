/*
 * Only constants and a private constructor, so the class is never instantiated. Changing a value
 * changes the JSON key that every user of the constant writes and reads, so stored or sent events
 * would no longer match.
 */
package com.dralatec.traceback.crypto;

/**
 * Keys of the event and creative-info JSON objects.
 */
public final class JsonKeys {
    /** Meta data that EventDispatcher moves out of an event before it is sent. */
    public static final String META_FIELD = "meta";
    public static final String META_EXTRA_FIELD = "meta_extra";

    /** Creative info (CreativeInfoImpl). */
    public static final String CREATIVE_TYPE = "creative_type";
    public static final String SOURCE_URLS = "source_urls";
    public static final String DEST_URL = "dest_url";
    /**
     * Singular and plural forms are distinct strings, so each names its own entry.
     */
    public static final String DEST_URLS = "dest_urls";
    public static final String FINAL_URL = "final_url";
    public static final String FINAL_URLS = "final_urls";
    public static final String IMAGE_URLS = "image_urls";
    public static final String END_CARD_IMAGE_URLS = "end_card_image_urls";
    public static final String ICON_URLS = "icon_urls";
    public static final String VIDEO_URLS = "video_urls";

    /** An entry that a sanitized copy leaves out (JsonUtils.copyJsonSanitized). */
    public static final String SENSITIVE_KEY = "sensitive";

    /** Event time and the server-clock marks that TimeSync reads. */
    public static final String TIMESTAMP = "timestamp";
    public static final String SERVER_CLOCK_FLAG = "server_clock";
    public static final String SERVER_CLOCK_ID = "server_clock_id";

    /**
     * Private so the class holds constants only.
     */
    private JsonKeys() {
    }
}
