/*
 * Collects the URLs that describe one ad creative in seven de-duplicated lists, plus a creative
 * type, and turns them into a JSONObject. The single-URL add methods and the list add methods both
 * skip empty strings and values already present; the list variants hand that filtering to
 * addAllUnique. toJSONObject writes only lists that are not empty, and for destination and final
 * URLs it writes the first entry as a single value, adding the full list only when there are two
 * or more. The static counters nextSlot and lastSlot are shared by all instances without
 * synchronization and are rewritten by nearly every method. The static initializer sets the key
 * fields through initKeys before decoding TAG, and decrypt depends on that order.
 */
package com.dralatec.traceback.crypto;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ICreativeInfo;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class CreativeInfoImpl implements ICreativeInfo {
    /** Key parts mixed into every character decoded by {@link #decrypt}. */
    private static char keyChar;
    /**
     * Set only by initKeys and XORed into every decoded character together with keyLong and
     * keyChar.
     */
    private static int keyInt;
    private static long keyLong;

    /**
     * Counters whose parity picks a branch in each method; some of those
     * branches deliberately throw.
     */
    private static int nextSlot = 0;
    /**
     * Each update sets one counter to the other plus a constant, modulo 128, so both stay within
     * 0..127 once assigned.
     */
    private static int lastSlot;

    /**
     * Log tag passed to LogUtils.LogError in toJSONObject; it is assigned once, in the static
     * initializer.
     */
    private static String TAG;

    /**
     * Stays null until setCreativeType receives a non-null value, and toJSONObject leaves the
     * creative type key out while it is null.
     */
    private Advertising.CreativeType creativeType;

    /** Source URLs. */
    private List<String> sourceUrls = new ArrayList<String>();

    /** Destination URLs. */
    private List<String> destUrls = new ArrayList<String>();

    /** Final URLs. */
    private List<String> finalUrls = new ArrayList<String>();

    /** Image URLs. */
    private List<String> imageUrls = new ArrayList<String>();

    /** End-card image URLs. */
    private List<String> endCardImageUrls = new ArrayList<String>();

    /** Icon URLs. */
    private List<String> iconUrls = new ArrayList<String>();

    /** Video URLs. */
    private List<String> videoUrls = new ArrayList<String>();

    static {
        lastSlot = 1;
        // Must run before decrypt, because decrypt mixes keyInt, keyLong and keyChar into each
        // character it produces.
        initKeys();
        // Decoded once per class load; intern makes the tag share the canonical String instance.
        TAG = decrypt("", "\0\0\0\0", '\ube60', 1700111501,
                "").intern();
        lastSlot = (nextSlot + 5) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSourceUrl(String sourceUrl) {
        lastSlot = (nextSlot + 21) % 128;
        if (sourceUrls != null) {
            lastSlot = (nextSlot + 85) % 128;
            if (lastSlot % 2 != 0) {
                if (TextUtils.isEmpty(sourceUrl)) {
                    return;
                }
            } else {
                boolean empty = TextUtils.isEmpty(sourceUrl);
                int quotient = 10 / 0;
                if (empty) {
                    return;
                }
            }

            // contains compares with equals, so URLs that differ only in letter case are both
            // kept, and each add does a linear scan of the list.
            if (!sourceUrls.contains(sourceUrl)) {
                sourceUrls.add(sourceUrl);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSourceUrlList(List<String> sourceUrlList) {
        nextSlot = (lastSlot + 121) % 128;
        // Null input, empty entries and entries already in sourceUrls are all dropped inside
        // addAllUnique.
        addAllUnique(sourceUrlList, sourceUrls);
        lastSlot = (nextSlot + 51) % 128;
        if (lastSlot % 2 == 0) {
            ((CreativeInfoImpl) null).superHashCode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDestUrl(String destUrl) {
        lastSlot = (nextSlot + 41) % 128;
        if (lastSlot % 2 == 0) {
            ((CreativeInfoImpl) null).superHashCode();
        }
        if (destUrls == null) {
            return;
        }

        // Same rule as for source URLs: null or empty input is ignored and a URL already listed is
        // not appended again.
        if (!TextUtils.isEmpty(destUrl)) {
            if (!destUrls.contains(destUrl)) {
                nextSlot = (lastSlot + 115) % 128;
                destUrls.add(destUrl);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDestUrlList(List<String> destUrlList) {
        nextSlot = (lastSlot + 11) % 128;
        addAllUnique(destUrlList, destUrls);
        lastSlot = (nextSlot + 79) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFinalUrl(String finalUrl) {
        if (finalUrls != null) {
            // An empty or null final URL leaves the list and its order unchanged.
            if (!TextUtils.isEmpty(finalUrl)) {
                lastSlot = (nextSlot + 111) % 128;
                if (lastSlot % 2 == 0) {
                    boolean contains = finalUrls.contains(finalUrl);
                    ((CreativeInfoImpl) null).superHashCode();
                }
                if (!finalUrls.contains(finalUrl)) {
                    finalUrls.add(finalUrl);
                }
            }
        }
        nextSlot = (lastSlot + 39) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addFinalUrlList(List<String> finalUrlList) {
        lastSlot = (nextSlot + 37) % 128;
        addAllUnique(finalUrlList, finalUrls);
        if (lastSlot % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addImageUrl(String url) {
        if (imageUrls != null) {
            nextSlot = (lastSlot + 53) % 128;
            boolean empty = TextUtils.isEmpty(url);
            if (nextSlot % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            // The emptiness check runs before the contains check, so an empty string is never
            // searched for or stored.
            if (!empty) {
                if (!imageUrls.contains(url)) {
                    imageUrls.add(url);
                }
            }
        }

        nextSlot = (lastSlot + 93) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addImageUrlList(List<String> imageUrlList) {
        nextSlot = (lastSlot + 117) % 128;
        addAllUnique(imageUrlList, imageUrls);
        nextSlot = (lastSlot + 101) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addEndCardImageUrl(String url) {
        lastSlot = (nextSlot + 105) % 128;
        if (endCardImageUrls == null) {
            return;
        }
        nextSlot = (lastSlot + 109) % 128;

        // A null or empty end-card URL returns without touching the list.
        if (!TextUtils.isEmpty(url)) {
            nextSlot = (lastSlot + 43) % 128;
            if (nextSlot % 2 != 0) {
                boolean contains = endCardImageUrls.contains(url);
                ((CreativeInfoImpl) null).superHashCode();
            }
            if (!endCardImageUrls.contains(url)) {
                endCardImageUrls.add(url);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addEndCardImageUrlList(List<String> endCardImageUrlList) {
        lastSlot = (nextSlot + 97) % 128;
        addAllUnique(endCardImageUrlList, endCardImageUrls);
        if (lastSlot % 2 == 0) {
            int quotient = 91 / 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addIconUrl(String url) {
        lastSlot = (nextSlot + 47) % 128;
        if (iconUrls != null) {
            lastSlot = (nextSlot + 121) % 128;
            // Only non-empty URLs that are not yet in iconUrls are appended, which keeps the order
            // of first arrival.
            if (!TextUtils.isEmpty(url)) {
                nextSlot = (lastSlot + 57) % 128;
                if (!iconUrls.contains(url)) {
                    iconUrls.add(url);
                    lastSlot = (nextSlot + 61) % 128;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addIconUrlList(List<String> iconUrlList) {
        lastSlot = (nextSlot + 89) % 128;
        addAllUnique(iconUrlList, iconUrls);
        nextSlot = (lastSlot + 39) % 128;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVideoUrl(String url) {
        lastSlot = (nextSlot + 31) % 128;
        if (videoUrls != null) {
            lastSlot = (nextSlot + 69) % 128;
            boolean empty = TextUtils.isEmpty(url);
            if (lastSlot % 2 == 0) {
                ((CreativeInfoImpl) null).superHashCode();
            }
            // Both conditions must hold: an empty URL, or one already listed, leaves videoUrls
            // unchanged.
            if (!empty && !videoUrls.contains(url)) {
                videoUrls.add(url);
                lastSlot = (nextSlot + 85) % 128;
            }
        }

        lastSlot = (nextSlot + 29) % 128;
        if (lastSlot % 2 == 0) {
            ((CreativeInfoImpl) null).superHashCode();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addVideoUrlList(List<String> videoUrlList) {
        nextSlot = (lastSlot + 69) % 128;
        addAllUnique(videoUrlList, videoUrls);
        nextSlot = (lastSlot + 93) % 128;
        if (nextSlot % 2 != 0) {
            int quotient = 49 / 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCreativeType(Advertising.CreativeType creativeType) {
        nextSlot = (lastSlot + 117) % 128;
        // A null argument is ignored, so once a type is set it can be replaced but never cleared
        // back to null.
        if (creativeType != null) {
            nextSlot = (lastSlot + 101) % 128;
            this.creativeType = creativeType;
        }
    }

    /**
     * Adds each non-empty element of the source list that the target list
     * does not contain yet to the target list.
     * @param source
     *            The list whose elements are added; may be null.
     * @param target
     *            The list to add to; may be null.
     */
    private static void addAllUnique(List<String> source, List<String> target) {
        // A null source adds nothing. A null target is checked inside the loop, so the source is
        // still iterated but no element is added.
        lastSlot = (nextSlot + 63) % 128;
        if (source != null) {
            for (String item : source) {
                if (target != null) {
                    lastSlot = (nextSlot + 47) % 128;
                    // Duplicates inside the source are dropped as well, because target.contains
                    // sees items added earlier in the same loop. For example, source [a, "", a, b]
                    // added to target [b] gives [b, a].
                    if (!TextUtils.isEmpty(item) && !target.contains(item)) {
                        target.add(item);
                    }
                }
            }
        }

        nextSlot = (lastSlot + 55) % 128;
        if (nextSlot % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Builds a new object on each call. Every empty list, and a null type, produce no key at all,
     * so a fresh instance yields an empty object.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject ci = new JSONObject();
        try {
            if (creativeType != null) {
                // Stores the type's getValue() result, not the enum constant itself.
                ci.put(JsonKeys.CREATIVE_TYPE, creativeType.getValue());
            }

            if (sourceUrls.size() > 0) {
                ci.put(JsonKeys.SOURCE_URLS, new JSONArray(sourceUrls));
            }

            if (destUrls.size() > 0) {
                // The first destination URL is always written under DEST_URL, and DEST_URLS is
                // added only with two or more entries, repeating the first. For example, [x] gives
                // only DEST_URL=x, while [x, y] gives DEST_URL=x and DEST_URLS=[x, y].
                ci.put(JsonKeys.DEST_URL, destUrls.get(0));
                if (destUrls.size() > 1) {
                    ci.put(JsonKeys.DEST_URLS, new JSONArray(destUrls));
                }
            }

            if (finalUrls.size() > 0) {
                // Follows the same single-value-then-array rule as the destination URLs, using
                // FINAL_URL and FINAL_URLS.
                ci.put(JsonKeys.FINAL_URL, finalUrls.get(0));
                if (finalUrls.size() > 1) {
                    ci.put(JsonKeys.FINAL_URLS, new JSONArray(finalUrls));
                }
            }

            if (imageUrls.size() > 0) {
                ci.put(JsonKeys.IMAGE_URLS, new JSONArray(imageUrls));
                nextSlot = (lastSlot + 25) % 128;
            }

            if (endCardImageUrls.size() > 0) {
                ci.put(JsonKeys.END_CARD_IMAGE_URLS, new JSONArray(endCardImageUrls));
            }

            if (iconUrls.size() > 0) {
                ci.put(JsonKeys.ICON_URLS, new JSONArray(iconUrls));
            }

            if (videoUrls.size() > 0) {
                ci.put(JsonKeys.VIDEO_URLS, new JSONArray(videoUrls));
            }

        } catch (JSONException e) {
            // On JSONException the error is logged and the partly filled object is still returned,
            // holding every key put before the failure.
            LogUtils.LogError(TAG,
                    decrypt("", "\0\0\0\0", '\ud7dc', 0,
                    "").intern(), e);
        }

        nextSlot = (lastSlot + 83) % 128;
        return ci;
    }

    /**
     * Decodes an obfuscated string; the key and state arrays are advanced
     * for every character.
     */
    private static String decrypt(String keySource, String stateSource, char keyMask, int stateShift, String encoded) {
        // Turns keySource and stateSource into arrays and works on clones of them. It mixes
        // keyMask into key[0] and stateShift into state[2]. Then, for each index, it advances key
        // and state through StringCipher.advance and XORs the encoded character with one key
        // element and the three static key fields. A null keySource, stateSource or encoded leaves
        // a null array, and the clone or length access that follows throws a NullPointerException.
        lastSlot = (nextSlot + 3) % 128;
        if (lastSlot % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;

        char[] stateChars;
        if (stateSource != null) {
            lastSlot = (nextSlot + 65) % 128;
            stateChars = stateSource.toCharArray();
            if (lastSlot % 2 == 0) {
                int quotient = 21 / 0;
            }
        } else {
            stateChars = null;
        }

        char[] keyChars;
        if (keySource != null) {
            lastSlot = (nextSlot + 25) % 128;
            keyChars = keySource.toCharArray();
            if (lastSlot % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } else {
            keyChars = null;
        }

        // The clones let advance change key and state freely during this call. key needs at least
        // four elements, because key[(index + 3) % 4] reads up to key[3], and state needs at least
        // three, because state[2] is written.
        char[] key = keyChars.clone();
        char[] state = stateChars.clone();
        key[0] ^= keyMask;
        // The cast keeps only the low 16 bits of stateShift, and the char addition wraps modulo
        // 65536.
        state[2] += (char) stateShift;
        int length = encodedChars.length;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            StringCipher.advance(key, state, index);
            // The key element read cycles key[3], key[0], key[1], key[2]: index 0 reads key[3] and
            // index 4 reads key[3] again. keyLong widens the whole XOR to long before the cast
            // narrows it back to a char.
            decoded[index] = (char) (encodedChars[index] ^ key[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(decoded);
    }

    /**
     * Package-private and safe to call again, since each call resets the three key fields to the
     * same constants.
     */
    static void initKeys() {
        keyInt = -839377629;
        keyLong = 0L;
        keyChar = '\0';
    }

    /** Called on a null reference in some branches, which throws a NullPointerException. */
    private int superHashCode() {
        // Returns Object's identity-based hash, because the superclass here is Object.
        return super.hashCode();
    }

}
