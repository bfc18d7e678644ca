package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Place;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPlace extends GetMenuDataFromServer<Void, Place> {

    @Override
    public Place parseJson(JSONObject json) throws JSONException {

        Place data = new Place();
        final JSONObject jobj = json.getJSONObject(MenuServerUtils.RESPONSE_JSON_DATA);

        data = new Place(jobj);
        return data;
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
