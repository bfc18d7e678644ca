// Stand-in for the cards library's grid view: a two-column GridView that takes the (possibly wrapping) card adapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;

public class CardGridView extends GridView {
    public CardGridView(Context context) {
        super(context);
        setNumColumns(2);
    }

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(2);
    }

    public void setExternalAdapter(ListAdapter adapter, CardGridArrayAdapter cardGridArrayAdapter) {
        setAdapter(adapter);
    }
}
