// Stand-in for the cards library's base card: context, id, title and inner layout of a card part.
package it.gmariotti.cardslib.library.internal.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class BaseCard {
    protected Context mContext;
    protected String mId;
    protected String mTitle;
    protected int mInnerLayout;

    public BaseCard(Context context, int innerLayout) {
        mContext = context;
        mInnerLayout = innerLayout;
    }

    public Context getContext() {
        return mContext;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getInnerLayout() {
        return mInnerLayout;
    }

    // Fills the views of the inflated inner layout; subclasses do the work.
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
