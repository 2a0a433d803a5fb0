package com.calrador.taxiwebgpstaxctm.core.resourceaccess;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceClient {
	private static HttpClient httpClient = null;
	private static HttpContext localContext = null;
	private static HttpGet httpGet = null;
	private static String TAG = WebServiceClient.class.getName();
	private static String WebServiceContract = "http://maps.googleapis.com/maps/api/geocode/json";
	
	/**
	 * Returns the first comma-separated part of the first result's formatted_address, or "" when
	 * the JSON cannot be parsed.
	 */
	public static String GetDireccion(double latitud, double longitud) throws ClientProtocolException, IOException{
		httpClient = new DefaultHttpClient();
		localContext = new BasicHttpContext();
		// Doubles print in Java's default form, e.g. 4.6,-74.08 gives
		// "?latlng=4.6,-74.08&sensor=false".
		// The address is the system property ctm.geocode.url when it is set
		String uri = System.getProperty("ctm.geocode.url", WebServiceContract)+"?latlng="+latitud+","+longitud+"&sensor=false";
		httpGet = new HttpGet(uri);
		String direccion = "";
		
		// Network or protocol failures propagate after shutdown has run in the finally block.
		try {
			HttpResponse response = httpClient.execute( httpGet, localContext ); 
			HttpEntity entity = response.getEntity();  
			String restString = EntityUtils.toString(entity);
		
			try {
				JSONObject jsonObj = new JSONObject(restString);
				// An empty results array throws JSONException here and leaves direccion as "".
				direccion = jsonObj.getJSONArray("results").getJSONObject(0).getString("formatted_address").split(",")[0];
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
			// Each call builds its own client, so it is shut down and the static fields cleared.
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
			localContext = null;
			httpGet = null;
		}
		
		// Cut the house number after "#" down to the part before its "-"
		if(direccion != null && direccion.contains("#")){
			int index = direccion.indexOf("#");
			// The dash search starts at "#", so "Calle 5 # 10-20" becomes "Calle 5 # 10"; without
			// a dash the text is kept.
			index = direccion.indexOf("-", index);
			if(index >= 0){
				direccion = direccion.substring(0, index);
			}
		}
		
		return direccion;
	}
	
}
