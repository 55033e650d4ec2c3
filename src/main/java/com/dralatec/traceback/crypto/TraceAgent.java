/*
 * Implements IAgent as a facade that forwards each call to a helper: reflection lookups go to the
 * FieldFinder's collector or object factory and to ReflectUtils, view searches to ViewFinder,
 * string, regex and JSON work to StringUtils and JsonUtils, and listener access to ListenerUtils.
 * The constructor starts a dedicated HandlerThread whose Handler is shared with AdEventSender and
 * returned by getConnectorHandler. It also registers that sender with TraceLogger, so reports from
 * sendErrorForIntegration reach it. Configuration and JS snippets come from the AppConfig passed
 * in. shutdown quits the background looper and nulls the ContextHelper, so it is meant to be the
 * last call on the agent.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TraceAgent implements IAgent {
    
    /**
     * Bound to the background thread started in the constructor; work posted here runs off the
     * main thread until shutdown quits that looper.
     */
    private Handler connectorHandler;
    private AdEventSender adEventSender;
    private ContextHelper contextHelper;
    /**
     * Kept as passed in; getUtilsJs, getWebViewJs, getConfig and getCommonConfig all read from it.
     */
    private AppConfig appConfig;
    /**
     * One FieldFinder serves the agent's whole lifetime; every field, object-field and visibility
     * query goes through its collector or object factory.
     */
    private FieldFinder fieldFinder;
    
    public TraceAgent(Context context, AppConfig appConfig, ConnectorOptions options, ConnectorSettings settings) {
        // The thread name is produced by decodeString and interned; the thread must be started
        // before getLooper, because getLooper returns null for a thread that is not alive.
        HandlerThread handlerThread = new HandlerThread(decodeString("", "", '\u7866', 1156912301, "").intern());
        handlerThread.start();
        this.connectorHandler = new Handler(handlerThread.getLooper());

        // The sender receives the same background Handler, so its work and work posted via
        // getConnectorHandler share one queue and run in order.
        this.adEventSender = new AdEventSender(context, this.connectorHandler, options, settings);
        // Registering the sender as TraceLogger's listener is what routes logJson output from
        // sendErrorForIntegration to it.
        TraceLogger.setListener(this.adEventSender);
        this.contextHelper = new ContextHelper(context);
        this.appConfig = appConfig;
        this.fieldFinder = new FieldFinder();
    }

    @Override
    public final void shutdown() {
        // quitSafely still handles messages already due, then stops the loop; anything posted to
        // connectorHandler afterwards is not delivered.
        this.connectorHandler.getLooper().quitSafely();
        this.contextHelper.release();
        // After this, createJsContext would pass a null helper to JsContextImpl, so no JS contexts
        // should be created once shutdown has run.
        this.contextHelper = null;
    }

    @Override
    public final AdEventSender getAdEventSender() {
        return this.adEventSender;
    }

    @Override
    public final void setupFrameListener(FrameListener frameListener) {
        FrameManager.getInstance().addListener(frameListener);
    }

    @Override
    public final void removeFrameListener(FrameListener frameListener){
        FrameManager.getInstance().removeListener(frameListener);
    }

    @Override
    @Deprecated
    public final Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getActivity();
    }


    @Override
    public final WebView getAdWebViewFromActivity(Activity activity, int id, String path) {
        Class<WebView> cls = WebView.class;

        List views = new ArrayList();
        // Matching WebViews are appended to the list; only the first match is returned, and null
        // is returned when the search finds nothing.
        ViewFinder.findViewsInActivity(activity, cls, id, path, true, false, null, views);

        if (views.size() > 0) {
            View view = (View) views.get(0);
            return (WebView) view;
        }

        return null;
    }

    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject) {
        // The single-argument overloads here and in copyJSONEntries pass false for includeNames.
        return JsonUtils.copyJsonSanitized(jsonObject, false);
    }

    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject, boolean includeNames) {
        return JsonUtils.copyJsonSanitized(jsonObject, includeNames);
    }

    @Override
    public final void copyJSONEntries(JSONObject src, JSONObject dest) {
        JsonUtils.mergeInto(src, dest, false);
    }

    @Override
    public final void copyJSONEntries(JSONObject src, JSONObject dest, boolean includeNames) {
        JsonUtils.mergeInto(src, dest, includeNames);
    }

    @Override
    public final String extractPackageNameFromString(String text) {
        return StringUtils.extractPackageName(text);
    }


    @Override
    public final String getFirstString(Object object, String fieldName) {
        return ReflectUtils.getFirstString(object, fieldName);
    }


    @Override
    public final String getFirstString(Class cls, String fieldName) {
        return ReflectUtils.getFirstString(cls, fieldName);
    }

    @Override
    public final Field getFirstFieldWithPrefix(Class objectClass, String prefixName) {
        // Goes through the shared collector, unlike getFirstString, which calls ReflectUtils
        // directly.
        return fieldFinder.getCollector().findFieldWithPrefix(objectClass, prefixName);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Object object, Class<T> fieldClass) {
        // Uses the object's runtime class and also searches superclasses, so a field declared in a
        // parent class can match.
        return getFirstFieldOfType(object.getClass(), fieldClass, true);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass) {
        return getFirstFieldOfType(objectClass, fieldClass, true);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, boolean includeSuperClasses) {
        // The getFirstFieldOfType overloads differ only in the arguments they fill in for the
        // caller. Omitted values become maxDepth 0, requiredModifiers 0, matchIndex 0,
        // excludePrivate false and excludeModifiers 0, and includeSuperClasses defaults to true.
        // For example, getFirstFieldOfType(cls, String.class, 2) ends up as
        // findFirstFieldOfType(cls, String.class, 2, true, 0, 0, false, 0).
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, 0, includeSuperClasses, 0, 0, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int requiredModifiers, int matchIndex) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, 0, true, requiredModifiers, matchIndex, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, boolean includeSuperClasses, int requiredModifiers, int matchIndex) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, 0, includeSuperClasses, requiredModifiers, matchIndex, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth) {
        return getFirstFieldOfType(objectClass, fieldClass, maxDepth, true);
    }


    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, maxDepth, includeSuperClasses, 0, 0, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, int requiredModifiers, int matchIndex) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, maxDepth, true, requiredModifiers, matchIndex, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses, int requiredModifiers, int matchIndex) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, maxDepth, includeSuperClasses, requiredModifiers, matchIndex, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses, int requiredModifiers, int matchIndex, boolean excludePrivate, int excludeModifiers) {
        return fieldFinder.getCollector().findFirstFieldOfType(objectClass, fieldClass, maxDepth, includeSuperClasses, requiredModifiers, matchIndex, excludePrivate, excludeModifiers);
    }

    @Override
    public final <T> Field getField(Class objectClass, FieldDefinition fieldDefinition) {
        return fieldFinder.getCollector().findField(objectClass, fieldDefinition);
    }

    @Override
    public final List<Field> getFields(Class objectClass, FieldDefinition fieldDefinition) {
        return fieldFinder.getCollector().findFields(objectClass, fieldDefinition);
    }

    @Override
    public final FieldDefinitionBuilder createFieldDefBuilder() {
        return ReflectUtils.createFieldDefBuilder();
    }

    @Override
    public final Field[] combineFields(Field[] first, Field[] second) {
        return ReflectUtils.combineFields(first, second);
    }

    @Override
    public final long currentTimeInMilis() {
        return StringUtils.currentTimeMillis();
    }

    /**
     * Synchronized on the agent, so concurrent callers read and convert the tracker's last touch
     * one at a time; the record carries x, y, time and duration.
     */
    @Override
    public final synchronized JSONObject getLastTouch() {
        TouchInfo touchInfo = TouchTracker.getInstance().getLastTouch();

        return JsonUtils.createRecord(touchInfo.getX(), touchInfo.getY(), touchInfo.getTime(), touchInfo.getDuration());
    }

    @Override
    public final String getQueryParameter(String url, String key) {
        return StringUtils.getQueryParameter(url, key);
    }

    @Override
    public final List<String> getAllUrlsFromHtml(String html, String baseUrl) {
        return StringUtils.getAllUrlsFromHtml(html, baseUrl);
    }

    @Override
    public final int versionCompare(String str1, String str2) {
        return StringUtils.versionCompare(str1, str2);
    }

    @Override
    public final <T> ObjectField<T> createObjectField(Field field, Object object) {
        // Creation goes through the FieldFinder's object factory; the raw ObjectField is returned
        // unchecked as ObjectField<T>, so a wrong T shows up only where the caller uses the value.
        ObjectField objectField = fieldFinder.getObjectFactory().createObjectField(field, object);
        return objectField;
    }

    @Override
    public final <T> ObjectField<T> getObjectField(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth) {
        // Defaults followWeakRefs to true.
        ObjectField objectField = getObjectField(object, checker, getter, scope, maxDepth, true);
        return objectField;
    }

    @Override
    public final <T> ObjectField<T> getObjectField(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth, boolean followWeakRefs) {
        ObjectField objectField = fieldFinder.getObjectFactory().getObjectField(object, checker, getter, scope, maxDepth, followWeakRefs);
        return objectField;
    }

    @Override
    public final boolean isViewVisible(View view) {
        return fieldFinder.getCollector().isViewVisible(view);
    }

    @Override
    public final View.OnClickListener getOnClickListener(View view) {
        return ListenerUtils.getClickListener(view);
    }

    @Override
    public final View.OnTouchListener getOnTouchListener(View view) {
        return ListenerUtils.getTouchListener(view);
    }

    @Override
    public final void replaceOnClickListener(View view, View.OnClickListener onClickListener) {
        ReflectUtils.replaceOnClickListener(view, onClickListener);
    }

    @Override
    public final void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener) {
        ReflectUtils.replaceOnTouchListener(view, onTouchListener);
    }

    @Deprecated
    @Override
    public final void replaceOnMediaCompletionListener(View videoView, MediaPlayer.OnCompletionListener onCompletionListener) {
        // The deprecated View overload passes both the view's runtime class and the view to the
        // collector, while the MediaPlayer overload below sets the listener on the player through
        // ListenerUtils.
        fieldFinder.getCollector().replaceOnMediaCompletionListener(videoView.getClass(), videoView, onCompletionListener);
    }

    @Override
    public final void replaceOnMediaCompletionListener(MediaPlayer player, MediaPlayer.OnCompletionListener onCompletionListener) {
        ListenerUtils.setCompletionListener(player, onCompletionListener);
    }

    @Deprecated
    @Override
    public final void replaceOnMediaPreparedListener(View videoView, MediaPlayer.OnPreparedListener onPreparedListener) {
        // Like the completion variant, the deprecated View path goes through the collector, and
        // the MediaPlayer path goes through ListenerUtils.
        fieldFinder.getCollector().replaceOnMediaPreparedListener(videoView, onPreparedListener);
    }

    @Override
    public final void replaceOnMediaPreparedListener(MediaPlayer player, MediaPlayer.OnPreparedListener onPreparedListener) {
        ListenerUtils.setPreparedListener(player, onPreparedListener);
    }

    @Override
    public final void replaceOnMediaInfoListener(MediaPlayer player, MediaPlayer.OnInfoListener onInfoListener) {
        ListenerUtils.setInfoListener(player, onInfoListener);
    }

    @Override
    public final MediaPlayer getMediaPlayer(VideoView videoView) {
        return ListenerUtils.getVideoPlayer(videoView);
    }


    @Override
    public final boolean isProde() {
        return Prode.isActive();
    }


    @Override
    public final void sendErrorForIntegration(String tag, String shortMessage, String longMessage, Throwable error) {
        // Delegates with a null extraInfo, so both overloads end in a single TraceLogger.logJson
        // call.
        sendErrorForIntegration(tag, shortMessage, longMessage, error, null);
    }

    @Override
    public final void sendErrorForIntegration(String tag, String shortMessage, String longMessage, Throwable error, JSONObject extraInfo) {
        TraceLogger.logJson(tag, shortMessage, longMessage,
                error, extraInfo);
    }

    @Override
    public final String getUtilsJs(String separator, String execResult, OnValueReceivedListener asyncResult) {
        return this.appConfig.getUtilsJs(separator, execResult, asyncResult);
    }

    @Override
    public final String getWebViewJs(String separator, String execResult, OnValueReceivedListener asyncResult) {
        return this.appConfig.getWebViewJs(separator, execResult, asyncResult);
    }

    @Override
    public final JsContext createJsContext(String interfaceName) {
        // Each call builds a new context around the current ContextHelper; no instance is cached
        // or reused.
        return new JsContextImpl(contextHelper, interfaceName);
    }

    @Override
    public final void removeImpExtraEnrtiesFromJson(JSONObject json) {
        StringUtils.removeImpExtra(json);
    }

    @Override
    public final JSONObject getImpExtra(JSONObject json) {
        return StringUtils.getImpExtra(json);
    }

    @Override
    public final boolean hasImpExtra(JSONObject json) {
        return StringUtils.hasImpExtra(json);
    }

    @Override
    public final Handler getConnectorHandler() {
        return this.connectorHandler;
    }

    @Override
    public final Handler getMainHandler() {
        // Unlike getConnectorHandler, this handler comes from MainThreadPoster, so work posted to
        // it runs on the main thread.
        return MainThreadPoster.getMainHandler();
    }

    @Override
    public final <T> T getObject(Class cls, Object object, FieldDefinition definition, T defaultValue) throws Exception {
        // Resolves the field through the same collector lookup as getField, using the given
        // definition.
        Field field = getField(cls, definition);

        if (field != null) {
            // Field.get can throw if the object is not an instance of the field's class or access
            // is denied; this propagates through throws Exception. The cast to T is unchecked, so
            // a type mismatch surfaces at the caller.
            return (T) field.get(object);
        }

        // A null field, meaning the definition matched nothing, yields the caller's default
        // instead of an exception.
        return defaultValue;
    }

    @Override
    public final String getConfig(String name, String execResult, OnValueReceivedListener callback) {
        return this.appConfig.getConfig(name, execResult, callback);
    }

    @Override
    public final JSONObject getCommonConfig() {
        // Reads the common settings from the config's options on every call and converts them to
        // JSON.
        return this.appConfig.getOptions().getCommonSettings().toJson();
    }


    @Override
    public final List<String> getAllStrings(Object object, List<String> scope, int maxDepth) {
        return fieldFinder.getObjectFactory().getAllStrings(object, scope, maxDepth);
    }

    @Override
    public final List<String> getAllRegexMatches(String src, String regex) {
        return StringUtils.getAllRegexMatches(src, regex);
    }

    @Override
    public final String getFirstRegexMatch(String src, JSONArray regexes) {
        return StringUtils.getFirstRegexMatch(src, regexes);
    }

    @Override
    public final boolean matchesOne(String src, JSONArray regexes) {
        return JsonUtils.matchesAny(src, regexes);
    }

    @Override
    public final String getFirstKey(JSONObject json, JSONArray options) {
        return JsonUtils.firstPresentKey(json, options);
    }

    @Override
    public final List<String> getAllRegexMatches(String src, JSONArray regexes) {
        return StringUtils.getAllRegexMatches(src, regexes);
    }

    @Override
    public final String getFirstQueryParam(String url, JSONArray regexes) {
        return StringUtils.getFirstQueryParam(url, regexes);
    }

    @Override
    public final Field[] getFields(Object target) {
        // Searches only the runtime class of target, with superclasses excluded and -1 as the
        // third argument; the next overload lets the caller include superclasses.
        return ReflectUtils.getFields(target.getClass(), false, -1);
    }

    @Override
    public final Field[] getFields(Object target, boolean includeSuperClasses) {
        return ReflectUtils.getFields(target.getClass(), includeSuperClasses, -1);
    }

    @Override
    public final <E extends View> E getView(View parentView, Class<E> cls, boolean includeSuperClasses) {
        List views = new ArrayList();
        // Same first-match pattern as getAdWebViewFromActivity; the found view is cast to E
        // unchecked and is null when the list is empty.
        ViewFinder.findViewsInView(parentView, cls, true, includeSuperClasses, null, views);

        View view = null;
        if (!views.isEmpty()) {
            view = (View) views.get(0);
        }
        return (E) view;
    }

    @Override
    public final String getFirstString(Object target, JSONArray options) {
        // A null options array yields null without any lookups.
        if (options != null) {
            // Returns the first non-null string found for any of the given names
            for (int i = 0; i < options.length(); i++) {
                // optString converts each entry to text, so numeric names are looked up as their
                // string form. For example, with options ["a","b"], if "a" gives null and "b"
                // gives "x", the result is "x".
                String str = ReflectUtils.getFirstString(target, options.optString(i));
                if (str != null) {
                    return str;
                }
            }
        }

        return null;
    }

    // Decodes a scrambled string using the two key strings and the char/int seeds
    private static String decodeString(String s1, String s2, char a, int b, String s3) {
        // A null argument leaves its array null.
        char[] sArray = s3 != null ? s3.toCharArray() : null;
        char[] s2Array = s2 != null ? s2.toCharArray() : null;
        char[] s1Array = s1 != null ? s1.toCharArray() : null;
        // key and key2 are copies that ArrayMixer.mix changes in place each round, so the arrays
        // built from the arguments are never modified.
        char[] key = s1Array.clone();
        char[] key2 = s2Array.clone();
        // The seeds change only the first entry of key and the third entry of key2, before any
        // mixing.
        key[0] = (char) (key[0] ^ a);
        key2[2] = (char) (key2[2] + b);
        // The output has exactly as many characters as s3; each output char depends only on its
        // input char and the key state after round i.
        char[] returnData = new char[sArray.length];
        for (int i = 0; i < sArray.length; i++) {
            // The mix runs before each character is produced, so the key evolves with the position
            // i and identical input characters need not give identical output.
            ArrayMixer.mix(key, key2, i);
            // (i + 3) % 4 cycles through the first four key entries: i=0 uses key[3], i=1 uses
            // key[0], i=2 uses key[1], and so on. The XOR with a long widens to long, the int cast
            // keeps the low 32 bits, and the char cast below keeps the low 16.
            int value = (int) (sArray[i] ^ key[(i + 3) % 4] ^ 2533329309603866718L ^ 0 ^ (char) 0);
            returnData[i] = (char) value;
        }
        return new String(returnData);
    }

}
