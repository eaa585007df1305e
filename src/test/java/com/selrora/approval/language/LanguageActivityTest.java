/*
 * Robolectric tests of the first-run language pick and of the tutorial. Tapping a flag in the
 * language grid is expected to open a confirmation dialog written in that flag's language. Its yes
 * button stores the language and the "selected" flag in BizPref, opens Tutorial on first run or
 * LoginByID otherwise, and finishes the activity; its no button only closes the dialog. Tutorial's
 * start button ends the first run and opens LoginByID.
 */
package com.selrora.approval.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.selrora.approval.LoginByID;
import com.selrora.approval.R;
import com.selrora.approval.Tutorial;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.util.language.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The first-run language pick, and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Builds a resumed activity and clicks the grid item at position, passing position as the item
     * id as well. The tests then read the dialog this click opens through
     * ShadowDialog.getLatestDialog.
     */
    private LanguageActivity tapFlag(int position) {
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        GridView grid = activity.findViewById(R.id.gv_language_flag);
        grid.performItemClick(null, position, position);
        return activity;
    }

    @Test
    public void yesOnATappedFlagSetsThatLanguageAndOpensTheTutorialOnFirstRun() {
        // Position 2 is taken to be Japanese: the dialog texts and the stored code "ja" below both
        // rely on it.
        LanguageActivity activity = tapFlag(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // asked in the tapped language
        assertEquals("日本語に設定しますか？", ((TextView) dialog.findViewById(R.id.tv_dlg_message)).getText().toString());
        assertEquals("はい", ((TextView) dialog.findViewById(R.id.btn_dlg_ok)).getText().toString());

        dialog.findViewById(R.id.btn_dlg_ok).performClick();

        assertEquals("ja", LocaleHelper.getLanguage(activity));
        assertTrue(BizPref.Config.isLanguageSelected(activity));
        // No test code sets the first-run flag here, so this assertion rests on first run being
        // the starting state.
        assertEquals(Tutorial.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesOpensLoginWhenTheFirstRunIsOver() {
        // The activity here serves only as a Context for the preference. The one tapped next is a
        // new instance, so the flag has to live in shared preferences and not on the activity.
        BizPref.Config.setFirstRun(Robolectric.setupActivity(LanguageActivity.class), false);
        // Position 1 is taken to be English, as the "en" check shows.
        LanguageActivity activity = tapFlag(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_ok).performClick();
        assertEquals("en", LocaleHelper.getLanguage(activity));
        assertEquals(LoginByID.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noOnlyClosesTheDialog() {
        LanguageActivity activity = tapFlag(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dlg_cancel).performClick();

        // No must leave everything untouched: no language marked as selected, no activity started,
        // and the activity not finishing.
        assertFalse(dialog.isShowing());
        assertFalse(BizPref.Config.isLanguageSelected(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTutorialEndsTheFirstRunAndOpensLogin() {
        // Tutorial is started directly, not through LanguageActivity, so its start button is
        // tested on its own.
        Tutorial tutorial = Robolectric.setupActivity(Tutorial.class);
        tutorial.findViewById(R.id.btn_tutorial_start).performClick();

        assertFalse(BizPref.Config.isFirstRun(tutorial));
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(LoginByID.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
