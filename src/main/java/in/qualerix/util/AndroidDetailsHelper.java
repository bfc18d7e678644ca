/*
 * Reads the device's Settings.Secure ANDROID_ID and this package's versionName, logging a warning
 * and throwing when either is unavailable.
 */
package in.qualerix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

public class AndroidDetailsHelper {



  public static String getAndroidId(Context context) throws Exception {
    String android_id = Settings.Secure.getString(context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // An empty id is treated as inaccessible and raised as a plain Exception instead of being
    // returned.
    if (android_id.length() == 0) {
      Log.w("Android Id", "Android id field is not accessible");
      throw new Exception("Android id field is not accessible");
    }
    else {
      return android_id;
    }
  }

  public static String getAppVersion(Context context)
      throws PackageManager.NameNotFoundException {

    PackageInfo pInfo;
    try {
      pInfo = context.getPackageManager().getPackageInfo(
          context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.w("Version field", e.getMessage() + ", Android version field is not accessible");
      // The lookup error is rethrown after logging, so callers still have to handle
      // NameNotFoundException.
      throw e;
    }
    return pInfo.versionName;
  }

}
