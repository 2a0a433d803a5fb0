/*
 * Started service that only shows a toast when it is created, on each start request and when it is
 * destroyed.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

public class serviciosSP extends Service{
    @Override
    public IBinder onBind(Intent intenc) {
        // Returning null means clients cannot bind, so it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        Toast.makeText(this, "Servicio creado", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intenc, int flags, int idArranque) {
        Toast.makeText(this, "Servicio arrancado " + idArranque, Toast.LENGTH_SHORT).show();
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // call may then get a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Toast.makeText(this, "Servicio detenido", Toast.LENGTH_SHORT).show();
    }
}
