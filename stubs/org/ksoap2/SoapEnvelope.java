/*
 * Stand-in for kSOAP2's SoapEnvelope (org.ksoap2 is not served by the registries here):
 * a small replacement written from this project's callers, with only the members they use.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
