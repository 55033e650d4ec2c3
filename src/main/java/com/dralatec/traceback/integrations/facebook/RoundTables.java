// Decoder helper: kept with its callers' signature; it decodes nothing (the hidden strings stay hidden).
package com.dralatec.traceback.integrations.facebook;

final class RoundTables {
    static final RoundTables INSTANCE = new RoundTables();

    /**
     * Starts as an empty outer array, so it holds no rows until assigned.
     */
    int[][] boxes = {};
}
