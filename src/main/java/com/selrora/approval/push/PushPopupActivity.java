/*
 * Shows a push message in a popup that can appear over the lock screen. OK hands the push extras
 * on to PushEmptyActivity for routing, and Cancel simply closes the popup. A screen-off broadcast
 * receiver lives from onCreate to onDestroy. When a later push arrives while the popup is open,
 * its text replaces the current one.
 */
package com.selrora.approval.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrora.approval.R;
import com.selrora.approval.comm.ui.DlgAlert;
import com.webcash.sws.comm.debug.PrintLog;

public class PushPopupActivity extends Activity {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		try {
			
			setContentView(R.layout.comm_push_popup_activity);
			
	    	// Lets the popup show above the lock screen, wakes the display and dismisses a
	    	// non-secure keyguard, so the message is seen right away.
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	    	
	    	registerReceiver( screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	    	
			showPushMessage(getIntent());
			
		} catch (Exception e) {
	        DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(screenReceiver);
	}
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	
    	try {
    		
    		PrintLog.printSingleLog("WEBCASH", "onNewIntent");
    		
    		// A newer push arriving while the popup is open replaces the text shown and the extras
    		// that OK passes on, and the button listeners are bound again.
    		setIntent(intent);
    		showPushMessage(intent);
    		
    	} catch (Exception e) {
	        DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
    }
    
    // Closes the popup when the screen is turned off
    BroadcastReceiver screenReceiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) { 
                PrintLog.printSingleLog("WEBCASH", "Screen ON"); 
            }else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                PrintLog.printSingleLog("WEBCASH", "Screen OFF");
                // Finishing here means the popup does not reappear above the lock screen the next
                // time the device wakes.
                PushPopupActivity.this.finish();
            }
        } 
    }; 
    
    private void showPushMessage(Intent intent) {
    	// The message text comes from the "_d" extra of the given intent.
    	String message = intent.getStringExtra("_d");
    	
		TextView tv_PushMessage = findViewById(R.id.tv_PushMessage);
		tv_PushMessage.setText(message);
    	
    	View btn_Ok = findViewById(R.id.btn_Ok);
    	btn_Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(PushPopupActivity.this, PushEmptyActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Reads getIntent() at click time, so it forwards the extras of the newest push
				// set in onNewIntent.
				intent.putExtras(PushPopupActivity.this.getIntent());
				
				PushPopupActivity.this.startActivity(intent);
				PushPopupActivity.this.finish();
			}
		});
    	
    	View btn_Cancel = findViewById(R.id.btn_Cancel);
    	btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel closes the popup without routing, so the push is not opened.
				PushPopupActivity.this.finish();
			}
		});
    }
}
