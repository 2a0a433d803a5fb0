/*
 * Defines the string constant Manifest.permission.MAPS_RECEIVE for code that refers to it.
 */
package com.calrador.taxiwebgpstaxctm;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="org.example.ejemplogooglemaps.permission.MAPS_RECEIVE";

	}
}
