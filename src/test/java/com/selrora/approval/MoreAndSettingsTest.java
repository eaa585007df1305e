/*
 * Robolectric tests of the More screen, the Profile screen with its logout, the push settings
 * screen and the language picker. Each test seeds BizPref, the server's user data or the fake
 * package manager, opens the screen, clicks its views, and then reads the started intents,
 * dialogs, preferences or server state that result. The settings and language tests depend on the
 * server: the toggles show the flags fetched for the current user id, and every toggle change or
 * language choice is written back there, so the user id must be set before the screen opens. The
 * opened, settings and toggle helpers only cut repetition.
 */
package com.selrora.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.util.language.LocaleHelper;
import com.selrora.approval.language.LanguageSettingActivity;
import com.selrora.approval.pojo.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** More, Profile and logout, push settings, language change. */
@RunWith(RobolectricTestRunner.class)
public class MoreAndSettingsTest extends AppTestSupport {

    /**
     * Takes the next recorded start off the activity's queue and returns its class name, so each
     * call uses up one started intent.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Checks the four fixed cells of the More grid, the version label, and the company-app grid
     * built from the JSON app list stored in BizPref.
     */
    @Test
    public void moreOpensItsFourCellsShowsTheVersionAndTheCompanyApps() throws Exception {
        // Two entries cover both cases: Mail is available (c_available "Y"), while Calendar is not
        // and has a c_reason to show the user.
        BizPref.Config.setAppInfo(app, "[{\"c_name\":\"Mail\",\"c_available\":\"Y\",\"c_app_id\":\"com.selrora.mail\",\"c_reason\":\"\"},"
                + "{\"c_name\":\"Calendar\",\"c_available\":\"N\",\"c_app_id\":\"com.selrora.calendar\",\"c_reason\":\"Calendar opens next month.\"}]");
        // The version is stored through the first activity's context and a second More screen is
        // built, because the label is filled in when the screen is set up.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        BizPref.Config.setAppVersion(more, "1.0.0");
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The label is the more_05 string with the stored version appended to it directly.
        assertEquals(more.getString(R.string.more_05) + "1.0.0", ((TextView) more.findViewById(R.id.tv_app_version)).getText().toString());

        GridView cells = more.findViewById(R.id.gv_main_view);
        // Cell 0 opens MyDraftDocActivity and hands it the draft-list page of the server in the
        // URL extra.
        cells.performItemClick(null, 0, 0);
        Intent draft = shadowOf(more).getNextStartedActivity();
        assertEquals(MyDraftDocActivity.class.getName(), draft.getComponent().getClassName());
        assertEquals(server.base() + "/approval/APPROVAL_106.act", draft.getStringExtra("URL"));
        cells.performItemClick(null, 1, 1);
        assertEquals(ProfileActivity.class.getName(), opened(more));
        cells.performItemClick(null, 2, 2);
        // Cell 2 starts a plain ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(more).getNextStartedActivity().getAction());
        cells.performItemClick(null, 3, 3);
        // Cell 3 starts an activity for result with request code 101.
        assertEquals(101, shadowOf(more).getNextStartedActivityForResult().requestCode);
        // A start for result is also recorded as a plain start, so that entry is taken off here
        // and the later checks see only the company apps' intents.
        shadowOf(more).getNextStartedActivity();

        GridView apps = more.findViewById(R.id.more_app_gridview);
        assertEquals(2, apps.getAdapter().getCount());
        // The icon depends on availability and position: the available first entry gets app_icon_1
        // and the unavailable second entry gets the grey grey_app_icon_2.
        assertEquals(R.drawable.app_icon_1, ((AppInfo) apps.getAdapter().getItem(0)).getIconId());
        assertEquals(R.drawable.grey_app_icon_2, ((AppInfo) apps.getAdapter().getItem(1)).getIconId());

        apps.performItemClick(null, 0, 0);
        // While the Mail package is not installed, a click sends the user to its market details
        // page, built from c_app_id.
        assertEquals("market://details?id=com.selrora.mail", shadowOf(more).getNextStartedActivity().getData().toString());

        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.selrora.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = "com.selrora.mail";
        shadowOf(app.getPackageManager()).installPackage(mail);
        // installed, but with nothing to launch yet
        apps.performItemClick(null, 0, 0);
        assertNull(shadowOf(more).getNextStartedActivity());
        ComponentName launcher = new ComponentName("com.selrora.mail", "com.selrora.mail.Inbox");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only once an activity answers MAIN with the LAUNCHER category does the same click start
        // that activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        apps.performItemClick(null, 0, 0);
        assertEquals(launcher, shadowOf(more).getNextStartedActivity().getComponent());

        apps.performItemClick(null, 1, 1);
        // An unavailable app opens nothing; an alert shows its c_reason text instead.
        assertEquals("Calendar opens next month.", message(waitForAlert()));
    }

    /**
     * Logout asks for confirmation with more_11, then clears the stored password and auto-login,
     * resets the badge to 0 and opens login in a cleared task before finishing.
     */
    @Test
    public void profileShowsTheUserAndLogoutClearsTheLoginAndOpensLogin() throws Exception {
        BizPref.Config.setUserName(app, "Kim Minsu");
        BizPref.Config.setPassword(app, "00FF");
        ProfileActivity profile = Robolectric.setupActivity(ProfileActivity.class);
        // Auto-login is switched on after the screen opens, so the test can see that the logout
        // itself turns it off.
        BizPref.Config.setAutoLoginEnabled(profile, true);
        assertEquals("Kim Minsu", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());

        profile.findViewById(R.id.log_out_butt).performClick();
        AlertDialog confirm = waitForAlert();
        assertEquals(profile.getString(R.string.more_11), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);

        assertEquals("", BizPref.Config.getPassword(app));
        assertFalse(BizPref.Config.isAutoLogin(profile));
        assertEquals(0, badge());
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginByID.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK has to be set on the login intent, so the screens that were
        // behind Profile are gone once login opens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(profile.isFinishing());
    }

    /**
     * The user id is set before setup, because the settings screen fetches that user's push flags
     * from the server when it opens.
     */
    private SettingsActivity settings(String user) {
        BizPref.Config.setUserId(app, user);
        return Robolectric.setupActivity(SettingsActivity.class);
    }

    private static ToggleButton toggle(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * For kim the server holds push on, options on, department on and reference off. Turning on
     * one toggle sends all four flags back, not just the one that changed.
     */
    @Test
    public void settingsShowTheServersPushFlagsAndEachToggleSavesAllFour() throws Exception {
        SettingsActivity settings = settings("kim");
        // The flags are filled in after the server answers, so the test waits on one of them
        // before it reads the others.
        waitFor(() -> toggle(settings, R.id.toggleMenu2).isChecked());
        assertTrue(toggle(settings, R.id.tbtn_Menu1).isChecked());
        assertTrue(toggle(settings, R.id.toggleMenu3).isChecked());
        assertFalse(toggle(settings, R.id.toggleMenu4).isChecked());
        assertEquals("v1.0.0", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());

        toggle(settings, R.id.toggleMenu4).performClick();
        // toggleMenu4 is stored as PUSH_REFER_USE_YN; the other two flags are checked as well to
        // show that they were sent unchanged with it.
        waitFor(() -> "Y".equals(stored("kim", "PUSH_REFER_USE_YN")));
        assertEquals("Y", server.user("kim").getString("PUSH_ALAM_USE_YN"));
        assertEquals("Y", server.user("kim").getString("PUSH_DEPT_USE_YN"));

        // A freshly opened screen shows the saved value, which proves the change reached the
        // server and was not only kept in the view.
        SettingsActivity reopened = settings("kim");
        waitFor(() -> toggle(reopened, R.id.toggleMenu4).isChecked());

        // opening the language screen before the server's flags are shown saves nothing
        SettingsActivity early = Robolectric.buildActivity(SettingsActivity.class).create().get();
        // Busy-waits until the AsyncTask pool has no running task, so the server fetch started by
        // create() has finished before the click, while the screen, never resumed, has not shown
        // the flags.
        while (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            Thread.sleep(20);
        }
        early.findViewById(R.id.tv_language).performClick();
        waitFor(() -> true);
        // The server still holds kim's "Y" values, so flags that were never shown were never sent
        // back with unset values.
        assertEquals("Y", server.user("kim").getString("PUSH_DEPT_USE_YN"));
        assertEquals("Y", server.user("kim").getString("PUSH_ALAM_USE_YN"));
    }

    /**
     * For lee push starts off, so the option block and the department toggle are disabled until
     * push is turned on.
     */
    @Test
    public void pushOffDisablesTheOptionsAndTheToggleRulesKeepThemConsistent() throws Exception {
        SettingsActivity settings = settings("lee");
        waitFor(() -> !toggle(settings, R.id.tbtn_Menu1).isChecked());
        assertFalse(settings.findViewById(R.id.llOption).isEnabled());
        assertFalse(toggle(settings, R.id.toggleMenu3).isEnabled());

        // push on turns every option on and enables them
        toggle(settings, R.id.tbtn_Menu1).performClick();
        // Turning push on checks the all-options toggle (toggleMenu2) and the reference toggle and
        // enables the department toggle, and it saves PUSH_OPTION_USE_YN as "Y".
        assertTrue(toggle(settings, R.id.toggleMenu2).isChecked() && toggle(settings, R.id.toggleMenu4).isChecked());
        assertTrue(toggle(settings, R.id.toggleMenu3).isEnabled());
        waitFor(() -> "Y".equals(stored("lee", "PUSH_OPTION_USE_YN")));

        // both sub options off turn all-options off
        toggle(settings, R.id.toggleMenu3).performClick();
        // With only the department toggle off, all-options stays on because reference is still on,
        // and PUSH_DEPT_USE_YN is saved as "N".
        assertTrue(toggle(settings, R.id.toggleMenu2).isChecked());
        waitFor(() -> "N".equals(stored("lee", "PUSH_DEPT_USE_YN")));
        toggle(settings, R.id.toggleMenu4).performClick();
        // Once reference is off as well, neither sub option is left, so all-options turns itself
        // off, and both OPTION and REFER are saved as "N".
        assertFalse(toggle(settings, R.id.toggleMenu2).isChecked());
        waitFor(() -> "N".equals(stored("lee", "PUSH_OPTION_USE_YN"))
                && "N".equals(stored("lee", "PUSH_REFER_USE_YN")));
        // The main push flag is not touched by any sub-option change.
        assertEquals("Y", server.user("lee").getString("PUSH_ALAM_USE_YN"));
    }

    /**
     * The language chosen in LanguageSettingActivity is confirmed in a dialog, applied to
     * LocaleHelper and saved on the server in upper case. Settings is then rebuilt, so its labels
     * appear in the new language.
     */
    @Test
    public void anAcceptedLanguageIsSetAndSettingsIsRebuiltInIt() throws Exception {
        BizPref.Config.setUserId(app, "kim");
        LocaleHelper.setLocale(app, "ko");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.tv_language).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings.get()).getNextStartedActivityForResult();
        // Request code 1 matters, because the same code is later passed to onActivityResult to
        // start the rebuild.
        assertEquals(1, open.requestCode);

        LanguageSettingActivity language = Robolectric.buildActivity(LanguageSettingActivity.class, open.intent).setup().get();
        ((GridView) language.findViewById(R.id.gv_language_flag)).performItemClick(null, 1, 1);
        assertEquals("Use English?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();

        waitFor(language::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        assertEquals("en", LocaleHelper.getLanguage(app));
        // The server keeps the language code in upper case: the local "en" is saved as "EN".
        assertEquals("EN", server.user("kim").getString("LNGG_DSNC"));

        // The result is delivered by hand, since the two activities were built separately and not
        // linked through a real task.
        settings.get().onActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() is read again after idling because the rebuild puts a new activity in the
        // controller; that new activity also reports RESULT_OK, so its caller learns that the
        // language changed.
        SettingsActivity rebuilt = settings.get();
        assertEquals(Activity.RESULT_OK, shadowOf(rebuilt).getResultCode());
        assertEquals("Language", ((TextView) rebuilt.findViewById(R.id.tv_language)).getText().toString());
    }

    /**
     * The user "nobody" has no record on the server, so saving the language fails. The locale is
     * switched as soon as a flag is picked, before OK, and is put back after the failure.
     */
    @Test
    public void aRefusedLanguageBringsThePreviousOneBack() throws Exception {
        BizPref.Config.setUserId(app, "nobody");
        LocaleHelper.setLocale(app, "ko");
        LanguageSettingActivity language = Robolectric.setupActivity(LanguageSettingActivity.class);
        ((GridView) language.findViewById(R.id.gv_language_flag)).performItemClick(null, 2, 2);
        // Position 2 has already made "ja" the current language while the confirm dialog is still
        // open.
        assertEquals("ja", LocaleHelper.getLanguage(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();

        AlertDialog refused = waitForAlert();
        click(refused, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("ko", LocaleHelper.getLanguage(app));
        // After the refusal the picker stays open, so the user can choose again.
        assertFalse(language.isFinishing());
    }
}
