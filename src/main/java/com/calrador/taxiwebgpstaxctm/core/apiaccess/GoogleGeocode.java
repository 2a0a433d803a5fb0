/*
 * Declares an empty class with no fields or methods, holding no state.
 */
package com.calrador.taxiwebgpstaxctm.core.apiaccess;

public class GoogleGeocode{
}
