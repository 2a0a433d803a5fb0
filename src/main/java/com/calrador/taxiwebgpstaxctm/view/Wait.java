/*
 * Manages one static progress dialog shared by all callers: Show creates and displays it,
 * ChangeMessage updates its text only while it is showing, and Close dismisses it.
 */
package com.calrador.taxiwebgpstaxctm.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class Wait {
	private static ProgressDialog progressDialog = null;
    
	public static void Show(String mensaje, Activity act){
		// The last two flags make the dialog indeterminate and not cancelable.
		progressDialog = ProgressDialog.show(act, "Por favor espere...", mensaje, true, false);
		progressDialog.show();
	}
	
	public static void Close(){
        // Does nothing unless a dialog exists and is showing; the reference is cleared only after
        // a dismiss.
        if(progressDialog != null && progressDialog.isShowing()){
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}

	public static void ChangeMessage(String message) {
		if(progressDialog != null && progressDialog.isShowing()){
	        progressDialog.setMessage(message);
		}
	}
}
