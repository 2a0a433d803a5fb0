/*
 * Lists past taxi services stored in the local SQLite table Historialctm. consultarhistorial reads
 * every row and flattens it into one string of five fields joined by SEPARADOR. cargarhistorial
 * keeps those strings in Arrayhistorial and attaches Adaptertitulos, whose getView splits the
 * string for the requested position back into the row's labels. datosh only gives the adapter its
 * item count, and the back key returns to ActMenu.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrador.taxiwebgpstaxctm.data.AdminSQLiteOpenHelper;
import com.calrador.taxiwebgpstaxctm.to.historial;

/**
 * Muestra el historial de Servicios
 */
public class Act_historial extends Activity{



    String[] Arrayhistorial;
    ListView listah;
    // Separa los campos de cada registro: un caracter que no cabe en una direccion o pista escrita
    static final String SEPARADOR = "\u001F";


    //VARIABLES HISTORIAL
    historial[] datosh = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_historial);


        //Ejecutar
        cargarhistorial();






    }

    /**
     * When the query returned null (an empty table or a failure), reading its length throws. The
     * exception is printed and the list is left without an adapter.
     */
    public void cargarhistorial() {
        Arrayhistorial = consultarhistorial();
        try {
            int c = Arrayhistorial.length;
            // This is an array of nulls of the same length. The adapter counts its entries, while
            // the row contents come from Arrayhistorial.
            datosh = new historial[c];
            listah = (ListView) findViewById(R.id.listahistoria);
            Adaptertitulos adapterLS = new Adaptertitulos(this);
            listah.setAdapter(adapterLS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //HISTORIAL

    public String[] consultarhistorial() {

        // Returns one joined string per row in cursor order, or null when the table is empty or
        // any step throws.
        try {
            AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "Historialctm", null, 1);
            SQLiteDatabase bd = admin.getWritableDatabase();
            Cursor fila = bd.rawQuery(
                    "select * from Historialctm", null);



            String[] Arrayhistorial;

            String IDh, Placah, Direccionh, fechah, pistah;

            Arrayhistorial = new String[fila.getCount()];

            int registros = fila.getCount();


            // moveToFirst is false for an empty result, which closes the cursor and ends in null
            // rather than an empty array.
            if (fila.moveToFirst()) {
                for (int i = 0; i < registros; i++) {

                    IDh = fila.getString(0);
                    Placah = fila.getString(1);
                    // The literal anyType{} in the plate or hint column is shown as No disponible.
                    // A null plate or hint makes equals throw, which turns the whole query into
                    // null.
                    if (Placah.equals("anyType{}")) {

                        Placah = "No disponible";
                    }
                    Direccionh = fila.getString(2);

                    fechah = fila.getString(3);
                    pistah = fila.getString(4);
                    if(pistah.equals("anyType{}")){
                        pistah = "No disponible";
                    }
                    // For example, id 7, an anyType{} plate, address Calle 5, date d and hint h
                    // give 7|No disponible|Calle 5|d|h, with | standing for SEPARADOR.
                    String infServicio = IDh + SEPARADOR + Placah + SEPARADOR + Direccionh + SEPARADOR + fechah + SEPARADOR + pistah;
                    Arrayhistorial[i] = infServicio;
                    fila.moveToNext();

                }
                fila.close();
                bd.close();
                return (Arrayhistorial);
            }
            fila.close();
            bd.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return (null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens ActMenu and finishes this screen before passing the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mainIntent = new Intent().setClass(Act_historial.this, ActMenu.class);

            startActivity(mainIntent);
            Act_historial.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.act_historial, menu);
        return true;
    }


    //ADAPTADOR PERSONALIZADO
    class Adaptertitulos extends ArrayAdapter<historial> {

        Activity context;


        /**
         * datosh must already be built when this constructor runs, because the adapter takes its
         * count from that array.
         */
        public Adaptertitulos(Activity context) {
            super(context, R.layout.li_historial, datosh);
            this.context = context;
        }

        /**
         * Inflates a new row on each call and fills it from Arrayhistorial[posicion].
         */
        @Override
        public View getView(int posicion, View view, ViewGroup parent) {


            LayoutInflater inflater = context.getLayoutInflater();
            View item = inflater.inflate(R.layout.li_historial, null);


            TextView direccionli=(TextView) item.findViewById(R.id.lblDireccionLi);

            TextView fechali=(TextView) item.findViewById(R.id.lblfechaLi);

            TextView placali=(TextView) item.findViewById(R.id.lblPlacaLi);

            TextView idli=(TextView) item.findViewById(R.id.lblIdservicioLi);

            TextView pistali=(TextView) item.findViewById(R.id.lblpistali);




            try{

                int h = Arrayhistorial.length;
                for (int i = 0; i < h; i++){

                    String ArrIdlih, Arrplacah, Arrdirecionh, Arrfechah, Arrpistah;

                    // split drops trailing empty strings, so an empty last field leaves only four
                    // parts. Reading part 4 then throws, and the row keeps the layout's default
                    // texts.
                    String [] varSeparadas = Arrayhistorial[posicion].split(SEPARADOR);

                    ArrIdlih = varSeparadas[0];
                    Arrplacah = varSeparadas[1];
                    Arrdirecionh = varSeparadas[2];
                    Arrfechah = varSeparadas[3];
                    Arrpistah = varSeparadas[4];

                    idli.setText(ArrIdlih);
                    direccionli.setText(Arrdirecionh);
                    fechali.setText(Arrfechah);
                    placali.setText(Arrplacah);
                    pistali.setText(Arrpistah);

                }
            }catch(Exception s){
                s.printStackTrace();

            }


            return (item);



        }
    }




}
