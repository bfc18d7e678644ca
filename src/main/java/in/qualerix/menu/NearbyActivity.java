/*
 * Shows places near the device as an animated card list. When the base class reports a location,
 * loadData sends a GetNearbyPlaces request with the position as "lat,lng". The reply comes back
 * through onSuccess, which builds the cards, or onError, which shows a toast; both flip the
 * ViewSwitcher from the progress animation back to the list. The loadingData and loadedData flags
 * gate the refresh and map actions and are kept across recreation in the saved state. A scan
 * result is passed on to QRCodeEncoder.
 */
package in.qualerix.menu;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.model.LatLng;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import in.qualerix.cards.PicassoCard;
import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.location.BaseLocationActivity;
import in.qualerix.menu.internet.GetNearbyPlaces;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Place;
import in.qualerix.util.QRCodeEncoder;
import in.qualerix.util.UserHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.Locale;

public class NearbyActivity extends BaseLocationActivity implements
		NetworkCallHandler<ArrayList<Place>> {

	/**
	 * Bundle keys for the two flags saved in onSaveInstanceState and read back in onCreate.
	 */
	public static final String TAG_LOADED_DATA = "data_loaded";
	public static final String TAG_LOADING_DATA = "data_loading";

	/**
	 * True from the moment a request is sent until onSuccess or onError, so a refresh pressed
	 * meanwhile is ignored.
	 */
	private boolean loadingData;
	/**
	 * True only when the last response held at least one place; the map action needs it.
	 */
	private boolean loadedData;

	private ViewSwitcher switcherView;
	private AnimationDrawable animation;
	
	private ArrayList<Place> places;
	private LatLng currentLoc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nearby);

		switcherView = (ViewSwitcher) findViewById(R.id.switcherView);
		ImageView animView = (ImageView) findViewById(R.id.progressBar1);
		animation = (AnimationDrawable) animView.getDrawable();
		animation.start();

		// On recreation the saved flags come back and the switcher is turned to the list side.
		if (savedInstanceState != null) {
			loadedData = savedInstanceState.getBoolean(TAG_LOADED_DATA, false);
			loadingData = savedInstanceState.getBoolean(TAG_LOADING_DATA, false);
			showList();
		} else {
			loadedData = false;
			loadingData = false;
		}
		
		CardListView listView = (CardListView) findViewById(R.id.carddemo_extra_list_picasso);
		listView.setEmptyView(findViewById(android.R.id.empty));

		setTitle(R.string.activity_nearby_title);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(TAG_LOADED_DATA, loadedData);
		outState.putBoolean(TAG_LOADING_DATA, loadingData);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nearby, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_refresh:
			if(!loadingData)
				loadData();
			break;

		case R.id.action_menu:

			if (UserHelper.isLogged(this)) {
				IntentManager.startUserPlaces(this, true);
			} else {
				IntentManager.startUserLogin(this, true);
			}
			break;

		case R.id.action_map:
			// loadedData becomes true on a successful response that holds places.
			if(loadedData)
				IntentManager.startMap(this, currentLoc, places, true);
			else
				Toast.makeText(this, R.string.no_places_action_message,
						Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onLocated(LatLng latLng) {
		loadData();
	}

	private void loadData() {

		showProgressbar();
		currentLoc = getCurrentLocation();

		GetNearbyPlaces placesCall = new GetNearbyPlaces();
		placesCall.setHandler(this);
		// Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale, and %f
		// gives six decimals. For example, 12.9716, 77.5946 is sent as "12.971600,77.594600".
		placesCall.execute(
				MenuServerUtils.ACTION_PLACES_NEARBY,
				String.format(Locale.ENGLISH, "%f,%f",
						currentLoc.latitude,
						currentLoc.longitude));

		// Cleared again by onSuccess or onError.
		loadedData = false;
		loadingData = true;
	}

	/**
	 * Builds one PicassoCard per place. A null or empty list gives an empty adapter, so the empty
	 * view shows. this.places is replaced only by a non-empty list, so the list used by the map
	 * action is never emptied.
	 */
	private void initCard(ArrayList<Place> places) {
		ArrayList<Card> cards = new ArrayList<Card>();
		if (places != null && places.size() > 0) {
			this.places = places;
			for (int i = 0; i < places.size(); i++) {
				PicassoCard card = new PicassoCard(this, places.get(i));
				cards.add(card);
			}
		}
		CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(this, cards);
		CardListView listView = (CardListView) findViewById(R.id.carddemo_extra_list_picasso);
		listView.setEmptyView(findViewById(android.R.id.empty));
		if (listView != null) {
			AnimationAdapter animCardArrayAdapter = new SwingBottomInAnimationAdapter(
					mCardArrayAdapter);
			animCardArrayAdapter.setAbsListView(listView);
			if (listView != null) {
				listView.setExternalAdapter(animCardArrayAdapter,
						mCardArrayAdapter);
			}
		}
		showList();
	}

	/**
	 * Flips only when the progress view is not already showing. A ViewSwitcher alternates between
	 * its two children on showNext, so an unguarded second call would flip back to the list.
	 */
	private void showProgressbar() {
		if (switcherView.getCurrentView().getId() != R.id.progressBar1) {
			switcherView.showNext();
			animation.start();
		}
	}
	
	/**
	 * The mirror of showProgressbar: it flips only when the progress view is showing and then
	 * stops the animation.
	 */
	private void showList() {
		if (switcherView.getCurrentView().getId() == R.id.progressBar1) {
			switcherView.showNext();
			animation.stop();
		}
	}
	

	@Override
	public void onError(NetworkError error) {
		// The server's text is shown when it is non-empty; otherwise the string resource in resId
		// is shown.
		if (error.message != null && !error.message.isEmpty()) {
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
		// An empty result still rebuilds the list, showing the empty view, but leaves the map
		// action disabled.
		loadedData = !response.isEmpty();
		initCard(response);
	}
	
	public void startScanner(View v) {
		IntentManager.startScanner(this);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only request code 0 with RESULT_OK is handled. Its "SCAN_RESULT" string goes to
		// QRCodeEncoder.processQrCode.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				QRCodeEncoder.processQrCode(contents, this);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
		
	}
}
