/*
 * Climbs from the WebView through each parent that is itself a View and returns the topmost such
 * view.
 */
package com.dralatec.traceback.crypto;

import android.view.View;
import android.webkit.WebView;

final class RootViewFinder
  extends ViewFinder
{
  @Override
  final Object findRootView(WebView webView)
  {
    View localView = webView;
    while ((localView.getParent() instanceof View)) {
      localView = (View)localView.getParent();
    }
    return localView;
  }
}
