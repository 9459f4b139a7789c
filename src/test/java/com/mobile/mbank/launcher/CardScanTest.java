/*
 * Robolectric tests for the card scan activity. start() installs a listener that records each card
 * number, or "error <code>", in results. It then launches the activity with an app key and feeds
 * blank frames until feedFrame stops returning CODE_APP_KEY_PENDING. Each test then feeds a
 * synthetic frame carrying ASCII digits and checks the returned code, the listener results and
 * whether the activity is finishing.
 */
package com.mobile.mbank.launcher;

import static com.pelrofen.ccrengine.CopyOfISCardScanActivity.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.pelrofen.ccrengine.CCREngine;
import com.pelrofen.ccrengine.CopyOfISCardScanActivity;
import com.pelrofen.ccrengine.bigkey.ISBaseScanActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardScanTest {
    /**
     * Frame size in pixels, used both to build frames and as the width and height passed to
     * feedFrame.
     */
    private static final int W = 32, H = 8;
    private final List<String> results = new ArrayList<>();

    private CopyOfISCardScanActivity start(Intent intent) throws Exception {
        setListener(new OnBanckResultListener() {
            public void resultSuccessCallback(CCREngine.ResultData r) {
                results.add(r.getCardNumber());
            }

            public void resultErrorCallBack(int errorCode) {
                results.add("error " + errorCode);
            }
        });
        CopyOfISCardScanActivity scan = Robolectric.buildActivity(CopyOfISCardScanActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), CopyOfISCardScanActivity.class)
                        .putExtra("EXTRA_KEY_APP_KEY", "app-key")).setup().get();
        // Each poll feeds a frame with no digits, so no card result can arise while the app key is
        // still pending.
        TestGateway.waitFor(() -> scan.feedFrame(frame(""), W, H) != ISBaseScanActivity.CODE_APP_KEY_PENDING);
        return scan;
    }

    /** NV21 frame, black but for the given digits in the top row. */
    private static byte[] frame(String digits) {
        // NV21 holds W*H luma bytes plus half as many chroma bytes: 32*8*3/2 = 384. Digits are
        // copied from offset 2, so a 16-digit number fills bytes 2 to 17 of the top row.
        byte[] data = new byte[W * H * 3 / 2];
        System.arraycopy(digits.getBytes(StandardCharsets.US_ASCII), 0, data, 2, digits.length());
        return data;
    }

    @Test
    public void scanEndsWithListenerResult() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File original = new File(dir, "original.jpg"), trimmed = new File(dir, "trimmed.jpg");
        // Asks for the original and trimmed images to be written to cache files and for the number
        // image to be returned.
        CopyOfISCardScanActivity scan = start(new Intent()
                .putExtra(EXTRA_KEY_GET_ORIGINAL_IMG, original.getPath())
                .putExtra(EXTRA_KEY_GET_TRIMED_IMG, trimmed.getPath())
                .putExtra(EXTRA_KEY_GET_NUMBER_IMG, true));
        assertEquals(CCREngine.CODE_SUCCESS, scan.feedFrame(frame("6222021234567890"), W, H));
        assertEquals(Collections.singletonList("6222021234567890"), results);
        assertTrue(scan.isFinishing());
        assertTrue(original.exists() && trimmed.length() > 0);
    }

    @Test
    public void unreadableCardKeepsScanning() throws Exception {
        CopyOfISCardScanActivity scan = start(new Intent());
        // A four-digit number gives CODE_NO_NUMBER. The listener is not called and the activity
        // keeps running so scanning can continue.
        assertEquals(CCREngine.CODE_NO_NUMBER, scan.feedFrame(frame("1234"), W, H));
        assertTrue(results.isEmpty());
        assertFalse(scan.isFinishing());
    }
}
