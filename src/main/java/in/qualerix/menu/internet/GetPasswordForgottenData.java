/*
 * Posts the email from the second execute argument to the action with an empty URL tail, and
 * returns the reply's "data" field as a string.
 */
package in.qualerix.menu.internet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordForgottenData extends GetMenuDataFromServer<Void, String> {

    @Override
    public String parseJson(JSONObject json) throws JSONException {

        return json.getString(MenuServerUtils.RESPONSE_JSON_DATA);
    }

    @Override
    public String setAddonURL(String... params) {
        addPostData("email", params[1]);
        return "";
    }
}
