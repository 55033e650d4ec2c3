package com.dralatec.traceback.crypto;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * Forwards every callback to a listener client first (errors are only logged),
 * then to the wrapped client, or to the default implementation when none is wrapped.
 */
public final class WebChromeClientProxy extends WebChromeClient implements WebChromeClientWrapper {
    private static char[] encodedChars;
    private static long decodeKey;
    private WebChromeClient wrappedClient;
    private WebChromeClient listenerClient;

    static {
        try {
            char[] chars = new char[1013];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1013);
            encodedChars = chars;
            decodeKey = -1935772246671731451L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public WebChromeClientProxy(WebChromeClient wrappedClient, WebChromeClient listenerClient) {
        this.wrappedClient = wrappedClient;
        this.listenerClient = listenerClient;
    }

    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        return this.wrappedClient;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        try {
            this.listenerClient.onProgressChanged(view, newProgress);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 31, 38).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            this.listenerClient.onReceivedTitle(view, title);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 69, 36).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            this.listenerClient.onReceivedIcon(view, icon);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\udb13', 105, 35).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            this.listenerClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 140, 43).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            this.listenerClient.onShowCustomView(view, callback);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u45e5', 183, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    @Deprecated
    public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        try {
            this.listenerClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u45e5', 183, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        try {
            this.listenerClient.onHideCustomView();
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 220, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            this.listenerClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\ub006', 257, 35).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try {
            this.listenerClient.onRequestFocus(view);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 292, 35).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView window) {
        try {
            this.listenerClient.onCloseWindow(window);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u4874', 327, 34).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            this.listenerClient.onJsAlert(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u2433', 361, 30).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onJsAlert(view, url, message, result);
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            this.listenerClient.onJsConfirm(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\uef0c', 391, 32).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            this.listenerClient.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\ub245', 423, 31).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        try {
            this.listenerClient.onJsBeforeUnload(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u64e9', 454, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onJsBeforeUnload(view, url, message, result);
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            this.listenerClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\uc44b', 491, 44).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        try {
            this.listenerClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 535, 45).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        try {
            this.listenerClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u3a95', 580, 55).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try {
            this.listenerClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 635, 55).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        try {
            this.listenerClient.onPermissionRequest(request);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 690, 40).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            this.listenerClient.onPermissionRequestCanceled(request);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 730, 48).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            this.listenerClient.onJsTimeout();
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 778, 32).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onJsTimeout();
        }
        return super.onJsTimeout();
    }

    @Override
    @Deprecated
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            this.listenerClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u7df6', 810, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            this.listenerClient.onConsoleMessage(consoleMessage);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u7df6', 810, 37).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        try {
            this.listenerClient.getDefaultVideoPoster();
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\ub22d', 847, 42).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        try {
            this.listenerClient.getVideoLoadingProgressView();
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u0000', 889, 48).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            this.listenerClient.getVisitedHistory(callback);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\ua7a1', 937, 38).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            this.wrappedClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            this.listenerClient.onShowFileChooser(view, filePathCallback, fileChooserParams);
        } catch (Exception e) {
            TraceLogger.logError(decryptString('\u0000', 0, 31).intern(), decryptString('\u3e3b', 975, 38).intern(), e, false);
        }
        if (this.wrappedClient != null) {
            return this.wrappedClient.onShowFileChooser(view, filePathCallback, fileChooserParams);
        }
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
    }

    // Decodes a slice of the encoded table by XOR with the position-scaled key and the given char.
    private static String decryptString(char key, int offset, int length) {
        char[] ch = new char[length];
        for (int i = 0; i < length; i++) {
            ch[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(ch);
    }

    // Rethrows any throwable unchecked, so the static initializer can pass on checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
