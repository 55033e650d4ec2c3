/*
 * Marks the host listener as sized whenever the observed view is laid out again, and reports any
 * exception from that to the host's agent. The decode helper builds strings from the shared char
 * table. Its parameter p holds the table offset, length, subtraction offset and rotation. Optional
 * per-char bits from s are applied first, then rotation, reversal and subtraction, in that order.
 */
package com.dralatec.traceback.integrations.chartboost;

import android.view.View;

import java.io.UnsupportedEncodingException;

final class LayoutChangeListener implements View.OnLayoutChangeListener {
    private ChartboostAdListener host;

    LayoutChangeListener (ChartboostAdListener host) {
        this.host = host;
    }


    @Override
    public final void onLayoutChange(final View v, int left, int top, int right, int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        try {
                // a layout pass happened, so the host is considered sized
                host.setSized(true);
            } catch (Exception e) {
                host.getAgent().sendErrorForIntegration(decode("", true, new int[]{}).intern(),
                        decode("", false, new int[]{}).intern(),
                        decode("", false, new int[]{}).intern(), e);
            }
    }


    static char[] table = { };

    // Decodes a string from the shared char table.
    private static String decode (String s, boolean reversed, int[] p) {
        // bit pattern
        byte[] c;
        try {
            c = s == null ? null : s.getBytes("");
        } catch (UnsupportedEncodingException e) {
            throw LayoutChangeListener.<RuntimeException>sneakyThrow(e);
        }
        // table offset
        int k = p[0];
        // len
        int l = p[1];
        // off
        int o = p[2];
        // rotation
        int s0 = p[3];

        char[] buf = new char[l];
        System.arraycopy(table, k, buf, 0, l);
        if (c != null) {
            char[] src = buf;
            buf = new char[l];
            char b = 0;

            // Each char is doubled, plus one when its bit is 1, minus the previous output char
            // (starting at 0). Table chars 3 and 5 with bits 1 and 0 give 2*3+1-0=7, then 2*5-7=3.
            for (int i = 0; i < l; i++) {
                if (c[i] == 1) {
                    buf[i] = (char) ((src[i] << 1) + 1 - b);
                } else {
                    buf[i] = (char) ((src[i] << 1) - b);
                }
                b = buf[i];
            }
        }

        if (s0 > 0) {
            char[] t0 = new char[l];
            System.arraycopy(buf, 0, t0, 0,  l);
            System.arraycopy(t0, 0, buf, l - s0,  s0);
            System.arraycopy(t0, s0, buf, 0, l - s0);
        }

        char[] rs = reversed ? new char[l] : buf;
        if (reversed) {
            for (int i = 0; i < l; i++) {
                rs[i] = buf[l - i - 1];
            }
        }
        // The subtraction is skipped when the offset is zero or negative.
        if (o > 0 ) {
            for (int i = 0; i < l; i++) {
                rs[i] -= p[2];
            }
        }

        return new String(rs);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception escapes undeclared; the RuntimeException
        // return type lets callers write throw.
        throw (T) thrown;
    }
}
