/*
 * Base class for the app's screens: each screen's context gets the language stored by LocaleHelper
 * before it is created, and each screen can set its action bar title.
 */
package com.selrora.approval.comm.ui;

import android.app.Activity;
import android.content.Context;

import com.selrora.approval.comm.util.language.LocaleHelper;

/**
 * 모든 화면의 기본 class: 선택한 언어를 적용하고 액션바 제목을 설정한다.
 */
public class BaseActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * 액션바 제목 설정
     */
    public void setActionBarTitle(String title) {
        // Screens without an action bar skip the title.
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }
}
