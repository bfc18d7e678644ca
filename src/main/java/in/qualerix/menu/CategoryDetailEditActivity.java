package in.qualerix.menu;

import android.os.Bundle;

import com.koushikdutta.async.http.body.MultipartFormDataBody;

import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Category;
import in.qualerix.util.BaseEditActivity;

/**
 * Edits the "category" extra, or creates a category in the place of the "placeid" extra.
 */
public class CategoryDetailEditActivity extends BaseEditActivity {

    private Category category;
    private String placeid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category_edit);
        super.onCreate(savedInstanceState);
        category = (Category) getIntent().getSerializableExtra("category");
        placeid = getIntent().getStringExtra("placeid");
        if (category != null) {
            placeid = String.valueOf(category.getPlaceid());
            setTitle(category.getTitle());
            setText(R.id.edit_title, category.getTitle());
        }
    }

    @Override
    protected boolean addFields(MultipartFormDataBody body) {
        body.addStringPart("placeid", placeid);
        return addText(body, "title", R.id.edit_title, true);
    }

    @Override
    protected String getAction() {
        return MenuServerUtils.ACTION_EDIT_CATEGORY + (category != null ? "/" + category.getId() : "");
    }
}
