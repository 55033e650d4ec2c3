/*
 * Callback that receives one JSON object as a result.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

public interface JsonResultListener {
    void onResult(JSONObject result);
}
