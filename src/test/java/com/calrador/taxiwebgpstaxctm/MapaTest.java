/*
 * Robolectric tests of the map, the request confirmation, the favourite addresses and the profile,
 * run against the stub web service and its geocoding. Before each test the stub is started, a
 * session is written and the favourites file is emptied; after each test the stub is stopped.
 * Helpers simulate a GPS fix, store a point for the session's ID through the service, and build
 * the confirmation screen with fixed coordinates. Tests wait in real time so that the screens'
 * timers and threads can run, then check fields, toasts, started intents and what the stub stored.
 */
package com.calrador.taxiwebgpstaxctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map, the confirmation of a request and the profile against the stub service */
@RunWith(RobolectricTestRunner.class)
public class MapaTest {

	/**
	 * Matches the last field of the session line, so points and zones stored under it are the ones
	 * the app looks up.
	 */
	private static final String ID = "02:00:00:00:00:00";
	private HttpServer server;

	@Before
	public void iniciar() throws Exception {
		server = Pruebas.servicio();
		Pruebas.escribir("ctm.config", Pruebas.SESION);
		// Starts from an empty favourites file, so the entry appended by the favourite test is
		// checked from its first character.
		Pruebas.escribir("D_Favoritasctm", "");
	}

	@After
	public void detener() {
		server.stop(0);
	}

	/**
	 * Stores a location under ID, which is what the confirmation screen's neighbourhood lookup for
	 * ID finds; the point 4.0, -74.0 lies outside every zone.
	 */
	private static void punto(String latitud, String longitud) throws Exception {
		WsConnection.InvokePrimitiveMethod4Parametro("insertarlatlog", "IDConsulta_CZG", ID, "FechaSolicitud_CZG",
				"17/12/2026 10:00:00", "Latitud_CZG", latitud, "Longitud_CZG", longitud);
	}

	/**
	 * Returns the controller rather than the activity, so a test can drive the lifecycle later;
	 * the coordinates travel as strings, as the map screen passes them.
	 */
	private static ActivityController<ActConfirmar> confirmacion(String direccion) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActConfirmar.class)
				.putExtra("Direccion", direccion).putExtra("latitud", "4.6486").putExtra("longitud", "-74.0628");
		return Robolectric.buildActivity(ActConfirmar.class, intent).setup();
	}

	private static ActConfirmar confirmar(String direccion) {
		return confirmacion(direccion).get();
	}

	/**
	 * A GPS fix at the same coordinates that the stub geocodes to "Carrera 13 # 54".
	 */
	private static void ubicar() {
		Location aqui = new Location(LocationManager.GPS_PROVIDER);
		aqui.setLatitude(4.6486);
		aqui.setLongitude(-74.0628);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(aqui);
	}

	@Test
	public void mapCentresOnTheDeviceAndRequestGoesThroughToMyServices() throws Exception {
		ubicar();
		ActMapa mapa = Robolectric.setupActivity(ActMapa.class);
		// Eleven seconds lets the map's timers pick up the location and fill in the geocoded
		// address.
		Pruebas.esperar(11000);
		assertEquals("Carrera 13 # 54", ((EditText) mapa.findViewById(R.id.txtDireccionMapa)).getText().toString());
		mapa.findViewById(R.id.btnContinuarMapa).performClick();
		Intent intent = shadowOf(mapa).getNextStartedActivity();
		// The map passes the point both as a LatLng parcelable and as separate coordinate strings.
		LatLng punto = intent.getParcelableExtra("LatLng");
		assertEquals(4.6486, punto.latitude, 1e-9);
		assertEquals("Carrera 13 # 54", intent.getStringExtra("Direccion"));
		assertEquals("-74.0628", intent.getStringExtra("longitud"));

		ActConfirmar confirmar = Robolectric.buildActivity(ActConfirmar.class, intent).setup().get();
		// Waits for the neighbourhood list to load in the background before it is read.
		Pruebas.esperar(2500);
		Spinner barrios = confirmar.findViewById(R.id.listasbarrio);
		// The stub's zone "Chapinero" appears upper-cased as the first entry, replacing the
		// placeholder.
		assertEquals("CHAPINERO", barrios.getAdapter().getItem(0));
		assertEquals("Ana Perez", ((EditText) confirmar.findViewById(R.id.txtNombrePasajeroConfirmar)).getText().toString());
		// Requesting the taxi opens the main menu, and the stub then holds a service for the
		// session's phone with this address.
		confirmar.findViewById(R.id.btnPedirTaxi).performClick();
		assertEquals(ActMenu.class.getName(), InicioTest.siguiente(confirmar));
		assertTrue(WsConnection.InvokeObjectMethod1Parametro("Consultarservicio", "celular", "3001234567").toString()
				.contains("Direccion=Carrera 13 # 54;"));
	}

	@Test
	public void leftMapAndConfirmationLookUpNothingMore() throws Exception {
		ubicar();
		ActivityController<ActMapa> mapa = Robolectric.buildActivity(ActMapa.class).setup();
		ActivityController<ActConfirmar> confirmar = confirmacion("Carrera 13 # 54");
		// Both screens are torn down before a point is stored and before the wait, so any further
		// lookup would have found it.
		mapa.pause().stop().destroy();
		confirmar.pause().stop().destroy();
		punto("4.6486", "-74.0628");
		Pruebas.esperar(9000);
		// The address is still empty and the spinner still shows its placeholder, meaning neither
		// screen kept working after it was left.
		assertEquals("", ((EditText) mapa.get().findViewById(R.id.txtDireccionMapa)).getText().toString());
		Spinner barrios = confirmar.get().findViewById(R.id.listasbarrio);
		assertEquals("SELECCIONE UN BARRIO", barrios.getAdapter().getItem(0));
	}

	@Test
	public void mapWithoutLocationAsksToPlaceYourself() throws Exception {
		ActMapa mapa = Robolectric.setupActivity(ActMapa.class);
		// With no GPS fix simulated, continuing shows a toast and starts nothing.
		Pruebas.esperar(4500);
		mapa.findViewById(R.id.btnContinuarMapa).performClick();
		assertEquals("Por favor ubiquese bien en el mapa", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(mapa).getNextStartedActivity());
	}

	@Test
	public void confirmWithoutNameIsRefused() throws Exception {
		punto("4.6486", "-74.0628");
		ActConfirmar confirmar = confirmar("Carrera 13 # 54");
		((EditText) confirmar.findViewById(R.id.txtNombrePasajeroConfirmar)).setText("");
		confirmar.findViewById(R.id.btnPedirTaxi).performClick();
		assertEquals("Ingrese todos los campos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmOutsideEveryZoneGoesBackToTheMap() throws Exception {
		// A point outside every zone makes the neighbourhood load fail, which shows a toast and
		// sends the user back to the map.
		punto("4.0", "-74.0");
		ActConfirmar confirmar = confirmar("Calle 1");
		Pruebas.esperar(2500);
		assertEquals("ERROR AL CARGAR BARRIO", ShadowToast.getTextOfLatestToast());
		assertEquals(ActMapa.class.getName(), InicioTest.siguiente(confirmar));
	}

	@Test
	public void favouriteAddressIsAppendedAndOpensFromTheProfile() throws Exception {
		// The semicolon separates the address from the pickup hint; both are stored in the
		// favourite and rejoined when it is opened.
		ActConfirmar confirmar = confirmar("Carrera 13 # 54;Porteria");
		confirmar.findViewById(R.id.btnDireccionFavorita).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialogo).getView()).setText("Casa");
		Pruebas.aceptar();
		String favoritas = Pruebas.leer("D_Favoritasctm");
		// An entry starts with the ID, then 1 and the slash-separated address and hint, and it
		// ends with the coordinates, the name and a comma; the fields in between are not checked.
		assertTrue(favoritas, favoritas.startsWith(ID + ",1/Carrera 13 # 54/Porteria/"));
		assertTrue(favoritas, favoritas.endsWith("/4.6486/-74.0628/Casa,"));

		Act_perfil perfil = Robolectric.setupActivity(Act_perfil.class);
		assertEquals("Ana Perez", ((TextView) perfil.findViewById(R.id.Usuarioperfil)).getText().toString());
		assertEquals("ana@correo.com", ((TextView) perfil.findViewById(R.id.correoperfil)).getText().toString());
		assertEquals("3001234567", ((TextView) perfil.findViewById(R.id.celularperfil)).getText().toString());
		ListView lista = perfil.findViewById(R.id.listdireccionfavorita);
		// The profile lists favourites by name; clicking one restarts the request with the
		// combined address.
		assertEquals("Casa", lista.getAdapter().getItem(0));
		lista.performItemClick(null, 0, 0);
		Intent intent = shadowOf(perfil).getNextStartedActivity();
		assertEquals("Carrera 13 # 54;Porteria", intent.getStringExtra("Direccion"));
		// No point was stored in this test, so finding the zone for ID shows that saving the
		// favourite also stored its location.
		SoapObject zona = WsConnection.InvokeObjectMethod1Parametro("Consultarzona", "IDConsulta_CZG", ID);
		assertEquals("Chapinero", ((SoapObject) zona.getProperty(0)).getProperty("Nombre_Barrio").toString());
	}

	@Test
	public void profileEditsAndEndsTheSession() throws Exception {
		Act_perfil perfil = Robolectric.setupActivity(Act_perfil.class);
		// The profile's buttons are found by their labels; each check uses a new profile screen.
		Pruebas.conTexto(perfil.getWindow().getDecorView(), "Editar perfil").performClick();
		assertEquals(EditarPerfil.class.getName(), InicioTest.siguiente(perfil));
		perfil = Robolectric.setupActivity(Act_perfil.class);
		Pruebas.conTexto(perfil.getWindow().getDecorView(), "Cerrar sesion").performClick();
		// After logout the session file holds only its own name instead of the session line.
		assertEquals("ctm.config", Pruebas.leer("ctm.config"));
		assertEquals(Act_Menu_LS.class.getName(), InicioTest.siguiente(perfil));
	}
}
