package in.qualerix.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.koushikdutta.async.http.body.MultipartFormDataBody;

import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Place;
import in.qualerix.util.BaseEditActivity;

/**
 * Edits the "place" extra, or creates a place when there is none; the location is picked on the map.
 */
public class PlaceDetailEditActivity extends BaseEditActivity {

    private static final int REQUEST_CODE_MAP = 59;

    private Place place;
    private String latitude = "";
    private String longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_place_edit);
        super.onCreate(savedInstanceState);
        place = (Place) getIntent().getSerializableExtra("place");
        if (place != null) {
            setTitle(place.getTitle());
            setText(R.id.edit_title, place.getTitle());
            setText(R.id.edit_category, place.getCategory());
            setText(R.id.edit_address, place.getAddress());
            setText(R.id.edit_description, place.getDescription());
            showLocation(String.valueOf(place.getLatitude()), String.valueOf(place.getLongitude()));
        }
    }

    /**
     * The location button's android:onClick.
     */
    public void pickLocation(View v) {
        IntentManager.startMapPickLocation(this, latitude, longitude, false, REQUEST_CODE_MAP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK)
            showLocation(String.valueOf(data.getDoubleExtra("latitude", 0)),
                    String.valueOf(data.getDoubleExtra("longitude", 0)));
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        Button location = (Button) findViewById(R.id.edit_location);
        location.setText(latitude + ", " + longitude);
        location.setError(null);
    }

    @Override
    protected boolean addFields(MultipartFormDataBody body) {
        boolean complete = addText(body, "title", R.id.edit_title, true)
                & addText(body, "category", R.id.edit_category, true)
                & addText(body, "address", R.id.edit_address, true)
                & addText(body, "description", R.id.edit_description, false);
        if (latitude.isEmpty()) {
            ((Button) findViewById(R.id.edit_location)).setError(getString(R.string.error_field_required));
            return false;
        }
        body.addStringPart("latitude", latitude);
        body.addStringPart("longitude", longitude);
        return complete;
    }

    @Override
    protected String getAction() {
        return MenuServerUtils.ACTION_EDIT_PLACE + (place != null ? "/" + place.getId() : "");
    }
}
