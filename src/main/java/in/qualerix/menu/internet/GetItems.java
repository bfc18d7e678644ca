/*
 * Fetches an item list: each element of the "data" array becomes an Item, in reply order, and the
 * second execute argument is appended after the action. An empty array yields an empty list, which
 * still counts as success.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetItems extends GetMenuDataFromServer<Void, ArrayList<Item>> {

    @Override
    public ArrayList<Item> parseJson(JSONObject json) throws JSONException {

        final ArrayList<Item> data = new ArrayList<Item>();
        final JSONArray jarr = json.getJSONArray(MenuServerUtils.RESPONSE_JSON_DATA);

        final int jarrLen = jarr.length();
        for(int i=0; i<jarrLen; i++){
            data.add(new Item(jarr.getJSONObject(i)));
        }

        return data;
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
