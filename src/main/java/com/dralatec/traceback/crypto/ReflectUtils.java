/*
 * Walks class hierarchies with java.lang.reflect. getFields is the core, listing fields from a
 * class upward, and the string readers and ListenerUtils.getVideoPlayer build on it. The remaining
 * helpers join field arrays, create a FieldDefinitionBuilder and forward listener replacement to
 * View's public setters. A field access failure becomes null rather than an exception.
 */
package com.dralatec.traceback.crypto;

import android.view.View;

import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers of the agent.
 */
final class ReflectUtils {

    ReflectUtils() {
    }

    /**
     * The declared fields of cls, then, when includeSuperClasses, those of its superclasses up to
     * maxDepth levels above cls (maxDepth &lt; 1: all of them). Synthetic fields are left out;
     * the others are made accessible.
     */
    static Field[] getFields(Class cls, boolean includeSuperClasses, int maxDepth) {
        List<Field> fields = new ArrayList<Field>();
        int depth = 0;
        // depth counts levels above cls: 0 is cls itself, which is always included.
        for (Class c = cls; c != null; c = c.getSuperclass(), depth++) {
            // With includeSuperClasses and maxDepth 1, the loop reads cls and its direct parent
            // and stops at depth 2. maxDepth 0 or -1 walks all the way up to Object. Without
            // includeSuperClasses, only depth 0 is read.
            if (depth > 0 && (!includeSuperClasses || (maxDepth > 0 && depth > maxDepth))) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                } catch (RuntimeException e) {
                    // Not accessible (a closed module); it is still listed.
                }
                fields.add(field);
            }
        }
        // Subclass fields come before superclass fields, so a caller that takes the first match
        // prefers a subclass field over a hidden one of the same name.
        return fields.toArray(new Field[0]);
    }

    /**
     * The value of the first String field named fieldName of the object, searching its class and
     * then the superclasses; static fields count too. Null if there is no such field or object.
     */
    static String getFirstString(Object object, String fieldName) {
        if (object == null) {
            return null;
        }
        // The object serves as holder, so both instance and static fields qualify.
        return readString(object.getClass(), object, fieldName);
    }

    /**
     * The value of the first static String field named fieldName of cls or its superclasses.
     * Null if there is none.
     */
    static String getFirstString(Class cls, String fieldName) {
        if (cls == null) {
            return null;
        }
        return readString(cls, null, fieldName);
    }

    private static String readString(Class cls, Object holder, String fieldName) {
        for (Field field : getFields(cls, true, -1)) {
            if (field.getType() != String.class || !field.getName().equals(fieldName)) {
                continue;
            }
            // Without a holder an instance field cannot be read, so it is passed over and the
            // search goes on up the hierarchy.
            if (holder == null && !Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                return (String) field.get(holder);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    static FieldDefinitionBuilder createFieldDefBuilder() {
        return new FieldDefinitionBuilder();
    }

    /**
     * The fields of first followed by those of second; a null array counts as empty.
     */
    static Field[] combineFields(Field[] first, Field[] second) {
        // If first has length 2 and second is null, the result is a new array of length 2; the
        // inputs are never changed.
        Field[] a = first != null ? first : new Field[0];
        Field[] b = second != null ? second : new Field[0];
        Field[] all = new Field[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    static void replaceOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    static void replaceOnTouchListener(View view, View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
    }
}
