/*
 * Runs the sign-up screen: onCreate reads the saved ctm.config file and, when it is missing,
 * unreadable or empty, reveals a button that opens ActLogin. The register button's handler reads
 * the four form fields and checks them in a fixed order: all filled, a 10-character phone, then a
 * valid email. It then makes a blocking RegistroUsuario web-service call, and on "Ok" a dialog
 * sends the user to ActLogin with the email as an extra. Pressing back opens Act_Menu_LS and
 * closes this task's activity stack.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.calrador.taxiwebgpstaxctm.view.MsgBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Act_registro extends Activity {

    /**
     * The form EditText fields are looked up only inside the register click handler, so they stay
     * null until the first click.
     */
    EditText txtcelular=null;
    EditText txtnombre = null;
    EditText txtcontrasena = null;
    EditText txtcorreo = null;
    private Intent intregistro = null;
    private Button btniniciosesion = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_registro);
        // Replaces the thread policy with one that permits everything, so the synchronous
        // WsConnection call made from a click handler on the UI thread is not rejected by
        // StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Button btnRegistro=(Button) this.findViewById(R.id.enviar);
        btnRegistro.setOnClickListener(btnregistro_Click);
        // Reading the file gives "Error" when it cannot be read, and an empty string for an empty
        // file; split on commas yields at least one element either way, so informacion[0] exists.
        String[] informacion = consultarArchivo("ctm.config").split(",");
        try {
            // Only when no usable saved session is found is the login shortcut made visible and
            // wired; otherwise it keeps its layout visibility with no listener.
            if (informacion[0].equals("Error") || informacion[0].equals("") || informacion[0].equals("ctm.config")) {
                Button btniniciosesion = (Button) this.findViewById(R.id.btnIniciarSesion);
                btniniciosesion.setVisibility(View.VISIBLE);
                btniniciosesion.setOnClickListener(btniniciosesion_Click);
            }
            if (!txtcelular.equals("") && !txtcontrasena.equals("") && !txtnombre.equals("")) {
                btnRegistro.setEnabled(true);
            } else {
                btnRegistro.setEnabled(false);
            }
        }catch (Exception e){}

    }
    /**
     * Opens ActLogin and finishes this activity, so back from the login screen does not return
     * here.
     */
    View.OnClickListener btniniciosesion_Click=new View.OnClickListener() {
        public void onClick(View v) {
            intregistro=new Intent(Act_registro.this,ActLogin.class);
            Act_registro.this.startActivityForResult(intregistro,0);
            finish();
        }
    };
    View.OnClickListener btnregistro_Click = new View.OnClickListener(){
        public void onClick(View v)
        {
            try {
                txtcelular = (EditText)findViewById(R.id.txtCelular);
                String celular = txtcelular.getText().toString();

                txtcontrasena = (EditText)findViewById(R.id.txtContrasena);
                String contrasena = txtcontrasena.getText().toString();

                txtcorreo = (EditText)findViewById(R.id.txtCorreo);
                String correo = txtcorreo.getText().toString();

                txtnombre = (EditText)findViewById(R.id.txtNombre);
                String nombre = txtnombre.getText().toString();

                    // Checks run in order and stop at the first failure, so each click shows at
                    // most one message.
                    if (celular.equals("") || contrasena.equals("") || correo.equals("") || nombre.equals("")){
                        Toast.makeText(Act_registro.this, "Ingrese todo los campos",Toast.LENGTH_SHORT).show();
                    }
                    else
                        if (txtcelular.getText().toString().trim().length() == 10) {
                            if (Patterns.EMAIL_ADDRESS.matcher(txtcorreo.getText().toString()).matches()){
                                // The service must return exactly "Ok" (case-sensitive) for
                                // success; any other reply is reported as a failed or duplicate
                                // registration.
                                if (WsConnection.InvokePrimitiveMethod4Parametro("RegistroUsuario","NombreApellidos", nombre,"Celular", celular,"Email", correo,"Contrasena", contrasena).equals("Ok")) {
                                    new AlertDialog.Builder(Act_registro.this)
                                            .setIcon(R.drawable.ctm)
                                            .setTitle("Confirme su cuenta en el link enviado a su correo electronico")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    intregistro = new Intent(Act_registro.this, ActLogin.class);
                                                    // Passing the email as the "correo" extra lets the
                                                    // login screen receive it without the user typing it
                                                    // again.
                                                    intregistro.putExtra("correo", correo);
                                                    Act_registro.this.startActivityForResult(intregistro, 0);
                                                    finish();
                                                }
                                            }).show();
                                } else {
                                    MsgBox.Show("Problemas al registrarse o el usuario  ya existe", Act_registro.this);
                                }
                            }else {
                                MsgBox.Show("Valide su Correo", Act_registro.this);
                            }
                        } else {
                            MsgBox.Show("Valide numero de Celular", Act_registro.this);
                        }
                }catch (Exception e){
                e.printStackTrace();
                }
            }
    };
    /**
     * Reads the named file from the app's private files directory and returns its contents, or
     * "Error" on any IOException, including a missing file.
     */
    protected String consultarArchivo(String InfoArchivo) {

        File tarjeta = getFilesDir();
        File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
        try {
            FileInputStream fin = new FileInputStream(file);
            InputStreamReader archivo = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(archivo);
            String linea = br.readLine();
            String todo = "";
            while (linea != null) {
                // Lines are joined with no separator, so a file written across several lines reads
                // back as one string.
                todo = todo + linea;
                linea = br.readLine();
            }
            br.close();
            archivo.close();
            return todo;
        } catch (IOException e) {
            return "Error";
        }
    }
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent evento) {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {

            Intent nuevaAtivity = new Intent(this,Act_Menu_LS.class);
            startActivity(nuevaAtivity);
            // finishAffinity closes this activity and the ones below it in the task, so after
            // Act_Menu_LS starts, back cannot return to earlier screens; returning true consumes
            // the key.
            ActivityCompat.finishAffinity(this);
            return true;
        }
        return super.onKeyDown(KeyCode, evento);
    }

}
