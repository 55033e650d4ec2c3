package com.dralatec.traceback.integrations.chartboost;

// Permutes a char[] based on a bit mask
public final class CharPermuter {

    private final static int MAX_CHAR = 4;

    /**
     * Moves the chars whose bit is set in the permutation mask to the front
     * (at most MAX_CHAR of them); the others follow in order.
     *
     * @param permutation the permutation bit mask.
     * @param chars       the characters.
     * @return the permuted characters.
     */
    public static char[] permute(long permutation, char[] chars) {

        char[] permuted = new char[chars.length];

        int iStart = 0;
        int iEnd   = MAX_CHAR;

        for (int i = 0; i < chars.length; i++) {
            long permute = (permutation >>> i) & 1;
            if (permute == 1 && iStart < MAX_CHAR || iEnd >= permuted.length) {
                permuted[iStart++] = chars[i];
            } else {
                permuted[iEnd++] = chars[i];
            }
        }

        return permuted;
    }

}
