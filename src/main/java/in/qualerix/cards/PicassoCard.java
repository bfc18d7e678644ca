/*
 * Builds a list card for a Place. The place constructor copies the category, title, thumbnail URL,
 * id and a formatted distance into fields, then init turns those fields into a Picasso thumbnail,
 * a header with a popup menu and a click handler. Every menu action and the card click pass data
 * from this card to IntentManager. When the library binds the view, setupInnerViewElements writes
 * the title and secondary title into the inner layout.
 */
package in.qualerix.cards;

import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.qualerix.menu.IntentManager;
import in.qualerix.menu.R;
import in.qualerix.menu.objects.Place;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class PicassoCard extends Card {

	protected String mHeader;
	protected String mTitle;
	protected String mSecondaryTitle;
	protected String mThumbnailUrl;
	/**
	 * Default thumbnail size, which init hands to the thumbnail.
	 */
	protected int mThumbnailSize = 80;

	protected int count;
	protected Place place;

	public PicassoCard(Context context) {
		this(context, R.layout.carddemo_extra_picasso_inner_content);
	}

	public PicassoCard(Context context, int innerLayout) {
		super(context, innerLayout);
		init();
	}
	
	public PicassoCard(Context context, Place place) {
		super(context, R.layout.carddemo_extra_picasso_inner_content);
		this.place=place;
		this.setTitle(place.getCategory());
		// The id is the place id as text, and the click and menu handlers read it back through
		// card.getId().
		this.setId(String.valueOf(place.getId()));
		this.setHeader(place.getTitle());
		this.setThumbnail(place.getThumbUrl());
		// count mirrors the place id. For example, a place with id 42 gives count 42 and card id
		// "42".
		this.setCount(place.getId());
		// Only a positive distance is formatted. Zero or a negative distance leaves
		// mSecondaryTitle null, so the inner view shows no text.
		if(place.getDistance() > 0.0 ){
			this.setSecondaryTitle(String.format(getContext().getString(R.string.card_place_distance), place.getDistance()));
		}
		// init must come after the setters, because it copies mHeader and mThumbnailUrl into the
		// new header and thumbnail once, and later setter calls do not reach them.
		init();
		
	}
	

	private void init() {
		PicassoCardThumbnail cardThumbnail = new PicassoCardThumbnail(mContext);
		cardThumbnail.setExternalUsage(true);
		cardThumbnail.setThumbnail(mThumbnailUrl);
		cardThumbnail.setThumbnailSize(this.mThumbnailSize);
		addCardThumbnail(cardThumbnail);

		setOnClickListener(new OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
				IntentManager.startCategory(getContext(),card.getId(),place, true);
			}
		});
		
		CardHeader header = new CardHeader(getContext(),R.layout.carddemo_inner_gridcursor_header);
		header.setTitle(mHeader);      
		                
		header.setPopupMenu(R.menu.popup_nearby,new CardHeader.OnClickCardHeaderPopupMenuListener() {
		    @Override
		    public void onMenuItemClick(BaseCard card, MenuItem item) {
		        // Each menu item maps to one IntentManager call. Share and place details use the
		        // card id, while map and navigation use only the place.
		        switch(item.getItemId()){
		            case R.id.action_share:{
		            	IntentManager.sharePlace(getContext(), card.getId());
		                break;
		            }
		            case R.id.action_menu:{
		            	IntentManager.startCategory(getContext(), card.getId(), place, true);
		            	break;
		            }
		            case R.id.action_map:{
		            	IntentManager.startMap(getContext(),place, true);
		            	break;
		            }
		            case R.id.action_navigate:{
		            	IntentManager.startNavigation(getContext(), place);
		            	break;
		            }
		            case R.id.action_details:{
		            	IntentManager.startPlaceDetails(getContext(),card.getId(), place, false);
		            }
		        }
		    }
		});   
		
		addCardHeader(header);

	}

	/**
	 * Setup you inner elements here
	 **/
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		// Lookups go through parent and each view is checked for null, so a layout without these
		// ids is left untouched.
		TextView title = (TextView) parent.findViewById(R.id.carddemo_extra_picasso_main_inner_title);
		TextView secondaryTitle = (TextView) parent.findViewById(R.id.carddemo_extra_picasso_main_inner_secondaryTitle);
		if (title != null) {
			title.setText(mTitle);
		}

		if (secondaryTitle != null) {
			secondaryTitle.setText(mSecondaryTitle);
		}
	}

	// Setters and Getters

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getHeader() {
		return mHeader;
	}

	public void setHeader(String header) {
		this.mHeader = header;
	}

	public String getSecondaryTitle() {
		return mSecondaryTitle;
	}

	public void setSecondaryTitle(String secondaryTitle) {
		this.mSecondaryTitle = secondaryTitle;
	}

	public void setThumbnail(String url) {
		this.mThumbnailUrl = url;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailSize(int size) {
		this.mThumbnailSize = size;
	}

	public int getThumbnailSize() {
		return mThumbnailSize;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Logs the base description, then returns the fields joined by spaces. A null field prints
		// as "null".
		Log.d("PicassoToString", super.toString());
		return mHeader + " " + mId + " " + mSecondaryTitle + " " + mTitle + " ";
	}
}
