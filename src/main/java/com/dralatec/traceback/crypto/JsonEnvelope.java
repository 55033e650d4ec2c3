/*
 * Wraps a JSON payload with a string id and serializes the pair into a new JSON object whose two
 * key names are produced by decodeString. The one-argument constructor assigns a random UUID as
 * the id, while the three-argument one takes the id from the caller.
 */
package com.dralatec.traceback.crypto;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonEnvelope {
    private JSONObject payload;
    
    private boolean flag;
    
    private String id;
    
    /**
     * Each envelope built this way gets a fresh random UUID string, so two envelopes around the
     * same payload still carry different ids.
     */
    JsonEnvelope(JSONObject paramJSONObject) {
      this(paramJSONObject, false, UUID.randomUUID().toString());
    }
    
    JsonEnvelope(JSONObject paramJSONObject, boolean paramBoolean, String paramString) {
      this.payload = paramJSONObject;
      this.flag = paramBoolean;
      this.id = paramString;
    }
    
    public JSONObject toJson() throws JSONException {
      JSONObject jSONObject = new JSONObject();
      jSONObject.put(decodeString("").intern(), this.payload);
      jSONObject.put(decodeString("").intern(), this.id);
      return jSONObject;
    }
    
    public JSONObject getPayload() {
      return this.payload;
    }
    
    public String getId() {
      return this.id;
    }

    // Unshuffles the characters, then XORs everything after the 4-char header with it.
    private static String decodeString(String paramString)
    {
      char[] arrayOfChar = paramString != null ? paramString.toCharArray() : null;
      arrayOfChar = CharShuffler.shuffle(-7997800246847227734l, arrayOfChar);
      for (int i = 4; i < arrayOfChar.length; ++i)
        arrayOfChar[i] = (char)(arrayOfChar[i] ^ arrayOfChar[i % 4] ^ (i - 4) * -7997800246847227734l);
      return new String(arrayOfChar, 4, arrayOfChar.length - 4);
    }
}
