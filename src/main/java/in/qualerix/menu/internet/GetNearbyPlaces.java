/*
 * Fetches nearby places: each element of the reply's "data" array becomes a Place, in order. The
 * second execute argument is appended after the action as the URL tail, and an empty array yields
 * an empty list.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Place;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyPlaces extends GetMenuDataFromServer<Void, ArrayList<Place>> {

    @Override
    public ArrayList<Place> parseJson(JSONObject json) throws JSONException {

        final ArrayList<Place> places = new ArrayList<Place>();
        final JSONArray jarr = json.getJSONArray(MenuServerUtils.RESPONSE_JSON_DATA);

        final int jarrLen = jarr.length();
        for(int i=0; i<jarrLen; i++){
            places.add(new Place(jarr.getJSONObject(i)));
        }

        return places;
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
