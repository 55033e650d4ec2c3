package com.dralatec.traceback.integrations.fyber;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.fyber.mediation.MediationUserActivityListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldDefinition;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Iterator;

final class LayoutChangeListener
        implements View.OnLayoutChangeListener {

    private static char gridSize = '\u0006';
    private static char[] cipherAlphabet = {};

    final FyberAdListener adListener;
    final WeakReference activityRef;

    private boolean hasVideo;
    private boolean callbackSent;

    LayoutChangeListener(final FyberAdListener listener, WeakReference activityRef) {
        this.adListener = listener;
        this.activityRef = activityRef;
        this.hasVideo = false;
        this.callbackSent = false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                boolean foundOpenInBrowser = false;
                if (viewGroup.getChildCount() > 1) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View viewChild = viewGroup.getChildAt(i);
                        // until a video is found, ad views holding one get a touch listener for the click URL
                        if (!hasVideo && !(viewChild instanceof WebView)
                                && viewChild instanceof MediationUserActivityListener) {
                            FieldDefinition videoFieldDefinition = adListener.getAgent().createFieldDefBuilder()
                                    .setTypeToFind(VideoView.class)
                                    .build();
                            Field videoField = adListener.getAgent().getField(viewChild.getClass(), videoFieldDefinition);
                            VideoView videoView = null;
                            if (videoField != null) {
                                videoView = (VideoView) videoField.get(viewChild);
                            }
                            if (videoView != null) {
                                String foundUrl = findClickUrl(viewChild);
                                if (!TextUtils.isEmpty(foundUrl)) {
                                    adListener.replaceOnTouchListener(videoView, new ClickUrlTouchListener(this, foundUrl));
                                }
                                hasVideo = true;
                            } else {
                                hasVideo = false;
                            }
                        } else if (decryptString(12, (byte) 14, "").intern().equals(viewChild.getContentDescription()) &&
                                (viewChild.getVisibility() == View.VISIBLE)) {
                            if (!callbackSent) {
                                adListener.onCallbackReceived(new CallbackSafeRunnable() {
                                    @Override
                                    public void safeRun() {
                                        adListener.onBrowserDisplayed(adListener.getCurrentJson());
                                    }
                                });
                                callbackSent = true;
                            }
                            foundOpenInBrowser = true;
                        }
                    }
                }
                if (!callbackSent) {
                    return;
                }
                if (!foundOpenInBrowser) {
                    adListener.onCallbackReceived(new CallbackSafeRunnable() {
                        @Override
                        public void safeRun() {
                            adListener.onBrowserClosed(adListener.getCurrentJson());
                        }
                    });
                    callbackSent = false;
                }
            }
        } catch (Exception e) {
            adListener.getAgent().sendErrorForIntegration(decryptString(22, (byte) 33, "").intern(), decryptString(44, (byte) 17, "").intern(), decryptString(5, (byte) 72, "").intern(), e);
        }
    }

    private String findClickUrl(View v) {
        try {
            final FieldDefinition fieldDef = adListener.getAgent().createFieldDefBuilder()
                    .setTypeToFind(String.class)
                    .build();
            Iterator fields = adListener.getAgent().getFields(v.getClass(), fieldDef).iterator();
            while (fields.hasNext()) {
                Field f = (Field) fields.next();
                String value = (String) f.get(v);
                if (value == null) {
                    continue;
                }
                if (value.startsWith(decryptString(4, (byte) 36, "").intern())) {
                    if (value.endsWith(decryptString(4, (byte) 10, "").intern())) {
                        continue;
                    }
                    return value;
                }
            }
        } catch (Exception e) {
            adListener.getAgent().sendErrorForIntegration(decryptString(22, (byte) 33, "").intern(),
                    decryptString(33, (byte) 33, "").intern(),
                    decryptString(5, (byte) 72, "").intern(), e);
        }
        return null;
    }

    // Decodes an obfuscated string pairwise through the cipher grid.
    private static String decryptString(int size, byte context, String string) {
        char[] array = string != null ? string.toCharArray() : null;
        char[] alphabet = cipherAlphabet;
        char key = gridSize;
        char[] result = new char[size];
        if (size % 2 != 0) {
            size--;
            result[size] = (char) (array[size] - context);
        }
        if (size > 1) {
            for (int n = 0; n < size; n += 2) {
                char first = array[n];
                char second = array[n + 1];
                if (first == second) {
                    result[n] = (char) (first - context);
                    result[n + 1] = (char) (second - context);
                } else {
                    int firstRow = CipherGrid.rowOf(first, key);
                    int firstColumn = CipherGrid.columnOf(first, key);
                    int secondRow = CipherGrid.rowOf(second, key);
                    int secondColumn = CipherGrid.columnOf(second, key);
                    if (firstColumn == secondColumn) {
                        int shiftedFirstRow = CipherGrid.shift(firstRow, key);
                        int shiftedSecondRow = CipherGrid.shift(secondRow, key);
                        result[n] = alphabet[CipherGrid.indexAt(shiftedFirstRow, firstColumn, key)];
                        result[n + 1] = alphabet[CipherGrid.indexAt(shiftedSecondRow, secondColumn, key)];
                    } else if (firstRow == secondRow) {
                        int shiftedFirstColumn = CipherGrid.shift(firstColumn, key);
                        int shiftedSecondColumn = CipherGrid.shift(secondColumn, key);
                        result[n] = alphabet[CipherGrid.indexAt(firstRow, shiftedFirstColumn, key)];
                        result[n + 1] = alphabet[CipherGrid.indexAt(secondRow, shiftedSecondColumn, key)];
                    } else {
                        result[n] = alphabet[CipherGrid.indexAt(firstRow, secondColumn, key)];
                        result[n + 1] = alphabet[CipherGrid.indexAt(secondRow, firstColumn, key)];
                    }
                }
            }
        }
        return new String(result);
    }
}
