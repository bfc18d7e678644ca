/*
 * Shows one place's image, title, category, address and description. The id comes from the
 * "placeid" extra, or from the intent's data path when there is one. A "place" extra is shown
 * straight away; otherwise GetPlace fetches the place and onSuccess fills the views. Edit and
 * delete appear only for the logged-in owner of the place. Editing sets refreshData so that
 * onResume reloads the place, and deleting asks for confirmation before calling DeleteFromServer
 * and finishing on success. loadingData stops requests from overlapping, and loadedData gates the
 * map and navigation actions.
 */
package in.qualerix.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.http.AsyncHttpResponse;
import com.squareup.picasso.Picasso;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.DeleteFromServer;
import in.qualerix.menu.internet.GetPlace;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Place;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;
import in.qualerix.util.QRCodeEncoder;
import in.qualerix.util.UserHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailActivity extends BaseInnerActivity implements
		NetworkCallHandler<Place> {

	/**
	 * The id is kept as a string; onCreate accepts it only if it is all digits and positive.
	 */
	private String placeid;
	private boolean loadingData;
	private boolean loadedData;
	/**
	 * Set by the edit action and never cleared here, so every later resume with no request in
	 * flight reloads the place.
	 */
	private boolean refreshData;
	private Place place;

	private ImageView imageView;
	private TextView titleView;
	private TextView categoryView;
	private TextView addressView;
	private TextView descriptionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(false);
		setContentView(R.layout.activity_place_detail);
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(false);

		Intent i = getIntent();
		if (i != null) {
			placeid = i.getStringExtra("placeid");
			place = (Place) i.getSerializableExtra("place");
			Uri data = i.getData();
			// An id in the URI path overrides the "placeid" extra.
			if (data != null) {
				String path = data.getPath();
				placeid = QRCodeEncoder.getIdfromPath(path);
			}
			// Non-numeric, zero or negative ids close the screen.
			if (!placeid.matches("\\d+") || Integer.parseInt(placeid) <= 0) {
				Toast.makeText(this, "Place not specified!", Toast.LENGTH_LONG)
						.show();
				finish();
				return;
			}
		}

		imageView = (ImageView) findViewById(R.id.imageViewPlace);
		titleView = (TextView) findViewById(R.id.textViewPlaceTitle);
		categoryView = (TextView) findViewById(R.id.textViewPlaceCategory);
		addressView = (TextView) findViewById(R.id.textViewPlaceAddress);
		descriptionView = (TextView) findViewById(R.id.textViewPlaceDescription);

		// A place passed in the intent is shown without any network call.
		if (place != null)
			initItem();
		else
			loadData();
	}

	@Override
	protected void onResume() {
		if (refreshData && !loadingData) {
			loadData();
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.place_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem edit = menu.findItem(R.id.action_edit);
		MenuItem del = menu.findItem(R.id.action_delete);
		// The stored user's id is compared with the place owner's id. Once the place has loaded,
		// invalidateOptionsMenu in onSuccess runs this method again so the owner's items can
		// appear.
		User user = new User(getSharedPreferences("user", MODE_PRIVATE));
		// the place may still be loading when the menu is first prepared
		if (UserHelper.isLogged(this) && place != null
				&& user.getId() == place.getUserid()) {
			edit.setVisible(true);
			del.setVisible(true);

		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_refresh:
			loadData();
			break;
		case R.id.action_share:
			IntentManager.sharePlaceDetails(this, placeid);
			break;
		case R.id.action_edit:
			// The flag is set before the editor opens, so returning to this screen triggers
			// onResume to fetch the edited place.
			refreshData = true;
			IntentManager.startPlaceDetailsEdit(this, placeid, place);
			break;
		case R.id.action_delete:
			if (placeid != null && Integer.parseInt(placeid) > 0) {
				deletePlace(placeid);
			} else
				Toast.makeText(this, R.string.error_item_not_loaded,
						Toast.LENGTH_LONG).show();
			break;

		case R.id.action_map:
			// loadedData is set only by initItem, so the map and navigation actions need a place
			// on screen.
			if (loadedData)
				IntentManager.startMap(this, place, true);
			else
				Toast.makeText(this, R.string.error_not_loaded_data,
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.action_navigate:
			if (loadedData)
				IntentManager.startNavigation(this, place);
			else
				Toast.makeText(this, R.string.error_not_loaded_data,
						Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initItem() {

		// The image is resized to fit within the screen size while keeping its aspect ratio. For
		// example, a 2000×1000 image on a 1080×1920 screen is scaled by min(1080/2000, 1920/1000)
		// = 0.54 to 1080×540.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		Picasso.with(this).load(place.getImageUrl())
		.placeholder(R.anim.anim_loaders).error(R.drawable.ic_empty_photo)
		.resize(width, height).centerInside().into(imageView);
		titleView.setText(place.getTitle());
		categoryView.setText(place.getCategory());
		addressView.setText(place.getAddress());
		descriptionView.setText(place.getDescription());
		setTitle(place.getTitle());
		loadedData = true;
	}

	/**
	 * Does nothing while a request or a delete is in flight. loadedData stays false until initItem
	 * runs on success.
	 */
	private void loadData() {
		if (!loadingData) {
			setProgressBarIndeterminateVisibility(true);
			GetPlace asyncCall = new GetPlace();
			asyncCall.setHandler(this);
			asyncCall.execute(MenuServerUtils.ACTION_PLACE, placeid);
			loadedData = false;
			loadingData = true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_r_in, R.anim.slide_r_out);
	}

	@Override
	public Intent setUpIntent(Intent i) {
		i.putExtra("placeid", placeid);
		i.putExtra("place", place);
		return i;
	}

	@Override
	public void onSuccess(Place response) {
		setProgressBarIndeterminateVisibility(false);
		loadingData = false;
		place = response;
		// Rebuilds the menu so the owner-only items reflect the place just loaded.
		invalidateOptionsMenu();
		initItem();
	}

	@Override
	public void onError(NetworkError error) {
		setProgressBarIndeterminateVisibility(false);
		loadingData = false;
		if (error.message != null && !error.message.isEmpty()) {
			Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Shows a yes/no dialog; only "yes" sends the delete. loadingData is held true until the
	 * server answers, so loadData does nothing during the delete.
	 */
	private void deletePlace(final String placeid) {

		DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setProgressBarIndeterminateVisibility(true);
				loadingData = true;
				DeleteFromServer del = new DeleteFromServer() {
					@Override
					public void onCompleted(final Exception e,
							AsyncHttpResponse source, final JSONObject result) {

						// The result is handled inside runOnUiThread, so the progress indicator,
						// the toasts and finish run on the UI thread whatever thread calls
						// onCompleted.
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
										// {"success":true} shows the success toast and closes the
										// screen. {"success":false,"error":"x"} shows "x" and
										// stays open. A missing key throws JSONException, whose
										// message is shown instead.
										if (!result.getBoolean("success")) {
											toast(result.getString("error"));
											return;
										}
									} catch (JSONException e2) {
										toast(e2.getMessage());
										e2.printStackTrace();
										return;
									}

									toast(getString(R.string.success_delete));
									finish();

								}
							}
						});

					}
				};
				del.deletePlace(PlaceDetailActivity.this, placeid);
			}
		};
		DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		};
		// Both dialog strings are format patterns, with "Place" put in as the argument.
		new AlertDialog.Builder(this)
				.setTitle(
						String.format(Locale.ENGLISH,
								getString(R.string.delete_dialog_title),
								"Place"))
				.setMessage(
						String.format(Locale.ENGLISH,
								getString(R.string.delete_dialog_content),
								"Place"))
				.setPositiveButton(R.string.yes, positiveClick)
				.setNegativeButton(R.string.no, negativeClick).create().show();
	}

}
