/*
 * Holds what a connector shares with its listeners: the context, the agent, the agent's bridge,
 * the listener list and the two JS strings. Subclasses fill the list and the JS from initialize()
 * through the protected loaders. The listeners then read them through package-private getters.
 */
package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.crypto.AdEventBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad SDK's connector: it names the SDK and the versions it supports, loads its JS and adds the
 * listeners that hook the SDK. The start creates it with (Context, IAgent), then calls initialize()
 * and each listener's register() and setupListeners().
 */
public abstract class DralatecConnector {
    private final Context context;
    private final IAgent agent;
    private final AdEventBridge bridge;
    private final List<ConnectorAdListener> adListeners = new ArrayList<>();
    private String utilsJs;
    private String webViewJs;

    public DralatecConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
        // getInstance returns the bridge already made for this agent, or a new one when the agent
        // differs, so connectors built with the same agent share one bridge.
        this.bridge = AdEventBridge.getInstance(agent);
    }

    public abstract void initialize();

    public abstract String getConnectorName();

    public abstract String getConnectorDisplayName();

    public abstract String getConnectorVersion();

    public abstract String getSdkVersion();

    public abstract String getMinAgentVersion();

    public abstract String getMinSdkVersion();

    public abstract String getMaxSdkVersion();

    public String getFullSdkVersion() {
        return getSdkVersion();
    }

    public final Context getContext() {
        return context;
    }

    public final IAgent getAgent() {
        return agent;
    }

    final AdEventBridge getBridge() {
        return bridge;
    }

    public final List<ConnectorAdListener> getAdListeners() {
        // Returns a copy, so callers such as Traceback.stop iterate without affecting the list
        // that addAdListener grows.
        return new ArrayList<>(adListeners);
    }

    final String getUtilsJs() {
        return utilsJs;
    }

    final String getWebViewJs() {
        return webViewJs;
    }

    /**
     * Keeps the connector's utils JS after the agent's common utils JS, which the agent builds for
     * the given separator and result function.
     */
    protected final void loadUtilsJs(String js, String separator, String execResult) {
        this.utilsJs = join(agent.getUtilsJs(separator, execResult, null), js);
    }

    /**
     * Keeps the connector's JS for ad web views after the agent's common web view JS.
     */
    protected final void loadWebViewJs(String js, String separator, String execResult) {
        this.webViewJs = join(agent.getWebViewJs(separator, execResult, null), js);
    }

    protected final void addAdListener(ConnectorAdListener listener) {
        adListeners.add(listener);
    }

    private static String join(String common, String own) {
        // Example: common "A" and own "B" give "A", a newline, then "B". A null common gives own
        // alone, so a null from the agent leaves only the connector's JS.
        return common == null ? own : common + "\n" + own;
    }
}
