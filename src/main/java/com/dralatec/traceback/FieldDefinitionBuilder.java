/*
 * Fluent builder: setTypeToFind returns the builder, and build copies the current type into a new
 * FieldDefinition.
 */
package com.dralatec.traceback;

public final class FieldDefinitionBuilder {
    private Class typeToFind;

    public FieldDefinitionBuilder setTypeToFind(Class typeToFind) {
        this.typeToFind = typeToFind;
        return this;
    }

    public FieldDefinition build() {
        return new FieldDefinition(typeToFind);
    }
}
