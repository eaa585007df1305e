/*
 * Shows a grid of languages and, once the user confirms in a dialog, applies the chosen locale and
 * moves on to the next screen. The item list from LanguageHelper feeds both the LanguageGridView
 * adapter and the click handler, which looks items up by grid position, so both must use the same
 * list in the same order. A tap first switches the locale to get a context whose strings show the
 * confirmation dialog in the tapped language. Only the button reported as 1 commits the choice,
 * records that a language was selected and starts either Tutorial or LoginByID, depending on the
 * first-run flag.
 */
package com.selrora.approval.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrora.approval.LoginByID;
import com.selrora.approval.R;
import com.selrora.approval.Tutorial;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.util.language.LanguageDlgAlert;
import com.selrora.approval.comm.util.language.LanguageGridView;
import com.selrora.approval.comm.util.language.LanguageHelper;
import com.selrora.approval.comm.util.language.LanguageItemObject;
import com.selrora.approval.comm.util.language.LocaleHelper;

import java.util.ArrayList;

public class LanguageActivity extends BaseActivity{

    /**
     * Shared by the adapter and the click listener, so grid position n maps to index n here.
     */
    private ArrayList<LanguageItemObject> languageItems;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        languageItems = LanguageHelper.getLanguageItems(this);

        initLanguageGrid();
    }

    private void initLanguageGrid() {

        LanguageGridView languageGridView = new LanguageGridView(this, languageItems);
        GridView gridView = findViewById(R.id.gv_language_flag);
        gridView.setAdapter(languageGridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final LanguageItemObject item = languageItems.get(position);
                // The dialog strings below are read from the returned context rather than from
                // this activity, so they appear in the tapped language before the user commits.
                Context context = LocaleHelper.setLocale(LanguageActivity.this, item.getCode());

                LanguageDlgAlert.show(LanguageActivity.this,
                        context.getString(R.string.DlG_ALERT_TITER),
                        context.getString(R.string.LANGUAGE_MESSAGE),
                        context.getString(R.string.DLG_ALERT_NO),
                        context.getString(R.string.DLG_ALERT_YES),
                        new LanguageDlgAlert.OnDialogListener(){

                            @Override
                            public void onDialogButton(int whichButton, LanguageDlgAlert.DIALOG_BTN type) {

                                // Only button 1 commits; any other button does nothing further in
                                // this handler.
                                if(whichButton==1)
                                {
                                    LocaleHelper.setLocale(LanguageActivity.this, item.getCode());

                                    BizPref.Config.setLanguageSelected(LanguageActivity.this, true);

                                    Intent intent;
                                    // On a first run the user goes to the tutorial, otherwise
                                    // straight to login by ID.
                                    if(BizPref.Config.isFirstRun(LanguageActivity.this)){
                                        intent = new Intent(LanguageActivity.this, Tutorial.class);
                                    }else {
                                        intent = new Intent(LanguageActivity.this, LoginByID.class);
                                    }

                                    // finish() after starting the next screen closes this picker,
                                    // so Back does not return to it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                }
                            }
                        });

            }
        });
    }

}
