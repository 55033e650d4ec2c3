/*
 * Checks two entry points of Traceback under Robolectric: the bundled settings and start, and
 * admits, which accepts or rejects a connector by comparing versions against the bounds the
 * connector declares. The connector helper builds anonymous DralatecConnectors that differ only in
 * those bounds and always report SDK version 2.5, so each admits case changes exactly one bound.
 */
package com.dralatec.traceback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralatec.traceback.crypto.TestAgents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TracebackTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void startStopsWhereTheAgentNamesItsThreadFromEmptiedData() throws Exception {
        // The settings are read on their own, so this check holds even though start fails on the
        // next line.
        assertEquals("http://localhost:8080/traceback/events", Traceback.readSettings().getString("serverUrl"));
        // The test expects start to end in ArrayIndexOutOfBoundsException rather than return an
        // agent.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Traceback.start(application));
    }

    @Test
    public void connectorIsKeptOnlyWithinItsAgentAndSdkVersions() throws Exception {
        IAgent agent = TestAgents.create(application);
        // Admitted: 2.5 lies between 2.0 and 2.10 when versions are compared part by part, since
        // the second part 5 is below 10, and the agent meets the 4.1.3 minimum.
        assertTrue(Traceback.admits(connector(agent, "4.1.3", "2.0", "2.10")));
        // Rejected only by the agent minimum, so the TestAgents agent reports a version below 4.2
        // but at least the 4.1.3 accepted above.
        assertFalse(Traceback.admits(connector(agent, "4.2", "2.0", "2.10")));
        // A minimum SDK of 2.6 is above the connector's 2.5, so the connector is rejected.
        assertFalse(Traceback.admits(connector(agent, "4.0", "2.6", "2.10")));
        // A maximum SDK of 2.4 is below 2.5, so the connector is rejected.
        assertFalse(Traceback.admits(connector(agent, "4.0", "2.0", "2.4")));
    }

    /**
     * minAgent, minSdk and maxSdk are captured as they are and returned unchanged by the overrides
     * below.
     */
    private DralatecConnector connector(IAgent agent, final String minAgent, final String minSdk, final String maxSdk) {
        return new DralatecConnector(application, agent) {
            @Override public void initialize() { }
            @Override public String getConnectorName() { return "test"; }
            @Override public String getConnectorDisplayName() { return "Test"; }
            @Override public String getConnectorVersion() { return "1.0"; }
            @Override public String getSdkVersion() { return "2.5"; }
            @Override public String getMinAgentVersion() { return minAgent; }
            @Override public String getMinSdkVersion() { return minSdk; }
            @Override public String getMaxSdkVersion() { return maxSdk; }
        };
    }
}
