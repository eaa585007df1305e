/*
 * Robolectric tests of MainApprovalActivity that drive it the way the app does: through the login
 * screen, WebView bridge calls, the back key and page-finished callbacks. Each test then checks
 * what the activity loads into its WebView, what it shows on the title bar and alarm badge, or
 * what it stores in BizPref. LoadedUrls is installed as a shadow so a test can read the last URL
 * or script handed to a WebView. The server, the app and helpers such as main, bridge, waitFor and
 * badge come from AppTestSupport. Most tests call setup() so the activity is resumed before bridge
 * calls arrive.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BizTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main screen's bridge, its alarm count and marking alarms read. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadedUrls.class)
public class MainApprovalActivityTest extends AppTestSupport {

    /**
     * Runs the real login with a user id and password, then starts the main screen from the intent
     * the login opened, so the page URL and cookies come from that login round trip.
     */
    @Test
    public void afterLoginTheMainPageLoadsWithTheServersCookies() throws Exception {
        LoginByID login = Robolectric.setupActivity(LoginByID.class);
        ((EditText) login.findViewById(R.id.et_id)).setText("kim");
        ((EditText) login.findViewById(R.id.et_pw)).setText("pass1234");
        // The click starts the login work; waitForStart then returns the intent the login screen
        // launched, which carries whatever the main screen needs to build its first URL.
        login.findViewById(R.id.btn_login).performClick();
        Intent opened = waitForStart(login);

        // The main screen is built from the login's own intent rather than a fresh one, so this
        // checks the hand-off between the two screens.
        MainApprovalActivity main = Robolectric.buildActivity(MainApprovalActivity.class, opened).setup().get();
        assertEquals(server.base() + "/approval/APPROVAL_105.act", webView(main).getUrl());
        // The session cookie is looked up under the business URL kept in BizPref, so a cookie
        // stored under any other host would fail this check.
        assertTrue(CookieManager.getInstance().getCookie(BizPref.Config.getBizUrl(app)).contains("SESSIONID="));
    }

    /**
     * One bridge call carries three pipe-separated action codes and one shared _action_data
     * object; each code is applied in turn to the title bar, the stored business name, the badge
     * and the process button.
     */
    @Test
    public void bridgeCodesDriveTheTitleBarAndItsButtonsCallThePage() throws Exception {
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();
        BizTitleBar titleBar = main.findViewById(R.id.BizTitleBar);

        bridge(webView(main), "BrowserBridge", "iWebActionBA",
                "{\"_action_code\":\"SET_COMPANY_TITLE|ALARM_BUTTON|2109\",\"_action_data\":{\"title\":\"Selrora Trading\",\"MULTI_BSNN_YN\":\"Y\",\"ALARM_COUNT\":\"5\"}}");
        assertEquals("8", titleBar.getType());
        assertEquals("Selrora Trading", titleBar.getTitle());
        assertEquals("Selrora Trading", BizPref.Config.getBusinessName(app));
        // The badge text is ALARM_COUNT from the same _action_data, here "5", taken over as a
        // string.
        assertEquals("5", ((TextView) main.findViewById(R.id.badgeNum)).getText().toString());
        assertTrue(main.findViewById(R.id.badgeNum).isShown());
        assertTrue(main.findViewById(R.id.btn_process).isShown());

        main.findViewById(R.id.btn_process).performClick();
        // The process button does not call the page directly: it asks first with msg_01, and the
        // script runs only after the positive button is pressed.
        AlertDialog confirm = waitForAlert();
        assertEquals(main.getString(R.string.msg_01), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:fn_goMoveApproval203_2();", LoadedUrls.last());

        main.findViewById(R.id.iv_title2_middle).performClick();
        // The middle title icon loads another page of the same server, APPROVAL_107, instead of
        // running a script.
        assertEquals(server.base() + "/approval/APPROVAL_107.act", LoadedUrls.last());
    }

    /**
     * Codes are handled left to right, and an unknown one ends the run: 2101 takes effect, NOPE
     * raises msg_05, and 2103 after it is never applied.
     */
    @Test
    public void anUnknownCodeStopsTheRestShowsMsg05AndCloses() throws Exception {
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();

        bridge(webView(main), "BrowserBridge", "iWebActionBA", "{\"_action_code\":\"2101|NOPE|2103\"}");
        assertTrue(main.findViewById(R.id.btn_process).isShown());
        // The right title icon stays hidden, which is how the test sees that 2103, placed after
        // the unknown code, was skipped.
        assertFalse(main.findViewById(R.id.iv_title1_right).getVisibility() == View.VISIBLE);
        AlertDialog dialog = waitForAlert();
        assertEquals(main.getString(R.string.msg_05), message(dialog));
        // Dismissing the msg_05 alert with its neutral button is what finishes the activity.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
    }

    @Test
    public void callback2001ReturnsThePhoneNumberWithoutTheCountryCode() throws Exception {
        // Both phone permissions are granted before setup, so the activity may read the line
        // number once code 2001 arrives.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_PHONE_NUMBERS);
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();
        shadowOf(main.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("+821055501234");

        bridge(webView(main), "BrowserBridge", "iWebActionCB", "{\"_action_code\":\"2001\"}");
        // The callback gets the national form of the number: "+821055501234" loses "+82" and gains
        // a leading 0, giving "01055501234".
        assertEquals("javascript:moblClphNoCallBack('01055501234')", LoadedUrls.last());
    }

    @Test
    public void backClosesListPagesAndCancelsOnTheApprovalPage() {
        // create() alone is enough here, because the back key's behaviour depends only on which
        // page URL the activity was given.
        MainApprovalActivity list = main("APPROVAL_101.act").create().get();
        list.onBackPressed();
        assertTrue(list.isFinishing());

        MainApprovalActivity approval = main("APPROVAL_201.act").create().get();
        approval.onBackPressed();
        assertFalse(approval.isFinishing());
        // On the approval page the back key stays on the screen and asks the page to cancel the
        // approval state.
        assertEquals("javascript:fn_setApprovalStsCancel();", LoadedUrls.last());
    }

    /**
     * With the push flag set, the page-finished callback sends the main page on to the alarm page
     * APPROVAL_108 and clears the flag, so the redirect happens once per push.
     */
    @Test
    public void openedFromAPushTheMainPageShowsTheAlarmPage() {
        BizPref.Config.setPushEnabled(app, true);
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();
        // onPageFinished is called by hand because Robolectric's WebView never loads a page, so
        // the client's callback would not run otherwise.
        shadowOf(webView(main)).getWebViewClient().onPageFinished(webView(main), webView(main).getUrl());

        assertTrue(LoadedUrls.URLS.contains(server.base() + "/approval/APPROVAL_108.act"));
        assertFalse(BizPref.Config.isPushEnabled(app));
    }

    /**
     * Code 2113 asks the server for the user's alarm counts and puts their sum on the badge; the
     * user id and division code are set first because the request is made for them.
     */
    @Test
    public void code2113SumsTheAlarmCountsIntoTheBadge() throws Exception {
        BizPref.Config.setUserId(app, "kim");
        MainApprovalActivity main = main("APPROVAL_105.act").setup().get();
        BizPref.Config.setDivisionCode(main, "D100");

        bridge(webView(main), "BrowserBridge", "iWebActionBA", "{\"_action_code\":\"2113\"}");
        // The counts arrive in the background, so the test waits until badge() moves off -1 before
        // checking the sum of 6.
        waitFor(() -> badge() != -1);
        assertEquals(6, badge());
    }

    /**
     * On the alarm page the right title text turns into the mark-all-read button (ALARM_02);
     * clicking it zeroes the user's count on the server and reloads the page.
     */
    @Test
    public void markAllReadOnTheAlarmPageClearsTheCountsAndReloads() throws Exception {
        BizPref.Config.setUserId(app, "kim");
        MainApprovalActivity main = main("APPROVAL_108.act").setup().get();
        shadowOf(webView(main)).getWebViewClient().onPageFinished(webView(main), webView(main).getUrl());
        TextView markRead = main.findViewById(R.id.tv_title2_right);
        assertEquals(main.getString(R.string.ALARM_02), markRead.getText().toString());
        assertTrue(markRead.isShown());

        // URLS is cleared first so the reload script can only come from this click and not from
        // the earlier page load.
        LoadedUrls.URLS.clear();
        markRead.performClick();
        waitFor(() -> LoadedUrls.URLS.contains("javascript:window.location.reload( true )"));
        assertEquals(0, server.user("kim").getInt("PERS_ALAM_CNT"));
        // Idling the main looper runs whatever the click still had queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
