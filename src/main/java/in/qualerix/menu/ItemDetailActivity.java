package in.qualerix.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.qualerix.internet.NetworkCallHandler;
import in.qualerix.internet.NetworkError;
import in.qualerix.menu.internet.GetItem;
import in.qualerix.menu.internet.MenuServerUtils;
import in.qualerix.menu.objects.Item;
import in.qualerix.menu.objects.User;
import in.qualerix.util.BaseInnerActivity;
import in.qualerix.util.MenuHelper;
import in.qualerix.util.QRCodeEncoder;
import in.qualerix.util.UserHelper;

/**
 * One item of a menu, as PlaceDetailActivity shows a place; it reuses that screen's layout, the
 * category line holding the price.
 */
public class ItemDetailActivity extends BaseInnerActivity implements NetworkCallHandler<Item> {

	private String itemid;
	private boolean loadingData;
	private boolean refreshData;
	private Item item;

	private ImageView imageView;
	private TextView titleView;
	private TextView priceView;
	private TextView descriptionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_place_detail);
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(false);

		Intent i = getIntent();
		if (i != null) {
			itemid = i.getStringExtra("itemid");
			item = (Item) i.getSerializableExtra("item");
			Uri data = i.getData();
			if (data != null)
				itemid = QRCodeEncoder.getIdfromPath(data.getPath());
			if (itemid == null || !itemid.matches("\\d+") || Integer.parseInt(itemid) <= 0) {
				Toast.makeText(this, "Item not specified!", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		imageView = (ImageView) findViewById(R.id.imageViewPlace);
		titleView = (TextView) findViewById(R.id.textViewPlaceTitle);
		priceView = (TextView) findViewById(R.id.textViewPlaceCategory);
		descriptionView = (TextView) findViewById(R.id.textViewPlaceDescription);

		if (item != null)
			initItem();
		else
			loadData();
	}

	@Override
	protected void onResume() {
		// Set when editing starts, so the item loads again when the user comes back.
		if (refreshData && !loadingData) {
			loadData();
			refreshData = false;
		}
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.item_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		User user = new User(getSharedPreferences("user", MODE_PRIVATE));
		// Edit and delete show only for the logged-in owner of the item.
		if (UserHelper.isLogged(this) && item != null && user.getId() == item.getUserid()) {
			menu.findItem(R.id.action_edit).setVisible(true);
			menu.findItem(R.id.action_delete).setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.action_refresh:
			loadData();
			break;
		case R.id.action_share:
			IntentManager.shareItem(this, itemid);
			break;
		case R.id.action_edit:
			refreshData = true;
			IntentManager.startItemDetailsEdit(this, itemid, item);
			break;
		case R.id.action_delete:
			confirmDelete("Item", itemid);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	private void initItem() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Picasso.with(this).load(item.getImageUrl())
		.placeholder(R.anim.anim_loaders).error(R.drawable.ic_empty_photo)
		.resize(metrics.widthPixels, metrics.heightPixels).centerInside().into(imageView);
		titleView.setText(item.getTitle());
		priceView.setText(MenuHelper.formatPrice(this, item.getPrice(), item.getCountryCode(), item.getCurrency()));
		descriptionView.setText(item.getDescription());
		setTitle(item.getTitle());
	}

	private void loadData() {
		if (!loadingData) {
			setProgressBarIndeterminateVisibility(true);
			GetItem asyncCall = new GetItem();
			asyncCall.setHandler(this);
			asyncCall.execute(MenuServerUtils.ACTION_ITEMS, itemid);
			loadingData = true;
		}
	}

	@Override
	public Intent setUpIntent(Intent i) {
		if (item != null)
			i.putExtra("categoryid", String.valueOf(item.getCategoryid()));
		return i;
	}

	@Override
	public void onSuccess(Item response) {
		setProgressBarIndeterminateVisibility(false);
		loadingData = false;
		item = response;
		invalidateOptionsMenu();
		initItem();
	}

	@Override
	public void onError(NetworkError error) {
		setProgressBarIndeterminateVisibility(false);
		loadingData = false;
		if (error.message != null && !error.message.isEmpty())
			Toast.makeText(this, error.message, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, error.resId, Toast.LENGTH_LONG).show();
	}
}
