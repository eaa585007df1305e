package com.selrora.approval.comm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * @Class UIUtils
 * @brief 화면 UI control Util class
 * @details 공통적으로 사용되는 UI control
 */
public class UIUtils {

    /**
     * 액션바를 포함하고 있는 컨테이너 뷰를 찾음. 찾지 못하면 루트 뷰를 리턴
     */
    public static View findActionBarContainer(Activity activity) {
        // root view
        View view = activity.getWindow().getDecorView();

        // 액션바를 포함하고 있는 레이아웃 id
        int actionBarContainerId = activity.getResources().getIdentifier("action_bar_container", "id", "android");

        // 액션바를 포함하고 있는 뷰(레이아웃)를 찾아서 리턴
        if (actionBarContainerId > 0) {
            // findViewById returns null when the id exists but is not in this window's hierarchy,
            // so callers can get null.
            return view.findViewById(actionBarContainerId);
        }
        // Reached when the platform has no such id; the whole decor view is returned instead.
        return view;
    }

    /**
     * EditText, ScrollView를 제외한 뷰와 그 하위 뷰 전체에, 터치 시 키보드를 숨기는 리스너를 설정
     */
    public static void bindHideKeyboardOnTouch(final Context context, View view) {
        try {
            // EditText is skipped so touching an input field keeps the keyboard up; a ScrollView's
            // children are still visited below.
            if (!(view instanceof EditText) && !(view instanceof ScrollView)) {
                // Replaces any touch listener already set on the view.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager service = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        service.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Returning false leaves the touch unconsumed, so clicks and the view's
                        // own handling still run.
                        return false;
                    }
                });
            }

            // If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    bindHideKeyboardOnTouch(context, innerView);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 뷰와 그 하위 뷰의 모든 TextView에 앱 글꼴(플랫폼 sans-serif)을 적용
     */
    public static void applyFont(Context context, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.SANS_SERIF, ((TextView) view).getTypeface() == null
                    ? Typeface.NORMAL : ((TextView) view).getTypeface().getStyle());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyFont(context, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
