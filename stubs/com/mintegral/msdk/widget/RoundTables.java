// Stand-in for the Mintegral SDK class (not the real SDK): only the members this project calls.
package com.mintegral.msdk.widget;

import android.view.View;

/** A click listener that hands every click to handle(). */
public abstract class RoundTables implements View.OnClickListener {

    public RoundTables() {
    }

    @Override
    public void onClick(View v) {
        handle();
    }

    protected abstract void handle();
}
