/*
 * Card thumbnail that loads mThumbnailUrl with Picasso into the image view, scaled by fit and
 * centerCrop to the view's bounds.
 */
package in.qualerix.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.qualerix.menu.R;

import it.gmariotti.cardslib.library.internal.CardThumbnail;

public class PicassoCardThumbnail extends CardThumbnail {

    public String mThumbnailUrl;
    public int size = 80;

    public PicassoCardThumbnail(Context context) {
        super(context);
    }

    /**
     * Only stores the URL; loading starts when the view is bound.
     */
    public void setThumbnail(String s) {
        mThumbnailUrl = s;
    }
    public void setSize(int s){
    	size = s;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View viewImage) {
        // Shows the loader animation until the image arrives, and the empty-photo drawable if
        // loading fails.
        Picasso.with(getContext())
                .load(mThumbnailUrl)
                .placeholder(R.anim.anim_loaders)
                .error(R.drawable.ic_empty_photo)
                .fit()
                .centerCrop()
                .into((ImageView) viewImage);
    }

	public void setThumbnailSize(int thumbnailSize) {
		this.size=thumbnailSize;
		
	}
}
