/*
 * Stand-in for kSOAP2's SoapObject (org.ksoap2 is not served by the registries here):
 * a named element whose properties keep their order. A parsed element with child elements
 * is a SoapObject, an element with text is its text, and an empty element is an empty
 * SoapObject, which prints "anyType{}".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder texto = new StringBuilder("anyType{");
		for (int i = 0; i < values.size(); i++) {
			texto.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return texto.append('}').toString();
	}
}
