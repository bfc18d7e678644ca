package in.qualerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyActivityTest extends AppTestCase {

    @Test
    public void listsNearbyPlacesNearestFirst() {
        setDeviceLocation(48.2082, 16.3738);
        NearbyActivity activity = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        View list = activity.findViewById(R.id.carddemo_extra_list_picasso);
        waitFor(() -> list.getVisibility() == View.VISIBLE && ((android.widget.AdapterView<?>) list).getCount() > 0);
        String shown = texts(list);
        System.out.println(shown);
        assertTrue(shown.indexOf("Cafe Stephansplatz") < shown.indexOf("Naschmarkt Deli"));
    }
}
