package com.dralatec.traceback.crypto;

import com.smaato.soma.bannerutilities.constant.Values;

/**
 * Supplies an encoded lookup name together with the Values class.
 */
public final class ValuesNameProvider implements LookupSource {
   // Counters that only steer the opaque branches.
   private static int __clinit = 0;
   private static int init = 1;
   // Masks mixed into every decoded character.
   private static int maskInt = 0;
   private static long maskLong = 0L;
   private static char maskChar = '\u92dc';

   @Override
   public final String getLookupName() {
      int step = __clinit + 65;
      init = step % 128;
      String name;
      if(step % 2 == 0) {
         name = decodeXor("", "\u0000\u0000\u0000\u0000", '\u0000', -1858271648, "").intern();

         try {
            ((ValuesNameProvider) null).baseHashCode();
         } catch (Throwable e) {
            throw e;
         }
      } else {
         name = decodeXor("", "\u0000\u0000\u0000\u0000", '\u0000', -1858271648, "").intern();
      }

      return name;
   }

   @Override
   public final Class getLookupClass() {
      int step = init + 115;
      __clinit = step % 128;
      if(step % 2 != 0) {
         ;
      }

      Class<Values> lookupClass = Values.class;
      step = __clinit + 87;
      init = step % 128;
      if(step % 2 == 0) {
         try {
            int size = ((Object[]) null).length;
         } catch (Throwable e) {
            throw e;
         }
      }

      return lookupClass;
   }

   // XORs data with a key stream advanced from key and state for every character.
   private static String decodeXor(String key, String state, char keyMask, int stateOffset, String data) {
      int step = init + 19;
      __clinit = step % 128;
      Object dataChars;
      if(step % 2 != 0) {
         try {
            int trap = 62 / 0;
         } catch (Throwable e) {
            throw e;
         }

         if(data == null) {
            dataChars = data;
         } else {
            dataChars = data.toCharArray();
         }
      } else {
         if(data != null) {
            dataChars = data.toCharArray();
         } else {
            dataChars = data;
         }
      }

      char[] input = (char[]) dataChars;
      char[] stateArray = (char[]) (state != null ? state.toCharArray() : state);
      Object keyChars;
      if(key == null) {
         keyChars = key;
      } else {
         step = init + 125;
         __clinit = step % 128;
         if(step % 2 == 0) {
            keyChars = key.toCharArray();
         } else {
            keyChars = key.toCharArray();
            try {
               int size = ((Object[]) null).length;
            } catch (Throwable e) {
               throw e;
            }
         }
      }

      char[] keyStream = ((char[]) keyChars).clone();
      char[] stateStream = stateArray.clone();
      keyStream[0] = (char)(keyStream[0] ^ keyMask);
      stateStream[2] = (char)(stateStream[2] + (char) stateOffset);
      int length = input.length;
      char[] output = new char[length];
      for(int i = 0; i < length; i++) {
         KeyMixer.mix(keyStream, stateStream, i);
         output[i] = (char)(input[i] ^ keyStream[(i + 3) % 4] ^ maskLong ^ maskInt ^ maskChar);
      }

      return new String(output);
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
