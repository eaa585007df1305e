/*
 * Callback interface with one method for a confirm action and one for a cancel action.
 */
package com.selrora.approval.popup;

public interface OnPopupWindowListener {

	void onPopupConfirm();
	
	void onPopupCancel();
}
