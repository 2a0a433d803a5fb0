/*
 * Shows the logged-in user's profile and favourite addresses, and lets the user pick a favourite
 * to continue a request or log out. The name, phone and email come from fields 1, 2 and 3 of the
 * comma separated ctm.config in internal storage. Favourites are read from D_Favoritasctm in
 * external storage while the object is built, split by position into parallel arrays, and listed
 * by their display names. Picking one while logged in sends its coordinates to the web service,
 * then opens ActConfirmar with the address; salir ends the session by overwriting ctm.config.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

public class Act_perfil extends Activity {

    private TextView Barriodf,direcciondf,Pistadf;
    private ListView li_direccionFav;
    String[] Arraydirfavoritas;
    ListView listaDF;
    TextView usuario = null;
    TextView correo = null;
    TextView celular = null;

    private Intent intmenu = null;

    direccionfavorita[] datos= null;
    private Intent intConfirmar = null;


    //----------VARIABLES--------------------
    String nomarchivo = "D_Favoritasctm";
    /**
     * These initializers run when the activity object is built, before onCreate, so the favourites
     * file is read once per instance. consultarArchivo looks this name up at the external storage
     * root.
     */
    String archivodirfavorita = consultarArchivo(nomarchivo);
    String [] informaciondirfav = archivodirfavorita.split(",");
    /**
     * The first comma separated entry is skipped, so n entries give n-1 favourites. A missing file
     * reads as Error and an empty file as an empty string; both give zero and empty arrays.
     */
    int regdirfav = informaciondirfav.length-1;
    private String[] Dirfav = new String[regdirfav];
    private String[] pista = new String[regdirfav];
    private String[] barrio = new String[regdirfav];
    private String[] idDirfav = new String[regdirfav];
    private String[] latitud = new String[regdirfav];
    private String[] longitud = new String[regdirfav];
    private String[] nomdireccion = new String[regdirfav];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perfil);

        try {
            String informacionlogin = consultarArchivo("ctm.config");
            String informacion[] =  informacionlogin.split(",");

             // informacion[3] fills the email label and informacion[2] the phone label. A short or
             // Error line throws at the first missing field and leaves the labels after it unset.
             usuario = (TextView) findViewById(R.id.Usuarioperfil);
            usuario.setText(informacion[1]);
             correo = (TextView) findViewById(R.id.correoperfil);
            correo.setText(informacion[3]);

             celular = (TextView) findViewById(R.id.celularperfil);
            celular.setText(informacion[2]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        direcciondf = (TextView) findViewById(R.id.lblDireccionf);
        li_direccionFav = (ListView) findViewById(R.id.listdireccionfavorita);


        try {

            // Each entry splits on / into seven parts: id, address, hint, neighbourhood, latitude,
            // longitude and display name. For example, X,1/Calle 5/Norte/Centro/4.6/-74.1/Casa
            // yields one favourite listed as Casa, with key 1Calle 5Norte built from the first
            // three parts.
            for (int i = 1; i <= regdirfav; i++) {
                String [] listdirfav = informaciondirfav[i].split("/");
                idDirfav[i-1] = listdirfav[0]+listdirfav[1]+listdirfav[2];
                Dirfav[i-1] = listdirfav[1];
                pista[i-1] = listdirfav[2];
                barrio[i-1] = listdirfav[3];
                latitud[i-1] = listdirfav[4];
                longitud[i-1] = listdirfav[5];
                nomdireccion[i-1] = listdirfav[6];
            }


            // This is reached only when every entry parsed, because a short entry throws earlier
            // and leaves the list without an adapter. A click position indexes the same parallel
            // arrays as nomdireccion.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, nomdireccion);

            li_direccionFav.setAdapter(adapter);
            li_direccionFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int posicion, long id) {

                    //GUARDAR DATOS DE CONSULTA
                    String informacionlogin = consultarArchivo("ctm.config");
                    String infoconsulta[] = informacionlogin.split(",");
                    try {

                        // Only a logged-in session acts on the click; otherwise nothing happens.
                        if (infoconsulta[0].equals("OK")) {

                            Date fecha = new Date();
                            // Builds local time as day/month/year hour:minute:second without zero
                            // padding. getMonth counts from zero and getYear from 1900, hence the
                            // two corrections.
                            String fechactual = fecha.getDate()+"/"+(fecha.getMonth()+1)+"/"+(fecha.getYear() + 1900)+ " "+fecha.getHours()+":"+fecha.getMinutes()+":"+fecha.getSeconds();
                            String Latitud = latitud[posicion];
                            String Longitud = longitud[posicion];
                            // Field 5 of ctm.config is the consultation id sent with the
                            // coordinates.
                            String idconsulta = infoconsulta[5];



                            try{
                                // Navigation happens only if this call returns. If it throws, the
                                // exception is printed and the screen stays.
                                String resultadolatlog = WsConnection.InvokePrimitiveMethod4Parametro("insertarlatlog","IDConsulta_CZG",idconsulta,"FechaSolicitud_CZG",fechactual,"Latitud_CZG",Latitud,"Longitud_CZG",Longitud);
                                Toast.makeText(Act_perfil.this, resultadolatlog, Toast.LENGTH_LONG).show();

                                //Llama a la siguiente actividad
                                intConfirmar = new Intent(Act_perfil.this, ActConfirmar.class);
                                // ActConfirmar receives the address and the hint joined by a
                                // semicolon.
                                intConfirmar.putExtra("Direccion", Dirfav[posicion]+";"+pista[posicion]);
                                startActivityForResult(intConfirmar, 0);
                                finish();
                            }catch(Exception e){
                                e.printStackTrace();

                            }

                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_perfil, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu item) {
        return true;
    }

    /**
     * Only ctm.config is read from internal storage; any other name is looked up at the root of
     * external storage. Lines are joined with no separator, and a read failure yields Error.
     */
    protected String consultarArchivo(String InfoArchivo) {

        String aux = "";


        File f = InfoArchivo.equals("ctm.config") ? getFilesDir() : Environment.getExternalStorageDirectory();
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
        // Back returns to ActMenu and closes the profile, consuming the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent nuevaAtivity = new Intent(this, ActMenu.class);
            startActivity(nuevaAtivity);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Descripcion:
     * Escribir archivo al cerrar sesion
     */
    public void salir(View view){

        String informacionlogin = consultarArchivo("ctm.config");
        String infoconsulta[] = informacionlogin.split(",");

        // Acts only while logged in. An IOException while writing is ignored, leaving both the
        // session and this screen as they were.
        if (infoconsulta[0].equals("OK")){
            try {

                String nomarchivo = "ctm.config";

                File tarjeta = getFilesDir();
                File file = new File(tarjeta.getAbsolutePath(), nomarchivo);

                OutputStreamWriter osw = new OutputStreamWriter(
                        new FileOutputStream(file));

                // Replaces the session with the text ctm.config, so field 0 no longer equals OK
                // and later checks in these screens treat the user as logged out.
                osw.write(nomarchivo);
                osw.flush();
                osw.close();

                Toast.makeText(this, "Sesion Cerrada", Toast.LENGTH_LONG).show();

                Intent inten = new Intent(this, Act_Menu_LS.class);
                startActivity(inten);

                finish();

            } catch (IOException ex) {
            }
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The menu action opens EditarPerfil on top of the profile, whereas editarperfil below
        // finishes the profile after opening it.
        if (item.getItemId() == R.id.btneditarperfil) {
            Intent intmenu = new Intent(this, EditarPerfil.class);
            startActivityForResult(intmenu, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    public void editarperfil(View view){

        Intent inten = new Intent(this, EditarPerfil.class);
        startActivity(inten);

        finish();

    }


}
