// Stand-in for the cards library's list view: a ListView that takes the (possibly wrapping) card adapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {
    public CardListView(Context context) {
        super(context);
    }

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExternalAdapter(ListAdapter adapter, CardArrayAdapter cardArrayAdapter) {
        setAdapter(adapter);
    }
}
