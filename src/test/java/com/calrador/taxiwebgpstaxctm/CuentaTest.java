/*
 * Robolectric tests of the account screens (registration, login, password recovery and profile
 * editing) run against the stub web service. Before each test a stub is started and the app is
 * pointed at it through a system property; after each test it is stopped. Helpers fill in a
 * screen's fields and press its button, then the test checks dialogs, toasts, the session file or
 * the next started activity. Some steps go straight to the service through WsConnection to set up
 * an account or to check what the server stored.
 */
package com.calrador.taxiwebgpstaxctm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.calrador.taxiwebgpstaxctm.data.WsConnection;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, recover the password and edit the profile against the stub service */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

	/**
	 * A fresh stub server for each test, set by iniciar and stopped by detener.
	 */
	private HttpServer server;

	@Before
	public void iniciar() throws Exception {
		server = Pruebas.servicio();
	}

	@After
	public void detener() {
		// Stops at once, with no grace period, so the next test can start its own stub.
		server.stop(0);
	}

	private static void registrarAna() throws Exception {
		// Registers the account directly through the service, bypassing the form, so the login,
		// recovery and editing tests start with an existing user.
		WsConnection.InvokePrimitiveMethod4Parametro("RegistroUsuario", "NombreApellidos", "Ana Perez",
				"Celular", "3001234567", "Email", "ana@correo.com", "Contrasena", "clave1");
	}

	/**
	 * Fills every field of the registration form and sends it; the activity is returned so the
	 * caller can inspect the dialog and the intents it started.
	 */
	private static Act_registro formulario(String celular, String correo) {
		Act_registro registro = Robolectric.setupActivity(Act_registro.class);
		((EditText) registro.findViewById(R.id.txtNombre)).setText("Ana Perez");
		((EditText) registro.findViewById(R.id.txtCelular)).setText(celular);
		((EditText) registro.findViewById(R.id.txtCorreo)).setText(correo);
		((EditText) registro.findViewById(R.id.txtContrasena)).setText("clave1");
		registro.findViewById(R.id.enviar).performClick();
		return registro;
	}

	private static String mensaje() {
		// Text of the most recent alert dialog; this fails if no dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registerOpensLoginAndRefusesBadPhoneAndTakenMail() throws Exception {
		Act_registro registro = formulario("3001234567", "ana@correo.com");
		// The next screen opens only after the OK button of the success dialog is pressed, so that
		// press comes before the started intent is read.
		Pruebas.aceptar();
		Intent siguiente = shadowOf(registro).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), siguiente.getComponent().getClassName());
		ActLogin login = Robolectric.buildActivity(ActLogin.class, siguiente).setup().get();
		assertEquals("ana@correo.com", ((EditText) login.findViewById(R.id.txtcorreologin)).getText().toString());

		// The phone number has nine digits, one fewer than the accepted ten-digit number, and the
		// form is refused before any account is created.
		formulario("300123456", "otra@correo.com");
		assertEquals("Valide numero de Celular", mensaje());

		// The same mail a second time is refused by the service, and no screen is started.
		registro = formulario("3001234567", "ana@correo.com");
		assertEquals("Problemas al registrarse o el usuario  ya existe", mensaje());
		assertEquals(null, InicioTest.siguiente(registro));
	}

	private static ActLogin entrar(String contrasena) throws Exception {
		registrarAna();
		ActLogin login = Robolectric.setupActivity(ActLogin.class);
		((EditText) login.findViewById(R.id.txtcorreologin)).setText("ana@correo.com");
		((EditText) login.findViewById(R.id.txtcontrasenalogin)).setText(contrasena);
		// The button is found by its visible text, because the test does not reach it through an
		// id.
		Pruebas.conTexto(login.getWindow().getDecorView(), "Iniciar sesion").performClick();
		return login;
	}

	@Test
	public void loginWritesSessionAndOpensMap() throws Exception {
		ActLogin login = entrar("clave1");
		// A successful login writes the session line into the app's private files and not onto
		// external storage, and it creates an empty favourites file.
		assertEquals(Pruebas.SESION, Pruebas.leer("ctm.config"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ctm.config").exists());
		assertEquals("", Pruebas.leer("D_Favoritasctm"));
		assertEquals(ActMapa.class.getName(), InicioTest.siguiente(login));
	}

	@Test
	public void loginWithWrongPasswordIsRefused() throws Exception {
		ActLogin login = entrar("otra");
		assertEquals("Usuario o contrasena invalidas", mensaje());
		// After a refused login the screen stays open so the user can try again.
		assertFalse(login.isFinishing());
	}

	private static void recordar(String correo) {
		Recordar_Contr recordar = Robolectric.setupActivity(Recordar_Contr.class);
		((EditText) recordar.findViewById(R.id.txtemail)).setText(correo);
		// Each call builds a new recovery screen, so every toast checked below comes from one
		// click.
		Pruebas.conTexto(recordar.getWindow().getDecorView(), "Recuperar contrasena").performClick();
	}

	@Test
	public void recoverPasswordAnswersForKnownUnknownAndEmptyMail() throws Exception {
		registrarAna();
		recordar("ana@correo.com");
		// The three toasts distinguish a known mail, an unknown mail and an empty field.
		assertEquals("POR FAVOR VERIFIQUE SU CORREO", ShadowToast.getTextOfLatestToast());
		recordar("nadie@correo.com");
		assertEquals("SU CORREO NO EXISTE", ShadowToast.getTextOfLatestToast());
		recordar("");
		assertEquals("INGRESE SU CORREO", ShadowToast.getTextOfLatestToast());
	}

	private static EditarPerfil editar(String nombre, String contrasena) {
		EditarPerfil editar = Robolectric.setupActivity(EditarPerfil.class);
		((EditText) editar.findViewById(R.id.txtnombre)).setText(nombre);
		((EditText) editar.findViewById(R.id.txtcelular)).setText("3109876543");
		((EditText) editar.findViewById(R.id.txtcontrasena)).setText(contrasena);
		editar.findViewById(R.id.btneditar).performClick();
		return editar;
	}

	@Test
	public void editProfileKeepsOrChangesThePassword() throws Exception {
		registrarAna();
		// The session must exist first, because the edit is checked against the session line it
		// rewrites.
		Pruebas.escribir("ctm.config", Pruebas.SESION);
		EditarPerfil editar = editar("Ana Maria", "clave1");
		// The session line is rewritten with the new name and phone, and it keeps the mail, the
		// password and the last field.
		assertEquals("OK,Ana Maria,3109876543,ana@correo.com,clave1,02:00:00:00:00:00", Pruebas.leer("ctm.config"));
		assertEquals(Act_perfil.class.getName(), InicioTest.siguiente(editar));

		editar = editar("Ana Maria", "clave2");
		assertEquals("OK,Ana Maria,3109876543,ana@correo.com,clave2,02:00:00:00:00:00", Pruebas.leer("ctm.config"));
		assertEquals(Act_perfil.class.getName(), InicioTest.siguiente(editar));
		// Confirms on the server side that the new password is accepted and that the stored name
		// and phone changed; the reply starts with 1.
		assertTrue(WsConnection.InvokePrimitiveMethod2Parametro("ConsultarUsuario", "Email", "ana@correo.com",
				"Contrasena", "clave2").startsWith("1,Ana Maria,3109876543"));
	}
}
