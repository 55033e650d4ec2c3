package com.dralatec.traceback.crypto;

import com.lifestreet.android.lsmsdk.SlotController;

/**
 * Supplies an encoded lookup name together with the SlotController class.
 */
public final class SlotControllerNameProvider implements LookupSource {
   // Counters that only steer the opaque branches.
   private static int clinit = 0;
   private static int init = 1;
   // Masks mixed into every decoded character.
   private static int maskInt = 0;
   private static long maskLong = 0L;
   private static char maskChar = '\u7420';

   @Override
   public final String getLookupName() {
      int step = clinit + 121;
      init = step % 128;
      String name;
      if(step % 2 == 0) {
         name = decodeXor("", "\u0000\u0000\u0000\u0000", '\u2fd4', 1, "").intern();
      } else {
         name = decodeXor("", "\u0000\u0000\u0000\u0000", '\u2fd4', 0, "").intern();
      }

      step = clinit + 25;
      init = step % 128;
      if(step % 2 == 0) {
         try {
            int trap = 89 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }

      return name;
   }

   @Override
   public final Class getLookupClass() {
      int step = clinit + 71;
      init = step % 128;
      Class<SlotController> lookupClass;
      if(step % 2 == 0) {
         lookupClass = SlotController.class;

         try {
            int trap = 28 / 0;
         } catch (Throwable e) {
            throw e;
         }
      } else {
         lookupClass = SlotController.class;
      }

      return lookupClass;
   }

   // XORs data with a key stream advanced from key and state for every character.
   private static String decodeXor(String key, String state, char keyMask, int stateOffset, String data) {
      int step = init + 73;
      clinit = step % 128;
      if(step % 2 != 0) {
         try {
            int trap = 47 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }

      Object dataChars;
      if(data == null) {
         dataChars = data;
      } else {
         step = clinit + 99;
         init = step % 128;
         if(step % 2 == 0) {
            ;
         }

         dataChars = data.toCharArray();
      }

      char[] input = (char[]) dataChars;
      Object stateChars;
      if(state != null) {
         stateChars = state.toCharArray();
      } else {
         stateChars = state;
      }

      char[] stateArray = (char[]) stateChars;
      Object keyChars;
      if(key != null) {
         step = clinit + 3;
         init = step % 128;
         if(step % 2 == 0) {
            ;
         }

         keyChars = key.toCharArray();
         step = clinit + 41;
         init = step % 128;
         if(step % 2 == 0) {
            ;
         }
      } else {
         keyChars = key;
      }

      char[] keyStream = ((char[]) keyChars).clone();
      char[] stateStream = stateArray.clone();
      keyStream[0] ^= keyMask;
      stateStream[2] += (char) stateOffset;
      int length = input.length;
      char[] output = new char[length];
      for(int i = 0; i < length; i++) {
         KeyMixer.mix(keyStream, stateStream, i);
         output[i] = (char)(input[i] ^ keyStream[(i + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
      }

      String result = new String(output);
      step = clinit + 97;
      init = step % 128;
      if(step % 2 == 0) {
         try {
            int size = ((Object[]) null).length;
         } catch (Throwable e) {
            throw e;
         }
      }

      return result;
   }
}
