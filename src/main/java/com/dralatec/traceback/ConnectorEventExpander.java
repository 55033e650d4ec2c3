/*
 * Lets a connector add fields to an event's data before sending; a null result adds none.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Before an event is sent, returns data to merge into it, or null.
 */
public interface ConnectorEventExpander {
    JSONObject getDataToExpand(String key, JSONObject data);
}
