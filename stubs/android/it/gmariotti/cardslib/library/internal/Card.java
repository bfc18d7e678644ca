// Stand-in for the cards library's card: header, thumbnail, inner layout and click listener, built into a plain view.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import it.gmariotti.cardslib.library.internal.base.BaseCard;

public class Card extends BaseCard {
    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    private CardHeader mCardHeader;
    private CardThumbnail mCardThumbnail;
    private OnCardClickListener mOnClickListener;

    public Card(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void addCardHeader(CardHeader header) {
        mCardHeader = header;
    }

    public void addCardThumbnail(CardThumbnail thumbnail) {
        mCardThumbnail = thumbnail;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        mOnClickListener = listener;
    }

    // Builds this card's view for the list and grid adapters.
    View buildView(ViewGroup parent) {
        // Builds the card in code as a plain vertical layout, with the header row above the
        // thumbnail and inner layout and no card frame. The real library inflates its own card
        // layouts instead.
        final Context c = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(c);
        LinearLayout cardView = new LinearLayout(c);
        cardView.setOrientation(LinearLayout.VERTICAL);
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mCardHeader != null) {
            LinearLayout headerRow = new LinearLayout(c);
            View headerView = inflater.inflate(mCardHeader.getInnerLayout(), headerRow, false);
            headerRow.addView(headerView, new LinearLayout.LayoutParams(0, wrap, 1f));
            mCardHeader.setupInnerViewElements(headerRow, headerView);
            final int menuRes = mCardHeader.mPopupMenu;
            final CardHeader.OnClickCardHeaderPopupMenuListener listener = mCardHeader.mPopupMenuListener;
            if (menuRes != 0 && listener != null) {
                Button menuButton = new Button(c);
                menuButton.setId(android.R.id.button1);
                menuButton.setText("\u22ee");
                menuButton.setOnClickListener(v -> {
                    PopupMenu popup = new PopupMenu(c, v);
                    popup.inflate(menuRes);
                    popup.setOnMenuItemClickListener(item -> {
                        listener.onMenuItemClick(this, item);
                        return true;
                    });
                    popup.show();
                });
                headerRow.addView(menuButton, new LinearLayout.LayoutParams(wrap, wrap));
            }
            cardView.addView(headerRow);
        }
        LinearLayout row = new LinearLayout(c);
        if (mCardThumbnail != null) {
            ImageView image = new ImageView(c);
            image.setId(android.R.id.icon);
            int size = (int) (80 * c.getResources().getDisplayMetrics().density + 0.5f);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            mCardThumbnail.setupInnerViewElements(row, image);
        }
        FrameLayout frame = new FrameLayout(c);
        View inner = inflater.inflate(mInnerLayout, frame, false);
        frame.addView(inner);
        row.addView(frame, new LinearLayout.LayoutParams(0, wrap, 1f));
        setupInnerViewElements(frame, inner);
        cardView.addView(row);
        if (mOnClickListener != null) cardView.setOnClickListener(v -> mOnClickListener.onClick(this, v));
        return cardView;
    }
}
