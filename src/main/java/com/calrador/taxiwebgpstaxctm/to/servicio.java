/*
 * Holds six public, mutable string fields, each null when the no-argument constructor is used.
 */
package com.calrador.taxiwebgpstaxctm.to;

public class servicio {
public String Direccion = null;
public String Estado = null;
public String Placa = null;
public String Nombre = null;
public String Horaentrada = null;
public String Pista = null;

public servicio(){}

/**
 * Assigns each argument to the field in the same order, so a null argument leaves that field null.
 */
public servicio(String cDireccion, String cEstado, String cPlaca,String cNombre, String cHoraentrada, String cPista){
	this.Direccion = cDireccion;
	this.Estado = cEstado;
	this.Placa = cPlaca;
	this.Nombre = cNombre;
	this.Horaentrada = cHoraentrada;
	this.Pista = cPista;
}
}
