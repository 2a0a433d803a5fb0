/*
 * Edits the signed-in user's profile, which is kept in ctm.config as one comma-separated line:
 * "OK", name, phone, email, password, then the Wi-Fi MAC address. onCreate fills the form from
 * that file when its first field is "OK", and the email is shown read-only. On save, the handler
 * reads the file again to see whether the password was changed. It calls ModificarUsuarioNE for an
 * unchanged password or ModificarUsuario for a new one, then rewrites the file and opens
 * Act_perfil. Back asks for confirmation before leaving for ActMenu.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.calrador.taxiwebgpstaxctm.view.MsgBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class EditarPerfil extends Activity {

    /**
     * These four references are filled by onCreate, and the txt-prefixed four below are looked up
     * again by the save handler; both sets point to the same layout views.
     */
    EditText usuario = null;
    TextView correo = null;
    EditText celular = null;
    EditText contrasena = null;
    EditText txtcelular = null;
    EditText txtnombre = null;
    EditText txtcontrasena = null;
    TextView txtcorreo = null;
    String Resultadomodificar = null;
    private Intent intregistro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editarperfil);
        // Permits all operations on the UI thread, so the blocking WsConnection calls in the save
        // handler are not rejected by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Button btnEditar = (Button) this.findViewById(R.id.btneditar);
        btnEditar.setOnClickListener(btneditar_Click);
        String[] informacion = consultarArchivo("ctm.config").split(",");
        try {
            // The form is filled only when the file holds a saved session; a missing file reads as
            // "Error" and leaves the fields as the layout defines them.
            if (informacion[0].equals("OK")) {
                usuario = (EditText) findViewById(R.id.txtnombre);
                usuario.setText(informacion[1]);
                correo = (TextView) findViewById(R.id.lblcorreo);
                correo.setText(informacion[3]);
                celular = (EditText) findViewById(R.id.txtcelular);
                celular.setText(informacion[2]);
                contrasena = (EditText) findViewById(R.id.txtcontrasena);
                contrasena.setText(informacion[4]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    View.OnClickListener btneditar_Click = new View.OnClickListener(){
        public void onClick(View v)
        {
            // The file is read again on each click, so the comparison below uses the password
            // currently saved, not a copy taken at startup.
            String[] informacion = consultarArchivo("ctm.config").split(",");
            try{
                txtcelular = (EditText)findViewById(R.id.txtcelular);
                String celularm = txtcelular.getText().toString();

                txtcontrasena = (EditText)findViewById(R.id.txtcontrasena);
                String contrasenam = txtcontrasena.getText().toString();

                // The email comes from a TextView label, so it is sent and saved unchanged from
                // what onCreate loaded.
                txtcorreo = (TextView)findViewById(R.id.lblcorreo);
                String correom= txtcorreo.getText().toString();

                txtnombre = (EditText)findViewById(R.id.txtnombre);
                String usuariom = txtnombre.getText().toString();

                // An unchanged password takes the ModificarUsuarioNE path, which expects exactly
                // "Ok"; a changed one takes ModificarUsuario, whose reply is split on commas.
                if(contrasenam.equals(informacion[4])) {
                    if (WsConnection.InvokePrimitiveMethod4Parametro("ModificarUsuarioNE", "Celular", celularm, "NombreApellidos", usuariom, "Email", correom, "Contrasena", contrasenam).equals("Ok")){
                        WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInf = wifiMan.getConnectionInfo();
                        // The MAC address is stored as the sixth field of the rewritten line.
                        String macAdd = wifiInf.getMacAddress();

                        String nomarchivo = "ctm.config";
                        File tarjeta = getFilesDir();
                        File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
                        // FileOutputStream without append truncates the file, so the new line
                        // fully replaces the old session line.
                        OutputStreamWriter x = new OutputStreamWriter(new FileOutputStream(file));
                        x.write("OK," + usuariom + "," + celularm + "," + correom + "," + contrasenam + "," + macAdd);
                        x.flush();
                        x.close();
                        // On a non-"Ok" reply nothing is written or shown, and the user stays on
                        // this screen.
                        Toast.makeText(EditarPerfil.this, "Los datos fueron cambiados correctamente", Toast.LENGTH_SHORT).show();
                        intregistro = new Intent(EditarPerfil.this, Act_perfil.class);
                        EditarPerfil.this.startActivityForResult(intregistro, 0);
                        finish();
                    }
                }else{
                    // A reply such as "Ok,abc" splits into ["Ok","abc"], and "abc" is written as
                    // the stored password; a reply with no comma makes index 1 throw, which lands
                    // in the catch below.
                    String [] inforesultado = WsConnection.InvokePrimitiveMethod4Parametro("ModificarUsuario", "Celular", celularm, "NombreApellidos", usuariom, "Email", correom, "Contrasena", contrasenam).split(",");
                    if (inforesultado[0].equals("Ok")){
                        WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInf = wifiMan.getConnectionInfo();
                        String macAdd = wifiInf.getMacAddress();

                        String nomarchivo = "ctm.config";
                        File tarjeta = getFilesDir();
                        File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
                        OutputStreamWriter x = new OutputStreamWriter(new FileOutputStream(file));
                        // The password field written here is the value the server returned, not
                        // the text the user typed.
                        x.write("OK," + usuariom + "," + celularm + "," + correom + "," + inforesultado[1] + "," + macAdd);
                        x.flush();
                        x.close();
                        Toast.makeText(EditarPerfil.this, "Los datos fueron cambiados correctamente", Toast.LENGTH_SHORT).show();
                        intregistro = new Intent(EditarPerfil.this, Act_perfil.class);
                        EditarPerfil.this.startActivityForResult(intregistro, 0);
                        finish();
                    }
                }
            }catch (Exception e){
                // Every exception in the handler, whether from the file, the array indexes or the
                // web call, produces the same internet-connection message.
                e.printStackTrace();
                MsgBox.Show("Compruebe su conexion a internet", EditarPerfil.this);
            }
        }
    };
    @Override
    public void onBackPressed(){
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ctm)
                .setTitle("CTM")
                .setMessage("Desea ir atras sin guardar?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent nuevaAtivity = new Intent(EditarPerfil.this, ActMenu.class);
                        startActivity(nuevaAtivity);
                        finish();
                    }
                }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editar_perfil, menu);
        return true;
    }
    /**
     * Returns the file's lines joined with no separator, or "Error" on any IOException, including
     * a missing file.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
