/*
 * Registers a user by posting the email and the base64-encoded password from the second and third
 * execute arguments to the action with an empty URL tail. It then builds the new User from the
 * reply's "data" object.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.User;
import in.qualerix.util.EncryptionHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserRegisterData extends GetMenuDataFromServer<Void, User> {

    @Override
    public User parseJson(JSONObject json) throws JSONException {

        final JSONObject jsonData = json.getJSONObject(MenuServerUtils.RESPONSE_JSON_DATA);

        return new User(jsonData);
    }

    @Override
    public String setAddonURL(String... params) {
        addPostData("email", params[1]);
        try {
            addPostData("password", EncryptionHelper.base64Encode(params[2]));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
