package in.qualerix.menu;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import in.qualerix.location.BaseMapLocationActivity;
import in.qualerix.location.MapOptionsFactory;
import in.qualerix.menu.objects.Place;

import java.util.ArrayList;

/**
 * Shows places as markers: "type" 1 the one place of the "place" extra, 2 the list under the same
 * key, with the camera on "latitude"/"longitude" when given, else on the first place.
 */
public class MapActivity extends BaseMapLocationActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        ArrayList<Place> places = new ArrayList<Place>();
        if (i.getIntExtra("type", 2) == 1) {
            Place place = (Place) i.getSerializableExtra("place");
            places.add(place);
            setTitle(place.getTitle());
        } else if (i.getSerializableExtra("place") != null) {
            places = (ArrayList<Place>) i.getSerializableExtra("place");
        }

        LatLng center = null;
        if (i.hasExtra("latitude") && i.hasExtra("longitude"))
            center = new LatLng(i.getDoubleExtra("latitude", 0), i.getDoubleExtra("longitude", 0));
        for (Place p : places) {
            LatLng position = new LatLng(p.getLatitude(), p.getLongitude());
            getMap().addMarker(MapOptionsFactory.menuMarker(position, p.getTitle()));
            if (center == null)
                center = position;
        }
        if (center != null)
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(center, 12));
    }

    @Override
    protected void onLocated(LatLng latLng) {
    }
}
