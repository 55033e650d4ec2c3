/*
 * Lets the agent's field search list the fields of any object by calling getFields(o, true) on the
 * tracker's agent; NativeAdLookupTask passes it to getObjectField.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AdFieldsGetter implements FieldGetter
{
    private FacebookNativeAdTracker outer;
    
    AdFieldsGetter(final FacebookNativeAdTracker outer) {
        this.outer = outer;
    }
    
    @Override
    public final Field[] get(final Object o) {
        return this.outer.getAgent().getFields(o, true);
    }
}
