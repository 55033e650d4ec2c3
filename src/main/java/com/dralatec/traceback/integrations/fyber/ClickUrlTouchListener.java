/*
 * On a touch-down, reports a click to the owning FyberAdListener, tagged with the URL found when
 * this listener was created. The activity and the ad listener are taken from the
 * LayoutChangeListener that built it. Every path returns false, so the touch still reaches the
 * view's own handling.
 */
package com.dralatec.traceback.integrations.fyber;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

final class ClickUrlTouchListener implements View.OnTouchListener {

    private LayoutChangeListener layoutListener;

    private String url;

    ClickUrlTouchListener(LayoutChangeListener layoutListener, String url) {
        this.layoutListener = layoutListener;
        this.url = url;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final Activity activity;
        // Only ACTION_DOWN counts, so one tap gives one click report rather than one per move or
        // up event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity = (Activity) layoutListener.activityRef.get();
        } else {
            return false;
        }

        // Bail if the activity has been garbage collected
        if (activity == null) {
            return false;
        }

        final JSONObject data = layoutListener.adListener.getCurrentJson();
        try {
            data.put(layoutListener.adListener.EVENT_KEY_CLICK_URL, url);
        } catch (JSONException e) {
            // do nothing
        }

        layoutListener.adListener.onAdClicked(data, activity);

        return false;
    }
}
