// Stand-in for the bank-card engine's ISBaseScanActivity, the base of the card scan screen. The
// camera is a device, so preview frames (NV21 or plain gray: the first width*height bytes are the
// luminance) are handed in through feedFrame. A frame is refused until AppKeyInitTask has reported
// an accepted app key; otherwise it goes to detectBorder and, when a card border is found, to the
// subclass's recognizeCard, whose code is returned.
package com.pelrofen.ccrengine.bigkey;

import android.app.Activity;

public abstract class ISBaseScanActivity extends Activity {
    /** The app key has not been checked yet. */
    public static final int CODE_APP_KEY_PENDING = -100;
    /** The app key was refused. */
    public static final int CODE_APP_KEY_REFUSED = -101;
    /** No card border in the frame. */
    public static final int CODE_NO_CARD = -102;

    private volatile int appKeyCode = CODE_APP_KEY_PENDING;

    /** The result of the app key check: 0 when accepted, else an error code. */
    public void onAppKeyInit(int code) {
        appKeyCode = code;
    }

    public abstract int[] detectBorder(byte[] data, int width, int height,
                                       int leftRatio, int topRatio, int rightRatio, int bottomRatio);

    public abstract int recognizeCard(byte[] data, int width, int height);

    /** Hands one preview frame to the scan; the whole frame is the search area. */
    public int feedFrame(byte[] data, int width, int height) {
        if (appKeyCode != 0) {
            return appKeyCode;
        }
        if (detectBorder(data, width, height, 0, 0, 100, 100) == null) {
            return CODE_NO_CARD;
        }
        return recognizeCard(data, width, height);
    }
}
