/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope (org.ksoap2 is not served by the registries
 * here): writes the request envelope of a SoapObject and reads the answer's result element.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** .NET style: the parameters take the namespace of the operation */
	public boolean dotNet;

	private SoapObject bodyOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The value of the first child of the answer's body element, or null */
	public Object getResponse() {
		return response;
	}

	public byte[] createRequest() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(bodyOut.namespace).append("\">");
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			String name = bodyOut.names.get(i);
			Object value = bodyOut.values.get(i);
			xml.append('<').append(name).append(dotNet ? "" : " xmlns=\"\"").append('>');
			xml.append(value == null ? "" : escape(value.toString()));
			xml.append("</").append(name).append('>');
		}
		xml.append("</").append(bodyOut.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void parseResponse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			body = firstChild(envelope);
		} catch (Exception e) {
			throw new IOException("invalid SOAP answer", e);
		}
		Element answer = body == null ? null : firstChild(body);
		if (answer == null) {
			throw new IOException("empty SOAP answer");
		}
		if ("Fault".equals(answer.getLocalName())) {
			// A fault throws an IOException here, unlike kSOAP2, where the fault is kept and
			// getResponse throws it as a SoapFault.
			throw new IOException("SOAP fault: " + answer.getTextContent().trim());
		}
		Element result = firstChild(answer);
		response = result == null ? null : read(result);
	}

	private static Object read(Element element) {
		Element child = firstChild(element);
		if (child == null && !element.getTextContent().isEmpty()) {
			// Text comes back as a plain String, where kSOAP2 gives a SoapPrimitive; both print
			// the same text.
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = nextSibling(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		return object;
	}

	private static Element firstChild(Element element) {
		Node node = element.getFirstChild();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static Element nextSibling(Element element) {
		Node node = element.getNextSibling();
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
