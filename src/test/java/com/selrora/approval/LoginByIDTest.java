/*
 * Drives LoginByID against the server's user data. It covers a normal login, the auto-login
 * checkbox and its thirty-day limit, local checks on empty fields, a refused password and a
 * transport failure. It also covers certification through an activity result, and the sign-up and
 * find links taken from the stored menu info. Most tests start the screen, act, then wait for the
 * next started activity or alert.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.util.XorCrypto;
import com.webcash.sws.comm.util.Convert;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** Log in, auto login, certification, sign-up and find links. */
@RunWith(RobolectricTestRunner.class)
public class LoginByIDTest extends AppTestSupport {

    /**
     * Fills both fields and taps login without waiting, so callers wait for the result themselves.
     */
    private LoginByID typeAndLogin(String id, String password) {
        LoginByID login = Robolectric.setupActivity(LoginByID.class);
        ((EditText) login.findViewById(R.id.et_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_pw)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void aGoodLoginStoresTheReplyRegistersPushAndOpensMain() throws Exception {
        LoginByID login = typeAndLogin("kim", "pass1234");

        Intent main = waitForStart(login);
        assertEquals(MainApprovalActivity.class.getName(), main.getComponent().getClassName());
        // The main page is the biz URL followed by APPROVAL_105.act.
        assertEquals(server.base() + "/approval/APPROVAL_105.act", main.getStringExtra("URL"));
        assertEquals("Kim Minsu", BizPref.Config.getUserName(app));
        assertEquals("D100", BizPref.Config.getDivisionCode(login));
        assertEquals("INTT01", BizPref.Config.getIntegrationId(app));
        assertEquals("Selrora Trading", BizPref.Config.getBusinessName(app));
        // Auto login is on by default, so the password is kept in encrypted form and decrypts back
        // to what was typed.
        assertEquals("pass1234", XorCrypto.decrypt(BizPref.Config.getPassword(app)));
        assertTrue(BizPref.Config.isAutoLogin(login));
        // Login also registers for push once, keyed by the user id and the app's package.
        assertEquals(1, server.pushRegistrations().size());
        JSONObject push = server.pushRegistrations().get(0);
        assertEquals("kim", push.getString("RELATIONKEY"));
        assertEquals("com.selrora.approval", push.getString("APPID"));
    }

    @Test
    public void withoutAutoLoginThePasswordIsNotKept() throws Exception {
        LoginByID login = Robolectric.setupActivity(LoginByID.class);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_autoLogin)).setChecked(false);
        ((EditText) login.findViewById(R.id.et_id)).setText("kim");
        ((EditText) login.findViewById(R.id.et_pw)).setText("pass1234");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainApprovalActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // With the box cleared, the stored password is the empty string, not the typed one.
        assertEquals("", BizPref.Config.getPassword(app));
        assertFalse(BizPref.Config.isAutoLogin(login));
    }

    @Test
    public void emptyIdOrPasswordIsRefusedWithoutARequest() throws Exception {
        LoginByID login = typeAndLogin("", "pass1234");
        assertEquals(login.getString(R.string.login_02), message(waitForAlert()));
        // no loading dialog is left up behind the alert
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // This is a second screen in the same test; its alert is now the latest one, so
        // waitForAlert picks it.
        login = typeAndLogin("kim", "");
        assertEquals(login.getString(R.string.login_03), message(waitForAlert()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Zero push registrations shows that neither attempt logged in.
        assertEquals(0, server.pushRegistrations().size());
    }

    @Test
    public void aRefusedPasswordShowsTheServersMessageAndClearsAutoLogin() throws Exception {
        // An auto login saved today with a wrong password makes the screen log in by itself at
        // start, so the refusal arrives without a tap.
        storeAutoLogin(Convert.ComDate.today(), "wrong");
        LoginByID login = Robolectric.setupActivity(LoginByID.class);

        AlertDialog dialog = waitForAlert();
        assertEquals("아이디 또는 비밀번호가 올바르지 않습니다.", message(dialog));
        // The refusal dialog is answered through its neutral button, after which auto login and
        // the password are cleared.
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(BizPref.Config.isAutoLogin(login));
        assertEquals("", BizPref.Config.getPassword(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aTransportFailureShowsTheTCodeDialog() throws Exception {
        // Port 1 on the local host takes no connection, so the request fails in transport rather
        // than at the server.
        BizPref.Config.setBizUrl(app, "http://127.0.0.1:1/approval");
        LoginByID login = typeAndLogin("kim", "pass1234");

        AlertDialog dialog = waitForAlert();
        assertEquals("[T002]" + login.getString(R.string.popup_02), shadowOf(dialog).getTitle().toString());
        assertEquals(login.getString(R.string.msg_06), message(dialog));
    }

    private void storeAutoLogin(String loginDate, String password) {
        // A started Tutorial is the context given to setAutoLoginEnabled. The other values are
        // written as a login leaves them, with the password encrypted.
        Activity any = Robolectric.setupActivity(Tutorial.class);
        BizPref.Config.setAutoLoginEnabled(any, true);
        BizPref.Config.setLoginDate(app, loginDate);
        BizPref.Config.setUserId(app, "kim");
        BizPref.Config.setPassword(app, XorCrypto.encrypt(password));
    }

    @Test
    public void autoLoginWithinThirtyDaysLogsInByItself() throws Exception {
        // 29 days back is inside the limit and, in the next test, 31 days back is outside, so the
        // two tests bracket thirty days.
        storeAutoLogin(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -29), "pass1234");
        LoginByID login = Robolectric.setupActivity(LoginByID.class);

        assertEquals(MainApprovalActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        // A successful auto login moves the stored date to today, which restarts the count.
        assertEquals(Convert.ComDate.today(), BizPref.Config.getLoginDate(app));
    }

    @Test
    public void autoLoginOlderThanThirtyDaysIsCleared() throws Exception {
        storeAutoLogin(Convert.ComDate.getAfterDate(Convert.ComDate.today(), -31), "pass1234");
        LoginByID login = Robolectric.setupActivity(LoginByID.class);
        // There is no started screen or alert to wait for here, so a short sleep gives any work
        // the screen started time to finish.
        Thread.sleep(300);

        assertFalse(BizPref.Config.isAutoLogin(login));
        assertEquals("", BizPref.Config.getPassword(app));
        assertEquals("", BizPref.Config.getLoginDate(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void certificationOpensTheCertPageAndLogsInAgainOnOk() throws Exception {
        LoginByID login = typeAndLogin("lee", "cert5678");

        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cert = shadowOf(login).getNextStartedActivityForResult();
        // startActivityForResult also lands in the plain started list. Taking it out here leaves
        // only the main screen for the later waitForStart.
        shadowOf(login).getNextStartedActivity();
        assertEquals(100, cert.requestCode);
        assertEquals("7", cert.intent.getStringExtra("TYP"));
        String url = cert.intent.getStringExtra("URL");
        // The cert URL is member URL 2 with the user id and fixed path and content parameters
        // appended.
        assertEquals(server.base() + "/member?MODE=CNTS&USER_ID=lee&CRTC_PATH=C0001&CNTS_IDNT_ID=CNTS_APPR", url);

        // the cert page, as the web view would load it, certifies the user
        try (InputStream page = new URL(url).openStream()) {
            page.readAllBytes();
        }
        // RESULT_OK for request code 100 makes the screen log in again, and this time it reaches
        // the main page.
        shadowOf(login).receiveResult(cert.intent, Activity.RESULT_OK, null);

        Intent main = waitForStart(login);
        assertEquals(server.base() + "/approval/APPROVAL_105.act", main.getStringExtra("URL"));
        assertEquals("Lee Jiwon", BizPref.Config.getUserName(app));
    }

    @Test
    public void signUpAndFindLinksOpenTheMenuUrlsOrSayTheyAreMissing() throws Exception {
        LoginByID login = Robolectric.setupActivity(LoginByID.class);

        login.findViewById(R.id.tv_signup).performClick();
        Intent signUp = shadowOf(login).getNextStartedActivity();
        // The sign-up link opens with TYP 7 and the c_member_url from the stored menu info.
        assertEquals("7", signUp.getStringExtra("TYP"));
        assertEquals(server.base() + "/member?MODE=JOIN", signUp.getStringExtra("URL"));

        login.findViewById(R.id.tv_find_id).performClick();
        assertEquals(server.base() + "/member?MODE=FIND_ID", shadowOf(login).getNextStartedActivity().getStringExtra("URL"));

        login.findViewById(R.id.tv_find_pwd).performClick();
        // c_forget_pw_url is empty in the setup, so this link shows login_04 and starts nothing.
        assertEquals(login.getString(R.string.login_04), message(waitForAlert()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the member page opens with the language parameter added
        MainApprovalActivity page = Robolectric.buildActivity(MainApprovalActivity.class, signUp).create().get();
        // The page screen built from the sign-up intent loads the URL with LanguageHelper's LANG
        // parameter appended, here en.
        assertEquals(server.base() + "/member?MODE=JOIN&LANG=en",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
