package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrador.taxiwebgpstaxctm.core.resourceaccess.WebServiceClient;
import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class ActMapa extends Activity {

	private LinearLayout layContainer = null;
	private ImageView imgPuntero = null;
	private String direccionActual = null;
	private EditText txtDireccion = null;
	private Timer timerDireccion = null;
	private volatile int segundosMapaEstatico = 0;
	private volatile LatLng llActualMapa = null;
	private volatile LatLng llActualDireccion = null;
	private Button btnContinuar = null;
	private Intent intConfirmar = null;
	private Intent intmenu = null;
	private LocationListener locListener;

	private GoogleMap gMap = null;
	TextView usuario = null;

	Intent intentMapa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mapa);

		mapa();

		String[] informacion = consultarArchivo("ctm.config").split(",");// Obtener
																			// informacion
																			// desde
																			// memoria
		try {
			if (informacion[0].equals("OK")) {
				usuario = (TextView) findViewById(R.id.Usuarioperfil);
				usuario.setText(informacion[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		layContainer = (LinearLayout) findViewById(R.id.layContainer);
		imgPuntero = (ImageView) findViewById(R.id.imgPuntero);
		txtDireccion = (EditText) findViewById(R.id.txtDireccionMapa);
		btnContinuar = (Button) findViewById(R.id.btnContinuarMapa);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View childLayout = inflater.inflate(R.layout.lay_map,
				(ViewGroup) findViewById(R.id.lay_map));
		layContainer.addView(childLayout);

		btnContinuar.setOnClickListener(btnContinuar_Click);
		gMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.lay_map))
				.getMap();
		if (gMap != null) {
			gMap.setOnCameraChangeListener(gMap_CameraChanged);
			gMap.setMyLocationEnabled(true);

			gMap.getUiSettings().setMyLocationButtonEnabled(true);
			gMap.getUiSettings().setAllGesturesEnabled(true);
			gMap.getUiSettings().setZoomControlsEnabled(true);
			gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		}

		if (timerDireccion == null) {
			timerDireccion = new Timer();
			timerDireccion.schedule(tmrObtenerDireccion, 0, 1000);
		}

		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria req = new Criteria();
		req.setAccuracy(Criteria.ACCURACY_FINE);
		req.setAltitudeRequired(true);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this,
					"Active el GPS para una mejor precision", Toast.LENGTH_SHORT)
					.show();
			try {
				Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
				intent.putExtra("enabled", true);
				sendBroadcast(intent);
			} catch (Exception e) {
				new AlertDialog.Builder(ActMapa.this)
						.setIcon(R.drawable.ctm)
						.setTitle("CTM")
						.setMessage(
								"Active el GPS para continuar")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent nuevaAtivity = new Intent(
												ActMapa.this, ActMenu.class);
										startActivity(nuevaAtivity);
										finish();
									}
								}).show();
			}
		}

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

	}

	private void onProviderDisabled(String gpsProvider) {
	}

	protected void mapa() {
		Thread timerThread = new Thread() {
			public void run() {
				try {
					// Esperar antes de centrar el mapa en la ubicacion actual
					sleep(4 * 1000);

				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(ejecutaraccionmapa);
			}
		};
		timerThread.start();
	}

	Handler mHandler = new Handler();

	Runnable ejecutaraccionmapa = new Runnable() {
		public void run() {
			try {
				gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(gMap.getMyLocation().getLatitude(),
								gMap.getMyLocation().getLongitude()), 1));

				if (gMap.getMyLocation() != null) {
					gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(gMap.getMyLocation().getLatitude(),
									gMap.getMyLocation().getLongitude()), 17));
				} else {
					gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(gMap.getMyLocation().getLatitude(),
									gMap.getMyLocation().getLongitude()), 17));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/** Timer que obtiene la direccion de las coordenadas enviadas */
	TimerTask tmrObtenerDireccion = new TimerTask() {
		@Override
		public void run() {

			segundosMapaEstatico++;

			if (segundosMapaEstatico > 2 && llActualMapa != llActualDireccion) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnContinuar.setText("Buscando direccion...");
					}
				});

				llActualDireccion = llActualMapa;

				try {

					direccionActual = WebServiceClient.GetDireccion(
							llActualMapa.latitude, llActualMapa.longitude);
					runOnUiThread(runSetDireccion);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Error("Error de red");
				} catch (UnknownHostException e) {
					e.printStackTrace();
					Error("Error de red");
				} catch (IOException e) {
					e.printStackTrace();
					Error("Ubicacion invalida, por favor indique un lugar mas especifico.");
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
					Error("Ubicacion invalida, por favor indique un lugar mas especifico.");
				}

			}

		}
	};

	GoogleMap.OnCameraChangeListener gMap_CameraChanged = new GoogleMap.OnCameraChangeListener() {
		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
			// Punto de la imagen puntero en el mapa.
			int top = imgPuntero.getTop() + imgPuntero.getHeight();
			int left = imgPuntero.getLeft() + imgPuntero.getWidth() / 2;

			Point pImgPuntero = new Point(left, top);

			segundosMapaEstatico = 0;

			// Coordenadas actuales que indica el puntero
			llActualMapa = gMap.getProjection().fromScreenLocation(pImgPuntero);

			btnContinuar.setText("...");
			btnContinuar.setEnabled(false);
		}
	};

	View.OnClickListener btnContinuar_Click = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
				intent.putExtra("enabled", false);
				sendBroadcast(intent);
			} catch (Exception ex) {

			}

			if (intConfirmar == null) {
				if (llActualMapa == null) {
					Toast.makeText(getApplicationContext(),
							"Por favor ubiquese bien en el mapa",
							Toast.LENGTH_SHORT).show();
				} else {
					intConfirmar = new Intent(ActMapa.this, ActConfirmar.class);
					intConfirmar.putExtra("LatLng", llActualMapa);
					intConfirmar.putExtra("Direccion", direccionActual);
					String[] informacion = consultarArchivo("ctm.config")
							.split(",");// Obtener informacion
					try {
						if (informacion[0].equals("OK")) {// Si existe archivo
															// ctm config se
															// guarda la
															// localizacion en
															// el web service,
															// sino se hace el
															// comportamiento
															// por default.
							Date fecha = new Date();
							String fechactual = fecha.getDate() + "/"
									+ (fecha.getMonth() + 1) + "/"
									+ (fecha.getYear() + 1900) + " "
									+ fecha.getHours() + ":" + fecha.getMinutes()
									+ ":" + fecha.getSeconds();
							String latitud = Double.toString(llActualMapa.latitude);
							String longitud = Double
									.toString(llActualMapa.longitude);
							String idconsulta = informacion[5];
							if (latitud.length() > 16 && longitud.length() > 9) {
								intConfirmar.putExtra("latitud",
										latitud.substring(0, 15));
								intConfirmar.putExtra("longitud",
										longitud.substring(0, Math.min(15, longitud.length())));
							} else {
								intConfirmar.putExtra("latitud", latitud);
								intConfirmar.putExtra("longitud", longitud);
							}

							try {
								WsConnection.InvokePrimitiveMethod4Parametro(
										"insertarlatlog", "IDConsulta_CZG",
										idconsulta, "FechaSolicitud_CZG",
										fechactual, "Latitud_CZG", latitud,
										"Longitud_CZG", longitud);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					startActivityForResult(intConfirmar, 0);
					finish();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", false);
			sendBroadcast(intent);
		} catch (Exception e) {
		}
		boolean value;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent nuevaAtivity = new Intent(ActMapa.this, ActMenu.class);
			startActivity(nuevaAtivity);
			finish();
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	Runnable runSetDireccion = new Runnable() {
		@Override
		public void run() {
			btnContinuar.setText("Continuar...");
			btnContinuar.setEnabled(true);
			txtDireccion.setText(direccionActual);
		}
	};

	private void Error(final String mensaje) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnContinuar.setText("Hay problemas");
				btnContinuar.setEnabled(false);

				Notify.Show(ActMapa.this, mensaje);
			}
		});

	}

	protected String consultarArchivo(String InfoArchivo) {
		File tarjeta = getFilesDir();
		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
		String TextoArchivo;
		try {
			FileInputStream fin = new FileInputStream(file);
			InputStreamReader archivo = new InputStreamReader(fin);
			BufferedReader br = new BufferedReader(archivo);
			String linea = br.readLine();
			TextoArchivo = "";

			while (linea != null) {
				TextoArchivo = TextoArchivo + linea;
				linea = br.readLine();
			}
			br.close();

			archivo.close();

		} catch (IOException e) {
			TextoArchivo = "Error";
		}
		return TextoArchivo;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_mapa, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		timerDireccion.cancel();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
