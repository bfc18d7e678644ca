package in.qualerix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserHelper {
  public static boolean isLogged(Context context)
  {
    // False until something stores true under "logged" in the "user" preferences.
    final SharedPreferences settings = context.getSharedPreferences("user",0);
    return settings.getBoolean("logged",false);

  }
}
