/*
 * Confirms a taxi request for a chosen pickup point. It fills the address and hint from the
 * launching intent, loads the zone's neighbourhoods into a spinner from a SOAP service, and then
 * either registers the ride or saves the address as a favourite. Session data comes from
 * ctm.config in the app's files directory, a comma-separated line whose first field is "OK" once
 * the user is logged in; each handler re-reads it instead of caching it. Neighbourhood loading
 * runs on the main thread through mHandler and repeats every 1.5 seconds until Consultarbarrios
 * succeeds. The chosen id and name go into static fields that the two button handlers read, and
 * favourites are kept in D_Favoritasctm on external storage.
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
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.calrador.taxiwebgpstaxctm.view.MsgBox;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class ActConfirmar extends Activity {

	private EditText txtDireccion = null;
	private EditText txtPista = null;
	private EditText txtNombrePasajero = null;
	private LatLng LatLng = null;
	private Button btnPedirTaxi = null;
	private Button btnDireccionFavorita = null;
	private Intent intmenu = null;
    private Spinner spinner1;
	EditText txtdireccion=null;
	EditText txtpista=null;
	EditText txtnombre=null;
	EditText txtbarrio=null;
	/**
	 * Static, so the selection outlives this instance and is shared by all instances; null until
	 * the spinner reports a selection, and sent as Barrio in the ride request.
	 */
	static String idbarriosel=null;
	/**
	 * Neighbourhood name paired with idbarriosel; a saved favourite stores this name, not the id.
	 */
	static String nombrebarrio=null;
	String Nombrefavorita=null;
	
	/**
	 * Config line as read in onCreate, with its comma-split fields below; field 0 is "OK" for a
	 * logged-in user and field 1 prefills the passenger name.
	 */
	String archivoinformacion;
	 String informacion[];

	 /**
	  * Created while the activity is constructed on the main thread, so posted runnables run there
	  * and may update the spinner.
	  */
	 Handler mHandler= new Handler();
	 // Reintenta cargar los barrios de la zona hasta que el servicio los devuelva o se deje la pantalla
	 Runnable ejecutaraccion= new Runnable(){
		 public void run() {
		 // Ends the retry chain once the screen is leaving, so no new thread or web call is
		 // started for a closing activity.
		 if(isFinishing() || isDestroyed()){return;}
		 String archivoinformacion=consultarArchivo("ctm.config");
		 // If ctm.config is missing the content is "Error" and the array has one element, so
		 // informacion[5] throws and the empty catch ends the retries without calling barrios().
		 String informacion[]=archivoinformacion.split(",");
		 try{
		 		// Field 5 is the sixth comma-separated value, passed as the zone id; a false
		 		// result (no rows or a failed call) schedules another attempt.
		 		if(Consultarbarrios(informacion[5])){
			 		
			 		}else{
			 			barrios();	
			 		}
			 		}catch(Exception e){}
		 }
		}; 
 	
	
	/**
	 * Sleeps 1.5 seconds on a background thread and then hands ejecutaraccion to the main thread;
	 * together they form the polling loop, one attempt per call.
	 */
	protected void barrios(){
		Thread hilo= new Thread(){
			 @Override
			 public void run() {
			 try{
			 sleep(1500);
			 }catch(Exception e){e.printStackTrace();}
			 mHandler.post(ejecutaraccion);
			 			 
			 }
			};
			hilo.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_confirmar);	
		// ctm.config esta en los archivos de la aplicacion: se lee aqui, cuando la actividad ya tiene su contexto
		archivoinformacion=consultarArchivo("ctm.config");
		informacion=archivoinformacion.split(",");
		// Allows network calls on the main thread, which Consultarbarrios and the ride request
		// make directly from UI callbacks.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try{
			spinner1 = (Spinner) findViewById(R.id.listasbarrio);
			// Placeholder entry shown until a successful service result replaces the adapter.
			String[] opciones = { "SELECCIONE UN BARRIO" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActConfirmar.this, android.R.layout.simple_spinner_item, opciones);
	        spinner1.setAdapter(adapter);
	        barrios();   
		}catch(Exception e){e.printStackTrace();}
		
		try{
		
			// Views are looked up before the extras are read, so the buttons are set even when the
			// extras are absent and the code below throws.
			txtDireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);
			txtPista = (EditText) findViewById(R.id.txtPistaConfirmar);
			txtNombrePasajero = (EditText) findViewById(R.id.txtNombrePasajeroConfirmar);
			btnPedirTaxi = (Button) findViewById(R.id.btnPedirTaxi);
			btnDireccionFavorita=(Button) findViewById(R.id.btnDireccionFavorita);
			Bundle extras = getIntent().getExtras();
			LatLng = (LatLng) extras.get("LatLng");
			String direccion = (String) extras.get("Direccion");
			// Direccion is expected as "address;hint"; without a ';' the index 1 throws after the
			// address is set, leaving the hint empty.
			String []informaciondir=direccion.split(";");
			txtDireccion.setText(informaciondir[0]);
			txtPista.setText(informaciondir[1]);
		} catch (Exception e) {
		}
		// codigo cuando se oprime boton (click) en btnPedirTaxi
		btnPedirTaxi.setOnClickListener(btnPedirTaxi_Click);
		btnDireccionFavorita.setOnClickListener(btndireccionfavorita_Click);
		
		
	        
		
		
		try{
			// When the config could not be read, the first field is "Error" and the name stays
			// blank.
			if(informacion[0].equals("OK")){
				txtNombrePasajero.setText(informacion[1]);
			}
		}catch(Exception e){e.printStackTrace();}
		
	}
	View.OnClickListener btnPedirTaxi_Click = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				
				// Re-read on each tap so that a login completed after onCreate is seen.
				String archivoinformacion=consultarArchivo("ctm.config");
				 String informacion[]=archivoinformacion.split(",");
				 try {
						Bundle bundle = getIntent().getExtras();
						// Coordinates come as separate string extras, not from the LatLng extra.
						String latitud = bundle.getString("latitud");							
				        String	longitud	=	bundle.getString("longitud");
						Date fecha = new Date();
						// Date's getters give a 0-based month and years since 1900, hence the +1
						// and +1900; there is no zero padding, so 9:05:07 comes out as 9:5:7.
						String hora = (fecha.getDate() + "/" + (fecha.getMonth() + 1) + "/" + (fecha.getYear() + 1900) + " "
								+ fecha.getHours() + ":" + fecha.getMinutes() + ":" + fecha.getSeconds());
						txtdireccion=(EditText)findViewById(R.id.txtDireccionConfirmar);
						String direccion=txtdireccion.getText().toString();
						txtpista=(EditText)findViewById(R.id.txtPistaConfirmar);
						String pista=txtpista.getText().toString();
						txtnombre=(EditText)findViewById(R.id.txtNombrePasajeroConfirmar);
						String nombre=txtnombre.getText().toString();
						String estadoservicio="0";
					// Without a session the user is sent to registration instead of placing the
					// ride.
					if(informacion[0].equals("OK")){
					 // Only the address and the passenger name are required; the hint may be empty
					 // and the neighbourhood may still be null.
					 if(!direccion.equals("") && !nombre.equals("")){
					
							// Eleven named parameters: the medium is fixed to "1", config field 2
							// is sent as Celular, the same timestamp serves as entry and report
							// time, and the state is "0".
							String ResultadoServicio=WsConnection.InvokePrimitiveMethod11Parametro("RegistroServicio","MedioServicio", "1","Celular",informacion[2],"Direccion",direccion,"Pista",pista,"Nombre",nombre,"Latitud",latitud,"Longitud",longitud,"Barrio",idbarriosel,"HoraEntrada",hora,"HoraReporte",hora,"EstadoServicio",estadoservicio);						
							Toast.makeText(ActConfirmar.this, ResultadoServicio, Toast.LENGTH_SHORT).show();
							// Only the exact reply "Ok" counts as success; any other text, already
							// shown in the toast, gets the connection message.
							if(ResultadoServicio.equals("Ok"))
							{
							Intent intregistro = new Intent(ActConfirmar.this, ActMenu.class);
									startActivityForResult(intregistro, 0);finish();
							}
							else{
								MsgBox.Show("Tenemos problemas de conexion, Intenlo de nuevo", ActConfirmar.this);
							}
					 }else{Toast.makeText(ActConfirmar.this, "Ingrese todos los campos", Toast.LENGTH_SHORT).show();}
					}else{intmenu = new Intent(ActConfirmar.this, Act_registro.class); startActivityForResult(intmenu, 0);}				
					
					 } catch (Exception e) {e.printStackTrace();}
				
				} catch (Exception e) {e.printStackTrace();}
			}
	};
	View.OnClickListener btndireccionfavorita_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			txtDireccion = (EditText) findViewById(R.id.txtDireccionConfirmar);
			String direccion = txtDireccion.getText().toString();
			if(direccion.equals("")){ 
				Toast.makeText(ActConfirmar.this, "Por favor, Complete los campos", Toast.LENGTH_SHORT).show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(ActConfirmar.this);
			    builder.setIcon(R.drawable.ctm);builder.setTitle("Direccion Favorita");
			    builder.setMessage("Nombre");
	            final EditText input = new EditText(ActConfirmar.this);
	            input.setInputType(InputType.TYPE_CLASS_TEXT);
	            builder.setView(input);
	            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
				   @Override
				    public void onClick(DialogInterface dialog, int which) {
						Nombrefavorita=input.getText().toString();
						WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifiManager.getConnectionInfo ();
						// Device MAC address, written as the file's first field when the
						// favourites file is started anew.
						String address = info.getMacAddress();
						String nomarchivo="D_Favoritasctm";
						Bundle bundle = getIntent().getExtras();
						String latitud = bundle.getString("latitud");							
						String longitud	=bundle.getString("longitud");
						String Nomdir=Nombrefavorita;
						txtpista=(EditText)findViewById(R.id.txtPistaConfirmar);
						String pista=txtpista.getText().toString();
						// Stores the neighbourhood name last selected in the spinner, or null if
						// none was reported.
						String barrio=nombrebarrio;
						String archivodirfavorita=consultarArchivo("D_Favoritasctm");
						// split drops trailing empty strings, so "mac,1/a/...,2/b/...," gives
						// three elements: the MAC and two records.
						String informaciondirfav[]=archivodirfavorita.split(",");
						int ultreg=informaciondirfav.length;
						
						// One element means the file has no comma: it is empty, unreadable
						// ("Error") or malformed. In that case the file is rewritten from scratch
						// with the MAC and record 1.
						if(ultreg==1){
							try {
								File tarjeta = Environment.getExternalStorageDirectory();
								File filedir = new File(tarjeta.getAbsolutePath(), nomarchivo);
								OutputStreamWriter oswdf = new OutputStreamWriter(new FileOutputStream(filedir));
								String direccionconv="";
								direccionconv+=address+",";
								// Record fields are joined by '/' and records end with ',';
								// nothing is escaped, so these characters inside the address, hint
								// or name become extra separators.
								direccionconv+="1"+ "/";direccionconv+=direccion+"/";direccionconv+=pista+"/";direccionconv+=barrio+"/";direccionconv+=latitud+"/";direccionconv+=longitud+"/"+Nomdir+",";
								oswdf.write(direccionconv);
								oswdf.flush();
								oswdf.close();
								Toast.makeText(ActConfirmar.this, "Direccion agregada Correctamente", Toast.LENGTH_SHORT).show();
							 } catch (Exception e) {
								e.printStackTrace();}
						}else{
							// Copies every existing element back with its comma, then appends the
							// new record numbered by the element count; with the MAC plus two
							// records, the new one is 3.
							int indice=0; String direccionconv="";
							while(indice<ultreg){
								direccionconv+=informaciondirfav[indice]+",";
								indice++;
							}
							try {
								 direccionconv+=indice + "/";direccionconv+=direccion+"/";direccionconv+=pista+ "/";direccionconv+=barrio+"/";direccionconv+=latitud+"/";direccionconv+=longitud+"/"+Nomdir+",";
								
								// The whole file is overwritten rather than appended to, so the
								// copy built above is what keeps the earlier favourites.
								File tarjeta = Environment.getExternalStorageDirectory();File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
								OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
								osw.write(direccionconv);
								osw.flush();osw.close();
								Toast.makeText(ActConfirmar.this, "Direccion agregada Correctamente", Toast.LENGTH_SHORT).show();
							 } catch (Exception e) {
								e.printStackTrace();}
						}
				    }
				});
	            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
	            });
                builder.show();}	  } };
	
	      
	      
	/**
	 * Calls Consultarzona and, when it returns rows, fills the spinner from them; returns false
	 * when there are no rows or on any exception, so the caller retries.
	 */
	public boolean Consultarbarrios(String Idzona){

		boolean hayBarrios=false;
		try {
			SoapObject resultadobarrios=WsConnection.InvokeObjectMethod1Parametro("Consultarzona","IDConsulta_CZG",Idzona);
			// Names and ids share indexes, so a spinner position maps to the same row in both
			// arrays.
			final String cnombrebarrio[]=new String[resultadobarrios.getPropertyCount()];
			final String cidbarrio[]=new String[resultadobarrios.getPropertyCount()];
			int registros=resultadobarrios.getPropertyCount();
			
			if(registros==0){
				return hayBarrios;
			}
			
			
			for(int i=0;i<resultadobarrios.getPropertyCount(); i++){
				
				final SoapObject cb = (SoapObject) resultadobarrios.getProperty(i);
				final String idbarrio = cb.getProperty("Id_barrio").toString();
				String nombrebarrio = cb.getProperty("Nombre_Barrio").toString();
				cnombrebarrio[i]=nombrebarrio.toUpperCase();
				cidbarrio[i]=idbarrio;
			}
		
			// A first name of INVALIDO is treated as a load error: a toast is shown, the map opens
			// and this screen finishes, while the lines below still run.
			if(cnombrebarrio[0].equals("INVALIDO")){Toast.makeText(ActConfirmar.this, "ERROR AL CARGAR BARRIO", Toast.LENGTH_LONG).show(); Intent Ativity = new Intent(ActConfirmar.this, ActMapa.class);startActivity(Ativity);finish();}
			ArrayAdapter<String> spinArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, cnombrebarrio);			
			spinner1.setAdapter(spinArrayAdapter);
			spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
		         @Override
		         public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		          // Writes the static fields that both button handlers read.
		          idbarriosel=cidbarrio[position];
		          nombrebarrio=cnombrebarrio[position];
		         }
		         @Override
		         public void onNothingSelected(AdapterView<?> parentView) {
		         }
		        });
			hayBarrios=true;
			
			
		} catch (Exception e) {hayBarrios=false;
			e.printStackTrace();
			
		}
		return hayBarrios;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_confirmar, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Consumes every menu selection without acting on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		   return true;
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultado = false;
		// Back always opens the map screen and closes this one, instead of returning through the
		// task stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// si esta regresando a la ultima activity
			Intent nuevaAtivity = new Intent(ActConfirmar.this, ActMapa.class);
			startActivity(nuevaAtivity);
			finish();
			resultado = true;
		} else {
			resultado = super.onKeyDown(keyCode, event);
		}

		return resultado;
	}
	/**
	 * Only ctm.config is read from the app's private files; any other name is looked up at the
	 * root of external storage. Lines are joined with no separator, and any IOException, including
	 * a missing file, yields "Error" instead of partial text.
	 */
	protected String consultarArchivo(String InfoArchivo){
		File tarjeta = InfoArchivo.equals("ctm.config") ? getFilesDir() : Environment.getExternalStorageDirectory();
		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
		String contenido="";
		try{
			InputStream fraw = new FileInputStream(file);
			BufferedReader brin = new BufferedReader(new InputStreamReader(fraw));
			String linea=brin.readLine();
			while (linea!=null)
			{
				contenido=contenido+linea;
				linea = brin.readLine();
			}
			brin.close();
			fraw.close();				
		} catch (IOException e){
			contenido="Error";
		}
		return contenido;
	}
	
	/**
	 * Opens the profile screen and closes this one; the public (View) signature matches what
	 * Android requires for android:onClick handlers.
	 */
	public void ver(View view){
		Intent inten = new Intent(ActConfirmar.this,Act_perfil.class);
		startActivity(inten);finish();
	}
	
	
}
