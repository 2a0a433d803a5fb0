/*
 * Robolectric tests of the my-services screen, run against the stub web service and its dispatch
 * endpoint, which stands in for an operator assigning cars. Before each test the stub is started
 * and a session is written; services are created directly through the service; then the screen's
 * periodic refresh is awaited. Tests check row states, the confirmation dialog, the history row
 * written on confirmation, cancellation, how failures are handled, and that refreshing stops once
 * the screen is destroyed.
 */
package com.calrador.taxiwebgpstaxctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrador.taxiwebgpstaxctm.data.AdminSQLiteOpenHelper;
import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My services (ActMenu) against the stub service and its dispatch centre */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest {

	/**
	 * Replaced by a new stub in the failure test, so detener stops whichever one is current.
	 */
	private HttpServer server;

	@Before
	public void iniciar() throws Exception {
		server = Pruebas.servicio();
		// The screen reads the user's name and phone from the session, and services are looked up
		// by that phone.
		Pruebas.escribir("ctm.config", Pruebas.SESION);
	}

	@After
	public void detener() {
		server.stop(0);
	}

	private static void pedir(String direccion) throws Exception {
		// Creates a service in state 0 for the session's phone; the test expects services to be
		// numbered 1, 2 and so on in the order they are created.
		WsConnection.InvokePrimitiveMethod11Parametro("RegistroServicio", "MedioServicio", "1", "Celular",
				"3001234567", "Direccion", direccion, "Pista", "Porteria", "Nombre", "Ana Perez", "Latitud", "4.6486",
				"Longitud", "-74.0628", "Barrio", "1", "HoraEntrada", "17/12/2026 10:00:00", "HoraReporte",
				"17/12/2026 10:00:00", "EstadoServicio", "0");
	}

	private static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view from the adapter each time, so it always reflects the latest
	 * refresh.
	 */
	private static View fila(ActMenu menu, int posicion) {
		ListView lista = menu.findViewById(R.id.listServicio);
		return lista.getAdapter().getView(posicion, null, lista);
	}

	@Test
	public void servicesFollowTheDispatchCentreAndCanBeCancelled() throws Exception {
		pedir("Carrera 13 # 54, Torre 2");
		pedir("Calle 39 # 19");
		ActMenu menu = Robolectric.setupActivity(ActMenu.class);
		assertEquals("Ana Perez", ((TextView) menu.findViewById(R.id.Usuarioperfil)).getText().toString());
		assertEquals("En espera del servicio", texto(fila(menu, 0), R.id.lblEstadoLi));

		// The operator gives service 1 a plate and an arrival time of five minutes; service 2 gets
		// no plate, which shows as no car available.
		Pruebas.get(server, "/operador?id=1&placa=ABC123&minutos=5");
		Pruebas.get(server, "/operador?id=2");
		// Longer than the screen's refresh interval, so the next refresh has picked up the
		// operator's changes.
		Pruebas.esperar(4500);
		View asignado = fila(menu, 0);
		assertEquals("Buscando Movil", texto(asignado, R.id.lblEstadoLi));
		assertEquals("ABC123", texto(asignado, R.id.lblPlacaLi));
		assertEquals("No Hay Movil", texto(fila(menu, 1), R.id.lblEstadoLi));
		// An assigned car raises a confirmation dialog; accepting it saves the service id, plate
		// and address in the local history.
		assertEquals("Desea confirmar el servicio?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Pruebas.aceptar();
		try (Cursor fila = new AdminSQLiteOpenHelper(menu).getReadableDatabase()
				.rawQuery("select * from Historialctm", null)) {
			fila.moveToFirst();
			assertEquals("1,ABC123,Carrera 13 # 54, Torre 2", fila.getString(0) + "," + fila.getString(1) + "," + fila.getString(2));
		}

		Pruebas.esperar(4500);
		View enCamino = fila(menu, 0);
		// Once confirmed, the row changes to the car being on its way and shows the minutes the
		// operator gave.
		assertEquals("Movil en camino", texto(enCamino, R.id.lblEstadoLi));
		assertEquals("5", texto(enCamino, R.id.lblTiempodellegada));

		ListView lista = menu.findViewById(R.id.listServicio);
		// Tapping the second row asks whether to cancel it, and OK confirms the cancellation.
		lista.performItemClick(fila(menu, 1), 1, 1);
		Pruebas.aceptar();
		Pruebas.esperar(4500);
		assertEquals("Servicio Cancelado", texto(fila(menu, 1), R.id.lblEstadoLi));
	}

	@Test
	public void aFailedCallIsNoCancellationAndRefreshGoesOnUntilTheScreenIsLeft() throws Exception {
		pedir("Carrera 13 # 54");
		ActivityController<ActMenu> controlador = Robolectric.buildActivity(ActMenu.class).setup();
		ActMenu menu = controlador.get();
		ListView lista = menu.findViewById(R.id.listServicio);
		// With the stub stopped, the cancel call fails and no cancellation toast is shown.
		server.stop(0);
		lista.performItemClick(fila(menu, 0), 0, 0);
		Pruebas.aceptar();
		assertFalse(ShadowToast.showedToast("Tu servicio se ha cancelado"));

		Pruebas.esperar(3500);
		// A new stub on a new port, with a new service; the screen still shows it, so refreshing
		// survives the failed calls.
		server = Pruebas.servicio();
		pedir("Calle 39 # 19");
		Pruebas.esperar(3500);
		assertEquals("Calle 39 # 19", texto(fila(menu, 0), R.id.lblDireccionLi));

		// After destroy the adapter is not replaced again, which shows the refresh timer stopped.
		controlador.pause().stop().destroy();
		ListAdapter adaptador = lista.getAdapter();
		Pruebas.esperar(3500);
		assertSame(adaptador, lista.getAdapter());
	}

	@Test
	public void salirEndsTheSession() throws Exception {
		ActMenu menu = Robolectric.setupActivity(ActMenu.class);
		// Salir ends the session, leaving only the file's name in it, and returns to the welcome
		// screen.
		Pruebas.conTexto(menu.getWindow().getDecorView(), "Salir").performClick();
		assertEquals("ctm.config", Pruebas.leer("ctm.config"));
		assertEquals(Act_Menu_LS.class.getName(), InicioTest.siguiente(menu));
	}
}
