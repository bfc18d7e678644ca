/*
 * Opens the place detail screen for a given place id and checks both the texts it loads and the
 * server error toast for an id the server does not know.
 */
package in.qualerix.menu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class PlaceDetailActivityTest extends AppTestCase {

    private PlaceDetailActivity open(String id) {
        return start(new Intent(app, PlaceDetailActivity.class).putExtra("placeid", id));
    }

    @Test
    public void showsThePlaceOfTheId() {
        PlaceDetailActivity a = open("2");
        TextView title = a.findViewById(R.id.textViewPlaceTitle);
        // The title fills in only after the place has loaded, so the test waits on it before
        // reading all texts.
        waitFor(() -> title.length() > 0);
        assertEquals("Naschmarkt Deli Restaurant Naschmarkt 120, 1060 Wien Mezze and warm plates ",
                texts(a.findViewById(android.R.id.content)));
    }

    @Test
    public void unknownIdShowsServerError() {
        // Id 99 is not among the server's places, so its error message is shown as a toast.
        open("99");
        waitFor(() -> toast() != null);
        assertEquals("Place not found", toast());
    }
}
