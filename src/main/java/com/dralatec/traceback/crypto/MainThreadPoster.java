package com.dralatec.traceback.crypto;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

public final class MainThreadPoster {
    private static Handler mainHandler;
    private static Handler workerHandler; // background handler, created on first use

    public static Handler getMainHandler() {
        counterA = (counterB + 113) % 128;
        Handler handler = mainHandler;
        counterB = (counterA + 83) % 128;
        return handler;
    }

    private static long decodeKey = 0;
    private static int  counterA  = 0;
    private static int  counterB  = 1;

    static {
        initKey();
        MainThreadPoster.mainHandler = new Handler(Looper.getMainLooper());
        counterA = (counterB + 103) % 128;
    }

    /**
     * Runs the given Runnable on the main thread — immediately if already there,
     * otherwise queued via Handler.post().
     */
    public static void runOnMainThread(Runnable r) {
        // On the main thread r runs before this method returns. From any other thread it is only
        // queued, and the call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            counterA = (counterB + 61) % 128;
            r.run();
        } else {
            mainHandler.post(r);
            counterB = (counterA + 125) % 128;
        }
    }

    /**
     * Posts the given Runnable to the main thread via Handler, never runs synchronously.
     */
    public static void postToMain(Runnable r) {
        counterA = (counterB + 77) % 128;
        MainThreadPoster.mainHandler.post(r);
        counterB = (counterA + 57) % 128;
    }

    /**
     * Posts the given SafeRunnable to the main thread with a delay.
     */
    public static void postToMainDelayed(SafeRunnable r, long delay) {
        counterA = (counterB + 85) % 128;
        MainThreadPoster.mainHandler.postDelayed(r, delay);
        counterB = (counterA + 79) % 128;
    }

    /**
     * Posts the given runnable to the background worker handler.
     */
    public static void postToWorker(Runnable r) {
        counterB = (counterA + 109) % 128;
        getWorkerHandler().post(r);
    }

    /**
     * Posts the given runnable to the background worker handler after a delay.
     */
    public static void postToWorkerDelayed(Runnable r, long delay) {
        counterB = (counterA + 59) % 128;
        getWorkerHandler().postDelayed(r, delay);
        counterB = (counterA + 53) % 128;
    }

    /**
     * Synchronized so that concurrent first calls create only one HandlerThread. The thread is
     * started before getLooper, which waits until its looper exists.
     */
    private static synchronized Handler getWorkerHandler() {
        counterA = (counterB + 57) % 128;
        if (workerHandler == null) {
            HandlerThread ht = new HandlerThread(decryptString("\uf9d2\uf986\u72fa\u2171\u1026\ud982\ub7f6\u229e\ub6a2\u83f4\u4132\u6884\u67fb\ud304")
                .intern());
            ht.start();
            workerHandler = new Handler(ht.getLooper());
            counterA = (counterB + 109) % 128;
        }
        Handler handler = workerHandler;
        counterB = (counterA + 95) % 128;
        return handler;
    }

    // Decodes an obfuscated string literal with the static key.
    private static String decryptString(String encrypted) {
        counterB = (counterA + 61) % 128;
        char[] data = (encrypted != null ? encrypted.toCharArray() : null);
        char[] decrypted = CharShuffler.shuffle(decodeKey, data);

        // The first four chars are a key block and are dropped from the output. Each later char is
        // XORed with key char i % 4 and with the low 16 bits of offset * decodeKey. For example, i
        // = 5 uses key char 1 and offset 1. Input shorter than four chars makes the String
        // constructor throw.
        for (int i = 4; i < decrypted.length; i++) {
            counterA = (counterB + 109) % 128;
            int offset = i - 4;
            int temp = (decrypted[i]) ^ (decrypted[i % 4]) ^ (int)(offset * decodeKey);
            decrypted[i] = (char)(temp);
        }
        String output = new String(decrypted, 4, decrypted.length - 4);
        counterA = (counterB + 63) % 128;
        return output;
    }

    static void initKey() {
        decodeKey = -1827639391397129271L;
    }
}
