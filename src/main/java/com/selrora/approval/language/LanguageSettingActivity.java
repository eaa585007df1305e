/*
 * Lets a user change the app language from settings, with a server call deciding whether the
 * change is kept. The language in effect is captured when the grid is built. A tap previews the
 * tapped language's strings in a confirmation dialog. Confirming sends that language's server code
 * through LanguageServerCtrl, while the other button restores the captured language. The server's
 * answer arrives in onLanguageResult, which either applies the returned language, sets RESULT_OK
 * and closes, or restores the captured one. serverCtrl must be created and given this listener
 * before a tap can reach requestLanguage.
 */
package com.selrora.approval.language;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrora.approval.R;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.BizTitleBar;
import com.selrora.approval.comm.util.language.LanguageDlgAlert;
import com.selrora.approval.comm.util.language.LanguageGridView;
import com.selrora.approval.comm.util.language.LanguageHelper;
import com.selrora.approval.comm.util.language.LanguageItemObject;
import com.selrora.approval.comm.util.language.LanguageServerCtrl;
import com.selrora.approval.comm.util.language.LocaleHelper;

import java.util.ArrayList;

public class LanguageSettingActivity extends BaseActivity
        implements View.OnClickListener, LanguageServerCtrl.LanguageServerCtrler{

    /**
     * Language in effect when the grid was built; it is restored when the user declines or the
     * server returns RESULT_CANCELED.
     */
    private String currentLanguage = "";

    private ArrayList<LanguageItemObject> languageItems;

    private LanguageServerCtrl serverCtrl;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left icon is handled here; other view ids fall through and are
        // ignored.
        switch (view.getId())
        {
            case R.id.iv_title2_left:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The platform action bar is hidden because BizTitleBar provides the title and back
        // control.
        if(getActionBar()!=null)
            getActionBar().hide();

        setContentView(R.layout.activity_language_setting);

        BizTitleBar bizTitleBar = findViewById(R.id.BizTitleBar);
        bizTitleBar.setTitle(getString(R.string.LANGUAGE_SET));
        bizTitleBar.setOnClickListener(this);

        // The listener must be registered here, before any grid tap, so that onLanguageResult
        // receives the server reply.
        serverCtrl = new LanguageServerCtrl(this);
        serverCtrl.setListener(this);

        languageItems = LanguageHelper.getLanguageItems(this);

        initLanguageGrid();
    }

    private void initLanguageGrid() {

        currentLanguage = LocaleHelper.getLanguage(this);

        LanguageGridView languageGridView = new LanguageGridView(this, languageItems);
        GridView gridView = findViewById(R.id.gv_language_flag);
        gridView.setAdapter(languageGridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LanguageItemObject item = languageItems.get(position);
                // The locale is switched here only as a preview; the else branch below and
                // onLanguageResult put currentLanguage back if the change is not accepted.
                Context context = LocaleHelper.setLocale(LanguageSettingActivity.this, item.getCode());
                LanguageDlgAlert.show(LanguageSettingActivity.this,
                        context.getString(R.string.DlG_ALERT_TITER),
                        context.getString(R.string.LANGUAGE_MESSAGE),
                        context.getString(R.string.DLG_ALERT_NO),
                        context.getString(R.string.DLG_ALERT_YES),
                        new LanguageDlgAlert.OnDialogListener(){
                            @Override
                            public void onDialogButton(int whichButton, LanguageDlgAlert.DIALOG_BTN type) {
                                if(whichButton==1)
                                {
                                    // The locale stays on the preview until the server answers
                                    // through onLanguageResult.
                                    serverCtrl.requestLanguage(LanguageHelper.getServerCode(item.getCode()));

                                }else{
                                    LocaleHelper.setLocale(LanguageSettingActivity.this, currentLanguage);
                                }
                            }
                        });
            }
        });
    }

    /**
     * RESULT_OK means accepted and RESULT_CANCELED rejected; any other code leaves the previewed
     * locale in place.
     */
    @Override
    public void onLanguageResult(int resultCode, String langDiv) {
        switch (resultCode){
            case RESULT_OK:
                // Applies the language the server reports, converted from its server form by
                // getLanguageCode, rather than the tapped item's code.
                LocaleHelper.setLocale(this, LanguageHelper.getLanguageCode(langDiv));
                // RESULT_OK tells the calling screen that the language changed.
                setResult(RESULT_OK);
                finish();
                break;
            case RESULT_CANCELED:
                LocaleHelper.setLocale(this, currentLanguage);
                break;
        }
    }

}
