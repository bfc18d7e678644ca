/*
 * Builds a grid card for either a Category or an Item. Each constructor sets the id, header text,
 * thumbnail URL and source object, records its kind in type, then calls init. init branches on
 * type to pick the popup menu, the share call and the click target, and adds a Picasso thumbnail.
 * setupInnerViewElements shows the price line and the secondary title only when they have text.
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
import in.qualerix.menu.objects.Category;
import in.qualerix.menu.objects.Item;
import in.qualerix.util.MenuHelper;
import in.qualerix.util.StringHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class SquareCard extends Card {

	String mainHeader;
	/**
	 * Holds "string", Category's class name or Item's class name. init and both listeners compare
	 * it to choose their behaviour, and "string" matches neither branch.
	 */
	String type;
	String resourceUrlThumb;
	String mainTitle;
	String secondaryTitle;
	Category category;
	Item item;

	public SquareCard(Context context) {
		super(context,R.layout.carddemo_cursor_inner_content);
		type="string";
		init();
	}

	public SquareCard(Context context,Category category) {
		super(context,R.layout.carddemo_cursor_inner_content);
		type=Category.class.getName();
		this.setId(String.valueOf(category.getId()));
		mainHeader = category.getTitle();
		resourceUrlThumb = category.getThumbUrl();
		this.category=category;
		init();
	}
	
	public SquareCard(Context context, Item item) {
		super(context, R.layout.carddemo_cursor_inner_content);
		type=Item.class.getName();
		this.setId(String.valueOf(item.getId()));
		mainHeader = item.getTitle();
		// Only item cards get a title: the price, formatted from the amount, country code and
		// currency.
		mainTitle = MenuHelper.formatPrice(this.getContext(), item.getPrice(), item.getCountryCode(), item.getCurrency());
		resourceUrlThumb = item.getThumbUrl();
		this.item=item;
		init();
	}

	private void init() {
		
		CardHeader header = new CardHeader(getContext(),R.layout.carddemo_inner_gridcursor_header);
		// The header text is mainHeader passed through StringHelper.shorten with a limit of 20.
		header.setTitle(StringHelper.shorten(mainHeader, 20));
		
		 CardHeader.OnClickCardHeaderPopupMenuListener listener = new CardHeader.OnClickCardHeaderPopupMenuListener() {
			    @Override
			    public void onMenuItemClick(BaseCard card, MenuItem menuItem) {
			        switch(menuItem.getItemId()){
			            case R.id.action_share:{
			            	// Share picks the category or the item share by type, and a "string"
			            	// card does nothing here.
			            	if(type==Category.class.getName()){
			            		IntentManager.shareCategory(getContext(), card.getId());
			            	}else if(type==Item.class.getName()){
			            		IntentManager.shareItem(getContext(), card.getId());
			            	}
			                break;
			            }
			            case R.id.action_category:{
			            	IntentManager.startItem(getContext(), card.getId(), category, true);
			            	break;
			            }
			            case R.id.action_item:{
			            	IntentManager.startItemDetails(getContext(),card.getId(), item, true);
			            	break;
			            }
			            }
			        }
			};
		
		
		// A "string" card gets no popup menu, since neither branch matches.
		if(type==Category.class.getName()){
			header.setPopupMenu(R.menu.popup_category,listener); 
		}else if(type==Item.class.getName()){
			header.setPopupMenu(R.menu.popup_item, listener);
		}

		
		addCardHeader(header);

		PicassoCardThumbnail cardThumbnail = new PicassoCardThumbnail(getContext());
		cardThumbnail.setExternalUsage(true);
		// Sets the thumbnail's size field to 170, where PicassoCard uses a default of 80.
		cardThumbnail.setSize(170);
		cardThumbnail.setThumbnail(resourceUrlThumb);
		addCardThumbnail(cardThumbnail);
		
		
		setOnClickListener(new OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
				// A click opens the item list for a category card and the item details for an item
				// card.
				if(type==Category.class.getName()){
            		IntentManager.startItem(getContext(), card.getId(), category, true);
            	}else if(type==Item.class.getName()){
            		IntentManager.startItemDetails(getContext(),card.getId(), item, true);
            	}
			}
		});
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		TextView mTitleTextView = (TextView) parent
				.findViewById(R.id.carddemo_cursor_main_inner_title);

		TextView mSecondaryTitleTextView = (TextView) parent
				.findViewById(R.id.carddemo_cursor_main_inner_subtitle);

		if (mTitleTextView != null) {
			mTitleTextView.setText(mainTitle);
			// A null or empty title hides the view with GONE, so the layout reserves no space for
			// it. Category cards, which have no price, take this path.
			if(mainTitle != null && !mainTitle.isEmpty()) {
				mTitleTextView.setVisibility(View.VISIBLE);
			} else {
				mTitleTextView.setVisibility(View.GONE);
			} 
		}
		

		if (mSecondaryTitleTextView != null) {
			mSecondaryTitleTextView.setText(this.secondaryTitle);
			if(secondaryTitle != null && !secondaryTitle.isEmpty()) {
				mSecondaryTitleTextView.setVisibility(View.VISIBLE);
			} else {
				mSecondaryTitleTextView.setVisibility(View.GONE);
			} 
		}

	}

	@Override
	public String toString() {
		Log.d("PicassoToString",super.toString());
		// Logs the base description and returns the header, id, price and mTitle joined by spaces.
		return mainHeader + " " + mId+" "+mainTitle+" "+mTitle+" ";
	}


}
