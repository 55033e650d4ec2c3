/*
 * Holds a set of flags and strings for one instance, with title filled at construction by decode.
 * The title accessors are synchronized on the instance and the others are not. decode runs the
 * input through CharShuffler with a fixed class key, then masks the rest with the leading chars.
 */
package com.dralatec.traceback.crypto;

public final class Settings2 {

    /**
     * This key is used both by CharShuffler.shuffle and by the per-position mask in decode.
     */
    private static long   xorKey = 8357602951989318115L;
    private String label = "";
    private String title = decode("").intern();
    private boolean enabled = true;
    private boolean visible = true;
    private String  note = null;
    private boolean dirty = false;
    private boolean active = true;
    private boolean ready = true;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final synchronized String getTitle() {
        return title;
    }

    public final synchronized void setTitle(String title) {
        this.title = title;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    // Decodes an obfuscated string: the first four characters of the transformed
    // buffer are the mask for the rest and are not part of the result.
    private static String decode(String s) {
        char[] input = null;
        if (s != null) {
            input = s.toCharArray();
        }
        // A null s is passed on to shuffle as null.
        char[] buffer = CharShuffler.shuffle(xorKey, input);
        // Only indices from 4 on change, so buffer[i % 4] reads the same untouched first four
        // chars on every pass.
        for (int i = 0x04; i < buffer.length; i++) {
            // The long product is XORed in and the cast keeps only its low 16 bits; at i = 5 the
            // mask is buffer[1] and the low 16 bits of xorKey itself.
            buffer[i] = (char) (buffer[i] ^ buffer[i % 0x04] ^ (i - 0x04) * xorKey);
        }
        return new String(buffer, 0x04, buffer.length - 0x04);
    }
}
