/*
 * Toast that shows a push message in a custom layout at the top of the screen. The caller builds
 * it with a context, then calls showMessage with the text and a duration.
 */
package com.selrora.approval.push;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrora.approval.R;

public class PushToast extends Toast {
	
	private Context context;
	
	public PushToast(Context context) {
		super(context);

		this.context = context;
	}
	
	private void displayToast(Toast toast, View view, int duration) {
		// Uses top gravity with no offset, so the toast sits at the top edge instead of the
		// default bottom position.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}

	public void showMessage(String message, int duration) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates a new view on each call, with no parent, because a toast keeps its own view.
		View view = inflater.inflate(R.layout.comm_push_toast, null);
		
		TextView textView = view.findViewById(R.id.tv_Message);
		textView.setText(message);
		
		displayToast(this, view, duration);
	}
}
