/*
 * Stub of the taxi web service and of the geocoding server, which can't be reached from here.
 * A small HTTP server that keeps its data in memory:
 *   POST (any path)                       SOAP 1.1 operations in the .NET style (namespace http://tempuri.org/)
 *   GET /maps/api/geocode/json?latlng=LAT,LNG   reverse geocoding from barrios.csv
 *   GET /operador?id=N&placa=P&minutos=M  the dispatch centre's part: assigns taxi P to service N,
 *                                         or, without placa, says no taxi is available
 * Start: mvn -B -q compile exec:java (port 8095, or the first argument).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TaxiWebServiceStub {

	private static final String NAMESPACE = "http://tempuri.org/";
	/** A place nearer than this gives its address */
	private static final double GEOCODE_KM = 0.5;
	/** The barrios nearer than this make up the zone of a point */
	private static final double ZONE_KM = 3;

	/** A barrio of barrios.csv: id, name, latitude, longitude, street address */
	static class Barrio {
		String id, nombre, direccion;
		double latitud, longitud;
	}

	private final List<Barrio> barrios = new ArrayList<>();
	/** e-mail: id, NombreApellidos, Celular, Email, Contrasena */
	private final Map<String, String[]> usuarios = new HashMap<>();
	/** service id: its fields by name */
	private final Map<String, Map<String, String>> servicios = new LinkedHashMap<>();
	/** phone: the last HoraReporte */
	private final Map<String, String> reportes = new HashMap<>();
	/** IDConsulta_CZG: latitude, longitude */
	private final Map<String, double[]> puntos = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
		System.out.println("Stub web service on http://localhost:" + server.getAddress().getPort() + "/WebService.asmx");
	}

	/** Starts the stub on the loopback address; port 0 takes a free one */
	public static HttpServer start(int port) throws IOException {
		TaxiWebServiceStub stub = new TaxiWebServiceStub();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", stub::handle);
		server.start();
		return server;
	}

	TaxiWebServiceStub() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				TaxiWebServiceStub.class.getResourceAsStream("barrios.csv"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split(";");
				Barrio b = new Barrio();
				b.id = f[0];
				b.nombre = f[1];
				b.latitud = Double.parseDouble(f[2]);
				b.longitud = Double.parseDouble(f[3]);
				b.direccion = f[4];
				barrios.add(b);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String type = "text/plain; charset=utf-8";
		String body;
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				type = "text/xml; charset=utf-8";
				body = soap(exchange);
			} else if (path.endsWith("/geocode/json")) {
				type = "application/json; charset=utf-8";
				String[] latlng = query.getOrDefault("latlng", "").split(",");
				// Only latlng is read: the key and language parameters of the Google Geocoding API
				// are ignored, and no API key is needed, unlike the real service, which refuses
				// requests without one.
				body = geocode(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
			} else if (path.equals("/operador")) {
				body = operador(query.get("id"), query.get("placa"), query.get("minutos"));
			} else {
				status = 404;
				body = "Not found";
			}
		} catch (Exception e) {
			status = 500;
			type = "text/xml; charset=utf-8";
			body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Reads the operation and its parameters, runs it and writes its answer */
	private String soap(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
		Element operation = children(children(envelope).get(0)).get(0);
		Map<String, String> p = new HashMap<>();
		for (Element parameter : children(operation)) {
			p.put(parameter.getLocalName(), parameter.getTextContent());
		}
		String metodo = operation.getLocalName();
		String result = operacion(metodo, p);
		return envelope("<" + metodo + "Response xmlns=\"" + NAMESPACE + "\"><" + metodo + "Result>" + result
				+ "</" + metodo + "Result></" + metodo + "Response>");
	}

	/** The result element's content: escaped text, or records */
	String operacion(String metodo, Map<String, String> p) {
		switch (metodo) {
		case "RegistroUsuario": {
			String email = p.get("Email");
			if (usuarios.containsKey(email)) {
				return "Existe";
			}
			usuarios.put(email, new String[] { String.valueOf(usuarios.size() + 1), p.get("NombreApellidos"),
					p.get("Celular"), email, p.get("Contrasena") });
			return "Ok";
		}
		case "ConsultarUsuario": {
			String[] u = usuarios.get(p.get("Email"));
			return u != null && u[4].equals(p.get("Contrasena")) ? escape(String.join(",", u)) : "Fail";
		}
		case "RecuperarPass":
			return usuarios.containsKey(p.get("Email")) ? "1" : "0";
		case "ModificarUsuarioNE":
		case "ModificarUsuario": {
			String[] u = usuarios.get(p.get("Email"));
			if (u == null) {
				return "Fail";
			}
			u[1] = p.get("NombreApellidos");
			u[2] = p.get("Celular");
			if (metodo.equals("ModificarUsuarioNE")) {
				return "Ok";
			}
			u[4] = p.get("Contrasena");
			return escape("Ok," + u[4]);
		}
		case "RegistroServicio": {
			Map<String, String> s = new HashMap<>(p);
			String id = String.valueOf(servicios.size() + 1);
			s.put("ID_ServCW", id);
			servicios.put(id, s);
			return "Ok";
		}
		case "Consultarservicio": {
			StringBuilder records = new StringBuilder();
			for (Map<String, String> s : servicios.values()) {
				if (s.get("Celular").equals(p.get("celular"))) {
					records.append("<Servicio>");
					for (String campo : new String[] { "ID_ServCW", "Direccion", "EstadoServicio", "Placa", "Nombre",
							"HoraEntrada", "Pista", "Disponibilidad", "Tiempo" }) {
						records.append(element(campo, s.getOrDefault(campo, "")));
					}
					records.append("</Servicio>");
				}
			}
			return records.toString();
		}
		case "EstadoServicio":
			reportes.put(p.get("Celular"), p.get("HoraReporte"));
			return "Ok";
		case "ServicioCancelado": {
			Map<String, String> s = servicio(p.get("idServicio"), p.get("Celular"));
			if (s == null) {
				return "Fail";
			}
			s.put("EstadoServicio", "4");
			return "Ok";
		}
		case "ServicioConfirmado": {
			Map<String, String> s = servicio(p.get("idServicio"), p.get("Celular"));
			if (s == null || !"True".equals(s.get("Disponibilidad"))) {
				return "False";
			}
			s.put("EstadoServicio", "3");
			return "True";
		}
		case "insertarlatlog":
			puntos.put(p.get("IDConsulta_CZG"), new double[] { Double.parseDouble(p.get("Latitud_CZG")),
					Double.parseDouble(p.get("Longitud_CZG")) });
			return "Ok";
		case "Consultarzona":
			return zona(puntos.get(p.get("IDConsulta_CZG")));
		default:
			throw new IllegalArgumentException("Unknown operation " + metodo);
		}
	}

	/** The barrios near the point, nearest first; "invalido" outside every zone; none without a point */
	private String zona(double[] punto) {
		if (punto == null) {
			return "";
		}
		List<Barrio> cerca = cercanos(punto[0], punto[1], ZONE_KM);
		if (cerca.isEmpty()) {
			return "<Barrio>" + element("Id_barrio", "0") + element("Nombre_Barrio", "invalido") + "</Barrio>";
		}
		StringBuilder records = new StringBuilder();
		for (Barrio b : cerca) {
			records.append("<Barrio>").append(element("Id_barrio", b.id)).append(element("Nombre_Barrio", b.nombre))
					.append("</Barrio>");
		}
		return records.toString();
	}

	/** The address of the nearest place within GEOCODE_KM, or no results */
	String geocode(double latitud, double longitud) {
		List<Barrio> cerca = cercanos(latitud, longitud, GEOCODE_KM);
		if (cerca.isEmpty()) {
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		}
		// Each result carries only formatted_address, unlike the Geocoding API, whose results also
		// hold address_components, geometry, place_id and types.
		return "{\"results\":[{\"formatted_address\":\"" + cerca.get(0).direccion + "\"}],\"status\":\"OK\"}";
	}

	/** The barrios nearer than radio km to the point, nearest first */
	private List<Barrio> cercanos(double latitud, double longitud, double radio) {
		List<Barrio> cerca = new ArrayList<>();
		for (Barrio b : barrios) {
			if (km(latitud, longitud, b) < radio) {
				cerca.add(b);
			}
		}
		cerca.sort((a, b) -> Double.compare(km(latitud, longitud, a), km(latitud, longitud, b)));
		return cerca;
	}

	/** The dispatch centre: a taxi with its minutes, or none available */
	private String operador(String id, String placa, String minutos) {
		Map<String, String> s = servicios.get(id);
		if (s == null) {
			return "Fail";
		}
		s.put("EstadoServicio", "2");
		if (placa == null || placa.isEmpty()) {
			s.put("Disponibilidad", "False");
		} else {
			s.put("Placa", placa);
			s.put("Tiempo", minutos == null ? "" : minutos);
			s.put("Disponibilidad", "True");
		}
		return "Ok";
	}

	private Map<String, String> servicio(String id, String celular) {
		Map<String, String> s = servicios.get(id);
		return s != null && s.get("Celular").equals(celular) ? s : null;
	}

	private static double km(double latitud, double longitud, Barrio b) {
		double dLat = Math.toRadians(b.latitud - latitud);
		double dLon = Math.toRadians(b.longitud - longitud) * Math.cos(Math.toRadians(latitud));
		return 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	private static List<Element> children(Element element) {
		List<Element> list = new ArrayList<>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
