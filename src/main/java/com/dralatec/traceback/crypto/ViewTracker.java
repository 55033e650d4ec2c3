/*
 * Keeps one process-wide list of the views reported by ListenerUtils.getActivityViews and tells
 * ViewListeners which views appeared or vanished between frames. On each FrameManager frame
 * change, the frame listener diffs the current list against attachedViews, using pendingViews as
 * scratch space. Adding a listener subscribes the frame listener and replays the views already
 * attached; removing the last listener unsubscribes it.
 */
package com.dralatec.traceback.crypto;

import android.support.annotation.MainThread;
import android.view.View;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ViewTracker {
    private List<View> attachedViews = new ArrayList<View>();
    
    private static ViewTracker instance;
    
    private List<ViewListener> listeners = new ArrayList<ViewListener>();
    
    /**
     * pendingViews starts as a copy of attachedViews, and each view seen this frame is removed
     * from it, while unseen ones are appended and announced. What remains is detached. Example:
     * attached [A, B] and current [B, C] leave pending [A], so C is attached, A is detached, and
     * attached becomes [B, C].
     */
    private FrameListener frameListener = new FrameListener(){
    
        @Override
        public final void onFrameChanged() {
          int i;
          List<View> list = ListenerUtils.getActivityViews();
          ViewTracker.this.pendingViews.clear();
          ViewTracker.this.pendingViews.addAll(ViewTracker.this.attachedViews);
          for (i = 0; i < list.size(); i++) {
            View view = list.get(i);
            ViewTracker.this.pendingViews.remove(view);
            if (!ViewTracker.this.attachedViews.contains(view)) {
              ViewTracker.this.attachedViews.add(view);
              ViewTracker.this.notifyViewAttached(view);
            } 
          } 
          for (i = 0; i < ViewTracker.this.pendingViews.size(); i++) {
            View view = ViewTracker.this.pendingViews.get(i);
            ViewTracker.this.attachedViews.remove(view);
            ViewTracker.this.notifyViewDetached(view);
          } 
    
          // Cleared afterwards so the scratch list keeps no references to detached views between
          // frames.
          ViewTracker.this.pendingViews.clear();
        }
    };
    
    private List<View> pendingViews = new ArrayList<View>();

    private ViewTracker() {
    }
    
    public static synchronized ViewTracker getInstance() {
      if (instance == null)
        instance = new ViewTracker(); 
      return instance;
    }
    
    public final void addListener(final ViewListener listener) {
      synchronized (this) {
        this.listeners.add(listener);
      } 
      // The frame listener is registered on every call, not only when the first listener is added.
      FrameManager.getInstance().addListener(this.frameListener);
      // Replays the current views to the new listener only, posted to the main thread to match the
      // notify methods' @MainThread annotation.
      MainThreadPoster.runOnMainThread(new SafeRunnable() {
        
        @Override
        public final void safeRun() {
          for (View view : ViewTracker.this.attachedViews)
            listener.onViewAttached(view); 
        }
      });
    }
    
    public final void removeListener(ViewListener param1ViewListener) {
        synchronized (this) {
            this.listeners.remove(param1ViewListener);
            // attachedViews is not cleared here, so a listener added later receives the views from
            // the last diff that ran.
            if (this.listeners.size() == 0)
                FrameManager.getInstance().removeListener(this.frameListener);
            return;
        }
    }

    @MainThread
    private synchronized void notifyViewAttached(View view) {
        // The instance lock is held during callbacks, so other threads cannot add or remove
        // listeners mid-iteration.
        Iterator<ViewListener> iterator = this.listeners.iterator();
        while (iterator.hasNext())
            iterator.next().onViewAttached(view);
    }
    
    @MainThread
    private synchronized void notifyViewDetached(View view) {
      Iterator<ViewListener> iterator = this.listeners.iterator();
      while (iterator.hasNext())
        iterator.next().onViewDetached(view); 
    }
}
