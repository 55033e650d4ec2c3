/*
 * Holds tracing options in a mutable object whose setters return the same instance, so calls can
 * be chained. Every getter and setter also steps two static counters shared by all instances,
 * adding an odd constant to one and storing the sum modulo 128 in the other; where a switch
 * follows, that sum's parity picks the branch. The three URL lists are copied when set but
 * returned by reference when read. Name and tag are built at construction by decodeString, which
 * XORs its data with a state array that ArrayMixer updates for each character.
 */
package com.dralatec.traceback.crypto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TraceSettings {
  /**
   * Static, so every instance advances this pair together; tickCounter starts at 0 and tickIndex
   * at 1.
   */
  private static int tickCounter = 0;
  private static int tickIndex = 1;
  /**
   * Combined with xorMask and xorKey into every character that decodeString produces.
   */
  private static int xorSeed = -137_848_269;
  private static long xorMask = 0L;
  private static char xorKey = '\0';
  /**
   * TimeUnit converts 120 seconds to 120000 milliseconds, which fits in an int, so the cast keeps
   * the value unchanged.
   */
  private int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120L);
  private int maxItems = 40;
  private int limit = 9985;
  /**
   * Start time, end time and offset default to 0 until their setters are called.
   */
  private long startTime = 0L;
  private long endTime = 0L;
  private long offset = 0L;
  /**
   * setPendingUrls replaces this with a copy, while getPendingUrls hands out this list itself, so
   * edits made through the getter change the settings.
   */
  private List<String> pendingUrls = new ArrayList<>();
  private List<String> ignoredUrls = new ArrayList<>();
  private List<String> allowedUrls = new ArrayList<>();
  /**
   * Decoded once per instance; intern makes equal decoded strings share one pooled object.
   */
  private String name = decodeString("\0\0\0\0", 1_269_338_360, "", '\0', "").intern();
  private String tag = decodeString("\0\0\0\0", 1_067_302_183, "", '\0', "").intern();
  private boolean enabled = false;

  /**
   * With tickCounter at its starting 0, 0 + 41 = 41 is odd, so the switch gets 0 and the plain
   * case returns name.
   */
  public final String getName() {
    int i = tickCounter + 41;
    tickIndex = i % 128;
    String value;
    switch (i % 2 == 0 ? 1 : 0) {
      case 0:
        value = this.name;
        break;
      default:
        value = this.name;
        // throws when reached
        int trap = 78 / 0;
        break;
    }
    return value;
  }

  /**
   * Both branches store the value; returning this allows chains such as setName(a).setTag(b).
   */
  public final TraceSettings setName(String value) {
    int i = tickCounter + 83;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 0 : 1) {
      default:
        this.name = value;
        int trap = ((Object[]) null).length;
        break;
      case 1:
        this.name = value;
        break;
    }
    i = tickIndex + 77;
    tickCounter = i % 128;

    return this;
  }

  public final String getTag() {
    int i = tickIndex + 101;
    tickCounter = i % 128;
    String value = this.tag;
    i = tickIndex + 13;
    tickCounter = i % 128;

    return value;
  }

  public final TraceSettings setTag(String value) {
    int i = tickCounter + 11;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 30 : 77) {
      case 77:
        this.tag = value;
        break;
      default:
        this.tag = value;
        ((TraceSettings) null).superHashCode();
        break;
    }
    return this;
  }

  public final int getTimeoutMillis() {
    int i = tickCounter + 115;
    tickIndex = i % 128;

    int value = this.timeoutMillis;
    i = tickCounter + 15;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 95 : 48) {
      case 48:
        break;
      default:
        int trap = ((Object[]) null).length;
        break;
    }
    return value;
  }

  /**
   * No range check is made, so zero or negative timeouts are stored as given.
   */
  public final TraceSettings setTimeoutMillis(int value) {
    int i = tickCounter + 43;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 16 : 53) {
      case 16:
        this.timeoutMillis = value;
        ((TraceSettings) null).superHashCode();
        break;
      default:
        this.timeoutMillis = value;
        break;
    }
    i = tickCounter + 69;
    tickIndex = i % 128;

    return this;
  }

  public final int getMaxItems() {
    int i = tickIndex + 113;
    tickCounter = i % 128;
    int j;
    switch (i % 2 != 0 ? 0 : 1) {
      default:
        j = this.maxItems;
        int trap = 66 / 0;
        break;
      case 1:
        j = this.maxItems;
        break;
    }
    return j;
  }

  public final TraceSettings setMaxItems(int value) {
    int i = tickCounter + 115;
    tickIndex = i % 128;

    // Stored without checking, so nothing here requires maxItems to be positive.
    this.maxItems = value;
    i = tickIndex + 75;
    tickCounter = i % 128;

    return this;
  }

  public final int getLimit() {
    int i = tickIndex + 1;
    tickCounter = i % 128;
    int j;
    switch (i % 2 != 0 ? 0 : 1) {
      case 0:
        j = this.limit;
        int trap = 74 / 0;
        break;
      default:
        j = this.limit;
        break;
    }
    return j;
  }

  public final TraceSettings setLimit(int value) {
    int i = tickIndex + 125;
    tickCounter = i % 128;
    switch (i % 2 != 0 ? 45 : 5) {
    case 5:
      this.limit = value;
      break;
    default:
      this.limit = value;
      int trap = ((Object[]) null).length;
      break;
    }
    i = tickCounter + 43;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 0 : 1) {
    case 1:
      break;
    default:
      ((TraceSettings) null).superHashCode();
      break;
    }
    return this;
  }

  public final long getStartTime()
  {
    int i = tickIndex + 41;
    tickCounter = i % 128;
    long l;
    switch (i % 2 != 0 ? 68 : 12) {
    case 68:
      l = this.startTime;
      int trap = 48 / 0;
      break;
    default:
      l = this.startTime;
      break;
    }
    i = tickCounter + 99;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 77 : 90) {
    case 90:
      break;
    default:
      int trap = 75 / 0;
      break;
    }
    return l;
  }

  /**
   * Start, end and offset are set independently; nothing here checks that the start comes before
   * the end.
   */
  public final TraceSettings setStartTime(long value)
  {
    int i = tickCounter + 53;
    tickIndex = i % 128;

    this.startTime = value;
    i = tickCounter + 83;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 49 : 23) {
    case 49:
      ((TraceSettings) null).superHashCode();
      break;
    default:
      break;
    }
    return this;
  }

  public final long getEndTime()
  {
    int i = tickCounter + 63;
    tickIndex = i % 128;

    long l = this.endTime;
    i = tickIndex + 63;
    tickCounter = i % 128;

    return l;
  }

  public final TraceSettings setEndTime(long value)
  {
    int i = tickCounter + 39;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 1 : 0) {
    case 1:
      this.endTime = value;
      ((TraceSettings) null).superHashCode();
      break;
    default:
      this.endTime = value;
      break;
    }
    return this;
  }

  public final long getOffset()
  {
    int i = tickCounter + 45;
    tickIndex = i % 128;
    long l;
    switch (i % 2 == 0 ? 70 : 45) {
      default:
        l = this.offset;
        int trap = 5 / 0;
        break;
      case 45:
        l = this.offset;
        break;
    }
    return l;
  }

  public final TraceSettings setOffset(long value)
  {
    int i = tickCounter + 9;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 0 : 1) {
      default:
        this.offset = value;
        break;
      case 0:
        this.offset = value;
        int trap = 69 / 0;
        break;
    }
    i = tickCounter + 51;
    tickIndex = i % 128;
    switch (i % 2 != 0 ? 1 : 0) {
    case 1:
      break;
    default:
      int trap = ((Object[]) null).length;
      break;
    }
    return this;
  }

  public final List<String> getPendingUrls()
  {
    int i = tickCounter + 1;
    tickIndex = i % 128;
    List<String> list;
    switch (i % 2 == 0 ? 0 : 1) {
      default:
        list = this.pendingUrls;
        break;
      case 0:
        list = this.pendingUrls;
        ((TraceSettings) null).superHashCode();
        break;
    }
    i = tickIndex + 61;
    tickCounter = i % 128;
    switch (i % 2 == 0 ? 1 : 0) {
    case 1:
      break;
    default:
      int trap = ((Object[]) null).length;
      break;
    }
    return list;
  }

  /**
   * Copies the argument, so later changes to the caller's list do not reach these settings; a null
   * list makes the ArrayList constructor throw NullPointerException.
   */
  public final TraceSettings setPendingUrls(List<String> list)
  {
    this.pendingUrls = new ArrayList<>(list);
    int i = tickCounter + 21;
    tickIndex = i % 128;

    return this;
  }

  public final List<String> getIgnoredUrls()
  {
    int i = tickCounter + 23;
    tickIndex = i % 128;

    // Returned by reference, unlike the copy the setter makes, so callers can add or remove
    // entries in place.
    List<String> list = this.ignoredUrls;
    i = tickCounter + 75;
    tickIndex = i % 128;

    return list;
  }

  public final TraceSettings setIgnoredUrls(List<String> list)
  {
    this.ignoredUrls = new ArrayList<>(list);
    int i = tickCounter + 95;
    tickIndex = i % 128;

    return this;
  }

  public final List<String> getAllowedUrls()
  {
    int i = tickCounter + 47;
    tickIndex = i % 128;

    List<String> list = this.allowedUrls;
    i = tickIndex + 95;
    tickCounter = i % 128;

    return list;
  }

  public final TraceSettings setAllowedUrls(List<String> list)
  {
    this.allowedUrls = new ArrayList<>(list);
    int i = tickIndex + 97;
    tickCounter = i % 128;

    return this;
  }

  /**
   * Stays false until setEnabled(true) is called, because the field starts false.
   */
  public final boolean isEnabled()
  {
    int i = tickCounter + 17;
    tickIndex = i % 128;

    boolean bool = this.enabled;
    i = tickCounter + 47;
    tickIndex = i % 128;
    switch (i % 2 == 0 ? 87 : 44) {
    case 44:
      break;
    default:
      ((TraceSettings) null).superHashCode();
      break;
    }
    return bool;
  }

  public final TraceSettings setEnabled(boolean value)
  {
    int i = tickCounter + 17;
    tickIndex = i % 128;

    this.enabled = value;
    i = tickIndex + 123;
    tickCounter = i % 128;

    return this;
  }

  /**
   * Builds a keystream from copies of the state and key arrays and XORs it into the data one
   * character at a time, mixing the state again before each character.
   */
  private static String decodeString(String keyString, int keyShift, String stateString, char stateXor, String data) {
    int i = tickIndex + 75;
    tickCounter = i % 128;
    if (i % 2 != 0) {
      ((TraceSettings) null).superHashCode();
    }
    char[] dataChars;
    if (data == null) {
      dataChars = null;
    } else {
      dataChars = data.toCharArray();
      i = tickCounter + 43;
      tickIndex = i % 128;
    }
    char[] stateChars;
    if (stateString != null) {
      i = tickIndex + 19;
      tickCounter = i % 128;
      stateChars = stateString.toCharArray();
      if (i % 2 != 0) {
        ((TraceSettings) null).superHashCode();
      }
    } else {
      stateChars = null;
    }
    char[] keyChars = keyString != null ? keyString.toCharArray() : null;
    char[] state = stateChars.clone();
    char[] key = keyChars.clone();
    // Perturbs the copies before mixing: state slot 0 is XORed with stateXor and key slot 2 is
    // raised by keyShift, with char arithmetic wrapping modulo 65536.
    state[0] = ((char)(state[0] ^ stateXor));
    key[2] = ((char)(key[2] + keyShift));
    // The result holds exactly one character per data character.
    int j = dataChars.length;
    char[] result = new char[j];
    // Loops until k equals the data length, when case 9 of the switch returns the filled array as
    // a String.
    for (int k = 0;; k++) {
      switch (k < j ? 97 : 9) {
      case 9:
        return new String(result);
      }
      // Updates state from key and the position k before the character at k is produced, so each
      // position reads a state advanced by ArrayMixer.
      ArrayMixer.mix(state, key, k);
      // Reads state slot (k + 3) % 4, which is slot 3 for k = 0 and slot 0 for k = 1. It XORs that
      // slot with the data character and the three static terms, and casting the long result to
      // char keeps its low 16 bits.
      result[k] = ((char)(dataChars[k] ^ state[((k + 3) % 4)] ^ xorMask ^ xorSeed ^ xorKey));
    }
  }

  /**
   * Returns the hash from Object, which is identity-based because this class does not override
   * hashCode.
   */
  private int superHashCode() {
    return super.hashCode();
  }
}
