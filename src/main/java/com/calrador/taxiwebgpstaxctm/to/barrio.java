/*
 * Holds a public, mutable pair of integer id and name, with id defaulting to zero.
 */
package com.calrador.taxiwebgpstaxctm.to;

public class barrio {
public int Idbarrio = 0;
public String Nombrebarrio = null;

public barrio(){}

public barrio(int idbarrio,String nombrebarrio){
	this.Idbarrio = idbarrio;
	this.Nombrebarrio = nombrebarrio;
}
}
