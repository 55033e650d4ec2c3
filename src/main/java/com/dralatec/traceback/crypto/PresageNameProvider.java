package com.dralatec.traceback.crypto;

import io.presage.Presage;

/**
 * Supplies an encoded lookup name together with the Presage class.
 */
public final class PresageNameProvider implements LookupSource {
   // Counters that only steer the opaque branches.
   private static int clinit = 0;
   private static int addOne = 1;
   private static char[] WHO_CARES = {};

   @Override
   public final String getLookupName() {
      int step = addOne + 85;
      clinit = step % 128;
      if(step % 2 != 0) {
         ;
      }

      String name = decodeBytes(new int[0], "", true).intern();
      step = clinit + 49;
      addOne = step % 128;
      if(step % 2 == 0) {
         ;
      }

      return name;
   }

   @Override
   public final Class getLookupClass() {
      int step = addOne + 33;
      clinit = step % 128;
      if(step % 2 != 0) {
         ;
      }

      Class<Presage> lookupClass = Presage.class;
      step = clinit + 33;
      addOne = step % 128;
      if(step % 2 == 0) {
         try {
            ((PresageNameProvider) null).baseHashCode();
         } catch (Throwable e) {
            throw e;
         }
      }

      return lookupClass;
   }

   // params holds offset, length, shift and rotation; flags marks the characters that get an extra low bit.
   private static String decodeBytes(int[] params, String flags, boolean reverse) {
      try {
         int index = 0;
         Object flagBytes;
         if(flags != null) {
            int step = clinit + 3;
            addOne = step % 128;
            if(step % 2 == 0) {
               flagBytes = flags.getBytes("ISO-8859-1");

               try {
                  int trap = 34 / 0;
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
         char[] table = WHO_CARES;
         char[] chunk = new char[length];
         System.arraycopy(table, offset, chunk, 0, length);
         char[] decoded;
         if(bits == null) {
            decoded = chunk;
         } else {
            int step = clinit + 107;
            addOne = step % 128;
            if(step % 2 == 0) {
               ;
            }

            decoded = new char[length];
            char previous = 0;
            for(int i = 0; i < length; i++) {
               if(bits[i] == 1) {
                  decoded[i] = (char)((chunk[i] << 1) + 1 - previous);
               } else {
                  decoded[i] = (char)((chunk[i] << 1) - previous);
               }

               previous = decoded[i];
            }
         }

         if(rotation > 0) {
            int step = addOne + 105;
            clinit = step % 128;
            if(step % 2 != 0) {
               char[] copy = new char[length];
               System.arraycopy(decoded, 0, copy, 1, length);
               System.arraycopy(copy, 1, decoded, length << rotation, rotation);
               System.arraycopy(copy, rotation, decoded, 0, length % rotation);
            } else {
               char[] copy = new char[length];
               System.arraycopy(decoded, 0, copy, 0, length);
               System.arraycopy(copy, 0, decoded, length - rotation, rotation);
               System.arraycopy(copy, rotation, decoded, 0, length - rotation);
            }
         }

         char[] result;
         if(reverse) {
            result = new char[length];
            int i = 0;
            while(i < length) {
               int step = clinit + 83;
               addOne = step % 128;
               if(step % 2 == 0) {
                  result[i] = decoded[length - i >> 0];
                  i += 104;
               } else {
                  result[i] = decoded[length - i - 1];
                  i++;
               }

               step = addOne + 113;
               clinit = step % 128;
               if(step % 2 != 0) {
                  ;
               }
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

   private int baseHashCode() {
      return super.hashCode();
   }
}
