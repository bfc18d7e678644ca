/*
 * Drives the map screens through Robolectric and checks what each one shows or returns. The nearby
 * list, the user's places and a place's detail screen each open a map whose camera and markers are
 * flattened to one string by shown(). The location picker started from the place edit screen is
 * checked with long clicks, info-window clicks and the save action, and result() reads the
 * coordinates it hands back. The navigate actions are checked through the intent they start.
 */
package in.qualerix.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import in.qualerix.location.BaseMapLocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MapTest extends AppTestCase {

    /**
     * Id of the list view that holds the place cards, used with card() to reach a card by
     * position.
     */
    static final int LIST = R.id.carddemo_extra_list_picasso;

    /**
     * Only valid for activities that extend BaseMapLocationActivity; any other activity throws
     * ClassCastException here.
     */
    static GoogleMap map(Activity a) {
        return ((BaseMapLocationActivity) a).getMap();
    }

    /** The camera's target, then each marker's title and position. */
    static String shown(Activity a) {
        // For one marker at the camera target this yields "47.8,13.044;Salzburg Konditorei
        // 47.8,13.044", which the tests compare whole, so marker order matters.
        String s = at(map(a).getCameraPosition().target);
        for (Marker m : map(a).getMarkers())
            s += ";" + m.getTitle() + " " + at(m.getPosition());
        return s;
    }

    /**
     * Double.toString is used, so 47.8 prints as "47.8" and 13.044 as "13.044", without padding or
     * rounding.
     */
    static String at(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    static String result(Activity a) {
        Intent i = shadowOf(a).getResultIntent();
        // The result is only meaningful once the picker has accepted the location, so the code and
        // the finishing state are checked before the extras are read.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // A missing extra reads as 0, so an absent coordinate shows up as "0.0" in the returned
        // string.
        return i.getDoubleExtra("latitude", 0) + "," + i.getDoubleExtra("longitude", 0);
    }

    /**
     * Navigation is expected as an ACTION_VIEW intent whose data is the maps URL with the
     * destination as a "lat,lng" daddr parameter.
     */
    static void assertNavigation(Activity a, String daddr) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://maps.google.com/maps?daddr=" + daddr, i.getDataString());
    }

    @Test
    public void nearbyLoadsAtFirstFixAndMapsItsPlaces() {
        NearbyActivity a = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        // No fix has arrived yet, so the map action can only show the no-places toast and must
        // start nothing.
        shadowOf(a).clickMenuItem(R.id.action_map);
        assertEquals(a.getString(R.string.no_places_action_message), toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        setDeviceLocation(47.8, 13.044);
        // The single card has an empty distance field, hence the two spaces after "Cafe".
        assertEquals("Salzburg Konditorei ⋮ Cafe  \n", texts(loaded(a).findViewById(LIST)));
        shadowOf(a).clickMenuItem(R.id.action_map);
        String salzburg = "47.8,13.044;Salzburg Konditorei 47.8,13.044";
        assertEquals(salzburg, shown(next(a)));
        // Opening the map from the card's popup must give the same camera and marker as the menu
        // action.
        popup(card(a, LIST, 0), R.id.action_map);
        assertEquals(salzburg, shown(next(a)));
        popup(card(a, LIST, 0), R.id.action_navigate);
        assertNavigation(a, "47.8,13.044");
    }

    @Test
    public void mapsUserPlacesAndPlaceDetail() throws Exception {
        login("ana@menu.example", "secret1");
        Activity u = loaded(Robolectric.buildActivity(UserPlacesActivity.class).setup().get());
        shadowOf(u).clickMenuItem(R.id.action_map);
        // With several places, the camera is centred on the first one and one marker is added per
        // place, in list order.
        assertEquals("48.2085,16.3731;Cafe Stephansplatz 48.2085,16.3731;Naschmarkt Deli 48.1986,16.3633;"
                + "Prater Grill 48.2166,16.3959;Schoenbrunn Bistro 48.1849,16.3122;Salzburg Konditorei 47.8,13.044",
                shown(next(u)));
        // Card 1 is the second place, so its detail map holds only that one marker.
        popup(card(u, LIST, 1), R.id.action_details);
        Activity d = next(u);
        shadowOf(d).clickMenuItem(R.id.action_map);
        assertEquals("48.1986,16.3633;Naschmarkt Deli 48.1986,16.3633", shown(next(d)));
        shadowOf(d).clickMenuItem(R.id.action_navigate);
        assertNavigation(d, "48.1986,16.3633");
    }

    @Test
    public void picksPlaceOnMapForEditScreen() {
        PlaceDetailEditActivity e = Robolectric.buildActivity(PlaceDetailEditActivity.class).setup().get();
        e.findViewById(R.id.edit_location).performClick();
        IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
        Activity p = start(started.intent);
        // The picker places no marker until a device fix arrives, which waitFor polls for.
        assertTrue(map(p).getMarkers().isEmpty());
        setDeviceLocation(47.8, 13.044);
        waitFor(() -> !map(p).getMarkers().isEmpty());
        assertEquals("47.8,13.044;Click To Save Location 47.8,13.044", shown(p));
        // A long click moves both the marker and the camera to the clicked point.
        map(p).longClick(new LatLng(48.1, 16.2));
        assertEquals("48.1,16.2;Click To Save Location 48.1,16.2", shown(p));
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertEquals("48.1,16.2", result(p));
        // Feeding the picker's result back lets the edit screen keep the location and pass it to
        // the next picker it opens.
        shadowOf(e).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        e.findViewById(R.id.edit_location).performClick();
        Activity q = start(shadowOf(e).getNextStartedActivityForResult().intent);
        // The reopened picker starts at the saved location, not at the device fix.
        assertEquals("48.1,16.2;Click To Save Location 48.1,16.2", shown(q));
        // Tapping the marker's info window accepts the location just like the save action.
        map(q).clickInfoWindow(map(q).getMarkers().get(0));
        assertEquals("48.1,16.2", result(q));
    }

    @Test
    public void savesOnlyAMarkerTheUserPlaced() {
        Activity p = Robolectric.buildActivity(MapPlacePickActivity.class).setup().get();
        // With no marker placed yet, save must not finish the picker.
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertFalse(p.isFinishing());
        map(p).longClick(new LatLng(48.1, 16.2));
        setDeviceLocation(47.8, 13.044);
        // Idling the main looper delivers the location update, which must not replace the marker
        // the user placed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("48.1,16.2;Click To Save Location 48.1,16.2", shown(p));
        shadowOf(p).clickMenuItem(R.id.action_save);
        assertEquals("48.1,16.2", result(p));
    }
}
