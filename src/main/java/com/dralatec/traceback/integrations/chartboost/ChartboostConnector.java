/*
 * Connects the Chartboost ad SDK to the connector base class. A static block fills one shared
 * character table, and decodeString turns slices of it into the strings returned by the name and
 * version getters. initialize hands three decoded strings to loadUtilsJs and then registers a
 * ChartboostAdListener tied to this instance. getSdkVersion asks the SDK directly and falls back
 * to a decoded string if that call throws an Error.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

class ChartboostConnector extends DralatecConnector {

    /**
     * Both counters are static and shared by every instance. Most methods set one from the other
     * modulo 128, without any synchronization.
     */
    private static int opCounter = 0;
    private static int opSeed = 1;

    /**
     * Holds 1331 chars set once in the static block. decodeString reads from it by offset and
     * length.
     */
    private static char[] stringTable;
    /**
     * Mixed into every decoded char, scaled by that char's position.
     */
    private static long xorKey;

    // Encoded string table, read on demand by decodeString.
    static {
        try {
            char[] table = new char[1331];
            // asCharBuffer packs each two bytes into one big-endian char, so filling 1331 chars
            // takes 2662 bytes.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 1331);
            stringTable = table;
            xorKey = 5991374087851155590L;
        } catch (Throwable thrown) {
            // Any failure is thrown on unchanged, so loading the class fails instead of leaving
            // the table null.
            throw rethrow(thrown);
        }
    }

    ChartboostConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        // The slices 0–1264, 1264–1283 and 1283–1286 are contiguous and cover the first 1286 chars
        // of the table.
        loadUtilsJs(decodeString(0, 1264, '\0').intern(), decodeString(1264, 19, '\u4acd').intern(), decodeString(1283, 3, '\0').intern());
        
        addAdListener(new ChartboostAdListener(this));
        int step = opSeed + 103;
        opCounter = step % 128;
        if (step % 2 != 0) {
            int fault = 91 / 0;
        }
    }

    @Override
    public String getConnectorName() {
        int step = opSeed + 39;
        opCounter = step % 128;
        String name;
        if (step % 2 != 0) {
            name = decodeString(8265, 105, '\ud07c').intern();
        } else {
            name = decodeString(1286, 10, '\ud07c').intern();
        }
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int step = opCounter + 39;
        opSeed = step % 128;
        String displayName = decodeString(1296, 10, '\u470c').intern();
        int next = opCounter + 53;
        opSeed = next % 128;
        return displayName;
    }

    @Override
    public String getConnectorVersion() {
        int step = opSeed + 51;
        opCounter = step % 128;
        String version = decodeString(1306, 5, '\0').intern();
        int next = opSeed + 77;
        opCounter = next % 128;
        return version;
    }

    @Override
    public String getSdkVersion() {
        int step = opSeed + 7;
        opCounter = step % 128;
        String sdkVersion;
        try {
            // Only Error is caught here. An Exception from the SDK reaches the caller.
            sdkVersion = Chartboost.getSDKVersion();
        } catch (Error e) {
            return decodeString(1311, 5, '\0').intern();
        }
        int next = opSeed + 17;
        opCounter = next % 128;
        if (next % 2 != 0) {
            ((ChartboostConnector) null).superHashCode();
        }
        return sdkVersion;
    }

    @Override
    public String getMinAgentVersion() {
        int step = opSeed + 97;
        opCounter = step % 128;
        String version = decodeString(1316, 5, '\u1134').intern();
        int next = opCounter + 25;
        opSeed = next % 128;
        if (next % 2 == 0) {
            ((ChartboostConnector) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int step = opCounter + 79;
        opSeed = step % 128;
        String version;
        if (step % 2 == 0) {
            version = decodeString(16265, 2, '\0').intern();
        } else {
            version = decodeString(1321, 5, '\0').intern();
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int step = opSeed + 61;
        opCounter = step % 128;
        String version;
        if (step % 2 != 0) {
            version = decodeString(26623, 5, '\0').intern();
        } else {
            version = decodeString(1326, 5, '\0').intern();
        }
        return version;
    }

    /**
     * Char i becomes table[offset+i] XOR (i*xorKey) XOR key, cut to 16 bits. At i=0 the position
     * term is zero, so only key applies. offset+length must not pass 1331, and a length of 0 gives
     * an empty string.
     */
    private static String decodeString(int offset, int length, char key) {
        char[] chars = new char[length];
        int step = opSeed + 89;
        opCounter = step % 128;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (stringTable[offset + i] ^ (long) i * xorKey ^ key);
            int next = opSeed + 97;
            opCounter = next % 128;
        }
        return new String(chars);
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so checked throwables pass unchanged. The
        // RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
