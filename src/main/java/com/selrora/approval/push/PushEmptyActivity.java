/*
 * Routes a push that was opened onto the right screen and then closes itself, adding nothing to
 * the back stack. It reads the app's current task to decide if the app is already running. If it
 * is, it reuses the main approval screen; otherwise it starts from the intro screen. The push
 * extras are copied onto either target.
 */
package com.selrora.approval.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.selrora.approval.Introduce;
import com.selrora.approval.MainApprovalActivity;
import com.selrora.approval.R;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.DlgAlert;
import com.webcash.sws.comm.debug.PrintLog;
import com.webcash.sws.comm.tx.push.PushTran;

import java.util.List;

public class PushEmptyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
        	ActivityManager activityManager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);        	
        	// Asks for up to five running tasks; element 0 is the most recent one, which holds
        	// this activity.
        	List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(5);
        	// Counts the running activities in that task, this one included, so a value above 1
        	// means other app screens are already open.
        	int numRunning = list.get(0).numRunning;
        	
        	PrintLog.printSingleLog(PushTran.TAG, "list.get(0).baseActivity : "+list.get(0).baseActivity);
        	PrintLog.printSingleLog(PushTran.TAG, "list.get(0).topActivity : "+list.get(0).topActivity);
        	PrintLog.printSingleLog(PushTran.TAG, "list.get(0).numActivities : "+list.get(0).numActivities);
        	PrintLog.printSingleLog(PushTran.TAG, "list.get(0).numRunning : "+list.get(0).numRunning);
        	
    		Intent intent = null;
    		
    		BizPref.Config.setPushEnabled(this, true);
    		
    		// App already running: bring the main screen forward, otherwise start from the intro
    		if(numRunning > 1) {
    			intent = new Intent(this, MainApprovalActivity.class);
    			intent.putExtras(this.getIntent());
    			// CLEAR_TOP with SINGLE_TOP removes the screens above an existing main screen and
    			// hands it this intent through onNewIntent instead of creating a new one.
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			
    		} else {
            	intent = new Intent(this, Introduce.class);
            	intent.putExtras(this.getIntent());
	        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        	
    		}
    		
    		startActivity(intent);
    		// Finishing here keeps this routing screen out of the back stack.
    		finish();
    		
		} catch(Exception e) {
	        // If anything above throws, such as an empty task list, an error dialog is shown and
	        // this activity is not finished.
	        DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
	}
}
