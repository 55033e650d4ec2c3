/*
 * Immutable criterion for IAgent.getField and getFields: the type to find, null if never set.
 */
package com.dralatec.traceback;

/**
 * What a field search looks for; made by FieldDefinitionBuilder.
 */
public final class FieldDefinition {
    private final Class typeToFind;

    FieldDefinition(Class typeToFind) {
        this.typeToFind = typeToFind;
    }

    public Class getTypeToFind() {
        return typeToFind;
    }
}
