/*
 * Lets the user pick a point on the map and returns it to the caller as "latitude" and "longitude"
 * double extras with RESULT_OK. The first marker comes from coordinates in the launching intent,
 * or else from the first location fix. A long press moves the marker, or creates it if there is
 * none. Both the save action and a tap on the marker's info window go through pickPlace, which
 * reads the marker's current position and finishes the activity.
 */
package in.qualerix.menu;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.qualerix.location.BaseMapLocationActivity;
import in.qualerix.location.MapOptionsFactory;

public class MapPlacePickActivity extends BaseMapLocationActivity {

	private LatLng location;
	private Marker positionMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent is read and the start marker placed only when servicesConnected returns true.
		if (servicesConnected()) {
			location = null;
			Intent intent = getIntent();
			if (intent != null) {
				double latitude = intent.getDoubleExtra("latitude",
						Double.NaN);
				double longitude = intent.getDoubleExtra("longitude",
						Double.NaN);
				// A missing extra reads as NaN, and an exact zero on either axis also counts as no
				// position. For example, latitude 0 with longitude 77 leaves location null, so the
				// marker waits for the first location fix.
				if (!Double.isNaN(latitude) && !Double.isNaN(longitude)
						&& latitude != 0 && longitude != 0) {
					location = new LatLng(latitude, longitude);
				}
			}

			if (location != null) {
				getMap().moveCamera(
						CameraUpdateFactory.newLatLngZoom(location, 12));
				initMarker(location);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.map_place_pick, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			pickPlace();
		}
		return false;
	}

	@Override
	protected void onLocated(LatLng latLng) {
	}

	/**
	 * Adds a new draggable marker each time it is called and replaces positionMarker. The callers
	 * in this class call it only while positionMarker is null, so at most one marker exists.
	 */
	public void initMarker(LatLng loc) {

		positionMarker = getMap().addMarker(
				MapOptionsFactory.menuMarker(loc, "Click To Save Location")
						.draggable(true));

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The tapped marker becomes positionMarker, so its own position is the one returned.
		positionMarker = marker;
		pickPlace();
	}

	@Override
	public void onLocationChanged(Location locat) {
		// Only a fix before any marker moves the camera and places one. Later fixes leave alone a
		// marker the user has placed, dragged or moved.
		if (positionMarker == null && getMap() != null) {
			LatLng loc = new LatLng(locat.getLatitude(), locat.getLongitude());
			getMap().animateCamera(
					CameraUpdateFactory.newLatLngZoom(loc, 12));
			location = loc;
			initMarker(loc);
		}

		// The base class handles every fix, whether or not a marker was placed here.
		super.onLocationChanged(locat);
	}

	@Override
	public void onMapLongClick(LatLng point) {
		getMap().animateCamera(CameraUpdateFactory.newLatLng(point));
		if (positionMarker == null)
			initMarker(point);
		else
			positionMarker.setPosition(point);
	}

	public void pickPlace() {
		Log.d("pickPlace", "pickPlace");
		// Without a marker there is nothing to save yet, so the screen stays open.
		if (positionMarker == null)
			return;
		Intent intent = new Intent();
		// Reads the marker itself, so drags are included.
		location = positionMarker.getPosition();
		intent.putExtra("latitude", location.latitude);
		intent.putExtra("longitude", location.longitude);
		setResult(RESULT_OK, intent);
		finish();
	}

}
