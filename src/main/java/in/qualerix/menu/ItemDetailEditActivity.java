package in.qualerix.menu;

import android.os.Bundle;

import com.koushikdutta.async.http.body.MultipartFormDataBody;

import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Item;
import in.qualerix.util.BaseEditActivity;

/**
 * Edits the "item" extra, or creates an item in the "placeid" and "categoryid" of the extras.
 */
public class ItemDetailEditActivity extends BaseEditActivity {

    private Item item;
    private String placeid;
    private String categoryid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_item_edit);
        super.onCreate(savedInstanceState);
        item = (Item) getIntent().getSerializableExtra("item");
        placeid = getIntent().getStringExtra("placeid");
        categoryid = getIntent().getStringExtra("categoryid");
        if (item != null) {
            placeid = String.valueOf(item.getPlaceid());
            categoryid = String.valueOf(item.getCategoryid());
            setTitle(item.getTitle());
            setText(R.id.edit_title, item.getTitle());
            setText(R.id.edit_description, item.getDescription());
            setText(R.id.edit_price, String.valueOf(item.getPrice()));
            setText(R.id.edit_currency, item.getCurrency());
        }
    }

    @Override
    protected boolean addFields(MultipartFormDataBody body) {
        body.addStringPart("placeid", placeid);
        body.addStringPart("categoryid", categoryid);
        return addText(body, "title", R.id.edit_title, true)
                & addText(body, "description", R.id.edit_description, false)
                & addText(body, "price", R.id.edit_price, true)
                & addText(body, "currency", R.id.edit_currency, false);
    }

    @Override
    protected String getAction() {
        return MenuServerUtils.ACTION_EDIT_ITEM + (item != null ? "/" + item.getId() : "");
    }
}
