package in.qualerix.location;

import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import in.qualerix.menu.R;

public class LocationUtils {

    /**
     * True when Play Services are present; otherwise tells the user and returns false.
     */
    public static boolean servicesExistToast(Context context) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            return true;
        Toast.makeText(context, R.string.play_services_unavailable, Toast.LENGTH_LONG).show();
        return false;
    }
}
