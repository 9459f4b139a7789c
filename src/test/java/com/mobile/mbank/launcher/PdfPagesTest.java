/*
 * Tests the PDF page-picking screen that an H5 page opens through the "showPDF" event. openPdf
 * sends the event from an H5BaseActivity, checks that ShowPdfImageActivity was started, and builds
 * that screen from the same intent. Image pages arrive one at a time: each drag of the image list
 * should add one page, which waitPages polls for. Meanwhile the bottom strip lists every page, and
 * pick toggles them. The next button sends the picked pages and opens a verification H5 page whose
 * fileId is derived from them. The last test points mobilegw.url at an unused address to check how
 * the progress dialog behaves.
 */
package com.mobile.mbank.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.ShowPdfImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PdfPagesTest {

    @BeforeClass
    public static void gateway() throws Exception {
        TestGateway.start();
    }

    /** MainActivity registers the plug-ins; an H5 page asks showPDF; returns the document screen. */
    private static Activity openPdf(String pages, String showCode) {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the storage permission request
        Activity page = Robolectric.buildActivity(H5BaseActivity.class).setup().get();
        // Pages is a comma list of page numbers. A showCode of "1" hides the cv_show_code card,
        // and a null showCode shows it (see both tests).
        JSONObject p = new JSONObject();
        p.put("queryID", "Q20200101001");
        p.put("infoID", "INFO001");
        p.put("pages", pages);
        p.put("ArchiveTypeName", "不动产登记表");
        p.put("ApproveDate", "2020-01-01");
        p.put("showCode", showCode);
        // The H5Service is found through the micro-application context. sendEvent dispatches
        // "showPDF" as if the page had called it.
        H5Service h5 = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        h5.sendEvent(page, "showPDF", p);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // If showPDF started nothing, intent is null and this line throws.
        assertEquals(ShowPdfImageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShowPdfImageActivity.class, intent).setup().get();
    }

    /** The user drags the page list up and lets go. */
    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // Each row is {action, y} at x=100: down at 400, move to 0, up at 0. That is an upward
        // drag of 400px, after which one more page is expected.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    private static void waitPages(RecyclerView images, int n) throws Exception {
        // This is the adapter count, so pages still loading are not counted.
        TestGateway.waitFor(() -> images.getAdapter().getItemCount() == n);
    }

    private static void pick(RecyclerView strip, int position) {
        strip.scrollToPosition(position);
        // Idling 50ms lets the layout pass place the scrolled-to row. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_is_select).performClick();
    }

    @Test
    public void pagesLoadOneByOneAndPickedPagesOpenVerification() throws Exception {
        Activity a = openPdf("1,2,3", "1");
        RecyclerView images = a.findViewById(R.id.rv_image);
        RecyclerView strip = a.findViewById(R.id.rl_image_bottom);
        TextView count = a.findViewById(R.id.tv_has_selected);
        assertEquals(View.GONE, a.findViewById(R.id.cv_show_code).getVisibility());
        // The first page loads without any drag.
        waitPages(images, 1);
        drag(images);
        waitPages(images, 2);
        drag(images);
        waitPages(images, 3);
        // The strip already lists all three pages while the image list is still growing.
        assertEquals(3, strip.getAdapter().getItemCount());

        // Picking positions 0 and 2 gives a count of 2. Adding position 1 picks all three and
        // marks the select-all view iv_is_selected. Picking position 1 again leaves pages 1 and 3.
        pick(strip, 0);
        pick(strip, 2);
        assertEquals("2", count.getText().toString());
        pick(strip, 1);
        assertEquals("3", count.getText().toString());
        assertTrue(a.findViewById(R.id.iv_is_selected).isSelected());
        pick(strip, 1);
        assertEquals("2", count.getText().toString());

        a.findViewById(R.id.show_pdf_bottom_next).performClick();
        // The expected fileId is "F" plus the first 16 of the 32 zero-padded hex digits of
        // MD5("Q20200101001|INFO001|1,3"). That is queryID, infoID and the picked page numbers
        // joined with "|".
        String fileId = "F" + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("Q20200101001|INFO001|1,3".getBytes("UTF-8")))).substring(0, 16);
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda store the intent. The first started activity found
        // must be the verification page, or the next assertion fails.
        TestGateway.waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(H5BaseActivity.class.getName(), opened[0].getComponent().getClassName());
        // The URL is the failure message, so a mismatch shows what was opened.
        assertTrue(opened[0].getStringExtra("url"), opened[0].getStringExtra("url").endsWith(
                "/h5app/20200110/enterpriseFiles/bod_enterpriseFiles/verificationCode.html?fileId=" + fileId));
    }

    @Test
    public void codeCardSelectAllAndNothingPicked() throws Exception {
        Activity a = openPdf("1,2", null);
        TextView count = a.findViewById(R.id.tv_has_selected);
        View all = a.findViewById(R.id.iv_is_selected);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_show_code).getVisibility());
        // Select-all toggles: the first click picks both pages, and the second clears them to "0".
        all.performClick();
        assertEquals("2", count.getText().toString());
        assertTrue(all.isSelected());
        all.performClick();
        assertEquals("0", count.getText().toString());
        // With nothing picked, next only shows a toast.
        a.findViewById(R.id.show_pdf_bottom_next).performClick();
        assertEquals("请选择相应的文件", ShadowToast.getTextOfLatestToast());
    }

    /** The progress closes when the gateway cannot be reached, and a screen left during its request crashes nothing */
    @Test
    public void progressClosesOnGatewayFailureAndLeftScreenCrashesNothing() throws Exception {
        Activity first = openPdf("1,2", "1");
        RecyclerView images = first.findViewById(R.id.rv_image);
        waitPages(images, 1);
        // create alone starts this second screen and its request without finishing setup.
        org.robolectric.android.controller.ActivityController<ShowPdfImageActivity> left = Robolectric.buildActivity(ShowPdfImageActivity.class, first.getIntent()).create();
        // up to the left screen's own progress; the update dialog of the start may show before it
        while (!shadowOf(Looper.getMainLooper()).isIdle() && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing())) {
            // Runs main tasks one at a time until the queue is empty or a ProgressDialog is the
            // latest showing dialog, so the second screen's request is in flight.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The screen is destroyed while its request is pending; the answer that follows must not
        // crash the rest of the test.
        left.destroy();
        // The first screen still loads its second page after the other one was destroyed.
        drag(images);
        waitPages(images, 2);

        System.setProperty("mobilegw.url", "http://127.0.0.1:1/mgw.htm");
        try {
            Activity a = openPdf("1,2", "1");
            // Idling shows the new screen's progress dialog, so getLatestDialog returns it.
            shadowOf(Looper.getMainLooper()).idle();
            // The cast throws if the latest dialog is not a ProgressDialog.
            android.app.ProgressDialog progress = (android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            TestGateway.waitFor(() -> !progress.isShowing());
            // Select-all then next sends another request to the same address; the wait checks the
            // dialog captured above.
            a.findViewById(R.id.iv_is_selected).performClick();
            a.findViewById(R.id.show_pdf_bottom_next).performClick();
            TestGateway.waitFor(() -> !progress.isShowing());
        } finally {
            // Clearing the property in finally returns later tests to the default gateway URL.
            System.clearProperty("mobilegw.url");
        }
    }
}
