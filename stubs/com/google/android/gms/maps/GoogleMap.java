/*
 * Stand-in for Google Maps' GoogleMap (not served by the registries here; the renderer is not
 * rebuilt): it keeps a camera position, tells its listener when the camera moves, and reports
 * the device's last known location.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
	private OnCameraChangeListener onCameraChangeListener;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	GoogleMap(Context context) {
		this.context = context;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	public final void setMapType(int type) {
		mapType = type;
	}

	public final void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** The last known location (GPS, else network) once my-location is enabled, else null */
	public final Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/** Nothing is drawn, so every screen point stands for the camera's target */
	public final Projection getProjection() {
		return new Projection(cameraPosition.target);
	}
}
