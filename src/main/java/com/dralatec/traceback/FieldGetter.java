/*
 * Supplies the fields to examine on an object, as the getter argument of getObjectField.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * Tells which fields of an object a search looks at.
 */
public interface FieldGetter {
    Field[] get(Object object);
}
