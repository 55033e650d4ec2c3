/*
 * getValue and setValue read and write the field on its holder.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field together with the object that holds it.
 */
public interface ObjectField<T> {
    T getValue();

    void setValue(T value);

    Field getField();
}
