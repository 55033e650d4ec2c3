/*
 * Shared base for MoPub native ad listeners that only passes the connector to ConnectorAdListener
 * and adds no behavior.
 */
package com.dralatec.traceback.integrations.mopub;

import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.DralatecConnector;

/**
 * Base listener of the MoPub native ads integration.
 */
abstract class AbstractMoPubIntegration extends ConnectorAdListener {

    AbstractMoPubIntegration(DralatecConnector connector) {
        super(connector);
    }
}
