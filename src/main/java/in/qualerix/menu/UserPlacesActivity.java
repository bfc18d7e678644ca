/*
 * Lists the signed-in user's places as animated cards fetched from the server, with a switcher
 * that alternates between a frame animation and the list. onCreate sends a user without stored
 * credentials to login, and otherwise starts a GetPlaces call whose onSuccess or onError returns
 * here. A loading flag blocks a second request while one is running. Opening the add screen marks
 * the data stale so onResume reloads it, and the map opens only after a non-empty result has
 * arrived.
 */
package in.qualerix.menu;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import in.qualerix.cards.PicassoCard;
import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetPlaces;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Place;
import in.qualerix.menu.objects.User;
import in.qualerix.util.UserHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;

public class UserPlacesActivity extends Activity implements NetworkCallHandler<ArrayList<Place>> {

    /**
     * Built from the "user" preferences; stays null when nobody is logged in, which keeps onCreate
     * from loading.
     */
    User user;
    /**
     * Last non-empty list received; it is handed to the map screen and left unchanged by an empty
     * result.
     */
    private ArrayList<Place> places;

    /**
     * Set when the add screen opens, so onResume reloads once on return; cleared as soon as that
     * reload starts.
     */
    private boolean refreshData;
    /**
     * True from loadData until onSuccess or onError; every reload trigger checks it so two
     * requests never overlap.
     */
    private boolean loadingData;
    private boolean loadedData; //if there's no data then we don't allow maps to show loading it again for nothing

    private ViewSwitcher switcherView;
    /**
     * Taken from the progress ImageView's drawable; started and stopped as the switcher shows and
     * hides that view.
     */
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_places);

        switcherView = (ViewSwitcher)findViewById(R.id.switcherView);
        final ImageView animView = (ImageView)findViewById(R.id.progressBar1);

        // The cast requires the drawable of progressBar1 in the layout to be an animation list.
        animation = (AnimationDrawable)animView.getDrawable();
        animation.start();


        if(!UserHelper.isLogged(this)){ //just in case , if you initialize this activity without correct user credentials it will redirect you to login
            finish();
            IntentManager.startUserLogin(this, false);
        } else {
            user = new User(getSharedPreferences("user", MODE_PRIVATE));
        }

        final CardListView listView = (CardListView)findViewById(R.id.carddemo_extra_list_picasso);
        listView.setEmptyView(findViewById(android.R.id.empty));

        // user is still null after the login redirect above, so no request is made for a screen
        // that is already finishing.
        if(!loadingData && user != null){
            loadData();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        if(refreshData) { //we need to refresh data as user might be adding more places so we have to load again when resuming activity
            // If a load is already running, refreshData stays set and the next resume tries again.
            if(!loadingData) {
                loadData();
                refreshData = false;
            }
        }

        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_places, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if(!loadingData) {
                    loadData();
                }
                break;
            case R.id.action_add:
                // Set before leaving so the list reloads when this screen resumes after the add
                // screen closes.
                refreshData = true;
                IntentManager.startPlaceDetailsEdit(this, null, null);
                break;
            case R.id.action_map:
                // loadedData is true only after a non-empty response, so an empty or failed load
                // shows a toast instead of an empty map.
                if(loadedData) {
                    IntentManager.startMap(this, places, true);
                } else {
                    Toast.makeText(this, R.string.no_places_action_message, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_logout:
                User.logout(getSharedPreferences("user", MODE_PRIVATE));
                finish();
                break;
            default:
                break;
        }
        // Every branch falls through to the base handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: for user id 7 the task requests SERVER + "place/placeid/7", and the answer comes
     * back through onSuccess or onError on the main thread.
     */
    private void loadData(){
        showProgressbar();
        final GetPlaces placesCall = new GetPlaces();
        placesCall.setHandler(this);
        placesCall.execute(MenuServerUtils.ACTION_PLACE, "placeid/" + user.getId());
        loadingData = true;
    }

    /**
     * Builds one PicassoCard per place and wraps the card adapter in a swing-in animation. A null
     * or empty list yields an adapter with no cards, so the empty view appears.
     */
    private void initCard(ArrayList<Place> places) {

        //Init an array of Cards
        final ArrayList<Card> cards = new ArrayList<Card>();

        if(places != null && places.size() > 0) {

            this.places = places;

            for(int i=0; i < places.size(); i++) {
                final PicassoCard card = new PicassoCard(this, places.get(i));
                cards.add(card);
            }
        }

        final CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);

        CardListView listView = (CardListView) findViewById(R.id.carddemo_extra_list_picasso);

        listView.setEmptyView(findViewById(android.R.id.empty));

        if(listView!=null){

            // The animation adapter is given the list view before both adapters are set on it.
            final AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(mCardArrayAdapter);
            animCardArrayAdapter.setAbsListView(listView);
            if (listView != null) {
                listView.setExternalAdapter(animCardArrayAdapter, mCardArrayAdapter);
            }

        }

        showList();
    }

    private void showProgressbar() {
        // Checking the current child keeps showNext from flipping back to the list when the
        // progress view is already showing.
        if(switcherView.getCurrentView().getId() != R.id.progressBar1){
            switcherView.showNext();
            animation.start();
        }
    }

    private void showList() {
        // The reverse check: the switcher flips only when the progress view is showing, so a
        // repeated call leaves the list in place.
        if(switcherView.getCurrentView().getId() == R.id.progressBar1){
            switcherView.showNext();
            animation.stop();
        }
    }

    @Override
    public void onError(NetworkError error) {
        // Prefers the server's message, otherwise shows the string resource in resId.
        if(error.message != null && !error.message.isEmpty()) {
            Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
        }
        loadingData = false;
        showList();
    }

    @Override
    public void onSuccess(ArrayList<Place> response) {

        loadingData = false;
        // An empty list still reaches initCard, so the old cards are replaced by the empty view.
        loadedData = !response.isEmpty();

        initCard(response);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide animation for leaving once the back press has finished the activity.
        overridePendingTransition(R.anim.slide_r_in, R.anim.slide_r_out);
    }
}
