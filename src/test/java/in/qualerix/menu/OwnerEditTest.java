/*
 * Covers the owner's editing flows for places, categories and items against the menu server. Each
 * flow logs in, moves from a list to an edit screen, fills fields, picks an image or a map
 * location, saves, then reloads the list or detail screen to see the change. The helpers below
 * share one order of calls: pick() or a click starts an activity for result and leaves its intent
 * queued, and result() then consumes that intent to deliver RESULT_OK. The last tests check
 * deletion after a refused key, that edit actions show only for the owner, and that empty required
 * fields are marked without any request.
 */
package in.qualerix.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import in.qualerix.menu.objects.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OwnerEditTest extends AppTestCase {
    /**
     * LIST holds place cards, GRID holds category or item cards, and ROOT is the whole content
     * view used for text and error scans.
     */
    static final int LIST = R.id.carddemo_extra_list_picasso, GRID = R.id.carddemo_grid_cursor, ROOT = android.R.id.content;

    @Test
    public void addsAndEditsPlace() throws Exception {
        ana();
        var c = Robolectric.buildActivity(UserPlacesActivity.class).setup();
        var up = loaded(c.get());
        shadowOf(up).clickMenuItem(R.id.action_add);
        PlaceDetailEditActivity e = next(up);
        fill(e, R.id.edit_title, "Tea House", R.id.edit_category, "Tea room", R.id.edit_address, "Ring 1");
        e.findViewById(R.id.edit_location).performClick();
        // peek leaves the intent queued so the later result() call can consume it.
        MapPlacePickActivity m = start(shadowOf(e).peekNextStartedActivityForResult().intent);
        m.getMap().longClick(new LatLng(48.3, 16.5));
        shadowOf(m).clickMenuItem(R.id.action_save);
        result(e, shadowOf(m).getResultIntent());
        pick(e, 0);
        result(e, new Intent().setData(Uri.fromFile(png("g.png"))));
        save(e);
        // Pausing and resuming the places screen reloads its list with the new place.
        c.pause().resume();
        assertTrue(shown(up, LIST).contains("Tea House \u22ee Tea room"));
        setDeviceLocation(48.3, 16.5);
        // With the fix set at the new place's coordinates, it becomes the nearest and so heads the
        // nearby list.
        assertTrue(shown(open(NearbyActivity.class), LIST).startsWith("Tea House"));
        // The new place sits at index 5, after the owner's five existing places.
        popup(card(up, LIST, 5), R.id.action_details);
        PlaceDetailActivity d = next(up);
        BufferedImage image = ImageIO.read(new URL(((Place) d.getIntent().getSerializableExtra("place")).getImageUrl()));
        // The uploaded PNG is 30 by 20, so a downloaded image of 600 pixels shows its size
        // survived the round trip.
        assertEquals(600, image.getWidth() * image.getHeight());
        shadowOf(d).clickMenuItem(R.id.action_edit);
        e = next(d);
        assertEquals("Ring 1", ((TextView) e.findViewById(R.id.edit_address)).getText().toString());
        fill(e, R.id.edit_title, "Tea Palace", R.id.edit_category, "Tea bar");
        save(e);
        d.onResume();
        waitFor(() -> texts(d.findViewById(ROOT)).contains("Tea Palace Tea bar"));
    }

    @Test
    public void addsAndEditsCategoryAndItem() throws Exception {
        ana();
        var up = loaded(open(UserPlacesActivity.class));
        card(up, LIST, 0).performClick();
        CategoryActivity ca = loaded(next(up));
        shadowOf(ca).clickMenuItem(R.id.action_add);
        Activity e = next(ca);
        fill(e, R.id.edit_title, "Soups");
        // Source 1 starts a capture that writes to the EXTRA_OUTPUT file, so the test writes a 9
        // by 9 RGB PNG there and returns no data intent.
        File cam = new File(((Uri) pick(e, 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(9, 9, 1), "png", cam);
        result(e, null);
        save(e);
        ca.onResume();
        assertTrue(shown(ca, GRID).endsWith("Soups \u22ee \n"));
        // Index 3 is the new category, appended after the place's existing three.
        card(ca, GRID, 3).performClick();
        ItemActivity ia = loaded(next(ca));
        assertImage(cam, ((Category) ia.getIntent().getSerializableExtra("category")).getThumbUrl());
        shadowOf(ia).clickMenuItem(R.id.action_add);
        e = next(ia);
        // A price of 7.5 in EUR is shown as "€7.50", with two decimals and the currency symbol.
        fill(e, R.id.edit_title, "Borscht", R.id.edit_price, "7.5", R.id.edit_currency, "EUR");
        pick(e, 2);
        File dbx = png("d.png");
        result(e, new Intent().setData(Uri.fromFile(dbx)));
        save(e);
        ia.onResume();
        assertEquals("Borscht \u22ee \u20ac7.50 \n", shown(ia, GRID));
        // The edit action of the item list edits its category, so the rename appears in the
        // category grid after a refresh.
        shadowOf(ia).clickMenuItem(R.id.action_edit);
        e = next(ia);
        fill(e, R.id.edit_title, "Stews");
        save(e);
        assertTrue(refreshed(ca, GRID).endsWith("Stews \u22ee \n"));
        card(ia, GRID, 0).performClick();
        ItemDetailActivity id = next(ia);
        assertImage(dbx, ((Item) id.getIntent().getSerializableExtra("item")).getImageUrl());
        shadowOf(id).clickMenuItem(R.id.action_edit);
        e = next(id);
        fill(e, R.id.edit_price, "8");
        save(e);
        id.onResume();
        // The changed price 8 is shown as "€8.00" on the detail screen after it resumes.
        waitFor(() -> texts(id.findViewById(ROOT)).contains("Borscht \u20ac8.00"));
    }

    @Test
    public void deletesAfterARefusal() throws Exception {
        ana();
        var up = loaded(open(UserPlacesActivity.class));
        card(up, LIST, 0).performClick();
        var ca = loaded(next(up));
        card(ca, GRID, 0).performClick();
        var ia = loaded(next(ca));
        card(ia, GRID, 0).performClick();
        // Deletes the first item, then the category and then the place, each after one refused
        // attempt; the following entry must then lead its list.
        delete(next(ia));
        assertTrue(refreshed(ia, GRID).startsWith("Espresso"));
        delete(ia);
        assertTrue(refreshed(ca, GRID).startsWith("Cakes"));
        popup(card(up, LIST, 0), R.id.action_details);
        delete(next(up));
        assertTrue(refreshed(up, LIST).startsWith("Naschmarkt"));
    }

    @Test
    public void onlyOwnerSeesEditActions() throws Exception {
        setDeviceLocation(48.2082, 16.3738);
        // The empty entry runs while logged out; each later login persists, so the passes go from
        // no user, to another user, to the owner.
        for (String who : new String[] {"", "ben@menu.example", "ana@menu.example"}) {
            if (!who.isEmpty())
                login(who, who.startsWith("ben") ? "secret2" : "secret1");
            var n = loaded(open(NearbyActivity.class));
            card(n, LIST, 0).performClick();
            var ca = loaded(next(n));
            popup(card(n, LIST, 0), R.id.action_details);
            var d = next(n);
            card(ca, GRID, 0).performClick();
            var ia = loaded(next(ca));
            card(ia, GRID, 0).performClick();
            for (Activity a : new Activity[] {ca, ia, next(ia), d})
                for (int id : new int[] {R.id.action_add, R.id.action_edit, R.id.action_delete}) {
                    MenuItem item = menuItem(a, id);
                    // A null item means the screen has no such action, which also passes;
                    // otherwise it must be visible only for the owner.
                    assertTrue(item == null || item.isVisible() == who.startsWith("ana"));
                }
        }
    }

    @Test
    public void emptyRequiredFieldsAreMarked() throws Exception {
        ana();
        var p = open(PlaceDetailEditActivity.class);
        var c = start(new Intent(app, CategoryDetailEditActivity.class).putExtra("placeid", "1"));
        var i = start(new Intent(app, ItemDetailEditActivity.class).putExtra("placeid", "1").putExtra("categoryid", "1"));
        for (Activity a : new Activity[] {p, c, i})
            a.findViewById(R.id.edit_save).performClick();
        // Waits a full second of wall time so any request started by the saves would have answered
        // with a toast.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(toast());
        // Each screen marks only its required fields, in view order: place needs four, category
        // one, item two.
        assertEquals("edit_title edit_category edit_address edit_location ", marked(p.findViewById(ROOT)));
        assertEquals("edit_title ", marked(c.findViewById(ROOT)));
        assertEquals("edit_title edit_price ", marked(i.findViewById(ROOT)));
    }

    <T extends Activity> T open(Class<T> c) {
        return start(new Intent(app, c));
    }

    User ana() throws Exception {
        return login("ana@menu.example", "secret1");
    }

    /**
     * Walks the view tree depth first and appends the resource entry name and a space for every
     * TextView holding an error, so children come out in layout order.
     */
    static String marked(View v) {
        String s = v instanceof TextView && ((TextView) v).getError() != null ? v.getResources().getResourceEntryName(v.getId()) + " " : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s += marked(((ViewGroup) v).getChildAt(i));
        return s;
    }

    void delete(Activity a) throws Exception {
        // Overwrites the stored key so the first confirmed delete is refused by the server.
        app.getSharedPreferences("user", 0).edit().putString("key", "wrong").commit();
        confirmDelete(a);
        waitFor(() -> "Wrong user or key".equals(toast()));
        assertFalse(a.isFinishing());
        ana();
        confirmDelete(a);
        // Logging in again restores a valid key, so the second confirmation deletes and finishes
        // the activity.
        waitFor(a::isFinishing);
    }

    static void confirmDelete(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_delete);
        // Presses the positive button of the most recently shown alert, which is the delete
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String shown(Activity a, int list) {
        return texts(loaded(a).findViewById(list));
    }

    static String refreshed(Activity a, int list) {
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        return shown(a, list);
    }

    /**
     * Takes pairs of view id and text; an odd count makes fields[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    static void fill(Activity a, Object... fields) {
        for (int i = 0; i < fields.length; i += 2)
            ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
    }

    /**
     * Opens the image chooser and clicks the item at source; the started intent is only peeked, so
     * it stays queued for result().
     */
    static Intent pick(Activity a, int source) {
        a.findViewById(R.id.edit_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(a).peekNextStartedActivityForResult().intent;
    }

    static void result(Activity a, Intent data) {
        // Consumes the next queued intent for result, so it must follow the click that started
        // that activity.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    static void save(Activity a) {
        a.findViewById(R.id.edit_save).performClick();
        waitFor(a::isFinishing);
    }

    static void assertImage(File uploaded, String url) throws Exception {
        // Compares the local file with the bytes served at the URL, so any re-encoding by the
        // server fails the test.
        assertArrayEquals(Files.readAllBytes(uploaded.toPath()), new URL(url).openStream().readAllBytes());
    }

    File png(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(30, 20, 1), "png", f);
        return f;
    }
}
