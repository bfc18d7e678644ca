/*
 * Holds a place parsed from one JSON object of the server's answer. id, userid, title, latitude
 * and longitude are required, and a missing one makes the constructor throw JSONException.
 * Category, address and description become "" when absent, and image and thumb become null.
 */
package in.qualerix.menu.objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Serializable {

    private int id;
    private int userid;
    private String title;
    private String category;
    private String address;
    private String description;
    private double latitude;
    private double longitude;
    private double distance;
    private String imageUrl;
    private String thumbUrl;

    public Place(JSONObject json) throws JSONException {
        id = json.getInt("id");
        userid = json.getInt("userid");
        title = json.getString("title");
        category = json.optString("category");
        address = json.optString("address");
        description = json.optString("description");
        // A latitude of 48.1986 in the JSON is kept as that double, as the server test checks for
        // place 2.
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        // An absent distance reads as 0 instead of failing, so the same constructor accepts places
        // from answers that have no distance.
        distance = json.optDouble("distance", 0);
        imageUrl = json.optString("image", null);
        thumbUrl = json.optString("thumb", null);
    }

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Kilometres from the point the nearby list was asked for; 0 outside that list.
     */
    public double getDistance() {
        return distance;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
