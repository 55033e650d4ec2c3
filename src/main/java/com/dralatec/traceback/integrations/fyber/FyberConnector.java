package com.dralatec.traceback.integrations.fyber;

import android.content.Context;

import com.fyber.Fyber;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;

/**
 * This class connects Fyber to Dralatec's Traceback platform.
 */
class FyberConnector extends DralatecConnector {

    FyberConnector(Context context, IAgent agent) {
        super(context, agent);
    }

    @Override
    public void initialize() {
        loadWebViewJs(
                decodeString(0,'\u0182',2556).intern(),
                decodeString(2556,'\ue265',14).intern(),
                decodeString(2570,'\u0000',3).intern()
        );

        addAdListener(new FyberAdListener(this));
        int next = stateToggle + 1;
        stateCursor = next % 128;
    }

    @Override
    public String getConnectorName() {
        int next = stateCursor + 43;
        stateToggle = next % 128;
        String name = decodeString(2573, '\u0000', 5).intern();
        next = stateToggle + 99;
        stateCursor = next % 128;
        if (next % 2 != 0) {
            ((FyberConnector) null).superHashCode();
        }
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int next = stateCursor + 113;
        stateToggle = next % 128;
        String displayName;
        if (next % 2 == 0) {
            displayName = decodeString(27989, '\u0000', 3).intern();
        } else {
            displayName = decodeString(2578, '\u0000', 5).intern();
        }
        next = stateCursor + 107;
        stateToggle = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return displayName;
    }

    @Override
    public String getConnectorVersion() {
        int next = stateCursor + 81;
        stateToggle = next % 128;
        String version;
        if (next % 2 == 0) {
            version = decodeString(12305, '\u0000', 5).intern();
        } else {
            version = decodeString(2583, '\u0000', 5).intern();
        }
        next = stateCursor + 107;
        stateToggle = next % 128;
        return version;
    }

    @Override
    public String getSdkVersion() {
        int next = stateToggle + 19;
        stateCursor = next % 128;
        String version = Fyber.RELEASE_VERSION_STRING;
        if (next % 2 != 0) {
            int quotient = 55 / 0;
        }
        next = stateCursor + 39;
        stateToggle = next % 128;
        return version;
    }

    @Override
    public String getMinAgentVersion() {
        int next = stateToggle + 55;
        stateCursor = next % 128;
        if (next % 2 == 0) {
            return decodeString(2588, '\u826f', 5).intern();
        }
        return decodeString(17591, '\u826f', 5).intern();
    }

    @Override
    public String getMinSdkVersion() {
        int next = stateToggle + 77;
        stateCursor = next % 128;
        String version;
        if (next % 2 == 0) {
            version = decodeString(2593, '\u6ed8', 5).intern();
        } else {
            version = decodeString(25373, '\u6ed8', 3).intern();
        }
        next = stateToggle + 61;
        stateCursor = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int next = stateToggle + 19;
        stateCursor = next % 128;
        if (next % 2 != 0) {
            return decodeString(3264,'\0',25).intern();
        }
        return decodeString(2598,'\0',6).intern();
    }

    private static char[] stringTable;
    private static long xorKey;
    // Counters advanced on every call; their parity selects the branches taken.
    private static int stateToggle = 1;
    private static int stateCursor;

    static {
        try {
            char[] chars;
            chars = new char[2604];
            ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 2604);
            stringTable = chars;
            xorKey = 4861302282943982887L;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decodes a string from the XOR-encoded table.
    private static String decodeString(int offset, char xorPad, int length) {
        int next = stateToggle + 73;
        stateCursor = next % 128;
        char[] chars = new char[length];
        int i = next % 2 != 0 ? 1 : 0;
        while (i < length) {
            int step = stateCursor + 63;
            stateToggle = step % 128;
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * xorKey ^ xorPad);
            i++;
        }
        return new String(chars);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
