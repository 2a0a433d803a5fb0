/*
 * Splash screen that waits 1.5 seconds and then routes by session. It opens ActMenu if ctm.config
 * in the app's files directory starts with "OK", and Act_Menu_LS otherwise.
 */
package com.calrador.taxiwebgpstaxctm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class ActMain extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);setContentView(R.layout.act_main);
		// The timer runs this task on its own thread, so the file check and the navigation are
		// posted to the UI thread.
		TimerTask task = new TimerTask() {

	         @Override
	         public void run() {
	            runOnUiThread(new Runnable() {

	               @Override
	               public void run() {
	   				String archivoinformacion=consultarArchivo("ctm.config");
	   				String informacion[]=archivoinformacion.split(",");
	   				try{
		   				// A missing or unreadable file reads as "Error", which sends the user to
		   				// Act_Menu_LS.
		   				if(informacion[0].equals("OK")){
		   					Intent mainIntent = new Intent().setClass(ActMain.this,ActMenu.class);
		   					startActivity(mainIntent);finish();
		   				}else{
		   					Intent mainIntent = new Intent().setClass(ActMain.this,Act_Menu_LS.class);
		   					startActivity(mainIntent);finish();
		   				}
	   				}catch(Exception e){e.printStackTrace();}	
		         }});
	         
	      }};
	 
	   // Programa la accion para dentro de 1.5 segundos
	   new Timer().schedule(task, 1500);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.act_main, menu);
		return true;
	}

	/**
	 * Reports whether the named file in the app's files directory can be opened; any IOException
	 * counts as absent.
	 */
	protected boolean existeArchivo(String NombreArchivo){
		boolean existe=false;
		File tarjeta = getFilesDir();
		File file = new File(tarjeta.getAbsolutePath(), NombreArchivo);
		try{
			new FileInputStream(file).close();existe=true;
		} catch (IOException e){existe=false;}
		return existe;
	}
	

	/**
	 * Reads only from the app's files directory and joins all lines with no separator; any
	 * IOException, including a missing file, returns "Error".
	 */
	protected String consultarArchivo(String InfoArchivo){
		File tarjeta = getFilesDir();
		File file = new File(tarjeta.getAbsolutePath(), InfoArchivo);
		String contenido="";
		try{
			InputStream fraw = new FileInputStream(file);
			BufferedReader brin = new BufferedReader(new InputStreamReader(fraw));
			String linea=brin.readLine();
			while (linea!=null)
			{
				contenido=contenido+linea;
				linea = brin.readLine();
			}
			brin.close();
			fraw.close();				
		} catch (IOException e){
			contenido="Error";
		}
		return contenido;
	}
}
