package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AudienceNetworkIntegration$9 implements FieldGetter
{
    // Will be initialized at runtime.
    private AudienceNetworkIntegration owner;

    // Construction.
    AudienceNetworkIntegration$9(AudienceNetworkIntegration owner)
    {
        this.owner = owner;
    }

    @Override
    public final Field[] get(Object obj)
    {
        return owner.getAgent().getFields(obj, true);
    }
}
