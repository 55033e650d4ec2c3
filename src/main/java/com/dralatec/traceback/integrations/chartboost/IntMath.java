/*
 * Static integer helpers for quotient, remainder, a multiply-add computed as a*c+b, and a
 * wrap-around previous index.
 */
package com.dralatec.traceback.integrations.chartboost;

public final class IntMath {


    public static int divide(int dividend, int divisor) {
        return dividend / divisor;
    }

    public static int remainder(int dividend, int divisor) {
        return dividend % divisor;
    }

    public static int multiplyAdd(int a, int b, int c) {
        return a * c + b;
    }

    public static int wrapIndex (int i, int length) {
        // Gives the index before i, wrapping: i=0, length=5 gives 4; i=3 gives 2.
        return (i + length - 1) % length;
    }
}
