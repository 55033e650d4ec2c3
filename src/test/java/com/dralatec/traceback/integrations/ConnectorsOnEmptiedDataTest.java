/*
 * Checks how far three ad-network connectors get when started with an agent from TestAgents.
 * Chartboost fails while its connector is being constructed. Facebook and MoPub fail inside
 * initialize(). setUp builds a fresh agent before each test, and each test passes it together with
 * the Robolectric application context.
 */
package com.dralatec.traceback.integrations;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.crypto.TestAgents;
import com.dralatec.traceback.integrations.chartboost.TracebackChartboost;
import com.dralatec.traceback.integrations.facebook.FacebookIntegration;
import com.dralatec.traceback.integrations.mopub.TracebackMoPub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where the start of each connector stops on this copy's emptied string tables.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectorsOnEmptiedDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private IAgent agent;

    @Before
    public void setUp() throws Exception {
        agent = TestAgents.create(context);
    }

    /**
     * ExceptionInInitializerError comes from a static initializer, so the failure happens when the
     * class is first loaded, before any constructor body runs. A later use of the same class in
     * that JVM would throw NoClassDefFoundError instead.
     */
    @Test(expected = ExceptionInInitializerError.class)
    public void chartboostCannotLoad() {
        new TracebackChartboost(context, agent);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void facebookStopsAtItsClassResolver() {
        new FacebookIntegration(context, agent).initialize();
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void moPubStopsAtItsClassLookup() {
        new TracebackMoPub(context, agent).initialize();
    }
}
