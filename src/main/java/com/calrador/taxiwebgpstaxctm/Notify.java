/*
 * Shows a toast whose duration depends on message length.
 */
package com.calrador.taxiwebgpstaxctm;

import android.content.Context;
import android.widget.Toast;

public class Notify {

    // Mostrar msg
    public static void Show(Context context, String msj) {
        int duration = Toast.LENGTH_SHORT;

        // Messages over 20 characters stay long; 20 or fewer stay short.
        if(msj.length()>20)
            duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, msj, duration);
        toast.show();
    }
}
