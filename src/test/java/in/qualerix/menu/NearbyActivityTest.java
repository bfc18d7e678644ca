/*
 * Checks the nearby list against the local menu server. It covers ordering by distance from the
 * device fix, reloading after the fix moves, the placeholder image for a card with no photo, and
 * the error toast plus empty view when the server cannot be reached.
 */
package in.qualerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.net.URI;

import menuserver.MenuServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyActivityTest extends AppTestCase {

    /**
     * The fix is set before the activity is built, so the first load already has a location near
     * central Vienna.
     */
    private NearbyActivity nearby() {
        setDeviceLocation(48.2082, 16.3738);
        return loaded(Robolectric.buildActivity(NearbyActivity.class).setup().get());
    }

    @Test
    public void listsNearestFirstAndRefreshFollowsTheFix() {
        NearbyActivity a = nearby();
        View list = a.findViewById(R.id.carddemo_extra_list_picasso);
        // Cards are ordered by growing distance from the fix, from 0.06 km up to 5.25 km.
        assertEquals("Cafe Stephansplatz \u22ee Cafe 0.06 km \nNaschmarkt Deli \u22ee Restaurant 1.32 km \nBurger Corner \u22ee "
                + "Fast food 1.78 km \nPrater Grill \u22ee Grill 1.89 km \nSchoenbrunn Bistro \u22ee Bistro 5.25 km \n", texts(list));
        setDeviceLocation(47.8, 13.044);
        // Idling delivers the new fix before refresh, so the reload uses the Salzburg location.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        loaded(a);
        assertEquals("Salzburg Konditorei \u22ee Cafe  \n", texts(list));
    }

    @Test
    public void cardWithoutImageShowsEmptyPhoto() {
        ViewGroup list = nearby().findViewById(R.id.carddemo_extra_list_picasso);
        // Cards are added after an asynchronous load, so the test waits for one before reading its
        // icon.
        waitFor(() -> list.getChildCount() > 0);
        ImageView icon = list.getChildAt(0).findViewById(android.R.id.icon);
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_empty_photo);
    }

    @Test
    public void serverDownShowsConnectionErrorAndEmptyList() {
        // The port is kept so the server can be restarted at the same address after the test.
        int port = URI.create(server.url()).getPort();
        server.stop();
        try {
            NearbyActivity a = nearby();
            waitFor(() -> toast() != null);
            assertEquals(a.getString(R.string.error_connection), toast());
            assertTrue(a.findViewById(android.R.id.empty).isShown());
        } finally {
            // The finally block reassigns the shared server field, so later tests find a running
            // server even if an assertion here fails.
            server = MenuServer.start(port);
        }
    }
}
