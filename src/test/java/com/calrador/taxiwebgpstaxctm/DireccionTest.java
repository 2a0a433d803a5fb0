package com.calrador.taxiwebgpstaxctm;

import static org.junit.Assert.assertEquals;

import com.calrador.taxiwebgpstaxctm.core.resourceaccess.WebServiceClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

/** WebServiceClient's cut of the geocoded address, against the stub's geocoding */
public class DireccionTest {

	@Test
	public void addressIsCutAtTheDashAfterTheHashSign() throws Exception {
		HttpServer server = Pruebas.servicio();
		try {
			// "Carrera 13 # 54-20, Bogota, Colombia": first part, cut at the dash after "#"
			assertEquals("Carrera 13 # 54", WebServiceClient.GetDireccion(4.6486, -74.0628));
			// "Carrera 6 # 119, Bogota, Colombia": no dash, kept
			assertEquals("Carrera 6 # 119", WebServiceClient.GetDireccion(4.6950, -74.0310));
			// "Parque de Galerias, Bogota, Colombia": no "#", kept
			assertEquals("Parque de Galerias", WebServiceClient.GetDireccion(4.6440, -74.0740));
			// nothing near: no result
			assertEquals("", WebServiceClient.GetDireccion(4.0, -74.0));
		} finally {
			server.stop(0);
		}
	}
}
