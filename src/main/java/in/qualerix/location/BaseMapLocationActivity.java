package in.qualerix.location;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * A location screen that shows a map as its content and hands the map's clicks to the hooks below.
 */
public abstract class BaseMapLocationActivity extends BaseLocationActivity implements
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener {

    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        map = fragment.getMap();
        map.setOnInfoWindowClickListener(this);
        map.setOnMapLongClickListener(this);
    }

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLongClick(LatLng point) {
    }
}
