package in.qualerix.menu.internet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPasswordForgottenData extends GetMenuDataFromServer<Void, String> {

    @Override
    public String parseJson(JSONObject json) throws JSONException {

        final String data = json.getString(MenuServerUtils.RESPONSE_JSON_DATA);

        return data;
    }

    @Override
    public String setAddonURL(String... params) {
        addPostData("email", params[1]);
        return "";
    }
}
