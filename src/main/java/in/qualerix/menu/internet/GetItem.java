package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Item;

import org.json.JSONException;
import org.json.JSONObject;

public class GetItem extends GetMenuDataFromServer<Void, Item> {

    @Override
    public Item parseJson(JSONObject json) throws JSONException {

        Item data = new Item();
        final JSONObject jobj = json.getJSONObject(MenuServerUtils.RESPONSE_JSON_DATA);

        data = new Item(jobj);
        return data;
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
