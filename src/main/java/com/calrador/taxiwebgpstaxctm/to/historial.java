/*
 * Holds five public, mutable string fields, all null until set.
 */
package com.calrador.taxiwebgpstaxctm.to;

public class historial {
	
public String ID = null;
public String Placa = null;
public String Direccion = null;
public String Fecha = null;
public String Pista = null;

public historial(){}

/**
 * Assigns each argument to the field in the same position, without any checks.
 */
public historial(String cID, String cPlaca, String cDireccion,String cFecha, String cPista){
	this.ID = cID;
	this.Placa = cPlaca;
	this.Direccion = cDireccion;
	this.Fecha = cFecha;
	this.Pista = cPista;
}

}
