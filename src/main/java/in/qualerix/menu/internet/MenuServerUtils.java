/*
 * Holds the server base URL, the action path segments and the reply key that the request classes
 * share. Requests are built as SERVER + action + "/" + tail, so SERVER must end with a slash.
 */
package in.qualerix.menu.internet;

public final class MenuServerUtils {

    public static final String SERVER = System.getProperty("menu.server", "http://server.example/json/"); //server of json calls, set by the "menu.server" property
    public static final String QR_URL = "http://server.example/app";
    public static final String QR_PATH = "/app";

    public static final String QR_ACTION_PLACE = "/placeid";
    public static final String QR_ACTION_PLACE_DETAIL = "/placedet";
    public static final String QR_ACTION_CATEGORY = "/categoryid";
    public static final String QR_ACTION_ITEM = "/itemid";

    /**
     * Each action is the first path segment after SERVER, and one with an inner slash, such as
     * edit/place, spans two segments. DeleteFromServer appends "/" and the id to the delete
     * actions.
     */
    public static final String ACTION_USER_LOGIN = "login";
    public static final String ACTION_USER_REGISTER = "register";
    public static final String ACTION_USER_PASS_FORGOT = "password_forgotten";
    public static final String ACTION_PLACES_NEARBY = "places";
    public static final String ACTION_PLACE = "place";
    public static final String ACTION_EDIT_PLACE = "edit/place";
    public static final String ACTION_DELETE_PLACE = "delete/place";
    public static final String ACTION_CATEGORIES = "category";
    public static final String ACTION_EDIT_CATEGORY = "edit/category";
    public static final String ACTION_DELETE_CATEGORY = "delete/category";
    public static final String ACTION_ITEMS = "item";
    public static final String ACTION_EDIT_ITEM = "edit/item";
    public static final String ACTION_DELETE_ITEM = "delete/item";

    public static final String RESPONSE_JSON_DATA = "data"; //response key for data in json response

}
