package com.calrador.taxiwebgpstaxctm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base de datos local con el historial de servicios confirmados.
 */
public class AdminSQLiteOpenHelper extends SQLiteOpenHelper {

	public AdminSQLiteOpenHelper(Context context) {
		this(context, "Historialctm", null, 1);
	}

	public AdminSQLiteOpenHelper(Context context, String nombre, CursorFactory factory, int version) {
		super(context, nombre, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Act_historial lee las columnas por posicion: Id, Placa, Direccion, Fecha, Pista
		db.execSQL("create table Historialctm(Id integer primary key, Placa text, Direccion text, Fecha text, Pista text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
		db.execSQL("drop table if exists Historialctm");
		onCreate(db);
	}
}
