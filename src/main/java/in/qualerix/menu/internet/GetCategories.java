/*
 * Fetches a category list: parseJson turns each element of the reply's "data" array into a
 * Category, in order. setAddonURL uses the second execute argument as the URL tail after the
 * action, so callers must pass at least two.
 */
package in.qualerix.menu.internet;

import in.qualerix.menu.objects.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategories extends GetMenuDataFromServer<Void, ArrayList<Category>> {

    @Override
    public ArrayList<Category> parseJson(JSONObject json) throws JSONException {

        final ArrayList<Category> data = new ArrayList<Category>();
        final JSONArray jarr = json.getJSONArray(MenuServerUtils.RESPONSE_JSON_DATA);

        final int jarrLen = jarr.length();
        for(int i=0; i<jarrLen; i++){
            data.add(new Category(jarr.getJSONObject(i)));
        }

        return data;
    }

    @Override
    public String setAddonURL(String... params) {
        return params[1];
    }
}
