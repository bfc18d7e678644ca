package in.qualerix.location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapOptionsFactory {

    public static MarkerOptions menuMarker(LatLng position, String title) {
        return new MarkerOptions().position(position).title(title);
    }
}
