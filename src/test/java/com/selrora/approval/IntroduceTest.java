/*
 * Checks Introduce against the server's MG gateway. A normal site's data is saved and routing
 * follows the language and first-run flags. A closed site shows its reason and finishes on OK. An
 * unknown site's gateway message leaves the screen open and starts nothing.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.language.LanguageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start, from the MG gateway's data. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceTest extends AppTestSupport {

    @Test
    public void storesTheMgDataAndOpensTheLanguagePickFirst() throws Exception {
        // Cleared first, so the later check proves Introduce wrote the URL rather than the setup.
        BizPref.Config.setBizUrl(app, "");
        Introduce intro = Robolectric.setupActivity(Introduce.class);

        // No language is selected in a fresh test, so the picker opens first.
        assertEquals(LanguageActivity.class.getName(), waitForStart(intro).getComponent().getClassName());
        assertEquals(server.base() + "/approval", BizPref.Config.getBizUrl(app));
        assertEquals("PTL_APPR", BizPref.Config.getPortalId(app));
        assertEquals("CH_MOBILE", BizPref.Config.getChannelId(app));
        assertEquals(server.base() + "/member?MODE=CNTS", BizPref.Config.getMemberUrl2(app));
        assertEquals(server.base() + "/member?MODE=JOIN", new JSONArray(BizPref.Config.getMenuInfo(app)).getJSONObject(0).getString("c_member_url"));
        assertEquals("com.selrora.calendar", new JSONArray(BizPref.Config.getAppInfo(app)).getJSONObject(1).getString("c_app_id"));
        // The stored version comes from the installed package, here 1.0.0.
        assertEquals("1.0.0", BizPref.Config.getAppVersion(intro));
    }

    @Test
    public void opensTutorialOnFirstRunAndLoginAfterIt() throws Exception {
        // With a language chosen and first run still on, the tutorial comes next. Once first run
        // is off, a new Introduce goes to login.
        BizPref.Config.setLanguageSelected(app, true);
        Introduce intro = Robolectric.setupActivity(Introduce.class);
        assertEquals(Tutorial.class.getName(), waitForStart(intro).getComponent().getClassName());

        BizPref.Config.setFirstRun(intro, false);
        intro = Robolectric.setupActivity(Introduce.class);
        assertEquals(LoginByID.class.getName(), waitForStart(intro).getComponent().getClassName());
    }

    @Test
    public void anUnavailableServiceShowsItsReasonAndGoesNoFurther() throws Exception {
        BizPref.Config.setMgUrl(app, server.base() + "/MgGate?master_id=CLOSED");
        Introduce intro = Robolectric.setupActivity(Introduce.class);

        AlertDialog dialog = waitForAlert();
        assertEquals("Service under maintenance until 06:00.", message(dialog));
        // Nothing starts before the dialog is answered, and OK finishes the screen.
        assertNull(shadowOf(intro).getNextStartedActivity());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void anUnknownSiteShowsTheGatewayMessage() throws Exception {
        BizPref.Config.setMgUrl(app, server.base() + "/MgGate?master_id=NOPE");
        Introduce intro = Robolectric.setupActivity(Introduce.class);

        assertEquals("Unknown site NOPE", message(waitForAlert()));
        assertNull(shadowOf(intro).getNextStartedActivity());
        // Unlike the closed site, this dialog does not finish the screen.
        assertFalse(intro.isFinishing());
    }
}
