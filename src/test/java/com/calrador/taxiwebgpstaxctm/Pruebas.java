package com.calrador.taxiwebgpstaxctm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.TaxiWebServiceStub;

/** Test helpers: the stub service, the app's files, the screen */
final class Pruebas {

	static final String SESION = "OK,Ana Perez,3001234567,ana@correo.com,clave1,02:00:00:00:00:00";

	/** Starts the stub service on a free loopback port and points the app at it */
	static HttpServer servicio() throws IOException {
		HttpServer server = TaxiWebServiceStub.start(0);
		String base = "http://localhost:" + server.getAddress().getPort();
		System.setProperty("ctm.ws.url", base + "/WebService.asmx");
		System.setProperty("ctm.geocode.url", base + "/maps/api/geocode/json");
		return server;
	}

	static String get(HttpServer server, String ruta) throws IOException {
		URL url = new URL("http://localhost:" + server.getAddress().getPort() + ruta);
		return new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** ctm.config is in the app's own files, the favourite addresses on the external storage */
	private static File archivo(String nombre) {
		return new File(nombre.equals("ctm.config") ? RuntimeEnvironment.getApplication().getFilesDir()
				: Environment.getExternalStorageDirectory(), nombre);
	}

	static void escribir(String archivo, String contenido) throws IOException {
		try (FileWriter w = new FileWriter(archivo(archivo))) {
			w.write(contenido);
		}
	}

	static String leer(String archivo) throws IOException {
		return Files.readString(archivo(archivo).toPath());
	}

	/** Lets the app's timers and threads run for the given time, running what they post */
	static void esperar(long ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < fin);
	}

	/** Presses OK on the latest dialog and runs what it posts */
	static void aceptar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root that shows the text */
	static View conTexto(View root, String texto) {
		if (root instanceof TextView && texto.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) root;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				View v = conTexto(grupo.getChildAt(i), texto);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
