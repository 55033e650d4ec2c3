/*
 * Collects the descendants of a view tree that match a class, optionally narrowed by id and by a
 * path made of simple class names. Both public entry points only check where they start and hand
 * that view to collect. collect recurses through ViewGroups and builds each child's path from its
 * parent's path as it goes, so the path test needs no second walk. Results are appended to a list
 * the caller owns; the list is never cleared.
 */
package com.dralatec.traceback.crypto;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import java.util.List;

/**
 * Searches view trees for views of a class.
 * <p>
 * A view matches cls when its class is cls, or, with includeSuperClasses, when it is an instance
 * of cls (a subclass). The views under the search root are visited depth first, in child order;
 * the root itself is not a candidate. With recursive false only the root's direct children are
 * visited. Matches are appended to out in that order.
 */
public class ViewFinder {

    /**
     * The top of the view tree that holds the WebView.
     */
    Object findRootView(WebView webView) {
        return webView.getRootView();
    }

    /**
     * Searches the activity's window (its decor view). id &gt; 0 keeps only views with that id. A
     * non-null path keeps only views whose path ends with it, in whole names; the path of a view
     * is the simple class names from the decor view down to the view joined by '/' (e.g.
     * "FrameLayout/WebView"). filter is not used; callers pass null.
     */
    public static void findViewsInActivity(Activity activity, Class cls, int id, String path, boolean recursive,
                                           boolean includeSuperClasses, Object filter, List out) {
        // A null activity, or an activity with no window, adds nothing and throws nothing.
        Window window = activity != null ? activity.getWindow() : null;
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // The decor view's own simple name starts every path, so a path written from the top must
        // begin with that name.
        collect(decor, decor.getClass().getSimpleName(), cls, id, path, recursive, includeSuperClasses, out);
    }

    /**
     * Searches under parent, without id or path restriction. filter is not used; callers pass null.
     */
    public static void findViewsInView(View parent, Class cls, boolean recursive, boolean includeSuperClasses,
                                       Object filter, List out) {
        if (parent == null) {
            return;
        }
        // An id of 0 and a null path switch off both of collect's extra filters.
        collect(parent, parent.getClass().getSimpleName(), cls, 0, null, recursive, includeSuperClasses, out);
    }

    private static void collect(View root, String rootPath, Class cls, int id, String path, boolean recursive,
                                boolean includeSuperClasses, List out) {
        // A view that is not a ViewGroup has no children, which ends the recursion.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == null) {
                continue;
            }
            String childPath = rootPath + "/" + child.getClass().getSimpleName();
            // With includeSuperClasses false the test is exact class equality, so a subclass of
            // WebView does not match WebView.
            boolean classMatches = includeSuperClasses ? cls.isInstance(child) : child.getClass() == cls;
            // The path test accepts an exact match or a suffix that starts right after a '/':
            // "WebView" matches "FrameLayout/WebView" but not "FrameLayout/MyWebView".
            if (classMatches && (id <= 0 || child.getId() == id) && (path == null || childPath.equals(path) || childPath.endsWith("/" + path))) {
                out.add(child);
            }
            // A matching view is still searched below, so matches nested inside it are added after
            // it.
            if (recursive) {
                collect(child, childPath, cls, id, path, true, includeSuperClasses, out);
            }
        }
    }
}
