/*
 * Collects details about the running application into a JSON object, probes which of two classes
 * can be loaded, and checks permissions. Every key and message is built at run time by
 * decodeString, which XORs a slice of charKey with a per-index mask and a per-call key char. In
 * addAppInfo, each JSON write has its own try block, so a failure on one field is logged and the
 * remaining fields are still added.
 */
package com.dralatec.traceback.crypto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
* The AppInfo class is a utility class which retrieves application information.
*/
public final class AppInfo {

    private static char[] charKey = {};
    /**
     * Only the low 16 bits of each charKey value XORed with i * xorKey and the key char survive
     * the cast to char. At i = 0 the product is zero, so the first char is just charKey[offset] ^
     * key.
     */
    private static long xorKey = 1476370804107278499L;

    /**
    * hasPermission method checks whether the given permission is granted to the calling process or the current application.
    */
    public static boolean hasPermission(Context context, String str) {
        // PERMISSION_GRANTED is 0 and a denial is -1, so this returns true only when the
        // permission is granted.
        return context.checkCallingOrSelfPermission(str) == 0;
    }

    /**
    * Adds application information to JSONObject (package name, installer, version and label)
    */
    public static void addAppInfo(Context context, JSONObject jSONObject) {
        // The tag is decoded once and reused by every catch branch below.
        String TAG = decodeString('\0', 2, 15).intern();
        String packageName = context.getPackageName();
        try {
            jSONObject.put(decodeString('\u1091', 0, 2).intern(), packageName);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, decodeString('\u4b51', 17, 34).intern(), e);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // The installer name can be null, and putting a null value into a JSONObject removes
            // that key instead of storing it.
            jSONObject.put(decodeString('\0', 51, 2).intern(), packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e2) {
            StringBuilder sb = new StringBuilder();
            sb.append(decodeString('\0', 53, 52).intern());
            sb.append(e2.getLocalizedMessage());
            LogUtils.LogDebug(TAG, sb.toString());
        }
        try {
            // Flag 0 asks for no optional details; the version fields it reads are always filled
            // in.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // versionCode is stored as text, so 42 becomes "42".
            jSONObject.put(decodeString('\0', 105, 2).intern(), Integer.toString(packageInfo.versionCode));
            jSONObject.put(decodeString('\0', 107, 2).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e3) {
            StringBuilder sb2 = new StringBuilder();
            // Both NameNotFoundException branches build the same message around the package name.
            sb2.append(decodeString('\0', 109, 33).intern());
            sb2.append(packageName);
            sb2.append(decodeString('\u4936', 142, 10).intern());
            sb2.append(e3.getLocalizedMessage());
            LogUtils.LogDebug(TAG, sb2.toString());
        } catch (JSONException e4) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(decodeString('\0', 152, 46).intern());
            sb3.append(e4.getLocalizedMessage());
            LogUtils.LogDebug(TAG, sb3.toString());
        }
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // The label comes back as a CharSequence and is converted so that a plain String is
            // stored.
            jSONObject.put(decodeString('\u886a', 198, 2).intern(), packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e5) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(decodeString('\0', 109, 33).intern());
            sb4.append(packageName);
            sb4.append(decodeString('\u4936', 142, 10).intern());
            sb4.append(e5.getLocalizedMessage());
            LogUtils.LogDebug(TAG, sb4.toString());
        } catch (JSONException e6) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(decodeString('\u3203', 200, 43).intern());
            sb5.append(e6.getLocalizedMessage());
            LogUtils.LogDebug(TAG, sb5.toString());
        }
    }

    /**
    * detectPlatform method returns a one-character code depending on which of two classes can be loaded.
    */
    public static String detectPlatform() {
        try {
            // The first class that loads decides the result, the second is tried only if the first
            // is absent, and a third code is returned when neither loads.
            Class.forName(decodeString('\uc99b', 243, 30).intern());
            return decodeString('\u2898', 273, 1).intern();
        } catch (ClassNotFoundException unused) {
            try {
                Class.forName(decodeString('\ub32c', 274, 49).intern());
                return decodeString('\0', 323, 1).intern();
            } catch (ClassNotFoundException unused2) {
                return decodeString('\0', 324, 1).intern();
            }
        }
    }

    /**
    * Decodes a string of the given length from charKey, starting at offset.
    */
    private static String decodeString(char key, int offset, int length) {
        // Reads charKey from offset to offset + length - 1; for example, (51, 2) reads indices 51
        // and 52. The callers' slices follow one another, so each string has its own range.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charKey[offset + i] ^ i * xorKey ^ key);
        }
        return new String(chars);
    }
}
