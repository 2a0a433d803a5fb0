/*
 * Signs a user in against the web service and, on success, stores the session locally before
 * opening the map. The session goes to ctm.config in the app's files directory as "OK" followed by
 * four fields from the service reply and the device MAC address. ActConfirmar and ActMain read
 * that same layout. The favourites file on external storage is emptied at the same time, and Back
 * leads to Act_Menu_LS.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.AdminSQLiteOpenHelper;
import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.calrador.taxiwebgpstaxctm.view.MsgBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ActLogin extends Activity {
	EditText logincorreo = null;
	EditText logincontrasena = null;
	private Intent intent = null;
	TextView textoOlvidar;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lets onRegistro make its web call directly on the main thread.
		setContentView(R.layout.activity_act_login);StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();StrictMode.setThreadPolicy(policy);
		logincontrasena=(EditText) findViewById(R.id.txtcontrasenalogin);
		
		textoOlvidar = (TextView)findViewById(R.id.olvidar);
		
	
		// Prefills the email passed as "correo"; with no extras the exception is only logged.
		try {
			Bundle bundle = getIntent().getExtras();
			String Correo=bundle.getString("correo");
			logincorreo = (EditText) findViewById(R.id.txtcorreologin);
			logincorreo.setText(Correo);
		}catch(Exception e){e.printStackTrace();}
	}
	
	public void onClick(View v) {
		// Hides the forgot-password link text before leaving for Recordar_Contr.
		textoOlvidar.setTextColor(Color.TRANSPARENT);
		Intent Ativity = new Intent(ActLogin.this,Recordar_Contr.class);
		startActivity(Ativity);finish();
	}

	public void onRegistro(View view) {
		logincorreo = (EditText) findViewById(R.id.txtcorreologin);String CorreoLogin=logincorreo.getText().toString();
		logincontrasena = (EditText) findViewById(R.id.txtcontrasenalogin);String ContrasenaLogin=logincontrasena.getText().toString();
		try {
			// Only a syntactically valid email reaches the service; anything else gets the
			// "validate your email" message.
			if(Patterns.EMAIL_ADDRESS.matcher(logincorreo.getText().toString()).matches()){
			String Resultadologin = WsConnection.InvokePrimitiveMethod2Parametro("ConsultarUsuario","Email",CorreoLogin,"Contrasena", ContrasenaLogin);
			// The literal "Fail" means bad credentials; any other reply is taken as a
			// comma-separated user record.
			if(Resultadologin.equals("Fail")){
				MsgBox.Show("Usuario o contrasena invalidas", this);
			} else {
				String[]Usuario =Resultadologin.split(",");
			
			
				finish();
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo ();
				String address = info.getMacAddress();
				String nomarchivo ="ctm.config";
				File tarjeta = Environment.getExternalStorageDirectory();
				File file = new File(getFilesDir(), nomarchivo);
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
				// Reply element 0 is skipped and elements 1 to 4 become config fields 1 to 4. A
				// reply with fewer than five elements throws and ends in the connection-error
				// message. In ActConfirmar, field 1 prefills the passenger name, field 2 is sent
				// as Celular and field 5, the MAC, is passed as the zone id.
				osw.write("OK"+","+Usuario[1]+","+Usuario[2]+","+Usuario[3]+","+Usuario[4]+","+address);
				osw.flush();
				osw.close();
				String dirFavoritas="D_Favoritasctm";
				File filedir = new File(tarjeta.getAbsolutePath(), dirFavoritas);
				OutputStreamWriter oswdf = new OutputStreamWriter(new FileOutputStream(filedir));
				// Writing an empty string truncates the favourites file, so favourites start empty
				// after each login.
				oswdf.write("");
				oswdf.flush();
				oswdf.close();
				// Opening and closing a writable database makes the helper create or upgrade it
				// now rather than on first use.
				new AdminSQLiteOpenHelper(getBaseContext()).getWritableDatabase().close();
				 Toast.makeText(ActLogin.this, "Los datos fueron grabados correctamente", Toast.LENGTH_SHORT).show();
					intent = new Intent(ActLogin.this , ActMapa.class);
					startActivity(intent);
					finish();
			
            }
			}else{MsgBox.Show("Valide su Correo", this);}
			}catch(Exception e){e.printStackTrace();MsgBox.Show("Compruebe su conexion a internet", this);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back returns to Act_Menu_LS and closes the login screen.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	Intent nuevaAtivity = new Intent(ActLogin.this, Act_Menu_LS.class);
			startActivity(nuevaAtivity);finish();
	    	return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}

}
