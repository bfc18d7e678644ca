package in.qualerix.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import in.qualerix.menu.IntentManager;
import in.qualerix.menu.R;
import in.qualerix.menu.internet.MenuServerUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the menu links that QR codes and shared links carry, e.g. http://server.example/app/placeid/7.
 */
public class QRCodeEncoder {

  private static final Pattern LINK_PATH = Pattern.compile(
      Pattern.quote(MenuServerUtils.QR_PATH) + "(/\\w+)/(\\d+)");

  /**
   * The last segment of the path, e.g. "7" for "/app/placeid/7".
   */
  public static String getIdfromPath(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /**
   * Opens the screen that a scanned menu link names; any other text is only shown.
   */
  public static void processQrCode(String contents, Context context) {
    String path = contents == null ? null : Uri.parse(contents).getPath();
    Matcher m = LINK_PATH.matcher(path == null ? "" : path);
    if (m.matches()) {
      String action = m.group(1);
      String id = m.group(2);
      if (action.equals(MenuServerUtils.QR_ACTION_PLACE)) {
        IntentManager.startCategory(context, id, true);
        return;
      } else if (action.equals(MenuServerUtils.QR_ACTION_PLACE_DETAIL)) {
        IntentManager.startPlaceDetails(context, id, true);
        return;
      } else if (action.equals(MenuServerUtils.QR_ACTION_CATEGORY)) {
        IntentManager.startItem(context, id, true);
        return;
      } else if (action.equals(MenuServerUtils.QR_ACTION_ITEM)) {
        IntentManager.startItemDetails(context, id, true);
        return;
      }
    }
    Toast.makeText(context, context.getString(R.string.qr_not_menu_link, contents),
        Toast.LENGTH_LONG).show();
  }
}
