package in.qualerix.menu.objects;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The menu server's user; the logged-in one lives in the "user" preferences.
 */
public class User {

    private int id;
    private String email;
    private String password;
    private String encryption;

    public User(SharedPreferences settings) {
        id = settings.getInt("id", 0);
        email = settings.getString("email", null);
        encryption = settings.getString("key", null);
    }

    public User(JSONObject json) throws JSONException {
        id = json.getInt("id");
        email = json.getString("email");
        encryption = json.getString("key");
    }

    public User(String email, String password) {
        this.email = email;
        this.password = password;
    }

    /**
     * Stores the user and marks it logged in, which UserHelper.isLogged reads.
     */
    public void saveToSharedPreferences(SharedPreferences settings) {
        settings.edit().putInt("id", id).putString("email", email)
                .putString("key", encryption).putBoolean("logged", true).commit();
    }

    public static void logout(SharedPreferences settings) {
        settings.edit().clear().commit();
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The key the server gave at login; edits and deletes send it back.
     */
    public String getEncryption() {
        return encryption;
    }
}
