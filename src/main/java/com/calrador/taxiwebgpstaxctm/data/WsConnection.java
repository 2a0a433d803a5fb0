/*
 * Builds a SOAP 1.1 request for a named web-service method, fills it with name and value pairs,
 * posts it to the service address and hands back the reply's result. Every public method funnels
 * into Invoke: the primitive variants turn the result into text, and the object variant casts it
 * to a SoapObject whose properties are records. No state is kept between calls. The address is
 * read again on each call, so a system property set at any time before a call redirects that call.
 */
package com.calrador.taxiwebgpstaxctm.data;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Llamadas SOAP 1.1 al servicio web de taxis (estilo .NET, documento/literal).
 * Los parametros van como pares nombre, valor en el orden dado; los errores se propagan.
 */
public class WsConnection {

	/**
	 * Used twice per call: as the namespace of the request element and, followed by the method
	 * name, as the SOAPAction header.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	/** Direccion del servicio web: la propiedad del sistema ctm.ws.url, o el servicio local */
	private static String Url() {
		// Looked up on every call rather than cached, which is what lets the tests point the app
		// at a stub started on a random port.
		return System.getProperty("ctm.ws.url", "http://localhost:8095/WebService.asmx");
	}

	private static Object Invoke(String metodo, String... parametros) throws Exception {
		SoapObject request = new SoapObject(NAMESPACE, metodo);
		// Arguments are read two at a time, even index the property name and odd index its value,
		// and added in the order given; for example ("Email", "x", "Contrasena", "y") becomes two
		// properties, Email then Contrasena.
		for (int i = 0; i < parametros.length; i += 2) {
			request.addProperty(parametros[i], parametros[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Puts ksoap2 in its .NET compatibility mode, matching the document/literal service this
		// class talks to.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		// The SOAPAction is the namespace with the method name appended; network and SOAP faults
		// are thrown from here to the caller unchanged.
		new HttpTransportSE(Url()).call(NAMESPACE + metodo, envelope);
		// The first element of the response body, either a primitive value or a SoapObject,
		// depending on what the method returns.
		return envelope.getResponse();
	}

	public static String InvokePrimitiveMethod1Parametro(String metodo, String nombre1, String valor1) throws Exception {
		// A primitive result is handed back as its text form, which callers then parse.
		return Invoke(metodo, nombre1, valor1).toString();
	}

	public static String InvokePrimitiveMethod2Parametro(String metodo, String nombre1, String valor1,
			String nombre2, String valor2) throws Exception {
		return Invoke(metodo, nombre1, valor1, nombre2, valor2).toString();
	}

	public static String InvokePrimitiveMethod4Parametro(String metodo, String nombre1, String valor1,
			String nombre2, String valor2, String nombre3, String valor3, String nombre4, String valor4) throws Exception {
		return Invoke(metodo, nombre1, valor1, nombre2, valor2, nombre3, valor3, nombre4, valor4).toString();
	}

	public static String InvokePrimitiveMethod11Parametro(String metodo, String nombre1, String valor1,
			String nombre2, String valor2, String nombre3, String valor3, String nombre4, String valor4,
			String nombre5, String valor5, String nombre6, String valor6, String nombre7, String valor7,
			String nombre8, String valor8, String nombre9, String valor9, String nombre10, String valor10,
			String nombre11, String valor11) throws Exception {
		return Invoke(metodo, nombre1, valor1, nombre2, valor2, nombre3, valor3, nombre4, valor4, nombre5, valor5,
				nombre6, valor6, nombre7, valor7, nombre8, valor8, nombre9, valor9, nombre10, valor10,
				nombre11, valor11).toString();
	}

	/** El resultado como objeto cuyas propiedades son los registros */
	public static SoapObject InvokeObjectMethod1Parametro(String metodo, String nombre1, String valor1) throws Exception {
		// The cast fails with ClassCastException if the method answers with a primitive instead of
		// a structure.
		return (SoapObject) Invoke(metodo, nombre1, valor1);
	}
}
