/*
 * Holds a menu item parsed from one JSON object of the server's answer. The four ids, the title
 * and the price are required, and a missing one makes the constructor throw JSONException.
 * Description, currency and country code fall back to "" when absent, and image and thumb fall
 * back to null.
 */
package in.qualerix.menu.objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Serializable {

    private int id;
    private int userid;
    private int placeid;
    private int categoryid;
    private String title;
    private String description;
    private double price;
    /**
     * The constructor replaces these "" starting values, and optString gives "" for an absent key
     * in the same way.
     */
    private String currency = "";
    private String countryCode = "";
    private String imageUrl;
    private String thumbUrl;

    public Item(JSONObject json) throws JSONException {
        id = json.getInt("id");
        userid = json.getInt("userid");
        placeid = json.getInt("placeid");
        categoryid = json.getInt("categoryid");
        title = json.getString("title");
        // optString without a default gives "" when description is absent, while image and thumb
        // below fall back to null.
        description = json.optString("description");
        // getDouble also accepts a numeric string, so "4.2" gives 4.2.
        price = json.getDouble("price");
        currency = json.optString("currency");
        countryCode = json.optString("country_code");
        imageUrl = json.optString("image", null);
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

    public int getCategoryid() {
        return categoryid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    /**
     * ISO 4217 code, or "" when the server has none.
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * "" when the server has none; MenuHelper then takes the device's country.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
