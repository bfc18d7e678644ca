// The README's start: opens the launcher activity under Robolectric at the location given by the
// "latitude" and "longitude" properties and prints what its first screen shows.
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the simulated fix are set before the activity is built, so anything
        // it reads while starting already finds them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Both properties are required: an unset one gives null, and parseDouble then throws
        // before anything is launched.
        location.setLatitude(Double.parseDouble(System.getProperty("latitude")));
        location.setLongitude(Double.parseDouble(System.getProperty("longitude")));
        shadowOf((LocationManager) app.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Starts the manifest's launcher activity by its class name; setup takes it from creation
        // through resume and makes it visible.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View progress = activity.findViewById(in.qualerix.menu.R.id.progressBar1);
        // Waits while the spinner is shown, for at most 1000 rounds. Each round advances the main
        // looper's clock by 20 ms and sleeps 10 ms so that other threads can post back. That caps
        // the wait at 20 s of looper time.
        for (int i = 0; i < 1000 && progress.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        System.out.print(texts(activity.getWindow().getDecorView()));
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        // Each adapter item is rendered afresh and flattened to one line, so rows off screen are
        // printed too. An item with texts A and 3.50 prints as "A 3.50 ", where the trailing space
        // comes from the replaced newline.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                out.append(texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(texts(((ViewGroup) view).getChildAt(i)));
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        return out.toString();
    }
}
