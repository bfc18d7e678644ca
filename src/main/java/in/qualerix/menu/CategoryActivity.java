package in.qualerix.menu;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import in.qualerix.cards.SquareCard;
import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetCategories;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Category;
import in.qualerix.menu.objects.Place;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;
import in.qualerix.util.QRCodeEncoder;
import in.qualerix.util.UserHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;

/**
 * Shows the categories of one place as an animated card grid, as ItemActivity does for the items
 * of a category.
 */
public class CategoryActivity extends BaseInnerActivity implements
        NetworkCallHandler<ArrayList<Category>> {
    private ViewSwitcher switcherView;
    private AnimationDrawable animation;
    private Place place;
    private boolean loadingData;
    private boolean refreshData;
    private String placeid;
    private CardGridArrayAdapter mCardArrayAdapter;
    String lastSearch = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_grid_view);

        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            placeid = i.getStringExtra("placeid");
            // The place extra supplies the title and the owner of the screen's actions.
            place = (Place) i.getSerializableExtra("place");
            if (place != null)
                setTitle(place.getTitle());

            // A data URI, such as an opened share link, takes precedence over the "placeid" extra.
            Uri data = i.getData();
            if (data != null)
                placeid = QRCodeEncoder.getIdfromPath(data.getPath());

            if (placeid == null || !placeid.matches("\\d+") || Integer.parseInt(placeid) <= 0) {
                Toast.makeText(this, "Place not specified!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        CardGridView listView = (CardGridView) findViewById(R.id.carddemo_grid_cursor);
        listView.setEmptyView(findViewById(android.R.id.empty));
        switcherView = (ViewSwitcher) findViewById(R.id.switcherView);
        ImageView animView = (ImageView) findViewById(R.id.progressBar1);
        animation = (AnimationDrawable) animView.getDrawable();
        animation.start();
        loadData();
    }

    @Override
    protected void onResume() {
        // Set before the add or edit screen opens; the list loads again when the user is back.
        if (refreshData && !loadingData) {
            loadData();
            refreshData = false;
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchCards(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchCards(null);
                return false;
            }
        });
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        User user = new User(getSharedPreferences("user", Context.MODE_PRIVATE));
        // Add, edit and delete show only for the logged-in owner of the place.
        if (place != null && UserHelper.isLogged(this) && user.getId() == place.getUserid()) {
            menu.findItem(R.id.action_edit).setVisible(true);
            menu.findItem(R.id.action_add).setVisible(true);
            menu.findItem(R.id.action_delete).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (!loadingData)
                    loadData();
                break;
            case R.id.action_share:
                IntentManager.sharePlace(this, placeid);
                break;
            case R.id.action_add:
                refreshData = true;
                IntentManager.startCategoryDetailsNew(this, placeid);
                break;
            case R.id.action_edit:
                refreshData = true;
                IntentManager.startPlaceDetailsEdit(this, placeid, place);
                break;
            case R.id.action_delete:
                confirmDelete("Place", placeid);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initCard(ArrayList<Category> categories) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (int i = 0; i < categories.size(); i++)
            cards.add(new SquareCard(this, categories.get(i)));
        CardGridView listView = (CardGridView) findViewById(R.id.carddemo_grid_cursor);
        mCardArrayAdapter = new CardGridArrayAdapter(this, cards);
        AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(mCardArrayAdapter);
        animCardArrayAdapter.setAbsListView(listView);
        listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
        showList();
    }

    /**
     * Filters only when the query differs from the last one, as ItemActivity does.
     */
    public void searchCards(String query) {
        if (lastSearch != null && query == null || (lastSearch == null && query != null) || (query != null && lastSearch != null && !lastSearch.equals(query))) {
            if (mCardArrayAdapter != null)
                mCardArrayAdapter.getFilter().filter(query);
            lastSearch = query;
        }
    }

    private void showProgressbar() {
        if (switcherView.getCurrentView().getId() != R.id.progressBar1) {
            switcherView.showNext();
            animation.start();
        }
    }

    private void showList() {
        if (switcherView.getCurrentView().getId() == R.id.progressBar1) {
            switcherView.showNext();
            animation.stop();
        }
    }

    private void loadData() {
        showProgressbar();
        GetCategories asyncCall = new GetCategories();
        asyncCall.setHandler(this);
        // Requests "category" with "placeid/<id>", for example "placeid/3".
        asyncCall.execute(MenuServerUtils.ACTION_CATEGORIES, "placeid/" + placeid);
        loadingData = true;
    }

    @Override
    public void onError(NetworkError error) {
        if (error.message != null && !error.message.isEmpty())
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        loadingData = false;
        showList();
    }

    @Override
    public void onSuccess(ArrayList<Category> response) {
        loadingData = false;
        initCard(response);
    }

    @Override
    public Intent setUpIntent(Intent i) {
        return i;
    }
}
