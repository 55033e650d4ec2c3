/*
 * Tracks whether the device has a connected active network and tells registered listeners when it
 * comes online. The constructor registers the receiver for a single intent action on the
 * application context. For each matching broadcast, onReceive rechecks the active network and
 * updates the synchronized connected flag before notifying listeners. Listeners live in a set
 * guarded by the instance lock and are notified from a copy of it. Every log text, action name and
 * extra key is produced by decode from the static table filled in the static initializer.
 */
package com.dralatec.traceback.crypto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class NetworkReceiver extends BroadcastReceiver {
    private static long xorKey;
    private static char[] encodedChars;
    private static String tag;
    private boolean connected = false;
    private Context context;
    private Set<NetworkListener> listeners = new HashSet<NetworkListener>();
    
    public NetworkReceiver(Context paramContext) {
      // The application context is kept rather than the caller's, and the same context is used
      // later for unregister and getSystemService.
      this.context = paramContext.getApplicationContext();
      LogUtils.LogDebug(tag, decode('\u73f1', 0, 30).intern());
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(decode('\ue60e', 30, 36).intern());
      // Registration happens in the constructor, so each new instance receives matching broadcasts
      // until unregister is called on that instance.
      this.context.registerReceiver(this, intentFilter);
    }
    
    public void unregister() {
      this.context.unregisterReceiver(this);
    }
    
    /**
     * Because listeners is a HashSet, adding the same listener twice keeps one entry, and removing
     * an absent listener does nothing.
     */
    public synchronized void addListener(NetworkListener paramNetworkListener) {
      this.listeners.add(paramNetworkListener);
    }
    
    public synchronized void removeListener(NetworkListener paramNetworkListener) {
      this.listeners.remove(paramNetworkListener);
    }
    
    /**
     * Takes the snapshot under the lock so callers can iterate without holding it, and so a
     * listener changing the set during a callback cannot disturb the iteration.
     */
    private synchronized Set<NetworkListener> copyListeners() {
      return new HashSet<NetworkListener>(this.listeners);
    }
    
    private void notifyOnline() {
      Iterator<NetworkListener> iterator = copyListeners().iterator();
      while (iterator.hasNext())
        iterator.next().onConnected(); 
    }
    
    // Walks the listeners without notifying them.
    private void iterateListeners() {
      Iterator<NetworkListener> iterator = copyListeners().iterator();
      while (iterator.hasNext())
        iterator.next(); 
    }
    
    @Override
    public final void onReceive(Context param1Context, Intent param1Intent) {
        try {
            // Broadcasts with any other action are ignored. A null action throws here and is
            // handled by the catch below.
            if (!param1Intent.getAction().equals(decode('\ue60e', 30, 36).intern()))
                return;
            LogUtils.LogDebug(tag, decode('\ua4dd', 66, 27).intern());
            // When this boolean extra is true, the receiver marks itself disconnected without
            // querying the ConnectivityManager. A missing extra counts as false.
            if (param1Intent.getBooleanExtra(decode('\ub05d', 93, 14).intern(), false)) {
                LogUtils.LogDebug(tag, decode('\u734a', 107, 31).intern());
                Iterator<NetworkListener> iterator = copyListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                setConnected(false);
                return;
            }
            boolean bool = true;
            // getActiveNetworkInfo can return null when no network is active, so both null and a
            // network that is not yet connected leave bool false.
            NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService(decode('\0', 175, 12).intern())).getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected())
                bool = false;
            if (bool) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(decode('\u1651', 156, 8).intern());
                stringBuilder.append(networkInfo.getTypeName());
                stringBuilder.append(decode('\0', 164, 11).intern());
                LogUtils.LogDebug(tag, stringBuilder.toString());
                // The flag is set before notifyOnline, so a listener that calls isConnected from
                // onConnected sees true.
                setConnected(true);
                notifyOnline();
                return;
            }
            setConnected(false);
            iterateListeners();
            return;
        } catch (Exception exception) {
            // Any exception raised while handling the broadcast is logged here instead of
            // propagating out of onReceive.
            TraceLogger.logError(tag, decode('\0', 138, 18).intern(), exception, false);
            return;
        }
    }
    
    public synchronized boolean isConnected() {
      return this.connected;
    }
    
    private synchronized void setConnected(boolean param1Boolean) {
      this.connected = param1Boolean;
    }

    // XOR-decodes a slice of the encoded character table.
    private static String decode(char key, int offset, int length) {
      char[] chars = new char[length];
      for (int i = 0; i < length; i++) {
        // Result char i is table entry offset + i XORed with i times xorKey and with key, so each
        // call reads length entries starting at offset.
        chars[i] = (char) (int) (encodedChars[offset + i] ^ i * xorKey ^ key);
      }
      return new String(chars);
    }

    static void initTables() {
      encodedChars = new char[]{};
      xorKey = 2616456375572045689L;
    }
    
    static {
      // initTables has to run before tag is decoded, because decode reads both encodedChars and
      // xorKey.
      initTables();
      tag = decode('\0', 187, 27).intern();
    }

}
