// Stand-in for the cards library's thumbnail: subclasses load the image into the card's ImageView.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class CardThumbnail extends BaseCard {
    boolean mExternalUsage;

    public CardThumbnail(Context context) {
        super(context, 0);
    }

    public void setExternalUsage(boolean externalUsage) {
        mExternalUsage = externalUsage;
    }
}
