/*
 * The agent's surface toward connectors. It offers reflection helpers that find fields, strings
 * and views in SDK objects, along with JSON copying, regex and URL helpers, and listener
 * replacement on views and media players. It also covers JS building and evaluation, error
 * reporting, and the connector and main handlers. In the code shown, Traceback builds one agent
 * per start and calls shutdown on stop, DralatecConnector keeps it, and AdEventBridge asks it for
 * ad web views, nested WebViews and a JS context.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.dralatec.traceback.crypto.AdEventSender;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK offers its connectors: TraceAgent implements it, and every connector reaches it
 * through getAgent().
 */
public interface IAgent {
    /**
     * Traceback.stop calls this last, after the bridge and the activity tracker are unregistered,
     * and then drops its reference.
     */
    void shutdown();

    AdEventSender getAdEventSender();

    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    /**
     * Marked deprecated; the bridge itself reads the resumed activity from ActivityTracker.
     */
    @Deprecated
    Activity getCurrentActivity();

    /**
     * AdEventBridge calls this on each hooked activity's resume with id 0 and path null. A null
     * result means the activity is reported without a WebView to wrap.
     */
    WebView getAdWebViewFromActivity(Activity activity, int id, String path);

    JSONObject copyJSONObject(JSONObject jsonObject);

    JSONObject copyJSONObject(JSONObject jsonObject, boolean includeNames);

    void copyJSONEntries(JSONObject src, JSONObject dest);

    void copyJSONEntries(JSONObject src, JSONObject dest, boolean includeNames);

    String extractPackageNameFromString(String text);

    String getFirstString(Object object, String fieldName);

    String getFirstString(Class cls, String fieldName);

    Field getFirstFieldWithPrefix(Class objectClass, String prefixName);

    <T> Field getFirstFieldOfType(Object object, Class<T> fieldClass);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, boolean includeSuperClasses);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int requiredModifiers, int matchIndex);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, boolean includeSuperClasses, int requiredModifiers, int matchIndex);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, int requiredModifiers, int matchIndex);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses, int requiredModifiers, int matchIndex);

    <T> Field getFirstFieldOfType(Class objectClass, Class<T> fieldClass, int maxDepth, boolean includeSuperClasses, int requiredModifiers, int matchIndex, boolean excludePrivate, int excludeModifiers);

    <T> Field getField(Class objectClass, FieldDefinition fieldDefinition);

    List<Field> getFields(Class objectClass, FieldDefinition fieldDefinition);

    /**
     * Returns a builder whose build() result goes to getField or getFields.
     */
    FieldDefinitionBuilder createFieldDefBuilder();

    Field[] combineFields(Field[] first, Field[] second);

    long currentTimeInMilis();

    JSONObject getLastTouch();

    String getQueryParameter(String url, String key);

    List<String> getAllUrlsFromHtml(String html, String baseUrl);

    /**
     * Traceback.admits reads only the sign: a result >= 0 means str1 is at least str2. It requires
     * the agent version to be at least the connector's minimum, and the SDK version to lie within
     * min and max inclusive.
     */
    int versionCompare(String str1, String str2);

    <T> ObjectField<T> createObjectField(Field field, Object object);

    <T> ObjectField<T> getObjectField(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth);

    <T> ObjectField<T> getObjectField(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> scope, int maxDepth, boolean followWeakRefs);

    boolean isViewVisible(View view);

    View.OnClickListener getOnClickListener(View view);

    View.OnTouchListener getOnTouchListener(View view);

    void replaceOnClickListener(View view, View.OnClickListener onClickListener);

    void replaceOnTouchListener(View view, View.OnTouchListener onTouchListener);

    @Deprecated
    void replaceOnMediaCompletionListener(View videoView, MediaPlayer.OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer player, MediaPlayer.OnCompletionListener onCompletionListener);

    @Deprecated
    void replaceOnMediaPreparedListener(View videoView, MediaPlayer.OnPreparedListener onPreparedListener);

    void replaceOnMediaPreparedListener(MediaPlayer player, MediaPlayer.OnPreparedListener onPreparedListener);

    void replaceOnMediaInfoListener(MediaPlayer player, MediaPlayer.OnInfoListener onInfoListener);

    MediaPlayer getMediaPlayer(VideoView videoView);

    boolean isProde();

    void sendErrorForIntegration(String tag, String shortMessage, String longMessage, Throwable error);

    void sendErrorForIntegration(String tag, String shortMessage, String longMessage, Throwable error, JSONObject extraInfo);

    /**
     * DralatecConnector.loadUtilsJs passes null for asyncResult and puts the result before the
     * connector's own JS; a null result leaves the connector's JS alone.
     */
    String getUtilsJs(String separator, String execResult, OnValueReceivedListener asyncResult);

    /**
     * loadWebViewJs uses this the same way as getUtilsJs, with a null asyncResult, to prefix the
     * connector's web view JS.
     */
    String getWebViewJs(String separator, String execResult, OnValueReceivedListener asyncResult);

    /**
     * Each bridge calls this once, lazily and under its own lock, with the interface name
     * traceback, and reuses the context for every later JS call.
     */
    JsContext createJsContext(String interfaceName);

    void removeImpExtraEnrtiesFromJson(JSONObject json);

    JSONObject getImpExtra(JSONObject json);

    boolean hasImpExtra(JSONObject json);

    Handler getConnectorHandler();

    Handler getMainHandler();

    <T> T getObject(Class cls, Object object, FieldDefinition definition, T defaultValue) throws Exception;

    String getConfig(String name, String execResult, OnValueReceivedListener callback);

    JSONObject getCommonConfig();

    List<String> getAllStrings(Object object, List<String> scope, int maxDepth);

    List<String> getAllRegexMatches(String src, String regex);

    String getFirstRegexMatch(String src, JSONArray regexes);

    boolean matchesOne(String src, JSONArray regexes);

    String getFirstKey(JSONObject json, JSONArray options);

    List<String> getAllRegexMatches(String src, JSONArray regexes);

    String getFirstQueryParam(String url, JSONArray regexes);

    Field[] getFields(Object target);

    Field[] getFields(Object target, boolean includeSuperClasses);

    <E extends View> E getView(View parentView, Class<E> cls, boolean includeSuperClasses);

    String getFirstString(Object target, JSONArray options);
}
