package com.selrora.approval.comm.util.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrora.approval.R;
import com.selrora.approval.comm.ui.DlgWindow;

/**
 * @KO 다이얼로그를 만들기 위한 팩토리 클래스.<br>
 * 다이얼로그를 만들면서 동시에 메시지선언과 버튼에 대한 동작을 정의할 수 있다.
 * @EN A factory class for creating dialog.<br>
 * It is possible to define the button actions with message.
 */
public class LanguageDlgAlert {

	/**
	 * @KO 다이얼로그 버튼 동작 정의
	 * @EN Defines Dialog button and action
	 * */
	public enum DIALOG_BTN { LEFT_BTN, RIGHT_BTN };
	/**
	 * Dialog and listener are shared statics: a later show replaces both, so an earlier dialog's
	 * buttons dismiss the newest dialog and notify the newest listener.
	 */
	static DlgWindow dialog;
	static OnDialogListener listener;
	
	/**
	 * @KO 다이얼로그를 만든다.<br>
	 * @EN Creates a dialog.<br>
	 */
	public static void show(Context context, String title, String msg,
							 String leftBtnTxt, String rightBtnTxt,
							 OnDialogListener listener) {
		LanguageDlgAlert.listener = listener;
		
        // With no parent given, layout params on the layout's root view are not applied at inflate
        // time.
        @SuppressLint("InflateParams")
        View dlgLayout = View.inflate(context, R.layout.comm_dialog_language, null);        

        dialog = new DlgWindow(context, dlgLayout);

        TextView tvTitle = dlgLayout.findViewById(R.id.tv_dlg_title);
        TextView tvMessage = dlgLayout.findViewById(R.id.tv_dlg_message);
        Button btnLeft = dlgLayout.findViewById(R.id.btn_dlg_cancel);
        Button btnRight = dlgLayout.findViewById(R.id.btn_dlg_ok);
        
        tvTitle.setText(title);
        tvMessage.setText(msg);        
        btnLeft.setText(leftBtnTxt);        

        btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback lets the listener open another dialog through
				// show.
				dialog.dismiss();
				// The left button reports which=2 and the right button which=1, alongside the
				// DIALOG_BTN value.
				if(LanguageDlgAlert.listener != null)
					LanguageDlgAlert.listener.onDialogButton(2, DIALOG_BTN.LEFT_BTN);
			}
		});        
        btnRight.setText(rightBtnTxt);
        btnRight.setOnClickListener(new View.OnClickListener() {                   	
    		@Override
    		public void onClick(View v) {
    			dialog.dismiss();
    			if(LanguageDlgAlert.listener != null)
    				LanguageDlgAlert.listener.onDialogButton(1, DIALOG_BTN.RIGHT_BTN);
    		}
    	});
	}
	
	
	/**
	 * @KO 다이얼로그 버튼을 프레스했을 때의 콜백.
	 * @EN A callback when the button of dialog is pressed.
	 */
	public interface OnDialogListener {
		void onDialogButton(int which, DIALOG_BTN type);
	}
}
