/*
 * Holds a mutable session id that is generated at construction as a decoded prefix followed by a
 * random UUID with every match of a decoded string removed. The setter replaces it and returns the
 * same Session, so calls can be chained.
 */
package com.dralatec.traceback.crypto;

import java.util.UUID;

public class Session {
    private String sessionId;

    /**
     * fetches the session id.
     * @return session id
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * Changes the session id
     * @param sessionId session id to adopt
     * @return modified Session
     */
    public final Session setSessionId(String sessionId) {
        // Any value is accepted, null included, and the generated id is lost.
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Subtracted from every character by decode, so the net change per character is shift minus
     * 16.
     */
    private static int charShift = 16;

    public Session() {
        // The prefix comes first, then the UUID with each match of the decoded string removed.
        sessionId = new StringBuilder().append(decode(131, false, 1, 1, "").intern()).append(UUID.randomUUID().toString().replace(decode(61, true, 1, 1, "").intern(), "")).toString();
    }

    // Decodes an obfuscated string constant: shift, rotate, then optionally reverse.
    private static String decode(int shift, boolean reverse, int length, int rotation, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            decoded[index] = (char) (source[index] + shift);
            decoded[index] -= charShift;
        }
        // With length 1, as both constructor calls pass, rotation by 1 and reversal leave the
        // character in place, so only the shift matters.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int index = 0; index < length; index++) {
                reversed[index] = decoded[length - index - 1];
            }
            decoded = reversed;
        }
        return new String(decoded);

    }

}
