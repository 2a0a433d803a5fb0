/*
 * Stand-in for Google Maps' Projection (not served by the registries here): the stand-in map
 * draws nothing, so every screen point is the camera's target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final LatLng target;

	Projection(LatLng target) {
		this.target = target;
	}

	public LatLng fromScreenLocation(Point point) {
		return target;
	}
}
