/*
 * Checks that the menu action from the nearby screen opens only the logged-in user's places, and
 * that opening the places screen while logged out finishes it and starts the login screen.
 */
package in.qualerix.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserPlacesActivityTest extends AppTestCase {

    @Test
    public void listsTheLoggedUsersPlaces() throws Exception {
        login("ben@menu.example", "secret2");
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        shadowOf(nearby).clickMenuItem(R.id.action_menu);
        UserPlacesActivity a = loaded(next(nearby));
        // This user owns a single place, so the list has exactly one card.
        assertEquals("Burger Corner \u22ee Fast food  \n", texts(a.findViewById(R.id.carddemo_extra_list_picasso)));
    }

    @Test
    public void loggedOutGoesToLogin() {
        UserPlacesActivity a = start(new Intent(app, UserPlacesActivity.class));
        // Without a login the screen closes itself at once and hands over to the login screen.
        assertTrue(a.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
