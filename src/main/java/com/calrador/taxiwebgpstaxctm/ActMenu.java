/*
 * Shows the taxi services linked to the phone number stored in the ctm.config file and keeps that
 * list current. The comma-separated config is read fresh on each use: field 0 is "OK" when a
 * session exists, field 1 is the user name and field 2 is the phone number sent to the SOAP web
 * service. onCreate loads the list once and starts a loop: serviciosm waits 3 seconds on a worker
 * thread, then ejecutaraccion runs on the main thread, reports the time, reloads the list and
 * schedules the next pass. Consultarservicio flattens each service record into one delimited
 * string in ArrayServicios. The adapter splits that string for each row to show status text and to
 * offer confirmation, and tapping a row offers cancellation.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.data.AdminSQLiteOpenHelper;
import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.calrador.taxiwebgpstaxctm.view.MsgBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class ActMenu extends Activity {

	private Intent intPedirTaxi = null;
	private Intent intmenu = null;
	Intent callIntent;
	private TextView lblSinConexion = null;
	Button btnregistrarsemenu = null;
	Button btnSALIR = null;
	int cont = 0;
	/**
	 * Set to 1 once the confirmation dialog has been shown, so later refreshes of the same screen
	 * do not raise it again.
	 */
	int contcargadelistas = 0;
	ListView listaS;
	TextView usuario = null;
	boolean variable = false;
 static	int posicionu = 0;
 /**
  * One entry per service from the last successful query. Its fields are joined by SEPARADOR in the
  * order id, address, status, plate, name, entry time, hint, availability and time. List row
  * positions index into it.
  */
 String[] ArrayServicios;
	// Separa los campos de cada servicio: un caracter que no cabe en una direccion o pista escrita
	static final String SEPARADOR = "\u001F";
	/**
	 * Sized to match ArrayServicios only so the adapter reports the right row count; its elements
	 * are never filled, and rows read ArrayServicios instead.
	 */
	servicios[] datos = null;
	Button makeCall;

	// Schedules the next status refresh after a 3 second pause, while the screen lives
	protected void serviciosm() {
		// The sleep runs off the main thread so the screen stays responsive; the handler posts the
		// work back to the main thread, which owns the views.
		Thread t = new Thread() {
			public void run() {
				try {
					sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(ejecutaraccion);
			}
		};
		t.start();
	}

	Handler mHandler = new Handler();
	Runnable ejecutaraccion = new Runnable() {
		public void run() {
				// Ends the loop once the activity is closing; without this check the chain of
				// posts would keep calling the service after the screen is gone.
				if (isFinishing() || isDestroyed()) {
					return;
				}
				String archivoinformacion = consultarArchivo("ctm.config");
				String[] informacion = archivoinformacion.split(",");
				Date date = new Date();
				// Builds a day/month/year hour:minute:second stamp from the Date getters. Month is
				// zero-based and year counts from 1900, hence the corrections. Parts are not
				// zero-padded, so 9 h 7 min 4 s gives 9:7:4.
				String fecha = date.getDate() + "/" + (date.getMonth() + 1)
						+ "/" + (date.getYear() + 1900) + " "
						+ date.getHours() + ":" + date.getMinutes()+":"+date.getSeconds();

				try {
					String resultadoEstado = WsConnection.InvokePrimitiveMethod2Parametro("EstadoServicio", "HoraReporte",
							fecha, "Celular", informacion[2]);
					
					// Both outcomes reload the list and reschedule, so polling continues whatever
					// the report returns. An exception, including a missing phone field when the
					// config read fails, also reschedules.
					if (resultadoEstado.equals("Ok")) {
						cargelistas();
						serviciosm();
					} else {
						cargelistas();
						serviciosm();
					}
				} catch (Exception e) {
					e.printStackTrace();
					serviciosm();
				}
		
		}

	};

	View.OnClickListener btnSolicitarTaxi_Click = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

		try{
			intPedirTaxi = new Intent();
            // Copies the login extras from the intent that opened this screen. If that intent had
            // no extras, the lookup throws, the error is only logged, and the new intent goes out
            // without them.
            Bundle bun = getIntent().getExtras(); 
		                if (bun.getString("vallog").equals("OK"))
		                {
		                    String vaLogin1 = bun.getString("vallog");
		                    String usuarioL = bun.getString("usuarioLOG");

		                    intPedirTaxi.putExtra("vallog", vaLogin1);
		                    intPedirTaxi.putExtra("usuarioLOG", usuarioL);
		                }
            }
		catch(Exception e)
        { 
		     try{
		    	 e.printStackTrace(); 
             }
		    catch(Exception e1)
             {
		    	 e1.printStackTrace();
		    	 MsgBox.Show(
						"Problemas al cargar la lista de servicios",
						ActMenu.this);
		    	 return;
             }
		}
		

			try {
				String archivoinformacion = consultarArchivo("ctm.config");
				String[] informacion = archivoinformacion.split(",");

				// Logged-in users go to the map and others go to login; this screen finishes
				// either way.
				if (informacion[0].equals("OK")) {
					intPedirTaxi.setClass(ActMenu.this, ActMapa.class);	
				}

				else {
					intPedirTaxi.setClass(ActMenu.this, ActLogin.class);
				}
				startActivityForResult(intPedirTaxi, 0);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				MsgBox.Show(
						"Problemas al cargar la lista de servicios",
						ActMenu.this);
			}
		}

	};

	public void cargelistas()
	{
	String archivoinformacion = consultarArchivo("ctm.config");
	String[] informacion = archivoinformacion.split(",");
	// informacion[2] is read outside the try, so a config without a phone field throws out of this
	// method to the caller.
	ArrayServicios = Consultarservicio(informacion[2]);

	try {
		// A null from Consultarservicio makes this length read throw, so the catch keeps the
		// adapter already set by the previous load.
		int c = ArrayServicios.length;

		datos = new servicios[c];

		listaS = (ListView) findViewById(R.id.listServicio);
		// A new adapter is set on every refresh instead of updating the old one, so each pass
		// redraws all rows from the new ArrayServicios.
		Adaptertitulos adapterLS = new Adaptertitulos(this);
		listaS.setAdapter(adapterLS);


	} catch (Exception e) {
		e.printStackTrace();
	}

	cont++;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_menu);	
		// Permitting all operations on the main thread lets the SOAP calls made here, in the poll
		// runnable and in the adapter run without a StrictMode network violation.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

	
		try {
			// Starts the refresh loop before the first load, so the first refresh comes 3 seconds
			// after the screen opens.
			serviciosm();
			String archivoinformacion = consultarArchivo("ctm.config");
			String[] informacion = archivoinformacion.split(",");  
			ArrayServicios = Consultarservicio(informacion[2]);

			int c = ArrayServicios.length;

			datos = new servicios[c];

			listaS = (ListView) findViewById(R.id.listServicio);
			Adaptertitulos adapterLS = new Adaptertitulos(this);
			listaS.setAdapter(adapterLS);


		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			listaS.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,

				final int position, long arg3) {

					new AlertDialog.Builder(ActMenu.this)
							.setIcon(R.drawable.ctm)
							.setTitle("CTM")
							.setMessage(
									"Desea cancelar el servicio?")
							.setNegativeButton(android.R.string.cancel, null)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// Splits the tapped row's entry; field 0 is the
											// service id that the cancel call needs.
											String[] varSeparadas = ArrayServicios[position].split(SEPARADOR);
											posicionu=position;
											String idservicio = varSeparadas[0];
											String archivoinformacion = consultarArchivo("ctm.config");
											String[] informacion = archivoinformacion.split(",");
											try
											{
											      // cancelarservicio handles service errors itself by
											      // returning false, so this reload runs only for
											      // other errors; the next poll refreshes the list
											      // anyway.
											      cancelarservicio(idservicio, informacion[2]);}catch(Exception e){
											cargelistas();
											      		e.printStackTrace();
											      	}
										

										}

									}).show();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
		usuario = (TextView) findViewById(R.id.Usuarioperfil);

		try{
			String archivoinformacion = consultarArchivo("ctm.config");
			String[] informacion = archivoinformacion.split(",");
			
			// Shows the stored user name when a session exists, otherwise a generic greeting.
			if(informacion[0].equals("OK"))
			{
				usuario.setText(informacion[1]);
			}
			else{
				usuario = (TextView) findViewById(R.id.Usuarioperfil);
				usuario.setText("Bienvenido");
			}	
		}catch(Exception e){
			e.printStackTrace();
		}

	
		Button btnSolicitarTaxi = (Button) findViewById(R.id.btnSolicitarTaxiMenu);
		btnSolicitarTaxi.setOnClickListener(btnSolicitarTaxi_Click);

			 
    
	}
	

	
	/**
	 * Returns false when the service answers "Fail" or the call throws. Any other answer counts as
	 * cancelled and shows a toast.
	 */
	public boolean cancelarservicio(String idservicio, String celular) {
		boolean cancelado =true;
		try {

			String resultado = WsConnection.InvokePrimitiveMethod2Parametro(
					"ServicioCancelado", "idServicio", idservicio, "Celular",
					celular);

			if (resultado.equals("Fail")) {
				return false;
			}
		}

		catch (Exception x) {
			x.printStackTrace();
			return false;
		}
			
        Toast.makeText(getApplicationContext(), "Tu servicio se ha cancelado", Toast.LENGTH_LONG).show();

		return cancelado;
	}

	/**
	 * Tells the service the user accepts the assigned vehicle. An answer of "False" means none is
	 * assigned and is reported with a toast; any other answer returns true.
	 */
	public boolean confirmarservicio(String idservicio, String celular) {

		try {

			String resultado = WsConnection.InvokePrimitiveMethod2Parametro(
					"ServicioConfirmado", "idServicio", idservicio, "Celular",
					celular);

			if (resultado.equals("False")) {
				Toast.makeText(getApplicationContext(),
						"No hay Movil asignado", Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		catch (Exception x) {
			x.printStackTrace();
			return false;
		}

		return true;
	}

	private void call() {
		try {
			callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL dials immediately instead of opening the dialer; an
			// ActivityNotFoundException is logged.
			callIntent.setData(Uri.parse("tel:0300000000"));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			Log.e("dialing-example", "Call failed", activityException);
		}
	}

	/**
	 * Asks the service for the phone's services and flattens each child SoapObject into one
	 * SEPARADOR-joined string, so array indexes follow the returned record order. Any failure,
	 * such as a missing property or a child that is not an object, returns null instead of a
	 * partial array.
	 */
	public String[] Consultarservicio(String celular) {
		try {

			SoapObject resultadoservicio = WsConnection
					.InvokeObjectMethod1Parametro("Consultarservicio",
							"celular", celular);
			String idServCW;
			String direccion;
			String estadoservicio;
			String placa;
			String nombre;
			String horaentrada;
			String pista;
			String disponibilidad;
			String tiempomovil;
            
			String[] infServicios = new String[resultadoservicio.getPropertyCount()];
			String infServicio = null;
			int registros = resultadoservicio.getPropertyCount();

			for (int i = 0; i < registros; i++) {

				SoapObject cb = (SoapObject) resultadoservicio.getProperty(i);

				// On a ksoap2 property with no content, toString yields "anyType{}", which getView
				// later swaps for a placeholder label.
				idServCW = cb.getProperty("ID_ServCW").toString();
				direccion = cb.getProperty("Direccion").toString();
				estadoservicio = cb.getProperty("EstadoServicio").toString();
				placa = cb.getProperty("Placa").toString();
				nombre = cb.getProperty("Nombre").toString();
				horaentrada = cb.getProperty("HoraEntrada").toString();
				pista = cb.getProperty("Pista").toString();
				disponibilidad = cb.getProperty("Disponibilidad").toString();
				tiempomovil = cb.getProperty("Tiempo").toString();

				infServicio = idServCW + SEPARADOR + direccion + SEPARADOR
						+ estadoservicio + SEPARADOR + placa + SEPARADOR + nombre + SEPARADOR
						+ horaentrada + SEPARADOR + pista + SEPARADOR + disponibilidad
						+ SEPARADOR + tiempomovil;
				infServicios[i] = infServicio;

			}

			return infServicios;
		} catch (Exception x) {
			x.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds each row by splitting ArrayServicios at the row position; the item list passed to
	 * super only drives the row count.
	 */
	class Adaptertitulos extends ArrayAdapter<servicios> {
		Activity context;

		public Adaptertitulos(Activity context) {
			super(context, R.layout.li_servicio, datos);
			this.context = context;
		}

		public View getView(final int posicion, View convertView, ViewGroup parent) {

			LayoutInflater inflater = context.getLayoutInflater();
			// A fresh row is inflated on every call; convertView is not reused.
			View item = inflater.inflate(R.layout.li_servicio, null);

			TextView idservicio = (TextView) item
					.findViewById(R.id.lblIdservicio);

			TextView direccion = (TextView) item
					.findViewById(R.id.lblDireccionLi);
			TextView buscar = (TextView) item.findViewById(R.id.lblEstadoLi);
			TextView placa = (TextView) item.findViewById(R.id.lblPlacaLi);
			TextView NoMovil = (TextView) item.findViewById(R.id.textView1);
			TextView usuario = (TextView) item.findViewById(R.id.lblNombrePasajeroLi);
			TextView tiempodellegada = (TextView) item
					.findViewById(R.id.lblTiempodellegada);

			try {
				int a = ArrayServicios.length;
				for (int i = 0; i < a; i++) {
					String[] varSeparadas = ArrayServicios[posicion]
							.split(SEPARADOR);
					String ArrIdservicio = varSeparadas[0];
					String ArrDireccion = varSeparadas[1];
					String Arrbuscar = varSeparadas[2];
					String Arrplaca = varSeparadas[3];
					String Arrusuario = varSeparadas[4];
					String Arrfecha = varSeparadas[5];
					String Arrpista = varSeparadas[6];
					String ArrDisponibilidad = varSeparadas[7];
					String ArrTiempollegada = varSeparadas[8];
					String estado;
					final String sqlplaca = Arrplaca;
					estado = "Buscando";

					// Status "4" sets only the cancelled label. The row's other fields keep their
					// layout defaults, because everything below sits in the else branch.
					if (varSeparadas[2].equals("4")) {
						buscar.setText("Servicio Cancelado");
					} else {
						
					// Status codes map to text: 0 or 1 means waiting, 2 searching and 3 vehicle on
					// the way; any other value keeps "Buscando". When availability is "False" and
					// status is 3, the status check comes later, so "Movil en camino" wins.
					if (Arrbuscar.equals("0") || Arrbuscar.equals("1")) {
						estado = "En espera del servicio";
						idservicio.setText("");
					} else {

					if (Arrbuscar.equals("2")) {
						estado = "Buscando Movil";
						idservicio.setText("");
					
					}
					// Offers confirmation when a vehicle is available for a searching service,
					// only on the first qualifying render of this screen. The flag is set when the
					// dialog is shown, not when it is accepted, so dismissing it also suppresses
					// later prompts.
					if (ArrDisponibilidad.equals("True")&&Arrbuscar.equals("2") && contcargadelistas==0){
						   
								new AlertDialog.Builder(ActMenu.this)
								.setIcon(R.drawable.ctm)
								.setTitle("CTM")
								.setMessage("Desea confirmar el servicio?")
								.setNegativeButton(android.R.string.cancel, null)
								.setPositiveButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {

									// On acceptance the service is first saved to the local
									// history table and then confirmed remotely; the history row
									// is written even if the confirmation call fails.
									AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(ActMenu.this, "Historialctm", null, 1);
									SQLiteDatabase bd = admin.getWritableDatabase();
									int id= Integer.parseInt(ArrIdservicio);

									ContentValues registro = new ContentValues();
									registro.put("Id", id);
									registro.put("Placa", sqlplaca);
									registro.put("Direccion", ArrDireccion);
									registro.put("Fecha", Arrfecha);
									registro.put("Pista", Arrpista);
									
									bd.insert("Historialctm", null, registro); 
									bd.close(); 

									Toast.makeText(ActMenu.this, "Se guardo en historial",Toast.LENGTH_SHORT).show();
								
								try {
						String archivoinformacion = consultarArchivo("ctm.config");
						String[] informacion = archivoinformacion.split(",");
							confirmarservicio(ArrIdservicio, informacion[2]);
							

							// Shows characters 8 and 9 of the phone number as the vehicle code;
							// for 3001234567 that is "67". Numbers shorter than 10 characters
							// throw, which the catch only logs.
							String codigo =informacion[2].substring(8,10);
							idservicio.setText(codigo);
							NoMovil.setText("Movil ");
					   	     }				     	
               	         catch (Exception e) {
						         e.printStackTrace();
					                             }
									
											
											

										}

								}).show();
						
							contcargadelistas=1;

					}

					if (ArrDisponibilidad.equals("False")) 
					{
						estado = "No Hay Movil";
						NoMovil.setText("No ");
						// Overwrites the plate, so the plate label shows " Movil" beside the "No "
						// label.
						Arrplaca=" Movil";
						}
					if (Arrbuscar.equals("3")) {
						estado = "Movil en camino";
						String archivoinformacion = consultarArchivo("ctm.config");
                        String[] informacion = archivoinformacion.split(",");
						// A status 3 row confirms the service again on each refresh, which means
						// one network call per such row every pass.
						confirmarservicio(ArrIdservicio, informacion[2]);
						String codigo =informacion[2].substring(8,10);
						idservicio.setText(codigo);
						tiempodellegada.setText(ArrTiempollegada+" minutos");
					}
					
					}

					direccion.setText(ArrDireccion);

					buscar.setText(estado);
					// Placeholder labels replace the "anyType{}" text that empty service fields
					// produce.
					if (Arrplaca.equals("anyType{}")) {
						Arrplaca = "Placa";
					}
					placa.setText(Arrplaca);
					usuario.setText(Arrusuario);
					if (ArrTiempollegada.equals("anyType{}")) 
					{
						ArrTiempollegada =" Tiempo";
						}
					tiempodellegada.setText(ArrTiempollegada);	

				}
				
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return (item);

		}

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.act_menu, menu);

		return true;
	}

	/**
	 * Tests existence by opening the file and closing it; any IOException, including a missing
	 * file, gives false.
	 */
	protected boolean existeArchivo(String NombreArchivo) {
		File tarjeta = getFilesDir();
		File file = new File(tarjeta.getAbsolutePath(), NombreArchivo);
		boolean Existe = false;
		try {

			FileInputStream fin = new FileInputStream(file);
			fin.close();
			Existe = true;

		} catch (IOException ex) {
		}
		return Existe;
	}

	/**
	 * Joins all lines without separators, so the config is read as one comma-separated line. A
	 * read failure returns "Error", whose split has a single field, so callers reading field 1 or
	 * 2 throw.
	 */
	protected String consultarArchivo(String InfoArchivo) {
		String valoresInformacion = "";
		File tarjeta = getFilesDir();
		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
		try {
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader archivo = new InputStreamReader(fin);
			BufferedReader br = new BufferedReader(archivo);
			String linea = br.readLine();
			valoresInformacion = "";
			while (linea != null) {
				valoresInformacion = valoresInformacion + linea;
				linea = br.readLine();
			}
			br.close();
			archivo.close();

		} catch (IOException ex) {
			valoresInformacion = "Error";
		}
		return valoresInformacion;
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back asks for confirmation and returns true, so the default back handling, which
            // would finish the activity at once, is skipped. Other keys go to the default
            // handling.
            if ((keyCode == KeyEvent.KEYCODE_BACK))
            {
              
                AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

                alertbox.setIcon(R.drawable.ctm)
				.setTitle("CTM")
				.setMessage("Desea salir?")
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					   finish();
						
					}

				}).show();
                

                return true;
            }
         
            return super.onKeyDown(keyCode, event);
    }

	
  	/**
  	 * Logging out overwrites the config with the text "ctm.config", so field 0 is no longer "OK"
  	 * and the next read sees no session. Write failures are ignored and the user stays on this
  	 * screen.
  	 */
  	public void salir(View view){

		String archivoinformacion = consultarArchivo("ctm.config");
		String[] informacion = archivoinformacion.split(",");

		if(informacion[0].equals("OK")){

			try{
			String nomarchivo = "ctm.config";
			File tarjeta = getFilesDir();
			File file = new File(tarjeta.getAbsolutePath(), nomarchivo);
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
			osw.write(nomarchivo);
			osw.flush();
			osw.close();
			Toast.makeText(this, "Sesion Cerrada",Toast.LENGTH_LONG).show();
			Intent  inten=new Intent(this,Act_Menu_LS.class);
			startActivity(inten);
			finish();
			}catch(IOException ex){	
			   }

		}

	}

	/**
	 * Opens the profile and finishes this screen, which also ends the refresh loop through the
	 * isFinishing check.
	 */
	public void btnperfil(View view){
		Intent  inten=new Intent(this,Act_perfil.class);
		startActivity(inten);
		finish();
	}

	public void btnhistorial(View view){
		Intent  inten=new Intent(this,Act_historial.class);
		startActivity(inten);
		finish();
	}
	
	public void call(View view){
		call();
	}

}
