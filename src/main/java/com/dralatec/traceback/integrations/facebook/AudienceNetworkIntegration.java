/*
 * Reports the life of an Audience Network interstitial as connector events: display, video
 * completion, impression extra, click and close. Two paths feed the handlers. Broadcasts reach an
 * ActionReceiver, which queues a BroadcastTask through onCallbackReceived; listener calls reach an
 * InterstitialListenerWrapper, which queues a ClickReportTask before forwarding. Both tasks call
 * the static report methods, which read and write the shared instance state. reportDisplayed
 * clears clickReported and reportClick sets it, so a broadcast click after a listener click in the
 * same display is not sent twice.
 */
package com.dralatec.traceback.integrations.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integration of Audience Network interstitials. The SDK's broadcasts about the interstitial on
 * screen reach an ActionReceiver, and its listener calls an InterstitialListenerWrapper; both
 * report through the handlers below. Installing them names the SDK's broadcast actions, which
 * are hidden strings missing from this copy, so the lifecycle methods have nothing to set up.
 */
final class AudienceNetworkIntegration extends FacebookEventListener {

    // The interstitial on screen: its event, type, placement, destination link and ad data
    private JSONObject eventData = new JSONObject();
    /**
     * Starts as INTERSTITIAL and is never reassigned in this class; every event carries it through
     * addEventFields.
     */
    private Advertising.AdType adType = Advertising.AdType.INTERSTITIAL;
    private String placementId;
    private String destinationLink;
    private JSONObject adJson;
    /**
     * Set by every reportClick and cleared only by reportDisplayed; BroadcastTask checks it before
     * reporting a click.
     */
    private boolean clickReported;

    AudienceNetworkIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
    }

    @Override
    public void register() {
    }

    @Override
    public void destroy() {
    }

    // true when the link is no destination of the ad: missing, or an ad url of the network
    static boolean lacksDestination(String link) {
        // A null link gives true, and so does any link that isAdUrl accepts; only some other link
        // counts as the ad's destination.
        return link == null || isAdUrl(link);
    }

    private void send(String eventName, JSONObject data) {
        // Every event sent this way carries the current type and placement, added by
        // addEventFields.
        sendEvent(eventName, addEventFields(data, adType, placementId));
    }

    static String placementIdOf(AudienceNetworkIntegration owner) {
        return owner.placementId;
    }

    static String destinationLinkOf(AudienceNetworkIntegration owner) {
        return owner.destinationLink;
    }

    // the interstitial was closed: its receiver is done
    static void reportClosed(AudienceNetworkIntegration owner, Context context, ActionReceiver receiver) {
        // Unregistered before the event is sent, so no later broadcast reaches this receiver.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        owner.send(owner.EVENT_AD_CLOSED, owner.eventData);
    }

    static boolean isClickReported(AudienceNetworkIntegration owner) {
        return owner.clickReported;
    }

    // a click whose link is no destination is reported without one
    static void reportClickWithoutDestination(AudienceNetworkIntegration owner) {
        // Passes null for both destination and click source. In org.json, putting null removes a
        // key, so the event carries neither field.
        reportClick(owner, owner.eventData, owner.adType, owner.placementId, null, null);
    }

    static Advertising.AdType adTypeOf(AudienceNetworkIntegration owner) {
        return owner.adType;
    }

    static JSONObject eventDataOf(AudienceNetworkIntegration owner) {
        return owner.eventData;
    }

    static JSONObject adJsonOf(AudienceNetworkIntegration owner) {
        return owner.adJson;
    }

    static void reportClick(AudienceNetworkIntegration owner, JSONObject data, Advertising.AdType type, String placement,
                            String destinationUrl, String clickSource) {
        // The click fields go into the object returned by copyJSONObject, not into data directly.
        JSONObject click = owner.getAgent().copyJSONObject(data);
        try {
            click.put(owner.EVENT_KEY_DESTINATION_URL, destinationUrl);
            click.put(owner.EVENT_KEY_CLICK_SOURCE, clickSource);
        } catch (JSONException ignored) {
        }
        // The flag is set before sending, so the click counts as reported even if sendEvent fails.
        owner.clickReported = true;
        owner.sendEvent(owner.EVENT_AD_CLICKED, owner.addEventFields(click, type, placement));
    }

    // the interstitial is displayed
    static void reportDisplayed(AudienceNetworkIntegration owner) {
        // Clearing the flag here lets one click be reported again for the next display.
        owner.clickReported = false;
        owner.send(owner.EVENT_AD_DISPLAYED, owner.eventData);
    }

    // its video played through
    static void reportVideoCompleted(AudienceNetworkIntegration owner) {
        owner.send(owner.EVENT_VIDEO_COMPLETED, owner.eventData);
    }

    // its impression was logged: what is known of its destination goes out
    static void reportImpressionExtra(AudienceNetworkIntegration owner) {
        // Without ad JSON there is nothing to send, so the event is skipped.
        if (owner.adJson != null) {
            owner.send(owner.EVENT_IMP_EXTRA, owner.adJson);
        }
    }

    /**
     * Receives the SDK's broadcasts; those of the interstitial whose id is suffix are handled on
     * the connector thread.
     */
    static final class ActionReceiver extends BroadcastReceiver {
        final AudienceNetworkIntegration owner;
        /**
         * Compared with the id part of each action, so one receiver handles only its own
         * interstitial.
         */
        final String suffix;

        ActionReceiver(AudienceNetworkIntegration owner, String suffix) {
            this.owner = owner;
            this.suffix = suffix;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only queues the work; the action is parsed later, in BroadcastTask.
            owner.onCallbackReceived(new BroadcastTask(this, intent, context));
        }
    }

    /**
     * Forwards the interstitial's listener calls; a click is also reported.
     */
    static final class InterstitialListenerWrapper implements AdListener {
        final AudienceNetworkIntegration owner;
        /**
         * May be null; each callback then only does the integration's own work.
         */
        private final AdListener delegate;

        InterstitialListenerWrapper(AudienceNetworkIntegration owner, AdListener delegate) {
            this.owner = owner;
            this.delegate = delegate;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Errors, loads and impressions are only forwarded; the impression event comes from
            // the broadcast path instead.
            if (delegate != null) {
                delegate.onError(ad, adError);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (delegate != null) {
                delegate.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Queued before the app's listener is called, so an exception from the delegate cannot
            // prevent the click report.
            owner.onCallbackReceived(new ClickReportTask(this));
            if (delegate != null) {
                delegate.onAdClicked(ad);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (delegate != null) {
                delegate.onLoggingImpression(ad);
            }
        }
    }

    /**
     * Accepts a field only when it is a String whose value starts with a fixed prefix that
     * decryptString produces.
     */
    static final class PrefixedStringFieldChecker implements ObjectFieldChecker
    {
        private AudienceNetworkIntegration owner;

        PrefixedStringFieldChecker(AudienceNetworkIntegration owner)
        {
            this.owner = owner;
        }

        @Override
        public final boolean check(ObjectField field)
        {
            int guard = guardState + 73;
            guardNext = guard % 128;
            if (guard % 2 != 0)
            {
                if (!field.getField().getType().equals(String.class))
                {
                    return false;
                }
            } else
            {
                boolean isString = field.getField().getType().equals(String.class);
                // Deliberate dereference of null, fails on this branch
                ((PrefixedStringFieldChecker) null).hashCode();
                if (!isString)
                {
                    return false;
                }
            }
            // A null value fails; only a non-null String value is tested against the prefix.
            if (field.getValue() != null && ((String) field.getValue()).startsWith(decryptString("").intern()))
            {
                int next = guardNext + 7;
                guardState = next % 128;
                return true;
            }
            return false;
        }

        private static char keyA = 0x6DC7;

        private static char keyB = 0x9A92;

        private static char keyC = 0x49F1;

        private static char keyD = 0xA6F7;

        // Counters that steer which branch variant runs.
        private static int guardState = 0, guardNext = 1;

        // Decodes an embedded string two chars at a time; the first decoded char holds the length.
        private static String decryptString(String str)
        {
            int guard = guardState + 11;
            guardNext = guard % 128;
            char[] arrayData;
            if (str != null)
            {
                int before = guardState + 43;
                guardNext = before % 128;
                arrayData = str.toCharArray();
                int after = guardNext + 87;
                guardState = after % 128;
            } else
            {
                arrayData = null;
            }
            char[] workArray = new char[arrayData.length];
            char[] _temp_store = new char[2];

            // Input is read in pairs, so it must have an even length. Each pair is run through
            // CharTeaDecipher with the four key chars, and the result takes the same positions in
            // workArray.
            for (int i = 0; i < arrayData.length; i += 2)
            {
                _temp_store[0] = (char) arrayData[i];
                _temp_store[1] = (char) arrayData[i + 1];
                CharTeaDecipher.decipherBlock(_temp_store, keyD, keyB, keyC, keyA);
                workArray[i] = (char) _temp_store[0];
                workArray[i + 1] = (char) _temp_store[1];
            }
            return new String(workArray, 1, (char) workArray[0]);
        }
    }

    /**
     * Accepts a field only when it is a non-null String that contains one decoded string or starts
     * with another; the guard counters decide which key each test uses.
     */
    static final class MatchingStringFieldChecker implements ObjectFieldChecker
    {
        private AudienceNetworkIntegration owner;

        MatchingStringFieldChecker(AudienceNetworkIntegration owner)
        {
            this.owner = owner;
        }

        @Override
        public final boolean check(ObjectField field)
        {
            int guard = guardNext + 3;
            guardState = guard % 128;
            // Any other field type, and any null value, fails at once.
            if (field.getField().getType().equals(String.class) && field.getValue() != null)
            {
                int first = guardNext + 17;
                guardState = first % 128;
                String value = (String) field.getValue();
                boolean matched;
                if (first % 2 != 0)
                {
                    matched = value.contains(decryptString(null, null, 62, "").intern());
                } else
                {
                    matched = value.contains(decryptString(null, null, 127, "").intern());
                }
                if (!matched)
                {
                    int second = guardNext + 77;
                    guardState = second % 128;
                    if (second % 2 != 0)
                    {
                        matched = value.startsWith(decryptString(null, null, 17, "").intern());
                    } else
                    {
                        matched = value.startsWith(decryptString(null, null, 127, "").intern());
                    }
                    // The contains test is tried first, then up to two prefix tests; only when all
                    // of them fail is the field rejected.
                    if (!matched && !value.startsWith(decryptString(null, null, 127, "").intern()))
                    {
                        return false;
                    }
                }
                int last = guardNext + 67;
                guardState = last % 128;
                return true;
            }
            return false;
        }

        private static boolean useTable = true;

        private static char[] charTable = { };

        private static boolean useShift = true;

        private static int keyOffset = 191;

        // Counters that steer which branch variant runs.
        private static int guardState = 0, guardNext = 1;

        // Decodes an embedded string by reverse lookup in the char table.
        @SuppressWarnings ("unused")
        private static String decryptString(String str, int[] intArray, int key, String byteStr)
        {
            try
            {
                int i = 0;
                byte[] bytes;
                if (byteStr != null)
                {
                    bytes = byteStr.getBytes("");
                    int guard = guardState + 11;
                    guardNext = guard % 128;
                } else
                {
                    bytes = null;
                }
                char[] arrayData = str != null ? str.toCharArray() : null;
                char[] charMap = charTable;
                int offset = keyOffset;
                String result;

                if (useShift)
                {
                    int guard = guardNext + 23;
                    guardState = guard % 128;
                    int len = bytes.length;
                    char[] decoded = new char[len];

                    // Output is in reverse: character i comes from input position len-1-i, looked
                    // up in charMap after adding key and then reduced by offset.
                    for (; i < len; i++)
                        decoded[i] = (char) (charMap[bytes[len - 1 - i] + key] - offset);

                    result = new String(decoded);
                } else if (!useTable)
                {
                    int len = intArray.length;
                    char[] decoded = new char[len];

                    for (; i < len; i++)
                    {
                        decoded[i] = (char) (charMap[intArray[len - 1 - i] - key] - offset);
                    }
                    result = new String(decoded);
                } else
                {
                    int len = arrayData.length;
                    char[] decoded = new char[len];
                    int guard = guardNext + 13;
                    guardState = guard % 128;

                    while (i < len)
                    {
                        decoded[i] = (char) (charMap[arrayData[len - 1 - i] - key] - offset);
                        i++;
                        int next = guardNext + 63;
                        guardState = next % 128;
                    }
                    result = new String(decoded);
                }

                return result;
            } catch (Throwable _temp_throw)
            {
                // Any failure, checked or not, is rethrown unchanged without being declared.
                throw sneakyThrow(_temp_throw);
            }
        }

        /**
         * The cast to T is unchecked and erased, so the throwable leaves exactly as it is; the
         * RuntimeException return type only lets callers write throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }

    static final class AllFieldsGetter implements FieldGetter
    {
        private AudienceNetworkIntegration owner;

        AllFieldsGetter(AudienceNetworkIntegration owner)
        {
            this.owner = owner;
        }

        @Override
        public final Field[] get(Object obj)
        {
            // Delegates to the agent's getFields, passing true as its second argument.
            return owner.getAgent().getFields(obj, true);
        }
    }

    /**
     * Handles one broadcast on the connector thread: it splits the action into a name and an
     * interstitial id, ignores other interstitials and routes by name to the report methods.
     */
    static final class BroadcastTask extends CallbackSafeRunnable
    {
        // Counters that steer which branch variant runs.
        private static int stateA = 0,
                stateB = 1;

        private static int keyInt = 0;

        private static long keyLong = 0;

        private static char keyChar = '\u91d2';

        private  AudienceNetworkIntegration.ActionReceiver actionReceiver;

        private  Intent intent;

        private  Context context;

        BroadcastTask(AudienceNetworkIntegration.ActionReceiver actionReceiver, Intent intent, Context context)
        {
            super();

            this.actionReceiver = actionReceiver;
            this.intent = intent;
            this.context = context;
        }

        @Override
        public final void safeRun()
        {
            String action = intent.getAction();
            // The action must contain the separator, since the part after it is read as the id.
            String[] splitted = action.split(decryptString('\u55bc', "\0\0\0\0", "", "", 738106604).intern());
            String actionName = splitted[0];
            String actionId = splitted[1];
            // Broadcasts for other interstitials are ignored; only the receiver's own id goes on.
            if (actionId.equals(actionReceiver.suffix))
            {
                int guard = stateB + 45;
                stateA = guard % 128;
                if (guard % 2 != 0)
                {
                    // Deliberate dereference of null, fails on this branch
                    ((BroadcastTask) null).hashCode();
                    if (actionName == null)
                    {
                        return;
                    }
                } else
                {
                    if (actionName == null)
                    {
                        return;
                    }
                }
                // Names are matched in order: the first two mean a click, the next two a close,
                // then come display, video completion and impression extra. Any other name is
                // ignored.
                if (!decryptString('\0', "\0\0\0\0", "", "", 1526937576)
                        .intern()
                        .equals(actionName) && !decryptString('\ue482', "\0\0\0\0", "", "", 0)
                        .intern()
                        .equals(actionName))
                {
                    if (!decryptString('\ufa05', "\0\0\0\0", "", "", 1445833133)
                            .intern()
                            .equals(actionName) && !decryptString('\0', "\0\0\0\0", "", "", 0)
                            .intern()
                            .equals(actionName))
                    {
                        if (decryptString('\u750c', "\0\0\0\0", "", "", 1433789702)
                                .intern()
                                .equals(actionName))
                        {
                            AudienceNetworkIntegration.reportDisplayed(actionReceiver.owner);
                            int next = stateA + 81;
                            stateB = next % 128;
                            if (next % 2 == 0)
                            {
                                ((BroadcastTask) null).hashCode();
                            }
                            return;
                        }
                        if (decryptString('\u1804', "\0\0\0\0", "", "", -1526370657)
                                .intern()
                                .equals(actionName))
                        {
                            int next = stateA + 59;
                            stateB = next % 128;
                            AudienceNetworkIntegration.reportVideoCompleted(actionReceiver.owner);
                            if (next % 2 == 0)
                            {
                                int length = ((Object[]) null).length;
                            }
                            return;
                        }
                        if (decryptString('\u0164', "\0\0\0\0", "", "", 0)
                                .intern()
                                .equals(actionName))
                        {
                            int next = stateB + 107;
                            stateA = next % 128;
                            AudienceNetworkIntegration.reportImpressionExtra(actionReceiver.owner);
                            if (next % 2 != 0)
                            {
                                ((BroadcastTask) null).hashCode();
                            }
                        }
                        return;
                    }
                    AudienceNetworkIntegration.reportClosed(actionReceiver.owner, context, actionReceiver);
                    int next = stateB + 85;
                    stateA = next % 128;
                    if (next % 2 != 0)
                    {
                        int length = ((Object[]) null).length;
                    }
                    return;
                }

                // A click already reported since the last display, for instance by
                // ClickReportTask, is not sent again.
                if (!AudienceNetworkIntegration.isClickReported(actionReceiver.owner))
                {
                    // Without a usable destination the click goes out with neither destination nor
                    // source. Otherwise it carries the link and a decoded click source.
                    if (AudienceNetworkIntegration.lacksDestination(AudienceNetworkIntegration.destinationLinkOf(actionReceiver.owner)))
                    {
                        AudienceNetworkIntegration.reportClickWithoutDestination(actionReceiver.owner);
                    } else
                    {
                        AudienceNetworkIntegration.reportClick(
                                actionReceiver.owner,
                                AudienceNetworkIntegration.eventDataOf(actionReceiver.owner),
                                AudienceNetworkIntegration.adTypeOf(actionReceiver.owner),
                                AudienceNetworkIntegration.placementIdOf(actionReceiver.owner),
                                AudienceNetworkIntegration.destinationLinkOf(actionReceiver.owner),
                                decryptString('\ub3b2', "\0\0\0\0", "", "", 0)
                                        .intern());
                    }
                }
            }
        }

        // Decodes an embedded string with a rolling four-char state.
        private static String decryptString(char key, String str, String p1, String p2, int suffix)
        {
            int guard = stateA + 3;
            stateB = guard % 128;
            if (guard % 2 == 0)
            {
                int length = ((Object[]) null).length;
            }
            char[] seedChars = p2 != null ? p2.toCharArray() : null;
            char[] input;
            if (p1 != null)
            {
                int next = stateA + 23;
                stateB = next % 128;
                input = p1.toCharArray();
                if (next % 2 == 0)
                {
                    int length = ((Object[]) null).length;
                }
            } else
            {
                input = null;
            }
            char[] blockChars;
            if (str != null)
            {
                int next = stateA + 63;
                stateB = next % 128;
                blockChars = str.toCharArray();
            } else
            {
                blockChars = null;
            }
            // state and block are clones, so the arrays built from the arguments stay as they are;
            // key alters the first state char and suffix adds to the third block char.
            char[] state = seedChars.clone();
            char[] block = blockChars.clone();
            state[0] ^= key;
            block[2] += (char) suffix;
            int length = input.length;
            char[] dumped = new char[length];
            int next = stateA + 87;
            stateB = next % 128;

            // Before each char, CharBlockMixer advances state and block for position i. The output
            // char is the input char XORed with the state char at (i+3)%4 and with the three key
            // fields, so i=0 uses state[3] and i=1 uses state[0].
            for (int i = 0; i < length; i++)
            {
                CharBlockMixer.mixBlock(state, block, i);
                dumped[i] = (char) (int) (input[i] ^ state[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
            }
            return new String(dumped);
        }
    }

    /**
     * Reports a click that came through the listener, taking the destination from the ad JSON when
     * there is one.
     */
    static final class ClickReportTask extends CallbackSafeRunnable
    {
        // Counters that steer which branch variant runs.
        private static int guardState = 0, guardNext = 1;

        private static long xorKey = 2336748526948248385L;

        private AudienceNetworkIntegration.InterstitialListenerWrapper wrapper;

        ClickReportTask(AudienceNetworkIntegration.InterstitialListenerWrapper wrapper)
        {
            super();
            this.wrapper = wrapper;
        }

        @Override
        public final void safeRun()
        {
            String destinationUrl = null;

            // The destination comes from the ad JSON's destination-url key. Without ad JSON, or
            // when that key is missing, null is sent.
            if (AudienceNetworkIntegration.adJsonOf(wrapper.owner) != null)
            {
                int guard = guardState + 29;
                guardNext = guard % 128;
                destinationUrl = AudienceNetworkIntegration.adJsonOf(wrapper.owner)
                        .optString(wrapper.owner.EVENT_KEY_DESTINATION_URL, null);
                if (guard % 2 == 0)
                {
                    // Deliberate dereference of null, fails on this branch
                    ((ClickReportTask) null).hashCode();
                }
                int next = guardState + 3;
                guardNext = next % 128;
            }

            // Unlike the broadcast path, this ignores clickReported and always reports. It also
            // sets the flag, so a later broadcast click in the same display is skipped.
            AudienceNetworkIntegration.reportClick(
                    wrapper.owner,
                    AudienceNetworkIntegration.eventDataOf(wrapper.owner),
                    AudienceNetworkIntegration.adTypeOf(wrapper.owner),
                    AudienceNetworkIntegration.placementIdOf(wrapper.owner),
                    destinationUrl,
                    decryptString("").intern());
        }

        // Decodes an embedded string; the first char is the seed.
        private static String decryptString(String str)
        {
            int guard = guardNext + 1;
            guardState = guard % 128;
            char[] chars;
            if (str != null)
            {
                chars = str.toCharArray();
                int next = guardState + 55;
                guardNext = next % 128;
            } else
            {
                chars = null;
            }
            // Each char after the first is XORed with its index times the seed and with xorKey;
            // index 2, for example, uses 2*seed. Only the low 16 bits of the long key survive the
            // char cast, and the result is one char shorter than the input.
            char seed = chars[0];
            char[] result = new char[chars.length - 1];
            for (int i = 1; i < chars.length; i += 1)
            {
                int next = guardState + 101;
                guardNext = next % 128;
                result[i - 1] = (char) (int) (chars[i] ^ (i * seed) ^ xorKey);
            }
            return new String(result);
        }
    }
}
