/*
 * Looks up fields in the lists that ReflectUtils.getFields returns for a class and, when asked,
 * its superclasses. It matches by the type's name prefix, by assignable type with modifier and
 * position rules, or by a FieldDefinition. The same walk finds the listener field of a video view
 * so that setListenerField can overwrite it, and isViewVisible tests whether a view shows on
 * screen.
 */
package com.dralatec.traceback.crypto;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Field searches over a class and its superclasses. Every field returned is accessible; synthetic
 * fields are never returned.
 */
final class FieldCollector {
    private static final String TAG = "FieldCollector";

    FieldCollector() {
    }

    /**
     * The first field of objectClass, then of its superclasses, whose type's name starts with
     * prefix (a package, or a class name as MoPubIntegration passes AdReport's).
     */
    Field findFieldWithPrefix(Class objectClass, String prefix) {
        // Matching uses startsWith on the binary name, so prefix "a.b.C" also matches the nested
        // "a.b.C$D" and the unrelated "a.b.CD".
        for (Field field : ReflectUtils.getFields(objectClass, true, -1)) {
            if (field.getType().getName().startsWith(prefix)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The first field, in declaration order from objectClass up to its superclasses, that meets
     * every rule:
     * <ul>
     * <li>its type is assignable to type;</li>
     * <li>it is declared in objectClass, or, when includeSuperClasses, in a superclass at most
     * maxDepth levels above it (maxDepth &lt; 1: any superclass);</li>
     * <li>it has all the modifier bits of requiredModifiers (e.g. Modifier.STATIC) and none of
     * excludeModifiers, and it is not private when excludePrivate;</li>
     * <li>matchIndex earlier fields met these rules (0: the first match, 1: the second ...).</li>
     * </ul>
     * TraceAgent's overloads pass their two trailing ints into requiredModifiers and matchIndex,
     * so getFirstFieldOfType(cls, WeakHashMap.class, Modifier.STATIC, 0) finds the first static
     * WeakHashMap field of cls.
     */
    <T> Field findFirstFieldOfType(Class objectClass, Class<T> type, int maxDepth, boolean includeSuperClasses,
                                   int requiredModifiers, int matchIndex, boolean excludePrivate, int excludeModifiers) {
        // A negative matchIndex counts as 0, giving the first match.
        int toSkip = Math.max(matchIndex, 0);
        for (Field field : ReflectUtils.getFields(objectClass, includeSuperClasses, maxDepth)) {
            int modifiers = field.getModifiers();
            // requiredModifiers passes only when all its bits are set: with Modifier.STATIC |
            // Modifier.FINAL (8 | 16 = 24), a static non-final field gives 8 and is skipped, while
            // 0 accepts any field. Any bit shared with excludeModifiers rejects the field.
            if (!type.isAssignableFrom(field.getType())
                    || (modifiers & requiredModifiers) != requiredModifiers
                    || (modifiers & excludeModifiers) != 0
                    || (excludePrivate && Modifier.isPrivate(modifiers))) {
                continue;
            }
            // Each passing field uses up one skip, so matchIndex 2 returns the third passing
            // field, and null comes back when fewer pass.
            if (toSkip == 0) {
                return field;
            }
            toSkip--;
        }
        return null;
    }

    /**
     * The first field of objectClass or its superclasses whose type is assignable to the
     * definition's type to find; null if none.
     */
    Field findField(Class objectClass, FieldDefinition definition) {
        List<Field> fields = findFields(objectClass, definition);
        return fields.isEmpty() ? null : fields.get(0);
    }

    /**
     * All fields of objectClass and its superclasses whose type is assignable to the definition's
     * type to find, in declaration order from objectClass up.
     */
    List<Field> findFields(Class objectClass, FieldDefinition definition) {
        List<Field> found = new ArrayList<Field>();
        Class typeToFind = definition.getTypeToFind();
        // A definition without a type matches nothing and gives an empty list, not null.
        if (typeToFind == null) {
            return found;
        }
        for (Field field : ReflectUtils.getFields(objectClass, true, -1)) {
            // The type itself and its subtypes match: a type to find of List takes fields declared
            // List or ArrayList, but not Object.
            if (typeToFind.isAssignableFrom(field.getType())) {
                found.add(field);
            }
        }
        return found;
    }

    /**
     * A view is visible when it and its ancestors are VISIBLE, it is attached to a window and a
     * non-empty part of it is on screen.
     */
    boolean isViewVisible(View view) {
        if (view == null || !view.isShown() || !view.isAttachedToWindow()) {
            return false;
        }
        Rect rect = new Rect();
        // rect gets the unclipped part of the view in global coordinates; a view with nothing on
        // screen fails one of the two tests.
        return view.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    /**
     * Sets the completion listener field of a VideoView-like view (searched in cls and its
     * superclasses, see findListenerField).
     */
    void replaceOnMediaCompletionListener(Class cls, View view, MediaPlayer.OnCompletionListener listener) {
        // The search starts at cls rather than view.getClass(), so a caller can begin at a
        // superclass that declares the field.
        setListenerField(cls, view, MediaPlayer.OnCompletionListener.class, listener);
    }

    /**
     * Sets the prepared listener field of a VideoView-like view (see findListenerField).
     */
    void replaceOnMediaPreparedListener(View view, MediaPlayer.OnPreparedListener listener) {
        setListenerField(view.getClass(), view, MediaPlayer.OnPreparedListener.class, listener);
    }

    private void setListenerField(Class cls, View view, Class listenerType, Object listener) {
        // When no field fits, an error is logged and the view keeps its current listener.
        Field field = findListenerField(cls, view, listenerType);
        if (field == null) {
            LogUtils.LogError(TAG, "no " + listenerType.getName() + " field in " + cls.getName());
            return;
        }
        try {
            // The old value is not saved here, so the replaced listener no longer gets calls
            // through this field.
            field.set(view, listener);
        } catch (IllegalAccessException e) {
            LogUtils.LogError(TAG, "cannot set " + field.getName(), e);
        }
    }

    /**
     * The first instance field of the listener type that holds the app's listener. A view such as
     * VideoView has two fields of that type: the one set by setOnCompletionListener and its own
     * listener on the MediaPlayer, an instance of a class nested in the view class. A field whose
     * value is an instance of a class nested in the field's declaring class is skipped.
     */
    private Field findListenerField(Class cls, View view, Class listenerType) {
        for (Field field : ReflectUtils.getFields(cls, true, -1)) {
            // Static fields are skipped because the value is read from and written to this view.
            if (Modifier.isStatic(field.getModifiers()) || !listenerType.isAssignableFrom(field.getType())) {
                continue;
            }
            Object value;
            try {
                value = field.get(view);
            } catch (IllegalAccessException e) {
                continue;
            }
            // If the field is declared in a.b.V and holds an a.b.V$1, the name starts with
            // "a.b.V$", so it is skipped as the view's own listener; a null value, or an instance
            // of a class from elsewhere, returns the field.
            if (value == null || !value.getClass().getName().startsWith(field.getDeclaringClass().getName() + "$")) {
                return field;
            }
        }
        return null;
    }
}
