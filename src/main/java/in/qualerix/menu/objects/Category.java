/*
 * Holds a menu category parsed from one JSON object of the server's answer. id, userid, placeid
 * and title must be present, or the constructor throws JSONException, and a missing thumb leaves
 * thumbUrl null. Being Serializable lets a whole instance be stored, for example in an Intent
 * extra.
 */
package in.qualerix.menu.objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

    private int id;
    private int userid;
    private int placeid;
    private String title;
    private String thumbUrl;

    public Category(JSONObject json) throws JSONException {
        id = json.getInt("id");
        userid = json.getInt("userid");
        placeid = json.getInt("placeid");
        title = json.getString("title");
        thumbUrl = json.optString("thumb", null);
    }

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public int getPlaceid() {
        return placeid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
