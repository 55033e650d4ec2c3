package com.dralatec.traceback.crypto;

import com.rfm.sdk.AdManager;

/**
 * Supplies an encoded lookup name together with the AdManager class.
 */
public final class AdManagerNameProvider implements LookupSource {
   // Counters that only steer the opaque branches.
   private static int init = 0;
   private static int clinit = 1;
   private static char[] table = {};

   @Override
   public final String getLookupName() {
      int step = clinit + 75;
      init = step % 128;
      if(step % 2 != 0) {
         ;
      }

      String name = decodeBytes(new int[0], "", false).intern();
      step = init + 93;
      clinit = step % 128;
      if(step % 2 == 0) {
         try {
            int trap = 39 / 0;
         } catch (Throwable e) {
            throw e;
         }
      }

      return name;
   }

   @Override
   public final Class getLookupClass() {
      int step = init + 23;
      clinit = step % 128;
      Class<AdManager> lookupClass;
      if(step % 2 == 0) {
         lookupClass = AdManager.class;
         try {
            ((AdManagerNameProvider) null).baseHashCode();
         } catch (Throwable e) {
            throw e;
         }
      } else {
         lookupClass = AdManager.class;
      }

      step = clinit + 49;
      init = step % 128;
      if(step % 2 != 0) {
         try {
            ((AdManagerNameProvider) null).baseHashCode();
         } catch (Throwable e) {
            throw e;
         }
      }

      return lookupClass;
   }

   // params holds offset, length, shift and rotation; flags marks the characters that get an extra low bit.
   private static String decodeBytes(int[] params, String flags, boolean reverse) {
      try {
         Object flagBytes;
         if(flags != null) {
            int step = init + 117;
            clinit = step % 128;
            if(step % 2 == 0) {
               flagBytes = flags.getBytes("ISO-8859-1");
               try {
                  int trap = 30 / 0;
               } catch (Throwable e) {
                  throw e;
               }
            } else {
               flagBytes = flags.getBytes("ISO-8859-1");
            }
         } else {
            flagBytes = flags;
         }

         byte[] bits = (byte[]) flagBytes;
         int offset = params[0];
         int length = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] source = table;
         char[] chunk = new char[length];
         System.arraycopy(source, offset, chunk, 0, length);
         char[] decoded;
         if(bits == null) {
            decoded = chunk;
         } else {
            decoded = new char[length];
            int i = 0;
            char previous = 0;
            while(i < length) {
               if(bits[i] == 1) {
                  int step = init + 11;
                  clinit = step % 128;
                  if(step % 2 == 0) {
                     ;
                  }

                  decoded[i] = (char)((chunk[i] << 1) + 1 - previous);
               } else {
                  decoded[i] = (char)((chunk[i] << 1) - previous);
               }

               previous = decoded[i];
               i++;
               int step = init + 9;
               clinit = step % 128;
               if(step % 2 == 0) {
                  ;
               }
            }
         }

         if(rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
         }

         if(reverse) {
            char[] reversed = new char[length];
            for(int i = 0; i < length; i++) {
               reversed[i] = decoded[length - i - 1];
            }

            decoded = reversed;
         }

         if(shift > 0) {
            for(int i = 0; i < length; i++) {
               decoded[i] -= params[2];
            }
         }

         return new String(decoded);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private int baseHashCode() {
      return super.hashCode();
   }
}
