/*
 * Shows the given text as a short Android toast in the given context.
 */
package com.calrador.taxiwebgpstaxctm.view;

import android.content.Context;
import android.widget.Toast;

public class Notify {
	
	public static void Show(Context context, String mensaje){
		Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
	}
}
