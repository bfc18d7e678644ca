// Stand-in for the cards library's header: a title shown in the inner layout and an optional popup menu.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

/**
 * Only fills the title view; the popup menu and its listener are stored but never shown here.
 */
public class CardHeader extends BaseCard {
    public interface OnClickCardHeaderPopupMenuListener {
        void onMenuItemClick(BaseCard card, MenuItem item);
    }

    int mPopupMenu;
    OnClickCardHeaderPopupMenuListener mPopupMenuListener;

    public CardHeader(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setPopupMenu(int menuRes, OnClickCardHeaderPopupMenuListener listener) {
        mPopupMenu = menuRes;
        mPopupMenuListener = listener;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView title = (TextView) view.findViewById(android.R.id.title);
        if (title != null) title.setText(mTitle);
    }
}
