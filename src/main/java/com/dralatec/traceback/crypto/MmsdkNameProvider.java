package com.dralatec.traceback.crypto;

import com.millennialmedia.MMSDK;

/**
 * Supplies an encoded lookup name together with the MMSDK class.
 */
public final class MmsdkNameProvider implements LookupSource {
   // Counters that only steer the opaque branches.
   private static int __clinit = 0;
   private static int init = 1;
   private static char[] arr = {};

   @Override
   public final String getLookupName() {
      int step = __clinit + 1;
      init = step % 128;
      if(step % 2 == 0) {
         ;
      }

      String name = decodeBytes(new int[0], "", true).intern();
      step = __clinit + 27;
      init = step % 128;
      if(step % 2 == 0) {
         ;
      }

      return name;
   }

   @Override
   public final Class getLookupClass() {
      int step = __clinit + 95;
      init = step % 128;
      if(step % 2 == 0) {
         ;
      }

      Class<MMSDK> lookupClass = MMSDK.class;
      step = __clinit + 3;
      init = step % 128;
      if(step % 2 == 0) {
         ;
      }

      return lookupClass;
   }

   // params holds offset, length, shift and rotation; flags marks the characters that get an extra low bit.
   private static String decodeBytes(int[] params, String flags, boolean reverse) {
      try {
         int index = 0;
         int step = init + 67;
         __clinit = step % 128;
         Object flagBytes;
         if(step % 2 != 0) {
            try {
               int trap = 3 / 0;
            } catch (Throwable e) {
               throw e;
            }

            if(flags == null) {
               flagBytes = flags;
            } else {
               flagBytes = flags.getBytes("ISO-8859-1");
            }
         } else {
            if(flags != null) {
               flagBytes = flags.getBytes("ISO-8859-1");
            } else {
               flagBytes = flags;
            }
         }

         byte[] bits = (byte[]) flagBytes;
         int offset = params[0];
         int length = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] table = arr;
         char[] chunk = new char[length];
         System.arraycopy(table, offset, chunk, 0, length);
         char[] decoded;
         if(bits != null) {
            decoded = new char[length];
            char previous = 0;
            for(int i = 0; i < length; i++) {
               if(bits[i] == 1) {
                  step = __clinit + 111;
                  init = step % 128;
                  if(step % 2 != 0) {
                     decoded[i] = (char)((chunk[i] << 1) + 1 - previous);
                  } else {
                     decoded[i] = (char)(chunk[i] * 1 << 1 >> previous);
                  }
               } else {
                  decoded[i] = (char)((chunk[i] << 1) - previous);
               }

               previous = decoded[i];
            }
         } else {
            decoded = chunk;
         }

         if(rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
         }

         char[] result;
         if(reverse) {
            step = __clinit + 93;
            init = step % 128;
            if(step % 2 == 0) {
               ;
            }

            result = new char[length];
            step = __clinit + 65;
            init = step % 128;
            if(step % 2 == 0) {
               ;
            }

            for(int i = 0; i < length; i++) {
               step = __clinit + 65;
               init = step % 128;
               if(step % 2 == 0) {
                  ;
               }

               result[i] = decoded[length - i - 1];
            }
         } else {
            result = decoded;
         }

         if(shift > 0) {
            for(; index < length; index++) {
               result[index] -= params[2];
            }
         }

         return new String(result);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
