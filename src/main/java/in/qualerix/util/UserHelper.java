/*
 * Reports whether the "logged" flag in the private "user" preferences is set, and false when it is
 * absent.
 */
package in.qualerix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHelper {
  public static boolean isLogged(Context context)
  {
    final SharedPreferences settings = context.getSharedPreferences("user",Context.MODE_PRIVATE);
    return settings.getBoolean("logged",false);

  }
}
