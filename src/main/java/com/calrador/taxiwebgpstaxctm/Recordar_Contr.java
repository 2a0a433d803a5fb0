/*
 * Handles the password-recovery screen: onClick reads the email, shows a progress bar and calls
 * the RecuperarPass web service, then reports the result in a toast. After any call that returns,
 * it sends the user to ActMenu when ctm.config holds a saved session and to Act_Menu_LS otherwise.
 * Back always goes to Act_Menu_LS.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Recordar_Contr extends Activity {

    EditText correo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recordar_cont);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_recordar_cont, menu);
        return true;
    }
    /**
     * Takes a View parameter so it can act as a click handler; it reads the email field on each
     * call.
     */
    public void onClick(View v) {
        correo = (EditText)findViewById(R.id.txtemail);
        String Correo = correo.getText().toString();
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // The bar is hidden on the empty-input and exception paths only; on the other paths the
        // activity finishes right after.
        progressBar.setVisibility(View.VISIBLE);

        try {

            if (Correo.equals("")) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, "INGRESE SU CORREO", Toast.LENGTH_LONG).show();
            } else {
                // The service reply "1" means the email was found; any other string, including an
                // empty one, is reported as an unknown email.
                if (WsConnection.InvokePrimitiveMethod1Parametro("RecuperarPass", "Email", Correo).equals("1")) {
                    Toast.makeText(this, "POR FAVOR VERIFIQUE SU CORREO", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, "SU CORREO NO EXISTE", Toast.LENGTH_LONG).show();

                // Navigation happens whether or not the email was found, so the screen always
                // closes once the call returns; a first field of "OK" marks a saved session.
                String[] informacion = consultarArchivo("ctm.config").split(",");
                if (informacion[0].equals("OK")) {
                    Intent mainIntent = new Intent().setClass(this, ActMenu.class);
                    startActivity(mainIntent);
                    finish();
                } else {
                    Intent mainIntent = new Intent().setClass(this, Act_Menu_LS.class);
                    startActivity(mainIntent);
                    finish();
                }
            }
        }catch (Exception e){
            // Exceptions from the web call end here, leaving the user on this screen with the bar
            // hidden.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "COMPRUEBE SU CONEXION A INTERNET", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Returns the file's lines joined with no separator, or "Error" when it cannot be read.
     */
    protected String consultarArchivo(String InfoArchivo){

        File tarjeta = getFilesDir();
        File file = new File(tarjeta.getAbsolutePath(),InfoArchivo);
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader archivo = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(archivo);
            String linea = br.readLine();
            String todo = "";
            while (linea != null){
                todo = todo + linea;
                linea = br.readLine();
            }
            br.close();
            archivo.close();
            return todo;
        }catch (IOException e){
            return "Error";
        }
    }
    @Override
    public boolean onKeyDown(int KeyCode,KeyEvent evento) {
        // Back opens Act_Menu_LS and finishes this screen; returning true stops the default back
        // handling.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            Intent nuevaAtivity = new Intent(this, Act_Menu_LS.class);
            startActivity(nuevaAtivity);
            finish();
            return true;
        }
        return super.onKeyDown(KeyCode, evento);
    }

}
