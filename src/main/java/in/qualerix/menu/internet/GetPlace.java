/*
 * Fetches one place: parseJson builds a Place from the reply's "data" object, and the second
 * execute argument becomes the URL tail after the action.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Place;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlace extends GetMenuDataFromServer<Void, Place> {

    @Override
    public Place parseJson(JSONObject json) throws JSONException {

        final JSONObject jobj = json.getJSONObject(MenuServerUtils.RESPONSE_JSON_DATA);

        return new Place(jobj);
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
