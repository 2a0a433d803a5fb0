/*
 * Stand-in for Google Maps' UiSettings (not served by the registries here): keeps its values.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean myLocationButtonEnabled;
	private boolean allGesturesEnabled;
	private boolean zoomControlsEnabled;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
