/*
 * Holds one FieldCollector and one FieldSearcher, both created with the finder. The getters always
 * hand out those same two objects, so every caller of one finder shares them.
 */
package com.dralatec.traceback.crypto;

/**
 * The agent's field search: a FieldCollector for searches over a class, a FieldSearcher for
 * searches through an object graph.
 */
final class FieldFinder {
    private final FieldCollector collector = new FieldCollector();
    private final FieldSearcher objectFactory = new FieldSearcher();

    FieldFinder() {
    }

    FieldCollector getCollector() {
        return collector;
    }

    FieldSearcher getObjectFactory() {
        return objectFactory;
    }
}
