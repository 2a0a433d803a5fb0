package com.calrador.taxiwebgpstaxctm.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.calrador.taxiwebgpstaxctm.R;

public class MsgBox {

	/**
	 * Shows the message in a dialog that closes with its OK button.
	 */
	public static void Show(String mensaje, Activity act){
		new AlertDialog.Builder(act).setIcon(R.drawable.ctm)
				.setTitle("CTM").setMessage(mensaje)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
