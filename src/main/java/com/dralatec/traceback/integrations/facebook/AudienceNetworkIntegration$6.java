package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class AudienceNetworkIntegration$6 implements ObjectFieldChecker
{
    // Will be initialized at runtime.
    private AudienceNetworkIntegration owner;

    // Construction.
    AudienceNetworkIntegration$6(AudienceNetworkIntegration owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean check(ObjectField field)
    {
        int guard = guardState + 73;
        guardNext = guard % 128;
        if (guard % 2 != 0)
        {
            if (!field.getField().getType().equals(String.class))
            {
                return false;
            }
        } else
        {
            boolean isString = field.getField().getType().equals(String.class);
            // Deliberate dereference of null, fails on this branch
            ((AudienceNetworkIntegration$6) null).hashCode();
            if (!isString)
            {
                return false;
            }
        }
        if (field.getValue() != null && ((String) field.getValue()).startsWith(decryptString("").intern()))
        {
            int next = guardNext + 7;
            guardState = next % 128;
            return true;
        }
        return false;
    }

    private static char keyA = 0x6DC7;

    private static char keyB = 0x9A92;

    private static char keyC = 0x49F1;

    private static char keyD = 0xA6F7;

    // Counters that steer which branch variant runs.
    private static int guardState = 0, guardNext = 1;

    // Decodes an embedded string two chars at a time; the first decoded char holds the length.
    private static String decryptString(String str)
    {
        int guard = guardState + 11;
        guardNext = guard % 128;
        char[] arrayData;
        if (str != null)
        {
            int before = guardState + 43;
            guardNext = before % 128;
            arrayData = str.toCharArray();
            int after = guardNext + 87;
            guardState = after % 128;
        } else
        {
            arrayData = null;
        }
        char[] workArray = new char[arrayData.length];
        char[] _temp_store = new char[2];

        for (int i = 0; i < arrayData.length; i += 2)
        {
            _temp_store[0] = (char) arrayData[i];
            _temp_store[1] = (char) arrayData[i + 1];
            CharTeaDecipher.decipherBlock(_temp_store, keyD, keyB, keyC, keyA);
            workArray[i] = (char) _temp_store[0];
            workArray[i + 1] = (char) _temp_store[1];
        }
        return new String(workArray, 1, (char) workArray[0]);
    }
}
