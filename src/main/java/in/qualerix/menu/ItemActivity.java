/*
 * Shows the items of one category as an animated card grid with text filtering, and lets the
 * category's owner add an item or edit or delete the category. onCreate resolves the category id
 * from Intent extras or a data URI path, closes the screen when the id is not a positive integer,
 * and starts a background GetItems request. The loadingData flag stops a second request from
 * starting until onSuccess or onError clears it. A ViewSwitcher toggles between a progress
 * animation and the grid. Add and edit set refreshData so onResume reloads once on return, and
 * delete goes through a confirmation dialog.
 */
package in.qualerix.menu;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.koushikdutta.async.http.AsyncHttpResponse;

import in.qualerix.cards.SquareCard;
import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.DeleteFromServer;
import in.qualerix.menu.internet.GetItems;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Category;
import in.qualerix.menu.objects.Item;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;
import in.qualerix.util.QRCodeEncoder;
import in.qualerix.util.UserHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemActivity extends BaseInnerActivity implements
        NetworkCallHandler<ArrayList<Item>> {
    CardGridView mGridView;
    ViewSwitcher switcherView;
    private AnimationDrawable animation;
    private Category category;
    /**
     * Stays true from when a list or delete request is sent until its callback clears it. Every
     * reload path checks this flag.
     */
    private boolean loadingData;
    /**
     * Set when an add or edit screen is launched and used up once by onResume.
     */
    private boolean refreshData;
    private String placeid;
    private String categoryid;
    private CardGridArrayAdapter mCardArrayAdapter;
    /**
     * A sentinel distinct from null, so the first call to searchCards, even a null from closing
     * search, counts as a change and reaches the filter.
     */
    String lastSearch = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_grid_view);

        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i != null) {
            categoryid = i.getStringExtra("categoryid");
            placeid = i.getStringExtra("placeid");
            // The category arrives as a Serializable extra. When present it supplies the title,
            // the ownership check in onPrepareOptionsMenu and a fallback placeid.
            Category cat = (Category) i
                    .getSerializableExtra("category");
            if (cat != null) {
                setTitle(cat.getTitle());
                category = cat;
                // A placeid from the extra takes priority. Only a null or empty one is replaced by
                // the category's place id.
                if (placeid == null || placeid.isEmpty())
                    placeid = String.valueOf(cat.getPlaceid());
            }

            // A data URI overrides the categoryid extra with the id that QRCodeEncoder extracts
            // from its path.
            Uri data = i.getData();
            if (data != null) {
                String path = data.getPath();
                categoryid = QRCodeEncoder.getIdfromPath(path);
            }

            // A missing, non-numeric, zero or negative id closes the screen before any view setup.
            if (categoryid == null || !categoryid.matches("\\d+") || Integer.parseInt(categoryid) <= 0) {
                // For example, "12" passes, while "0", "-3" and "abc" all end here.
                Toast.makeText(this, "Category not specified!",
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
//        ListView where the Cards will be set
        CardGridView listView = (CardGridView) findViewById(R.id.carddemo_grid_cursor);
        listView.setEmptyView(findViewById(android.R.id.empty));
        switcherView = (ViewSwitcher) findViewById(R.id.switcherView);
        ImageView animView = (ImageView) findViewById(R.id.progressBar1);
        // The progress image's drawable must be an AnimationDrawable for this cast. Starting it
        // here covers the first load, because showProgressbar only restarts it when it actually
        // switches views.
        animation = (AnimationDrawable) animView.getDrawable();
        animation.start();
        if (!loadingData)
            loadData();
    }
    @Override
    protected void onResume(){
        // Reloads only if an add or edit was launched and no request is running. Clearing the flag
        // afterwards limits it to one reload per return.
        if(refreshData&&!loadingData) {
            loadData();
            refreshData = false;
        }
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("GridCursorCardFragment", "onQueryTextSubmit:" + query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("GridCursorCardFragment", "onQueryTextChange:" + newText);
                // Every text change filters the grid through searchCards, which ignores a repeat
                // of the same text.
                searchCards(newText);
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.d("GridCursorCardFragment", "onClose:");
                // Closing the search view passes null, which clears the filter.
                searchCards(null);
                return false;
            }
        });
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem add = menu.findItem(R.id.action_add);
        MenuItem del = menu.findItem(R.id.action_delete);
        User user = new User(getSharedPreferences("user", Context.MODE_PRIVATE));
        // The three owner actions are only ever made visible here, never hidden, and their default
        // visibility comes from the menu resource. They appear when a category object was
        // received, a user is logged in and the stored user's id equals the category's userid.
        if(category!=null&&UserHelper.isLogged(this)&&user.getId()== category.getUserid()) {
            edit.setVisible(true);
            add.setVisible(true);
            del.setVisible(true);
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
                IntentManager.shareCategory(this, categoryid);
                break;
            case R.id.action_add:
                // refreshData is set before leaving, so the list reloads when this screen resumes.
                refreshData = true;
                IntentManager.startItemDetailsNew(this, placeid, categoryid);
                break;
            case R.id.action_edit:
                if(category!=null) {
                    refreshData = true;
                    IntentManager.startCategoryDetailsEdit(this, categoryid, category);
                }
                else
                    Toast.makeText(this,R.string.error_category_not_loaded,Toast.LENGTH_LONG).show();
                break;
            case R.id.action_delete:
                // A positive id leads to the confirmation dialog; any other id shows a not-loaded
                // message instead.
                if (categoryid != null && Integer.parseInt(categoryid) > 0)
                    deleteCategory(categoryid);
                else
                    Toast.makeText(this,R.string.error_item_not_loaded,Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter on every load. placeid is refreshed from the first item only, so an
     * empty result keeps the previous placeid.
     */
    private void initCard(ArrayList<Item> items) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (int i = 0; i < items.size(); i++) {
            if (i == 0)
                placeid = String.valueOf(items.get(i).getPlaceid());
            SquareCard card = new SquareCard(this, items.get(i));
            cards.add(card);
        }
        CardGridView listView = (CardGridView) findViewById(R.id.carddemo_grid_cursor);
        listView.setEmptyView(findViewById(android.R.id.empty));
        mCardArrayAdapter = new CardGridArrayAdapter(this, cards);
        if (listView != null) {
            // Wraps the card adapter in a swing-from-bottom animation. setExternalAdapter receives
            // both the wrapper for display and the inner adapter, which searchCards filters
            // through mCardArrayAdapter.
            AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(mCardArrayAdapter);
            animCardArrayAdapter.setAbsListView(listView);
            listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
        }
        showList();
    }

    public void searchCards(String query) {
        // Filters only when the query differs from lastSearch, treating null as its own value.
        // With lastSearch "ab", the query "ab" does nothing, "abc" filters and stores "abc", null
        // filters with null and stores it, and a second null then does nothing.
        if (lastSearch != null && query == null || (lastSearch == null && query != null) || (query != null && lastSearch != null && !lastSearch.equals(query))) {
            if (mCardArrayAdapter != null && mCardArrayAdapter.getFilter() != null)
                mCardArrayAdapter.getFilter().filter(query);

            lastSearch = query;
        }
    }

    private void showProgressbar() {
        // The switcher holds two children, so showNext toggles between them. Checking the current
        // view's id first makes both methods idempotent: calling showProgressbar twice leaves the
        // progress view showing.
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

    /**
     * The request path is "categoryid/" plus the id, for example "categoryid/12". loadingData is
     * set right after execute and is cleared by onSuccess or onError.
     */
    private void loadData() {
        if (!loadingData) {
            showProgressbar();
            GetItems asyncCall = new GetItems();
            asyncCall.setHandler(this);
            asyncCall.execute(MenuServerUtils.ACTION_ITEMS, "categoryid/"+categoryid);
            loadingData = true;
        }
    }


    @Override
    public void onError(NetworkError error) {
        // A non-empty server message is shown first; otherwise the error's string resource id is
        // used. The grid is shown again in both cases.
        if (error.message != null && !error.message.isEmpty())
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        loadingData = false;
        showList();
    }

    @Override
    public void onSuccess(ArrayList<Item> response) {
        // Clears the in-flight flag first, then initCard replaces the grid and hides the progress
        // view.
        loadingData = false;
        initCard(response);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation as this screen leaves, the mirror of addTransition's
        // forward slide.
        overridePendingTransition(R.anim.slide_r_in, R.anim.slide_r_out);
    }

    @Override
    public Intent setUpIntent(Intent i) {
        i.putExtra("placeid", placeid);
        i.putExtra("categoryid", categoryid);
        return i;
    }
    private void deleteCategory(final String catid) {
        // Only the positive button sends the delete request.
        DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ItemActivity.this.setProgressBarIndeterminateVisibility(true);
                // loadingData stays set during the delete, so neither refresh nor onResume can
                // start a list request meanwhile.
                loadingData = true;

                DeleteFromServer del = new DeleteFromServer() {
                    @Override
                    public void onCompleted(final Exception e, AsyncHttpResponse source, final JSONObject result) {
                        // The callback's work is posted with runOnUiThread because it changes the
                        // progress indicator, shows toasts and may call finish.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressBarIndeterminateVisibility(false);
                                loadingData = false;
                                if (e != null) {
                                    toast(e.getMessage());
                                    e.printStackTrace();
                                } else {
                                    Log.d("RESULT ", " " + result);
                                    try {
                                        // A response with success false shows its error text and
                                        // keeps the screen open. A missing key throws
                                        // JSONException, whose message is shown instead.
                                        if (result.getBoolean("success") == false) {
                                            toast(result.getString("error"));
                                            return;
                                        }
                                    } catch (JSONException ex) {
                                        toast(ex.getMessage());
                                        ex.printStackTrace();
                                        return;
                                    }
                                    toast(getString(R.string.success_delete));
                                    // Only a confirmed success closes the screen, since its
                                    // category no longer exists.
                                    finish();
                                }
                            }
                        });

                    }


                };
                del.deleteCategory(ItemActivity.this, catid);
            }
        };
        DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing no only dismisses the dialog, and nothing is sent.
                dialog.dismiss();
            }
        };

        // The title and message fill the label "Category" into the two format strings using
        // English locale formatting.
        new AlertDialog.Builder(this).setTitle(String.format(Locale.ENGLISH,getString(R.string.delete_dialog_title),"Category")).setMessage(String.format(Locale.ENGLISH,getString(R.string.delete_dialog_content),"Category")).setPositiveButton(R.string.yes, positiveClick).setNegativeButton(R.string.no, negativeClick).create().show();

    }
}
