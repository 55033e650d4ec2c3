/*
 * Replaces the static ads map found by findAdsMapField with a WeakReferenceMap. The new map copies
 * the old entries and routes every later put to NativeAdLookupTask. If no field is found it
 * returns without reporting anything, and failures go to sendErrorForIntegration.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

final class WeakMapHookTask extends SafeRunnable
{
    private static short[] shortTable;
    private static byte[] table = { -115, 119, -119, 113, -127, -118, -99, 103, 111, -115, 117, -109, -109, 106, 120, -99, 100, 124, -128, -115, 125, -126, -126, -101, -90, 95, 117, 127, 126, -128, 124, 72, 68, 6, -4, -88, 74, -78, 84, -76, 9, -9, -68, 18, -2, -66, 66, -78, 71, 72, -75, 20, -23, 68, -70, 71, 106, -121, 123, 118, -122, 121, 121, 96, 0, 0, 0 };
    private static int charBase = 292343713;
    private static int lengthShift = 52;
    private static int tableBase = 657220262;
    /**
     * Read by WeakReferenceMap and NativeAdLookupTask through parentMap.hook.tracker to reach the
     * agent and the scheduling methods.
     */
    final FacebookNativeAdTracker tracker;
    
    WeakMapHookTask(final FacebookNativeAdTracker parent) {
        super();
        this.tracker = parent;
    }
    
    @Override
    public final void safeRun() {
        try {
            final Field adsMapField = this.tracker.findAdsMapField();
            if (adsMapField == null) {
                return;
            }
            adsMapField.setAccessible(true);
            // The field is static, so get and set take null as the instance.
            final WeakHashMap weakHashMap = (WeakHashMap)adsMapField.get(null);
            // Building the new map copies each existing entry through put, so ads already in the
            // old map also get a lookup task.
            adsMapField.set(null, new WeakReferenceMap(this, weakHashMap));
        }
        catch (Exception ex) {
            // A failure that comes before set, such as a value that is not a WeakHashMap, leaves
            // the original map in the field.
            this.tracker.getAgent().sendErrorForIntegration(decode((short)0, (byte)-128, -657220262, -292343630, -20).intern(), decode((short)0, (byte)71, -657220231, -292343644, -25).intern(), decode((short)0, (byte)123, -657220205, -292343643, -44).intern(), ex);
        }
    }
    
    /**
     * The length is lengthOffset plus lengthShift, or it is read from the table when that sum is
     * -1. The first char is charBase plus charOffset. Each further char adds a table entry,
     * shifted by delta and xored with mask, to the char before it, reading the table backwards.
     */
    private static String decode(final short delta, final byte mask, final int offset, final int charOffset, final int lengthOffset) {
        final StringBuilder builder = new StringBuilder();
        int length = lengthOffset + lengthShift;
        final boolean lengthFromTable = length == -1;
        if (lengthFromTable) {
            if (table != null) {
                length = (byte)(table[tableBase + offset] + lengthShift);
            }
            else {
                length = (short)(shortTable[tableBase + offset] + lengthShift);
            }
        }
        // A length of zero or less gives an empty string.
        if (length > 0) {
            int position = tableBase + (offset + length - 2) + (lengthFromTable ? 1 : 0);
            char c = (char)(charBase + charOffset);
            builder.append(c);
            for (int index = 1; index < length; index++) {
                if (table != null) {
                    c = (char)(((byte)(table[position] + delta) ^ mask) + c);
                }
                else {
                    c = (char)(((short)(shortTable[position] + delta) ^ mask) + c);
                }
                position--;
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
