/*
 * Shows the tutorial layout. Its start button clears the first-run flag and replaces this screen
 * with the ID login, so Introduce goes straight to login on later starts.
 */
package com.selrora.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;

/**
 * 처음 실행 안내 화면: 시작하면 처음 실행을 끝내고 로그인 화면으로 이동
 */
public class Tutorial extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
        findViewById(R.id.btn_tutorial_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BizPref.Config.setFirstRun(this, false);
        startActivity(new Intent(this, LoginByID.class));
        finish();
    }
}
