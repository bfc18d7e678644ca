/*
 * Checks that GetMenuDataFromServer tasks deliver each outcome to their handler. An unknown action
 * arrives as a connection error, a missing place as the server's error text, and a found place as
 * a parsed Place.
 */
package in.qualerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetMenuDataFromServer;
import in.qualerix.menu.internet.GetPlace;
import in.qualerix.menu.objects.Place;

import org.junit.Test;

public class GetMenuDataFromServerTest extends AppTestCase {

    private Object answer;

    private <T> Object call(GetMenuDataFromServer<Void, T> task, String action, String id) {
        // Cleared first so that waitFor cannot stop on the previous call's answer; the handler
        // stores either a response or a NetworkError here.
        answer = null;
        task.setHandler(new NetworkCallHandler<T>() {
            public void onSuccess(T response) {
                answer = response;
            }

            public void onError(NetworkError error) {
                answer = error;
            }
        });
        task.execute(action, id);
        waitFor(() -> answer != null);
        return answer;
    }

    @Test
    public void outcomesReachTheHandler() {
        NetworkError error = (NetworkError) call(new GetPlace(), "nowhere", "2");
        assertEquals(R.string.error_connection, error.resId);
        assertNull(error.message);
        assertEquals("Place not found", ((NetworkError) call(new GetPlace(), "place", "99")).message);
        Place place = (Place) call(new GetPlace(), "place", "2");
        // Title, category and userid joined with spaces: "Naschmarkt Deli", "Restaurant" and 1.
        assertEquals("Naschmarkt Deli Restaurant 1", place.getTitle() + " " + place.getCategory() + " " + place.getUserid());
        assertEquals(48.1986, place.getLatitude(), 1e-9);
    }
}
