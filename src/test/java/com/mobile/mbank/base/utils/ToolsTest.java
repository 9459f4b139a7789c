/*
 * Robolectric tests for header building, transaction ids, and the text and number helpers of the
 * base Tools, plus one end-to-end login against a gateway started once for the class. Login state
 * is cleared before and after every test, so cached values such as `iCIFID` never leak from one
 * test into the next. The German-locale test restores the default locale in `finally` for the same
 * reason.
 */
package com.mobile.mbank.base.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.mbank.base.data.AppCache;
import com.mobile.mbank.base.model.request.CommonHeader;
import com.mobile.mbank.launcher.R;
import com.mobile.mbank.launcher.TestGateway;
import com.mobile.mbank.launcher.activity.MainActivity;
import com.mobile.mbank.launcher.activity.login.ThirdLoginActivityZW;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @BeforeClass
    public static void gateway() throws Exception {
        // Started once for the whole class, before any activity is built.
        TestGateway.start();
    }

    @Before
    @After
    public void logout() {
        AppCache.getInstance().logoout(RuntimeEnvironment.getApplication());
    }

    /** After a login, requests made with getCommonHeader carry the cached iCIFID: the Mine tab shows the user's points. */
    @Test
    public void loggedInRequestsCarryCachedICIFID() throws Exception {
        // The main activity is built and its Mine tab tapped before login, so the points view
        // checked at the end belongs to this activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        WebView web = Robolectric.buildActivity(ThirdLoginActivityZW.class).setup().get().findViewById(R.id.wv_third_login);
        // Feeds the login WebView's client the callback URL carrying an access token, as a
        // redirect after login would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/#/loginCb?access_token=gd-token-0001");
        TextView points = main.findViewById(R.id.tv_booking_points);
        // The test passes only once the points text on the main activity becomes "120".
        TestGateway.waitFor(() -> "120".equals(points.getText().toString()));
    }

    @Test
    public void headersAndTransId() {
        // The value is cached first, then read back through the header builder.
        AppCache.getInstance().putCache("iCIFID", "CIF00000009", false);
        assertEquals("CIF00000009", com.mobile.mbank.launcher.utils.Tools.getCommonHeader().iCIFID);
        CommonHeader h = com.mobile.mbank.launcher.utils.Tools.getNoiCIFIDCommonHeader();
        // The plain header serialises without any `iCIFID` key.
        assertFalse(JSON.toJSONString(h).contains("iCIFID"));
        assertEquals("J", h.type);
        assertEquals("GC", h.channel);
        assertTrue(h.transTime.matches("\\d{14}"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The transaction id must be ML, today's date as yyyyMMdd, AND, then nine lowercase hex
        // digits.
        assertTrue(h.transId, h.transId.matches("ML" + today + "AND[0-9a-f]{9}"));
        // Two ids built one after the other must differ.
        assertNotEquals(Tools.buildTransId(), Tools.buildTransId());
    }

    @Test
    public void formatPriceRoundsAndPads() {
        // By default extra digits round toward negative infinity: 1.239 gives 1.23 and -1.231
        // gives -1.24. Passing true makes 1.235 give 1.24.
        assertEquals("1.23", Tools.formatPrice("1.239"));
        assertEquals("-1.24", Tools.formatPrice("-1.231"));
        assertEquals("1.24", Tools.formatPrice("1.235", true));
        assertEquals("1,234,567.80", Tools.formatPrice("1234567.8"));
        assertEquals("12.00", Tools.formatPrice("12"));
        // Text that is not a number formats as 0.00; the third argument sets the decimal count, so
        // 12.5 with 3 gives 12.500 and 12.7 with 0 gives 12.
        assertEquals("0.00", Tools.formatPrice("abc"));
        assertEquals("12.500", Tools.formatPrice("12.5", false, 3));
        assertEquals("12", Tools.formatPrice("12.7", false, 0));
    }

    @Test
    public void maskShowDataByTypeAndLength() {
        // Types 0 (card) and 1 (ID number) keep the first and last four characters with two masked
        // groups between them. Type 2 keeps the first three and last four around four stars.
        assertEquals("6222 **** **** 7890", Tools.maskShowData("6222021234567890", 0));
        assertEquals("4419 **** **** 0011", Tools.maskShowData("441900199001010011", 1));
        assertEquals("138****5678", Tools.maskShowData("13812345678", 2));
        assertEquals("123****4567", Tools.maskShowData("1234567", 2));
        // A 7-character value is too short for type 0, yet type 2 still masks it into 123****4567.
        // Six characters, an unknown type 3, or the text "null" all give "".
        assertEquals("", Tools.maskShowData("1234567", 0));
        assertEquals("", Tools.maskShowData("123456", 2));
        assertEquals("", Tools.maskShowData("13812345678", 3));
        assertEquals("", Tools.maskShowData("null", 2));
    }

    @Test
    public void textRules() {
        // A 14-digit time becomes its first eight digits as yyyy-MM-dd, a 4-character input comes
        // back unchanged, and null gives "".
        assertEquals("2020-01-02", Tools.formatLastLoginData("20200102153000"));
        assertEquals("2020", Tools.formatLastLoginData("2020"));
        assertEquals("", Tools.formatLastLoginData(null));
        assertTrue(Tools.isEmpty(null) && Tools.isEmpty("") && Tools.isEmpty("  ") && Tools.isEmpty("null"));
        // Only lowercase "null" counts as empty; "NULL" does not.
        assertFalse(Tools.isEmpty("NULL") || Tools.isEmpty("a"));
        // For these two lengths a bar follows the second character; the text "null" comes back
        // unchanged.
        assertEquals("AB|CDE", Tools.convertPublicKey("ABCDE"));
        assertEquals("AB|CD", Tools.convertPublicKey("ABCD"));
        assertEquals("null", Tools.convertPublicKey("null"));
    }

    @Test
    public void formatPriceUsesTheLocalesDecimalSeparator() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under the German locale the grouping and decimal separators swap: 1.234.567,80 and
            // 12,00.
            assertEquals("1.234.567,80", Tools.formatPrice("1234567.8"));
            assertEquals("12,00", Tools.formatPrice("12"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
