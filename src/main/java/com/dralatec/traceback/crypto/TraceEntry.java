package com.dralatec.traceback.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceEntry
  implements Comparable
{
  private static int callCounter = 0;
  private static int callIndex = 1;
  private static char xorKey = '\u0004';
  private static char[] keyTable = {};
  private JsonEnvelope payload;

  @Override
  public final int compareTo(Object other)
  {
    int i = -1;

    TraceEntry otherEntry = (TraceEntry) other;

    long l1 = getJson().optLong(decodeKey(2, "", (byte)66).intern());
    long l2 = otherEntry.getJson().optLong(decodeKey(2, "", (byte)66).intern());
    if (l1 >= l2) {
      switch (l1 == l2 ? 0 : 1) {
      case 0:
        long j = getJson().optInt(decodeKey(2, "", (byte)77).intern());
        long k = otherEntry.getJson().optInt(decodeKey(2, "", (byte)77).intern());

        switch (j < k ? 1 : 0)
        {
        case 1:
          int m = callCounter + 95;
          callIndex = m % 128;
          break;
        default:
          if (j != k) {
            i = 1;
          } else {
            int n = callCounter + 75;
            callIndex = n % 128;
            n = 0;
            i = n;
          }
          break;
        }
        break;
      default:
        i = 1;
      }
    }
    return i;
  }

  public TraceEntry(JsonEnvelope envelope)
  {
    this.payload = envelope;
  }

  public final synchronized JSONObject getJson()
  {
    int j = callCounter + 57;
    callIndex = j % 128;

    JSONObject json = this.payload.getPayload();
    j = callIndex + 121;
    callCounter = j % 128;

    return json;
  }

  public final synchronized void persist(int value)
  {
    int i = callIndex + 65;
    callCounter = i % 128;
    switch (i % 2 != 0 ? 21 : 12) {
    case 12:
      switch (this.payload.getPayload() != null ? 1 : 0) {
      case 1:
        break;
      default:
        return;
      }
      break;
    default: {
      JSONObject json = this.payload.getPayload();
      ((TraceEntry) null).superHashCode();
      if (json != null) {
        break;
      }
      return;
    }
    }

    JsonUtils.truncateStrings(this.payload.getPayload(), value);
    i = callIndex + 69;
    callCounter = i % 128;
  }

  public final JsonEnvelope getPayload()
  {
    int j = callCounter + 117;
    callIndex = j % 128;

    JsonEnvelope envelope = this.payload;
    j = callCounter + 101;
    callIndex = j % 128;
    switch (j % 2 == 0 ? 1 : 0) {
    case 1:
      j = 8 / 0;
    }
    return envelope;
  }

  public final String getName()
  {
    int j = callIndex + 117;
    callCounter = j % 128;
    String str;
    switch (j % 2 != 0 ? 76 : 35) {
    case 76:
      str = getJson().optString(decodeKey(4, "", (byte)54).intern());
      break;
    default:
      str = getJson().optString(decodeKey(4, "", (byte)120).intern());
      break;
    }
    return str;
  }

  public final String getType()
  {
    int j = callCounter + 57;
    callIndex = j % 128;
    String str = getJson().optString(decodeKey(3, "", (byte)9).intern(),
      null);
    j = callCounter + 5;
    callIndex = j % 128;
    return str;
  }

  public final void setName(String value)
  {
    int j = callCounter + 115;
    callIndex = j % 128;
    try {
      switch (j % 2 == 0 ? 1 : 0) {
      case 0:
        getJson().put(decodeKey(3, "", (byte)9).intern(), value);
        break;
      default:
        getJson().put(decodeKey(4, "", (byte)49).intern(), value);
        break;
      }
    } catch (JSONException e) {
      return;
    }
    j = callCounter + 73;
    callIndex = j % 128;
    switch (j % 2 != 0 ? 0 : 1) {
    case 1:
      ((TraceEntry) null).superHashCode();
      break;
    default:
      break;
    }
  }

  @Override
  public final String toString()
  {
    int j = callIndex + 49;
    callCounter = j % 128;
    String str;
    switch (j % 2 != 0 ? 0 : 1) {
    case 1:
      str = getJson().toString();
      break;
    default:
      str = getJson().toString();
      int trap = 11 / 0;
      break;
    }
    return str;
  }

  @Override
  public final boolean equals(Object other)
  {
    boolean bool = false;
    int j = callCounter + 91;
    callIndex = j % 128;
    switch (this == other ? 1 : 0) {
    case 1:
      j = callIndex + 45;
      callCounter = j % 128;
      bool = true;
      break;
    default:
      if (other != null && getClass() == other.getClass()) {
        TraceEntry otherEntry = (TraceEntry) other;

        bool = this.payload.getId().equals(otherEntry.payload.getId());
        break;
      }
      j = callIndex + 37;
      callCounter = j % 128;
      switch (j % 2 != 0 ? 51 : 42) {
      case 42:
        break;
      default:
        int trap = ((Object[]) null).length;
        break;
      }
      break;
    }
    return bool;
  }

  @Override
  public final int hashCode()
  {
    int k = 0;
    int j = callCounter + 47;
    callIndex = j % 128;
    boolean hasJson;
    switch (j % 2 == 0 ? 42 : 68) {
    case 42: {
      JSONObject json = getJson();
      ((TraceEntry) null).superHashCode();
      hasJson = json != null;
      break;
    }
    default:
      hasJson = getJson() != null;
      break;
    }
    if (hasJson) {
      j = callIndex + 119;
      callCounter = j % 128;
      if (j % 2 != 0) {
        k = this.payload.getId().hashCode();
        ((TraceEntry) null).superHashCode();
        return k;
      }
      return this.payload.getId().hashCode();
    }
    j = callIndex + 33;
    callCounter = j % 128;
    switch (j % 2 != 0 ? 1 : 0) {
    case 1:
      int trap = ((Object[]) null).length;
      break;
    default:
      break;
    }
    return k;
  }

  // Decodes the input two characters at a time through the key table grid.
  private static String decodeKey(int length, String encoded, byte shift) {
    char[] encodedChars;
    if (encoded != null) {
      int i = callIndex + 33;
      callCounter = i % 128;
      encodedChars = encoded.toCharArray();
      if (i % 2 != 0) {
        ((TraceEntry) null).superHashCode();
      }
    } else {
      encodedChars = null;
    }
    char[] table = keyTable;
    char c = xorKey;
    char[] result = new char[length];
    switch (length % 2 != 0 ? 57 : 9) {
    case 9:
      break;
    default:
      length--;
      result[length] = ((char)(encodedChars[length] - shift));
      break;
    }
    if (length > 1) {
      for (int j = 0; j < length; j += 2) {
        char first = encodedChars[j];
        char second = encodedChars[(j + 1)];
        if (first == second)
        {
          result[j] = ((char)(first - shift));
          result[(j + 1)] = ((char)(second - shift));
        }
        else
        {
          int firstRow = CharCodec.rowOf(first, c);
          int firstCol = CharCodec.colOf(first, c);
          int secondRow = CharCodec.rowOf(second, c);
          int secondCol = CharCodec.colOf(second, c);
          if (firstCol == secondCol)
          {
            int firstWrapped = CharCodec.wrapIndex(firstRow, c);
            int secondWrapped = CharCodec.wrapIndex(secondRow, c);
            int firstCell = CharCodec.cellIndex(firstWrapped, firstCol, c);
            int secondCell = CharCodec.cellIndex(secondWrapped, secondCol, c);
            result[j] = table[firstCell];
            result[(j + 1)] = table[secondCell];
            int n = callCounter + 3;
            callIndex = n % 128;
          }
          else if (firstRow == secondRow)
          {
            int firstWrapped = CharCodec.wrapIndex(firstCol, c);
            int secondWrapped = CharCodec.wrapIndex(secondCol, c);
            int firstCell = CharCodec.cellIndex(firstRow, firstWrapped, c);
            int secondCell = CharCodec.cellIndex(secondRow, secondWrapped, c);
            result[j] = table[firstCell];
            result[(j + 1)] = table[secondCell];
          }
          else
          {
            int firstCell = CharCodec.cellIndex(firstRow, secondCol, c);
            int secondCell = CharCodec.cellIndex(secondRow, firstCol, c);
            result[j] = table[firstCell];
            result[(j + 1)] = table[secondCell];
          }
        }
      }
    }
    return new String(result);
  }

  private int superHashCode() {
    return super.hashCode();
  }
}
