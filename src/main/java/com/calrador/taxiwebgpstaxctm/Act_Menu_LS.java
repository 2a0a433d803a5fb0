/*
 * Shows the start menu where the user can phone for a taxi or request one, and greets the user
 * from the saved session. The session is kept in the internal file ctm.config as comma separated
 * fields, which consultarArchivo reads whole. A field 0 of OK means the user is logged in, and
 * field 1 then holds the name. onCreate wires the request button to btnSolicitarTaxi_Click, which
 * copies the login extras from the launching intent and then opens the map if the user is logged
 * in, or registration if not, finishing this menu.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrador.taxiwebgpstaxctm.view.MsgBox;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Descripcion:
 *  Permite al usuario escoger si llamar o solicitar un taxi
 */

public class Act_Menu_LS extends Activity {

    Intent callIntent;
    FloatingActionButton llamaTaxi;
    Button makeCall;

    private Intent intPedirTaxi = null;
    private Intent intmenu = null;
    Button btnpedirtaxi = null;
    Button btnSALIR = null;
    TextView usuario = null;
    boolean variable = false;

    /**
     * Finishes this menu before opening the login screen, so the menu is not left beneath it in
     * the back stack.
     */
    public void login(View view){

        Intent inten = new Intent(this, ActLogin.class);
        finish();
        startActivity(inten);

    }

    /**
     * Opens registration on top of this menu, which stays in the back stack.
     */
    public void registro(View view){

        Intent inten = new Intent(this, Act_registro.class);
        startActivity(inten);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act__menu__ls);

        // Lifts every StrictMode thread restriction for the main thread, so reads such as
        // consultarArchivo run on it without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);


        //Boton Solicitar Taxi
        Button btnSolicitarTaxi = (Button) findViewById(R.id.btnSolicitarTaxiMenu);
        btnSolicitarTaxi.setOnClickListener(btnSolicitarTaxi_Click);

        llamaTaxi = (FloatingActionButton) findViewById(R.id.btnllamarTaxi);
        llamaTaxi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                call();
            }
        });

        usuario = (TextView) findViewById(R.id.Usuarioperfil);

        // If the file is missing, consultarArchivo returns Error, so field 0 differs from OK and
        // the greeting falls back to Bienvenido. An OK line with no second field throws on
        // informacion[1] and leaves the layout's default text.
        try {
            String informacionlogin = consultarArchivo("ctm.config");

            String informacion[] =  informacionlogin.split(",");
            if(informacion[0].equals("OK")) {
                usuario.setText(informacion[1]);
            } else {
                usuario = (TextView) findViewById(R.id.Usuarioperfil);
                usuario.setText("Bienvenido");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * ACTION_CALL starts dialling the fixed number directly. When no activity handles it, the
     * failure is only logged.
     */
    private void call(){
        try
        {
            callIntent= new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:0300000000"));
            startActivity(callIntent);
        }
        catch (ActivityNotFoundException activityException)
        {
            Log.e("dialing-example", "Call failed", activityException);
        }
    }

    View.OnClickListener btnSolicitarTaxiMenu = new View.OnClickListener() {
        public void onClick(View arg0) {
            intPedirTaxi = new Intent(Act_Menu_LS.this, ActMapa.class);
            startActivityForResult(intPedirTaxi, 0);

            finish();
        }

    };

    /**
     * Builds the next-screen intent in two stages: it first copies the login extras, then picks
     * the target activity from the saved session.
     */
    View.OnClickListener btnSolicitarTaxi_Click = new View.OnClickListener() {
        public void onClick(View arg0) {

            try{
                intPedirTaxi = new Intent();
                // When the menu was started without extras, bun is null and the lookup throws. The
                // exception is printed and the method carries on with an intent that has no
                // extras.
                Bundle bun = getIntent().getExtras();

                if (bun.getString("vallog").equals("OK")) {
                    String vaLogin1=bun.getString("vallog");
                    String usuarioL = bun.getString("usuarioLOG");

                    intPedirTaxi.putExtra("vallog",vaLogin1);
                    intPedirTaxi.putExtra("usuarioLOG",usuarioL);

                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    MsgBox.Show("Problemas al cargar la lista de servicios", Act_Menu_LS.this);
                    return;
                }
            }

            try {
                // The target depends on ctm.config, not on the extras. OK in field 0 leads to the
                // map; anything else, including the Error returned for a missing file, leads to
                // registration.
                String informacionlogin = consultarArchivo("ctm.config");
                if(informacionlogin.split(",")[0].equals("OK")) {
                    intPedirTaxi.setClass(Act_Menu_LS.this, ActMapa.class);


                }
                else {

                    intPedirTaxi.setClass(Act_Menu_LS.this, Act_registro.class);

                }
                //Siguiente Actividad
                startActivityForResult(intPedirTaxi, 0);
                // This menu finishes right after launching, so going back from the next screen
                // does not return here.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                MsgBox.Show("Problemas al cargar la lista de servicios", Act_Menu_LS.this);
            }

        }
    };




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_menu, menu);
        return true;
    }

    /**
     * Reports whether the named file in internal storage can be opened for reading, closing it
     * straight away.
     */
    protected boolean existeArchivo (String NombreArchivo) {


        File f = getFilesDir();
        File x = new File(f.getAbsolutePath(), NombreArchivo);
        try {

            FileInputStream fin=new FileInputStream(x);
            fin.close();
            return true;
        } catch (IOException e) {
            return false;
        }

    }
    /**
     * Reads the whole internal file and joins its lines with no separator, so lines a,b and c
     * become a,bc. Any read failure, including a missing file, yields the word Error.
     */
    protected String consultarArchivo(String InfoArchivo) {

        String aux = "";


        File f = getFilesDir();
        File x = new File(f.getAbsolutePath(), InfoArchivo);


        try {

            FileInputStream fin=new FileInputStream(x);
            InputStreamReader inputStreamReader = new InputStreamReader(fin);
            BufferedReader BR = new BufferedReader(inputStreamReader);

            String texto = BR.readLine();
            while (texto!= null) {
                aux+= texto;
                texto = BR.readLine();

            }

            BR.close();
            inputStreamReader.close();

        } catch (IOException e) {
            aux = "Error";
        }

        return aux;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Consumes the back key and asks for confirmation. Cancel only closes the dialog, and OK
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            new AlertDialog.Builder(this).setIcon(R.drawable.ctm)
                    .setTitle("CTM").setMessage("Desea salir?")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Act_Menu_LS.this.finish();
                        }
                    }).show();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Returning true keeps the inflated menu shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu item) {
        return true;
    }

    /**
     * Consumes every item selection without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

}
