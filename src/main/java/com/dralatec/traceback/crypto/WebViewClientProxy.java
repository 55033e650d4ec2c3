/*
 * Wraps an app's WebViewClient so that every navigation the page asks for is reported to ad
 * listeners before the wrapped client decides on it. All other callbacks pass straight through.
 * Each override is final and follows one pattern: delegate to wrappedClient when one is set,
 * otherwise to WebViewClient's default, so the page behaves as if the proxy were not there. The
 * hooks and context are fixed at construction and handed unchanged with every report.
 */
package com.dralatec.traceback.crypto;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.AdEvents;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.WebViewClientWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands every callback to the wrapped client, or to the default implementation when none is
 * wrapped. A URL that the page asks to load is first reported to each hook as onAdClicked, with
 * the URL under EVENT_KEY_CLICK_URL, the WebView, this proxy and the hook's context (errors are
 * only logged).
 */
public final class WebViewClientProxy extends WebViewClient implements WebViewClientWrapper {
    private static final String TAG = "WebViewClientProxy";
    /**
     * May be null; every override then falls back to the superclass behaviour.
     */
    private final WebViewClient wrappedClient;
    /**
     * Iterated once for each reported URL, in its own order.
     */
    private final Iterable<? extends IAdListener> hooks;
    /**
     * Passed untouched as the last argument of every onAdClicked call.
     */
    private final Object context;

    public WebViewClientProxy(WebViewClient wrappedClient, Iterable<? extends IAdListener> hooks, Object context) {
        this.wrappedClient = wrappedClient;
        this.hooks = hooks;
        this.context = context;
    }

    @Override
    public final WebViewClient getWrappedWebViewClient() {
        return this.wrappedClient;
    }

    /**
     * Builds one JSON object holding the URL and gives that same object to every hook, so a change
     * one hook makes is seen by the hooks after it. A JSON or runtime failure, including one
     * thrown by a hook, ends the loop at that hook and is logged. The hooks after it miss that
     * click, but navigation handling continues.
     */
    private void reportClick(WebView view, String url) {
        try {
            JSONObject data = new JSONObject().put(AdEvents.EVENT_KEY_CLICK_URL, url);
            for (IAdListener hook : this.hooks) {
                hook.onAdClicked(data, view, this, this.context);
            }
        } catch (JSONException | RuntimeException e) {
            TraceLogger.logError(TAG, "shouldOverrideUrlLoading", e, false);
        }
    }

    @Override
    @Deprecated
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Reported before delegating, so listeners hear of the click even when the wrapped client
        // then cancels or takes over the load.
        reportClick(view, url);
        // The wrapped client's answer is returned as it is; true stops the WebView from loading
        // the URL itself.
        if (this.wrappedClient != null) {
            return this.wrappedClient.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The URL is turned into a string so both overloads report the same key and shape of data.
        // With no wrapped client the method returns false, which lets the WebView load the URL.
        reportClick(view, request.getUrl().toString());
        // The default hands on to the String form, which would report the click again.
        return this.wrappedClient != null && this.wrappedClient.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Exactly one of the two targets is called, never both; the other pass-through callbacks
        // below follow the same rule.
        if (this.wrappedClient != null) {
            this.wrappedClient.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onLoadResource(view, url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onPageCommitVisible(view, url);
        } else {
            super.onPageCommitVisible(view, url);
        }
    }

    @Override
    @Deprecated
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The proxy adds nothing to resource loading, so a null from the wrapped client lets the
        // WebView fetch the resource as usual.
        if (this.wrappedClient != null) {
            return this.wrappedClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request overload is forwarded separately, so each overload reaches only its own
        // counterpart on the wrapped client.
        if (this.wrappedClient != null) {
            return this.wrappedClient.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @Deprecated
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    @Deprecated
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedError(view, request, error);
        } else {
            super.onReceivedError(view, request, error);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedHttpError(view, request, errorResponse);
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (this.wrappedClient != null) {
            this.wrappedClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The proxy never proceeds past an SSL error on its own; the wrapped client decides, or
        // else the default handling cancels the load.
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // The request object is handed on untouched, so only the wrapped client or the default can
        // answer or cancel it.
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The auth handler goes unchanged to whoever handles the request; the proxy never supplies
        // credentials.
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // The boolean answer decides whether the WebView handles the key itself, so it is passed
        // back unchanged.
        if (this.wrappedClient != null) {
            return this.wrappedClient.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (this.wrappedClient != null) {
            this.wrappedClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The wrapped client's answer about surviving the renderer's loss is returned as it is;
        // without one the default answer applies.
        if (this.wrappedClient != null) {
            return this.wrappedClient.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        if (this.wrappedClient != null) {
            // The SafeBrowsing callback is handed on, so the choice to proceed or go back stays
            // with the wrapped client or the default.
            this.wrappedClient.onSafeBrowsingHit(view, request, threatType, callback);
        } else {
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
    }
}
