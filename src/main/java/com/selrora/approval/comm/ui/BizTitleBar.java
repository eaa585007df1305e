/*
 * Title bar with two rows: row 1 shows only for type "1" and row 2 for every other type. Each
 * row-2 button shows when its entry in ROW2_TYPES contains the type. setTitle writes both rows'
 * titles, so switching type keeps the text, and one click listener serves every button and title.
 */
package com.selrora.approval.comm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.approval.R;

/**
 * 화면 상단 타이틀바. 타입("1".."9")마다 보이는 줄과 버튼이 다르다.
 */
public class BizTitleBar extends LinearLayout {

    /** Every button and title; each gets the listener of setOnClickListener. */
    private static final int[] CLICKABLE = {R.id.iv_title1_left, R.id.tv_title1_title, R.id.iv_title1_right,
            R.id.iv_title2_left, R.id.tv_title2_title, R.id.iv_title2_middle, R.id.iv_title2_right1,
            R.id.iv_title2_right_noti, R.id.iv_title2_right2, R.id.tv_title2_right};

    /** The buttons of row 2 that each type shows; type "1" uses row 1. */
    private static final int[] ROW2_BUTTONS = {R.id.iv_title2_left, R.id.iv_title2_middle, R.id.iv_title2_right1,
            R.id.iv_title2_right_noti, R.id.iv_title2_right2, R.id.tv_title2_right};
    /**
     * Entries match ROW2_BUTTONS by index. For example, type "3" shows middle ("368"), right_noti
     * and right2 ("38") and hides the rest. Matching uses String.contains, so an empty type shows
     * every row-2 button.
     */
    private static final String[] ROW2_TYPES = {"245679", "368", "568", "38", "38", "9"};

    private String type = "";

    public BizTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.comm_biz_title_bar, this, true);
        // A new bar starts as type "2", which shows only the left button of row 2.
        setTitleBarType("2");
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_title1_title)).setText(title);
        ((TextView) findViewById(R.id.tv_title2_title)).setText(title);
    }

    public String getTitle() {
        int id = "1".equals(type) ? R.id.tv_title1_title : R.id.tv_title2_title;
        return ((TextView) findViewById(id)).getText().toString();
    }

    public String getType() {
        return type;
    }

    public void setTitleBarType(String type) {
        this.type = type;
        boolean row1 = "1".equals(type);
        findViewById(R.id.ll_title1).setVisibility(row1 ? VISIBLE : GONE);
        findViewById(R.id.iv_title1_left).setVisibility(row1 ? VISIBLE : GONE);
        findViewById(R.id.iv_title1_right).setVisibility(row1 ? VISIBLE : GONE);
        findViewById(R.id.ll_title2).setVisibility(row1 ? GONE : VISIBLE);
        // This loop also runs for type "1": no entry contains "1", so every row-2 button is hidden
        // along with its row.
        for (int i = 0; i < ROW2_BUTTONS.length; i++) {
            findViewById(ROW2_BUTTONS[i]).setVisibility(ROW2_TYPES[i].contains(type) ? VISIBLE : GONE);
        }
    }

    /**
     * 기본 모드: 뒤로가기 버튼만 표시
     */
    public void setDefaultMode() {
        // "7" appears only in the left button's entry, so only that button shows.
        setTitleBarType("7");
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // super is not called, so a click on the bar's own background reaches no listener.
        for (int id : CLICKABLE) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
