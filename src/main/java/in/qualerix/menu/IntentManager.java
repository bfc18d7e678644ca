/*
 * Starts the app's screens and external actions from an Activity context. Each public method
 * builds an explicit Intent for one activity class, puts ids and model objects under fixed extra
 * keys, and passes it to a shared private starter. That starter adds the base activity's recreate
 * flag when asked, launches the Intent, and then plays the slide animation when asked. Map and
 * navigation methods first check location services and do nothing when that check fails. Share
 * methods build a server link from an action constant and an id and offer it through a system
 * chooser.
 */
package in.qualerix.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import in.qualerix.location.LocationUtils;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Category;
import in.qualerix.menu.objects.Item;
import in.qualerix.menu.objects.Place;
import in.qualerix.util.BaseInnerActivity;

import java.util.ArrayList;

public class IntentManager {
    /**
     * Each start method uses one of these constants as its target class instead of naming the
     * activity directly.
     */
    public static final Class<?> CLASS_CATEGORY = CategoryActivity.class;
    public static final Class<?> CLASS_PLACE_DETAILS = PlaceDetailActivity.class;
    public static final Class<?> CLASS_ITEM = ItemActivity.class;
    public static final Class<?> CLASS_ITEM_DETAILS = ItemDetailActivity.class;
    public static final Class<?> CLASS_MAP = MapActivity.class;
    public static final Class<?> CLASS_MAP_PICK_PLACE = MapPlacePickActivity.class;
    public static final Class<?> CLASS_QR = QRCodeActivity.class;
    public static final Class<?> CLASS_USER_LOGIN = UserLoginActivity.class;
    public static final Class<?> CLASS_USER_REGISTER = UserRegisterActivity.class;
    public static final Class<?> CLASS_USER_PASSWORD = UserPasswordForgottenActivity.class;
    public static final Class<?> CLASS_USER_PLACES = UserPlacesActivity.class;
    public static final Class<?> CLASS_PLACE_DETAILS_EDIT = PlaceDetailEditActivity.class;
    public static final Class<?> CLASS_CATEGORY_DETAILS_EDIT = CategoryDetailEditActivity.class;
    public static final Class<?> CLASS_ITEM_DETAILS_EDIT = ItemDetailEditActivity.class;

    /**
     * Casts c to Activity, so a non-Activity context throws ClassCastException here. The animation
     * applies to the activity just started, so this must run after startActivity.
     */
    public static void addTransition(Context c) {
        ((Activity) c).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Defaults to playing the slide transition. Only the list starters that receive a Place or
     * Category object use this form.
     */
    private static void startActivity(Context c, Intent i, boolean recreate) {
        startActivity(c, i, recreate, true);
    }

    /**
     * The recreate extra is only added when the flag is true and is never written as false, so
     * otherwise the receiver finds it absent. The transition follows startActivity because
     * overridePendingTransition affects the most recently started activity.
     */
    private static void startActivity(Context c, Intent i, boolean recreate, boolean transition) {
        if (recreate)
            i.putExtra(BaseInnerActivity.TAG_RECREATE, true);
        c.startActivity(i);
        if(transition)
            addTransition(c);
    }

    /**
     * Every place-details overload opens without the slide animation, and this short form also
     * leaves the recreate flag off.
     */
    public static void startPlaceDetails(Context context, String placeid, Place place) {
        startPlaceDetails(context, placeid, place, false);
    }

    /**
     * Carries the already-loaded Place along with its id. The id-only overload below sends just
     * placeid.
     */
    public static void startPlaceDetails(Context c, String placeid, Place place, boolean recreate) {
        Intent i = new Intent(c, CLASS_PLACE_DETAILS);
        i.putExtra("placeid", placeid);
        i.putExtra("place", place);
        startActivity(c, i, recreate, false);
    }

    public static void startPlaceDetails(Context c, String placeid, boolean recreate) {
        Intent i = new Intent(c, CLASS_PLACE_DETAILS);
        i.putExtra("placeid", placeid);
        startActivity(c, i, recreate, false);
    }

    /**
     * The edit screens always play the slide animation and never set the recreate flag.
     */
    public static void startPlaceDetailsEdit(Context c, String placeid, Place place) {
        Intent i = new Intent(c, CLASS_PLACE_DETAILS_EDIT);
        i.putExtra("placeid", placeid);
        i.putExtra("place", place);
        startActivity(c, i, false, true);
    }
    public static void startCategoryDetailsEdit(Context c, String categoryid, Category category) {
        Intent i = new Intent(c, CLASS_CATEGORY_DETAILS_EDIT);
        i.putExtra("categoryid", categoryid);
        i.putExtra("category", category);
        startActivity(c, i, false, true);
    }
    /**
     * Uses the same activity as startCategoryDetailsEdit. The Intent differs from an edit only in
     * lacking categoryid and category and carrying the owning placeid instead.
     */
    public static void startCategoryDetailsNew(Context c, String placeid) {
        Intent i = new Intent(c, CLASS_CATEGORY_DETAILS_EDIT);
        i.putExtra("placeid", placeid);
        startActivity(c, i, false, true);
    }
    public static void startItemDetailsEdit(Context c, String itemid, Item item) {
        Intent i = new Intent(c, CLASS_ITEM_DETAILS_EDIT);
        i.putExtra("itemid", itemid);
        i.putExtra("item", item);
        startActivity(c, i, false, true);
    }

    /**
     * Same pattern for items: a new item gets placeid and categoryid but no itemid or item.
     */
    public static void startItemDetailsNew(Context c, String placeid, String categoryid) {
        Intent i = new Intent(c, CLASS_ITEM_DETAILS_EDIT);
        i.putExtra("placeid", placeid);
        i.putExtra("categoryid", categoryid);
        startActivity(c, i, false, true);
    }

    /**
     * Unlike the short place-details and item starters, which pass false, this shorthand passes
     * recreate as true.
     */
    public static void startCategory(Context c, String placeid, Place place) {
        startCategory(c, placeid, place, true);
    }

    /**
     * Goes through the three-argument starter, so this form plays the slide transition while the
     * id-only form below does not.
     */
    public static void startCategory(Context c, String placeid, Place place, boolean recreate) {
        Intent i = new Intent(c, CLASS_CATEGORY);
        i.putExtra("placeid", placeid);
        i.putExtra("place", place);
        startActivity(c, i, recreate);
    }

    public static void startCategory(Context c, String placeid, boolean recreate) {
        Intent i = new Intent(c, CLASS_CATEGORY);
        i.putExtra("placeid", placeid);
        startActivity(c, i, recreate, false);
    }

    public static void startItem(Context c, String categoryid, Category category) {
        startItem(c, categoryid, category, false);
    }

    /**
     * As with categories, the object form animates and the id-only form does not.
     */
    public static void startItem(Context c, String categoryid, Category category, boolean recreate) {
        Intent i = new Intent(c, CLASS_ITEM);
        i.putExtra("categoryid", categoryid);
        i.putExtra("category", category);
        startActivity(c, i, recreate);
    }

    public static void startItem(Context c, String categoryid, boolean recreate) {
        Intent i = new Intent(c, CLASS_ITEM);
        i.putExtra("categoryid", categoryid);
        startActivity(c, i, recreate, false);
    }

    public static void startItemDetails(Context c, String itemid, Item item) {
        startItemDetails(c, itemid, item, false);
    }

    public static void startItemDetails(Context c, String itemid, Item item, boolean recreate) {
        Intent i = new Intent(c, CLASS_ITEM_DETAILS);
        i.putExtra("itemid", itemid);
        i.putExtra("item", item);
        startActivity(c, i, recreate);
    }

    public static void startItemDetails(Context c, String itemid, boolean recreate) {
        Intent i = new Intent(c, CLASS_ITEM_DETAILS);
        i.putExtra("itemid", itemid);
        startActivity(c, i, recreate, false);
    }

    public static void startMap(Context c, String itemid, Item item) {
        startItemDetails(c, itemid, item, false);
    }

    /**
     * The "type" extra is 2 for the two multi-place overloads and 1 for the single-place one. This
     * overload also sends a centre coordinate as two doubles, so location must be non-null because
     * its fields are read directly.
     */
    public static void startMap(Context c, LatLng location, ArrayList<Place> places, boolean recreate) {
        if (LocationUtils.servicesExistToast(c)) {
            Intent i = new Intent(c, CLASS_MAP);
            i.putExtra("type", 2);
            i.putExtra("latitude", location.latitude);
            i.putExtra("longitude", location.longitude);
            i.putExtra("place", places);
            startActivity(c, i, recreate, false);
        }
    }
    /**
     * Same as the previous overload but without a coordinate, so the map activity receives no
     * latitude or longitude extras.
     */
    public static void startMap(Context c, ArrayList<Place> places, boolean recreate) {
        if (LocationUtils.servicesExistToast(c)) {
            Intent i = new Intent(c, CLASS_MAP);
            i.putExtra("type", 2);
            i.putExtra("place", places);
            startActivity(c, i, recreate, false);
        }
    }

    public static void startMap(Context c, Place place, boolean recreate) {
        if (LocationUtils.servicesExistToast(c)) {
            Intent i = new Intent(c, CLASS_MAP);
            i.putExtra("type", 1);
            i.putExtra("place", place);
            startActivity(c, i, recreate, false);
        }
    }

    /**
     * Coordinates arrive as strings. Both must be non-empty to be sent, so an empty value for
     * either leaves both out, and a non-numeric value makes Double.parseDouble throw
     * NumberFormatException. The result returns to the calling Activity under requestCode.
     */
    public static void startMapPickLocation(Context c, String latitude, String longitude, boolean recreate, int requestCode) {
        if (LocationUtils.servicesExistToast(c)) {
            Intent i = new Intent(c, CLASS_MAP_PICK_PLACE);
            if (!latitude.isEmpty() && !longitude.isEmpty()) {
                i.putExtra("latitude", Double.parseDouble(latitude));
                i.putExtra("longitude", Double.parseDouble(longitude));
            }
            ((Activity) c).startActivityForResult(i, requestCode);
        }
    }

    /**
     * Launched for a result with request code 0, so the scan result reaches the caller's
     * onActivityResult under code 0. SCAN_MODE is set to QR_CODE_MODE.
     */
    public static void startScanner(Context c) {
        Intent intent = new Intent(c, CLASS_QR);
        intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
        ((Activity) c).startActivityForResult(intent, 0);
    }

    public static void startUserLogin(Context c, boolean recreate) {
        Intent i = new Intent(c, CLASS_USER_LOGIN);
        startActivity(c, i, recreate, true);
    }

    public static void startUserPlaces(Context c, boolean recreate) {
        Intent i = new Intent(c, CLASS_USER_PLACES);
        startActivity(c, i, recreate, true);
    }

    /**
     * The register and password screens always set the recreate flag and play the transition.
     */
    public static void startUserRegister(Context c) {
        Intent i = new Intent(c, CLASS_USER_REGISTER);
        startActivity(c, i, true, true);
    }
    public static void startUserPassword(Context c) {
        Intent i = new Intent(c, CLASS_USER_PASSWORD);
        startActivity(c, i, true, true);
    }
    /**
     * The destination is "latitude,longitude" taken from the place. setPackage limits the Intent
     * to the maps app, so no chooser appears, and startActivity throws ActivityNotFoundException
     * if that app is not installed.
     */
    public static void startNavigation(Context c, Place p) {
        if (LocationUtils.servicesExistToast(c)) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="
                            + p.getLatitude() + "," + p.getLongitude()));
            intent.setPackage("com.google.android.apps.maps");
            c.startActivity(intent);
        }
    }
    /**
     * The four share methods differ only in the QR action constant and in the string resource used
     * as the object label.
     */
    public static void sharePlace(Context c, String id) {
        share(c, MenuServerUtils.QR_ACTION_PLACE, id, c.getString(R.string.place));
    }
    public static void shareCategory(Context c, String id) {
        share(c, MenuServerUtils.QR_ACTION_CATEGORY, id, c.getString(R.string.category));
    }
    public static void shareItem(Context c, String id) {
        share(c, MenuServerUtils.QR_ACTION_ITEM, id, c.getString(R.string.product));
    }
    public static void sharePlaceDetails(Context c, String id) {
        share(c, MenuServerUtils.QR_ACTION_PLACE_DETAIL, id, c.getString(R.string.place_details));
    }
    /**
     * The link is the server address + QR_PATH + action + "/" + id, so an action A and id 42 end
     * in "A/42". The title and subject are their localized prefixes with the object label
     * appended.
     */
    private static void share(Context c, String qr_action, String id, String object) {
        String serverURL = "http://app-server.example";
        String completeURL = serverURL + MenuServerUtils.QR_PATH + qr_action + "/" + id;
        String title = c.getString(R.string.share_title_prefix)+object;
        String subject = c.getString(R.string.share_subject_prefix)+object;

        // setType clears the data URI set by this constructor, so the link reaches the receiving
        // app through EXTRA_TEXT.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse(completeURL));
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, completeURL);
        intent.putExtra(android.content.Intent.EXTRA_TITLE, title);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // Wrapping the Intent in a chooser shows the app picker every time, titled with the same
        // title string.
        c.startActivity(Intent.createChooser(intent, title));
    }
}
