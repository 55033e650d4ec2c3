package com.dralatec.traceback.integrations.fyber;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickUrlTouchListener implements View.OnTouchListener {

    private LayoutChangeListener outer;

    private String url;

    ClickUrlTouchListener(LayoutChangeListener outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final Activity activity;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity = (Activity) outer.activityRef.get();
        } else {
            return false;
        }

        // Bail if the activity has been garbage collected
        if (activity == null) {
            return false;
        }

        final JSONObject data = outer.adListener.getCurrentJson();
        try {
            data.put(outer.adListener.EVENT_KEY_CLICK_URL, url);
        } catch (JSONException e) {
            // do nothing
        }

        outer.adListener.onAdClicked(data, activity);

        return false;
    }
}
