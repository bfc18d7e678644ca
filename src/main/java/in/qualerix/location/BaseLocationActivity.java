package in.qualerix.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;

import in.qualerix.util.BaseInnerActivity;

/**
 * An inner screen that follows the device's location: the last known fix first, then updates.
 */
public abstract class BaseLocationActivity extends BaseInnerActivity implements LocationListener {

    private static final long UPDATE_INTERVAL = 10000;
    private static final float UPDATE_DISTANCE = 10;

    private LocationManager locationManager;
    private LatLng currentLocation;

    @Override
    protected void onResume() {
        super.onResume();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && currentLocation == null)
                onLocationChanged(last);
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, UPDATE_DISTANCE, this);
        }
    }

    @Override
    protected void onPause() {
        locationManager.removeUpdates(this);
        super.onPause();
    }

    /**
     * Keeps the newest fix; the first one is also handed to onLocated.
     */
    @Override
    public void onLocationChanged(Location location) {
        boolean first = currentLocation == null;
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (first)
            onLocated(currentLocation);
    }

    /**
     * The newest known location, or null before the first fix.
     */
    public LatLng getCurrentLocation() {
        return currentLocation;
    }

    protected abstract void onLocated(LatLng latLng);

    @Override
    public Intent setUpIntent(Intent upIntent) {
        return upIntent;
    }
}
