/*
 * Sends event payloads through a ConnectorOptions sender after every registered expander has had a
 * chance to merge extra fields into them. expandAndSend moves two meta fields out of the payload
 * into a separate object before sending it with sendWithMeta. trySendEvent builds an event from a
 * code, user id, IP and data, drops a repeat of the same IP and user pair unless allowed, and then
 * keeps it only by a percentage sample before submitting it. The expander set and the set of sent
 * keys are shared by all calls, and a private decode routine supplies the event key and log
 * strings.
 */
package com.dralatec.traceback.crypto;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDispatcher {


    public EventDispatcher(ConnectorOptions sender, ConnectorSettings settings) {
        this.sender = sender;
        this.settings = settings;
    }

    /// Dispatching Events

    final void expandAndSend(final String key, final JSONObject data) {
        // Expanders run on data before the meta fields are taken out of it, so the meta split sees
        // whatever they merged in.
        applyExpanders(key, data);

        JSONObject meta = new JSONObject();

        try {
            // remove returns null for an absent field, and org.json's put with a null value stores
            // nothing, so a missing meta field is simply left out of meta.
            meta.put(JsonKeys.META_FIELD, data.remove(JsonKeys.META_FIELD));
            meta.put(JsonKeys.META_EXTRA_FIELD, data.remove(JsonKeys.META_EXTRA_FIELD));
        } catch (JSONException e) {
            // If a put fails, the event is still sent with the meta built so far, and data may
            // already have lost the first meta field.
            sender.sendWithMeta(key, data, meta);
            return;
        }

        sender.sendWithMeta(key, data, meta);
    }

    /**
     * The loop runs over a copy, so an expander may call addExpander without breaking it; HashSet
     * order means expanders run in no fixed order, and one that returns null adds nothing.
     */
    private void applyExpanders(final String key, final JSONObject data) {
        for (ConnectorEventExpander expander : new HashSet<>(expanders)) {
            JSONObject toExpand = expander.getDataToExpand(key, data);
            if (toExpand != null) {
                JsonUtils.mergeCopy(data, toExpand);
            }
        }
    }

    /**
     * No custom params and not important, so a repeat of the same IP and user pair falls under the
     * duplicate check.
     */
    public final void sendEvent(final String code, final String userId, final String userIp, final String data) {
        trySendEvent(code, userId, userIp, data, null, false);
    }

    public final void trySendEvent(final String code, final String userId, final String userIp, final String data, JSONObject customParams, final boolean isImportant) {
        synchronized (sentKeys) {
            // The key joins only IP and user id, so a second event for the same pair is treated as
            // a repeat even if its code or data differ.
            String key = new StringBuilder().append(userIp).append(decode("", 1, (byte) 32).intern()).append(userId).toString();
            // A seen key is skipped only when the event is not important and the settings do not
            // allow duplicates; otherwise it goes on.
            if (sentKeys.contains(key) && !isImportant && !settings.allowsDuplicates()) {
                return;
            }
            // The key is recorded before sampling, so a pair whose event loses the sampling draw
            // still counts as sent.
            sentKeys.add(key);
        }
        // The draw lies in [0, 100) and the rate is a percentage: with rate 25, a draw of 30.2 is
        // not sent, while 12.7 is sent.
        double randomValue = Math.random() * 100.0;
        // Without a configured rate the limit is 100, which every draw is below, so every event
        // passes.
        double settingsSampleRate = (settings != null && settings.hasSampleRate()) ? settings.getSampleRate() : 100.0;
        if (randomValue < settingsSampleRate) {
            JSONObject event = ConnectorOptions.create(code, userId, userIp, data, customParams);
            // The same decoded key goes to the expanders and to submit; unlike expandAndSend, meta
            // fields stay inside the event.
            applyExpanders(decode("", 8, (byte) 67).intern(), event);
            sender.submit(decode("", 8, (byte) 67).intern(), event);
        } else {
            // A sampled-out event is only logged at debug level.
            LogUtils.LogDebug(decode("", 18, (byte) 12).intern(), decode("", 49, (byte) 59).intern());
        }
    }

    public final void addExpander(ConnectorEventExpander expander) {
        expanders.add(expander);
    }

    /**
     * Expanders added through addExpander; being a set, adding the same instance twice registers
     * it once.
     */
    private Set<ConnectorEventExpander> expanders = new HashSet<>();

    /**
     * Serves both as the memory of sent IP and user pairs for this dispatcher's lifetime and as
     * the lock guarding it.
     */
    private Set<String> sentKeys = new HashSet<>();
    private ConnectorOptions sender;
    private ConnectorSettings settings;

    /**
     * The character grid that decode reads cells from, laid out row by row with gridSize columns.
     */
    private static char[] cipherTable = {};
    private static char gridSize = 6;

    // Decodes an obfuscated string constant pair by pair using a grid cipher over cipherTable.
    private static String decode(String encoded, int length, byte shift) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] table = cipherTable;
        char size = gridSize;
        char[] decoded = new char[length];
        // An odd trailing character is only shifted back.
        if (length % 2 != 0) {
            --length;
            // The odd last character is never paired, so it is only shifted back.
            decoded[length] = (char) (source[length] - shift);
        }
        if (length > 1) {
            for (int pos = 0; pos < length; pos += 2) {
                char first = source[pos];
                char second = source[pos + 1];
                // Each pair of characters is decoded as a unit; two equal characters are only
                // shifted back by shift.
                switch (first == second ? 0 : 1) {
                    case 0:
                        decoded[pos] = (char) (first - shift);
                        decoded[pos + 1] = (char) (second - shift);
                        break;
                    case 1: {
                        int firstRow = CharCodec.rowOf(first, size);
                        int firstColumn = CharCodec.columnOf(first, size);
                        int secondRow = CharCodec.rowOf(second, size);
                        int secondColumn = CharCodec.columnOf(second, size);
                        switch (firstColumn == secondColumn ? 1 : 0) {
                            // Same column: each character is replaced by the grid cell one row on,
                            // with the step taken by CharCodec.next.
                            case 1: {
                                int nextFirstRow = CharCodec.next(firstRow, size);
                                int nextSecondRow = CharCodec.next(secondRow, size);
                                int firstCell = CharCodec.cellIndex(nextFirstRow, firstColumn, size);
                                int secondCell = CharCodec.cellIndex(nextSecondRow, secondColumn, size);
                                decoded[pos] = table[firstCell];
                                decoded[pos + 1] = table[secondCell];
                                break;
                            }
                            case 0:
                            default:
                                switch (firstRow == secondRow ? 0 : 1) {
                                    case 1: {
                                        // Different row and column: the pair swaps columns, so
                                        // each takes the cell in its own row and the other
                                        // character's column.
                                        int firstCell = CharCodec.cellIndex(firstRow, secondColumn, size);
                                        int secondCell = CharCodec.cellIndex(secondRow, firstColumn, size);
                                        decoded[pos] = table[firstCell];
                                        decoded[pos + 1] = table[secondCell];
                                        break;
                                    }
                                    case 0:
                                    default: {
                                        // Same row: each character is replaced by the cell one
                                        // column on in that row.
                                        int nextFirstColumn = CharCodec.next(firstColumn, size);
                                        int nextSecondColumn = CharCodec.next(secondColumn, size);
                                        int firstCell = CharCodec.cellIndex(firstRow, nextFirstColumn, size);
                                        int secondCell = CharCodec.cellIndex(secondRow, nextSecondColumn, size);
                                        decoded[pos] = table[firstCell];
                                        decoded[pos + 1] = table[secondCell];
                                        break;
                                    }
                                }
                        }
                        break;
                    }
                }
            }
        }
        return new String(decoded);

    }

}
