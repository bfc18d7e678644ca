/*
 * Follows the app's navigation end to end: cards in the nearby list and grids, QR codes fed
 * through the scanner or straight to QRCodeEncoder, links opened by ACTION_VIEW, and the share
 * action. The helpers chain together. A screen is started either from the intent its predecessor
 * fired (next) or from a link resolved through the manifest (link). Then shows polls the screen's
 * texts until all the expected strings appear.
 */
package in.qualerix.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.qualerix.util.QRCodeEncoder;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

public class LinksTest extends AppTestCase {

    /**
     * QR codes and opened links use different hosts; processQrCode matches only the path, and
     * shares must produce the LINK form.
     */
    static final String QR = "http://server.example/app/", LINK = "http://app-server.example/app/";
    static final int LIST = R.id.carddemo_extra_list_picasso, GRID = R.id.carddemo_grid_cursor;

    static NearbyActivity nearby() {
        setDeviceLocation(48.2082, 16.3738);
        // The location is set before the activity is built, and loaded waits for its list to leave
        // the progress view.
        return loaded(Robolectric.buildActivity(NearbyActivity.class).setup().get());
    }

    static <T extends Activity> T shows(T a, String... s) {
        waitFor(() -> Arrays.stream(s).allMatch(texts(a.findViewById(android.R.id.content))::contains));
        return a;
    }

    Activity link(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + path));
        // The package manager picks the activity whose intent filter accepts the link, as the
        // system would.
        return start(i.setClassName(app, app.getPackageManager().resolveActivity(i, 0).activityInfo.name));
    }

    static void shares(Activity a, String path) {
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // Sharing wraps a text intent in a chooser, and the link is the wrapped intent's
        // EXTRA_TEXT.
        assertEquals(LINK + path, c.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cardsOpenCategoriesItemsAndDetails() {
        NearbyActivity n = nearby();
        // The same card view serves the three actions below, and each action's screen is started
        // from the intent it fires.
        View place = card(n, LIST, 0);
        popup(place, R.id.action_details);
        shows(next(n), "Cafe Stephansplatz", "Stephansplatz 3");
        popup(place, R.id.action_menu);
        shows(next(n), "Breakfast");
        place.performClick();
        CategoryActivity c = shows(next(n), "Coffee", "Cakes", "Breakfast");
        assertEquals("Cafe Stephansplatz", c.getTitle());
        popup(card(c, GRID, 1), R.id.action_category);
        shows(next(c), "Sachertorte", "Apfelstrudel");
        card(c, GRID, 0).performClick();
        ItemActivity items = shows(next(c), "Melange", "Espresso");
        assertEquals("Coffee", items.getTitle());
        popup(card(items, GRID, 1), R.id.action_item);
        shows(next(items), "Short and strong");
        card(items, GRID, 0).performClick();
        assertEquals("Melange", shows(next(items), "Melange", "€\u00a04,20", "Espresso with milk foam").getTitle());
    }

    @Test
    public void scannedPlaceLinkOpensItsCategories() throws Exception {
        NearbyActivity n = nearby();
        ((ViewGroup) n.findViewById(R.id.switcherView).getParent()).getChildAt(0).performClick();
        // Clicking the first sibling of the switcher above starts the scanner for a result, which
        // is picked up here.
        IntentForResult scan = shadowOf(n).getNextStartedActivityForResult();
        QRCodeActivity qr = start(scan.intent);
        Camera camera = ReflectionHelpers.getField(qr, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BitMatrix code = new QRCodeWriter().encode(QR + "placeid/1", BarcodeFormat.QR_CODE, w, h);
        // A preview frame in NV21 layout: w*h luminance bytes, then w*h/2 chroma bytes set to 128
        // so the frame has no colour; a 640x480 preview, for example, gives 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Dark modules become luminance 0 and light ones 255, read row by row from the encoded
        // matrix.
        for (int i = 0; i < w * h; i++)
            frame[i] = (byte) (code.get(i % w, i / w) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(qr.isFinishing());
        // The scanner's result is handed back by hand, and the nearby screen then opens the
        // scanned place's categories.
        shadowOf(n).receiveResult(scan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        shows(next(n), "Coffee", "Cakes");
        qr = start(scan.intent);
        qr.onBackPressed();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qr).getResultCode());
    }

    @Test
    public void scannedLinksOpenTheirScreens() {
        NearbyActivity n = nearby();
        QRCodeEncoder.processQrCode(QR + "placedet/2", n);
        shows(next(n), "Naschmarkt Deli", "Naschmarkt 120");
        QRCodeEncoder.processQrCode(QR + "categoryid/8", n);
        shows(next(n), "Cheeseburger");
        QRCodeEncoder.processQrCode(QR + "itemid/10", n);
        shows(next(n), "Lemonade");
        // table is not an action the parser knows, so only a toast with the whole text appears and
        // no screen starts.
        QRCodeEncoder.processQrCode(QR + "table/3", n);
        assertEquals(n.getString(R.string.qr_not_menu_link, QR + "table/3"), toast());
        assertNull(shadowOf(n).getNextStartedActivity());
    }

    @Test
    public void openedLinksShowTheirObjects() {
        shows(link("placeid/2"), "Starters", "Mains");
        shows(link("placedet/5"), "Burger Corner", "Alser Strasse 21");
        shows(link("categoryid/8"), "Cheeseburger");
        shows(link("itemid/6"), "Falafel plate", "Falafel, salad and tahini");
    }

    @Test
    public void openedLinksWithoutNumericIdCloseTheirScreens() {
        // An id of x is not a number, and each screen opened this way must finish at once.
        for (String path : new String[] {"placeid/x", "placedet/x", "categoryid/x", "itemid/x"})
            assertTrue(path, link(path).isFinishing());
    }

    @Test
    public void shareOffersTheObjectsLink() {
        NearbyActivity n = nearby();
        popup(card(n, LIST, 0), R.id.action_share);
        shares(n, "placeid/1");
        Activity a = shows(link("placeid/2"), "Starters");
        // A category screen's card shares its category, while the action bar shares the place the
        // screen lists (placeid/2).
        popup(card(a, GRID, 0), R.id.action_share);
        shares(a, "categoryid/4");
        shadowOf(a).clickMenuItem(R.id.action_share);
        shares(a, "placeid/2");
        a = shows(link("categoryid/5"), "Falafel plate");
        popup(card(a, GRID, 0), R.id.action_share);
        shares(a, "itemid/6");
        shadowOf(a).clickMenuItem(R.id.action_share);
        shares(a, "categoryid/5");
        // Detail screens share their own link.
        for (String path : new String[] {"placedet/3", "itemid/9"}) {
            a = link(path);
            shadowOf(a).clickMenuItem(R.id.action_share);
            shares(a, path);
        }
    }
}
