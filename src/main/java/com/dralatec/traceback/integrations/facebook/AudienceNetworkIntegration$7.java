package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class AudienceNetworkIntegration$7 implements ObjectFieldChecker
{
    // Will be initialized at runtime.
    private AudienceNetworkIntegration owner;

    // Construction.
    AudienceNetworkIntegration$7(AudienceNetworkIntegration owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean check(ObjectField field)
    {
        int guard = guardNext + 3;
        guardState = guard % 128;
        if (field.getField().getType().equals(String.class) && field.getValue() != null)
        {
            int first = guardNext + 17;
            guardState = first % 128;
            String value = (String) field.getValue();
            boolean matched;
            if (first % 2 != 0)
            {
                matched = value.contains(decryptString(null, null, 62, "").intern());
            } else
            {
                matched = value.contains(decryptString(null, null, 127, "").intern());
            }
            if (!matched)
            {
                int second = guardNext + 77;
                guardState = second % 128;
                if (second % 2 != 0)
                {
                    matched = value.startsWith(decryptString(null, null, 17, "").intern());
                } else
                {
                    matched = value.startsWith(decryptString(null, null, 127, "").intern());
                }
                if (!matched && !value.startsWith(decryptString(null, null, 127, "").intern()))
                {
                    return false;
                }
            }
            int last = guardNext + 67;
            guardState = last % 128;
            return true;
        }
        return false;
    }

    private static boolean useTable = true;

    private static char[] charTable = { };

    private static boolean useShift = true;

    private static int keyOffset = 191;

    // Counters that steer which branch variant runs.
    private static int guardState = 0, guardNext = 1;

    // Decodes an embedded string by reverse lookup in the char table.
    @SuppressWarnings ("unused")
    private static String decryptString(String str, int[] intArray, int key, String byteStr)
    {
        try
        {
            int i = 0;
            byte[] bytes;
            if (byteStr != null)
            {
                bytes = byteStr.getBytes("");
                int guard = guardState + 11;
                guardNext = guard % 128;
            } else
            {
                bytes = null;
            }
            char[] arrayData = str != null ? str.toCharArray() : null;
            char[] charMap = charTable;
            int offset = keyOffset;
            String result;

            if (useShift)
            {
                int guard = guardNext + 23;
                guardState = guard % 128;
                int len = bytes.length;
                char[] decoded = new char[len];

                for (; i < len; i++)
                    decoded[i] = (char) (charMap[bytes[len - 1 - i] + key] - offset);

                result = new String(decoded);
            } else if (!useTable)
            {
                int len = intArray.length;
                char[] decoded = new char[len];

                for (; i < len; i++)
                {
                    decoded[i] = (char) (charMap[intArray[len - 1 - i] - key] - offset);
                }
                result = new String(decoded);
            } else
            {
                int len = arrayData.length;
                char[] decoded = new char[len];
                int guard = guardNext + 13;
                guardState = guard % 128;

                while (i < len)
                {
                    decoded[i] = (char) (charMap[arrayData[len - 1 - i] - key] - offset);
                    i++;
                    int next = guardNext + 63;
                    guardState = next % 128;
                }
                result = new String(decoded);
            }

            return result;
        } catch (Throwable _temp_throw)
        {
            throw sneakyThrow(_temp_throw);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
}
