package com.dralatec.traceback.integrations.facebook;

import android.content.Context;
import android.content.Intent;

import com.dralatec.traceback.CallbackSafeRunnable;

final class ActionReceiver$5 extends CallbackSafeRunnable
{
    // Counters that steer which branch variant runs.
    private static int stateA = 0,
            stateB = 1;

    private static int keyInt = 0;

    private static long keyLong = 0;

    private static char keyChar = '\u91d2';

    private  AudienceNetworkIntegration.ActionReceiver actionReceiver;

    private  Intent intent;

    private  Context context;

    ActionReceiver$5(AudienceNetworkIntegration.ActionReceiver actionReceiver, Intent intent, Context context)
    {
        super();

        this.actionReceiver = actionReceiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void safeRun()
    {
        String action = intent.getAction();
        String[] splitted = action.split(decryptString('\u55bc', "\0\0\0\0", "", "", 738106604).intern());
        String actionSuffix = splitted[0];
        String actionId = splitted[1];
        if (actionId.equals(actionReceiver.suffix))
        {
            int guard = stateB + 45;
            stateA = guard % 128;
            if (guard % 2 != 0)
            {
                // Deliberate dereference of null, fails on this branch
                ((ActionReceiver$5) null).hashCode();
                if (actionSuffix == null)
                {
                    return;
                }
            } else
            {
                if (actionSuffix == null)
                {
                    return;
                }
            }
            if (!decryptString('\0', "\0\0\0\0", "", "", 1526937576)
                    .intern()
                    .equals(actionSuffix) && !decryptString('\ue482', "\0\0\0\0", "", "", 0)
                    .intern()
                    .equals(actionSuffix))
            {
                if (!decryptString('\ufa05', "\0\0\0\0", "", "", 1445833133)
                        .intern()
                        .equals(actionSuffix) && !decryptString('\0', "\0\0\0\0", "", "", 0)
                        .intern()
                        .equals(actionSuffix))
                {
                    if (decryptString('\u750c', "\0\0\0\0", "", "", 1433789702)
                            .intern()
                            .equals(actionSuffix))
                    {
                        AudienceNetworkIntegration.access$8600(actionReceiver.owner);
                        int next = stateA + 81;
                        stateB = next % 128;
                        if (next % 2 == 0)
                        {
                            ((ActionReceiver$5) null).hashCode();
                        }
                        return;
                    }
                    if (decryptString('\u1804', "\0\0\0\0", "", "", -1526370657)
                            .intern()
                            .equals(actionSuffix))
                    {
                        int next = stateA + 59;
                        stateB = next % 128;
                        AudienceNetworkIntegration.access$8700(actionReceiver.owner);
                        if (next % 2 == 0)
                        {
                            int length = ((Object[]) null).length;
                        }
                        return;
                    }
                    if (decryptString('\u0164', "\0\0\0\0", "", "", 0)
                            .intern()
                            .equals(actionSuffix))
                    {
                        int next = stateB + 107;
                        stateA = next % 128;
                        AudienceNetworkIntegration.access$8800(actionReceiver.owner);
                        if (next % 2 != 0)
                        {
                            ((ActionReceiver$5) null).hashCode();
                        }
                    }
                    return;
                }
                AudienceNetworkIntegration.access$7600(actionReceiver.owner, context, actionReceiver);
                int next = stateB + 85;
                stateA = next % 128;
                if (next % 2 != 0)
                {
                    int length = ((Object[]) null).length;
                }
                return;
            }

            boolean eventReportedVar = AudienceNetworkIntegration.access$7700(actionReceiver.owner);
            if (!eventReportedVar)
            {
                if (AudienceNetworkIntegration.checkDestination(AudienceNetworkIntegration.access$7400(actionReceiver.owner)))
                {
                    AudienceNetworkIntegration.access$7800(actionReceiver.owner);
                } else
                {
                    AudienceNetworkIntegration.access$8500(
                            actionReceiver.owner,
                            AudienceNetworkIntegration.access$8000(actionReceiver.owner),
                            AudienceNetworkIntegration.access$7900(actionReceiver.owner),
                            AudienceNetworkIntegration.access$7300(actionReceiver.owner),
                            AudienceNetworkIntegration.access$7400(actionReceiver.owner),
                            decryptString('\ub3b2', "\0\0\0\0", "", "", 0)
                                    .intern());
                }
            }
        }
    }

    // Decodes an embedded string with a rolling four-char state.
    private static String decryptString(char key, String str, String p1, String p2, int suffix)
    {
        int guard = stateA + 3;
        stateB = guard % 128;
        if (guard % 2 == 0)
        {
            int length = ((Object[]) null).length;
        }
        char[] seedChars = p2 != null ? p2.toCharArray() : null;
        char[] input;
        if (p1 != null)
        {
            int next = stateA + 23;
            stateB = next % 128;
            input = p1.toCharArray();
            if (next % 2 == 0)
            {
                int length = ((Object[]) null).length;
            }
        } else
        {
            input = null;
        }
        char[] blockChars;
        if (str != null)
        {
            int next = stateA + 63;
            stateB = next % 128;
            blockChars = str.toCharArray();
        } else
        {
            blockChars = null;
        }
        char[] state = seedChars.clone();
        char[] block = blockChars.clone();
        state[0] ^= key;
        block[2] += (char) suffix;
        int length = input.length;
        char[] dumped = new char[length];
        int next = stateA + 87;
        stateB = next % 128;

        for (int i = 0; i < length; i++)
        {
            CharBlockMixer.mixBlock(state, block, i);
            dumped[i] = (char) (int) (input[i] ^ state[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(dumped);
    }
}
