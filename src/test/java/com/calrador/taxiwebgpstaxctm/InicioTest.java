/*
 * Robolectric tests of the screens that work without the web service: the splash, the welcome
 * screen, the local history and the background service. Screens are created in Robolectric and
 * driven by clicks, key events or waits, and the results are read from views, toasts and the
 * activities they start. The session file written by Pruebas decides which way the splash and the
 * welcome screen go. The siguiente helper is shared with the other test classes.
 */
package com.calrador.taxiwebgpstaxctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrador.taxiwebgpstaxctm.data.AdminSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Splash, welcome screen, history and the service: what runs without the web service */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * Robolectric removes the intent from its queue when it is read, so a second call on the same
	 * activity returns the next one or null.
	 */
	static String siguiente(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void splashOpensWelcomeWithoutSessionAndMenuWithOne() throws Exception {
		ActMain main = Robolectric.setupActivity(ActMain.class);
		// Waits slightly longer than the splash delay, so its timer has fired before the started
		// activity is read.
		Pruebas.esperar(2200);
		assertEquals(Act_Menu_LS.class.getName(), siguiente(main));

		// With a session file in place, the same splash goes to the main menu instead of the
		// welcome screen.
		Pruebas.escribir("ctm.config", Pruebas.SESION);
		main = Robolectric.setupActivity(ActMain.class);
		Pruebas.esperar(2200);
		assertEquals(ActMenu.class.getName(), siguiente(main));
	}

	@Test
	public void welcomeWithoutSessionGreetsAndAsksToRegister() {
		Act_Menu_LS menu = Robolectric.setupActivity(Act_Menu_LS.class);
		assertEquals("Bienvenido", ((TextView) menu.findViewById(R.id.Usuarioperfil)).getText().toString());
		// Without a session, asking for a taxi leads to registration.
		menu.findViewById(R.id.btnSolicitarTaxiMenu).performClick();
		assertEquals(Act_registro.class.getName(), siguiente(menu));

		menu = Robolectric.setupActivity(Act_Menu_LS.class);
		menu.findViewById(R.id.btnllamarTaxi).performClick();
		Intent llamada = shadowOf(menu).getNextStartedActivity();
		// The call button places a phone call directly, with an ACTION_CALL intent and a tel URI.
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:0300000000", llamada.getDataString());
	}

	@Test
	public void welcomeWithSessionShowsNameAndOpensMapWithTheLoginExtras() throws Exception {
		Pruebas.escribir("ctm.config", Pruebas.SESION);
		// The same extras the login screen passes on; the test checks that the user extra is
		// carried through to the map.
		Intent login = new Intent().putExtra("vallog", "OK").putExtra("usuarioLOG", "ana@correo.com");
		Act_Menu_LS menu = Robolectric.buildActivity(Act_Menu_LS.class, login).setup().get();
		assertEquals("Ana Perez", ((TextView) menu.findViewById(R.id.Usuarioperfil)).getText().toString());
		menu.findViewById(R.id.btnSolicitarTaxiMenu).performClick();
		Intent mapa = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActMapa.class.getName(), mapa.getComponent().getClassName());
		assertEquals("ana@correo.com", mapa.getStringExtra("usuarioLOG"));
	}

	@Test
	public void historyListsSavedServicesAndLeavesOnBackOnly() {
		// The history table is filled directly through the helper, with columns in the order the
		// history screen reads them.
		SQLiteDatabase bd = new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues registro = new ContentValues();
		registro.put("Id", 7);
		// This plate value is the one the history row must replace with "No disponible".
		registro.put("Placa", "anyType{}");
		registro.put("Direccion", "Carrera 13 # 54, Torre 2");
		registro.put("Fecha", "17/12/2026 10:00:00");
		registro.put("Pista", "Porteria");
		bd.insert("Historialctm", null, registro);
		bd.close();

		Act_historial historial = Robolectric.setupActivity(Act_historial.class);
		ListView lista = historial.findViewById(R.id.listahistoria);
		assertEquals(1, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("7", ((TextView) fila.findViewById(R.id.lblIdservicioLi)).getText().toString());
		assertEquals("No disponible", ((TextView) fila.findViewById(R.id.lblPlacaLi)).getText().toString());
		assertEquals("Carrera 13 # 54, Torre 2", ((TextView) fila.findViewById(R.id.lblDireccionLi)).getText().toString());
		assertEquals("Porteria", ((TextView) fila.findViewById(R.id.lblpistali)).getText().toString());

		// Keys other than back are ignored; only back leaves, and it goes to the main menu.
		historial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(historial.isFinishing());
		historial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActMenu.class.getName(), siguiente(historial));
	}

	@Test
	public void serviceToastsWhenCreatedStartedAndStopped() {
		// Drives the service through create, one start with flags 0 and start id 1, and destroy;
		// the start toast includes that id.
		Robolectric.buildService(serviciosSP.class).create().startCommand(0, 1).destroy();
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
		assertTrue(ShadowToast.showedToast("Servicio creado"));
		assertTrue(ShadowToast.showedToast("Servicio arrancado 1"));
		assertTrue(ShadowToast.showedToast("Servicio detenido"));
	}
}
