package in.qualerix.menu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.qualerix.internet.HttpParser;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.User;
import in.qualerix.util.EncryptionHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import menuserver.MenuServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the menu server replacement, started once in-process
 * and set back to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static MenuServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = MenuServer.start(0);
            System.setProperty("menu.server", server.url());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Picasso is a process-wide singleton whose dispatcher and loads outlive a test, while Robolectric
     * drops every looper's messages and sets the clock back between tests: a load still running when a
     * test ends never completes, and every later load of the same image joins it and waits for good.
     * So each test's loads stay with that test's Picasso, which is shut down here.
     */
    @After
    public void dropPicasso() throws ReflectiveOperationException {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null)
            picasso.shutdown();
    }

    /** Lets the main looper and the app's threads run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void setDeviceLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Logs the user in on the server and stores it as the app does after its login. */
    protected User login(String email, String password) throws Exception {
        User user = new User(new HttpParser().makeHttpRequest(MenuServerUtils.SERVER + "login/", "POST",
                Arrays.asList(new BasicNameValuePair("email", email),
                        new BasicNameValuePair("password", EncryptionHelper.base64Encode(password))), null)
                .getJSONObj().getJSONObject("data"));
        user.saveToSharedPreferences(app.getSharedPreferences("user", 0));
        return user;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The texts that a view shows, an adapter view's rows included, one view per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++)
                out.append(texts(adapter.getView(i, null, (ViewGroup) view))).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        }
        return out.toString();
    }

    /** Waits until a list screen has left its progress view. */
    protected static <T extends Activity> T loaded(T activity) {
        waitFor(() -> activity.findViewById(R.id.progressBar1).getVisibility() != View.VISIBLE);
        return activity;
    }

    /** The view of the card at that position of a card list or grid. */
    protected static View card(Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens a card's popup menu and picks the item. */
    protected static void popup(View card, int itemId) {
        card.findViewById(android.R.id.button1).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /** The action bar's item, once the menu is built and prepared. */
    protected static MenuItem menuItem(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }
}
