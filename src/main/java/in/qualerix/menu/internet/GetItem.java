/*
 * Fetches one item: parseJson builds an Item from the reply's "data" object, and the second
 * execute argument becomes the URL tail after the action.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Item;

import org.json.JSONException;
import org.json.JSONObject;

public class GetItem extends GetMenuDataFromServer<Void, Item> {

    @Override
    public Item parseJson(JSONObject json) throws JSONException {

        final JSONObject jobj = json.getJSONObject(MenuServerUtils.RESPONSE_JSON_DATA);

        return new Item(jobj);
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
