/*
 * Shows one concession item with its quantity as a list row. newViewInstance inflates the row and
 * keeps its child views in a Holder stored as the view's tag. bindView fills that holder from the
 * single item this adapter wraps. Plus and minus presses are not applied here: they go to the
 * QuantityButtonBoxHandler with this adapter as the owner, so the handler reaches the item through
 * getDisplayItem. The row shows a new quantity only after bindView runs again.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.ViewHolder;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

public class RegularAdapter extends BaseConcessionTabListItemAdapter {

    /**
     * The one item this adapter shows; each adapter instance stands for a single row.
     */
    private ConcessionItemWithQuantity mDisplayItem;

    QuantityButtonBoxHandler mQuantityButtonBoxHandler;

    public RegularAdapter(ConcessionItemWithQuantity displayItem, QuantityButtonBoxHandler quantityButtonBoxHandler) {
        mDisplayItem = displayItem;
        mQuantityButtonBoxHandler = quantityButtonBoxHandler;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.concession_list_item, container, false);
        // Storing the holder on the view tag lets bindView get the cached children back without
        // repeating the findViewById lookups.
        view.setTag(createHolder(view));
        return view;
    }


    private Holder createHolder(View view) {
        Holder holder = new Holder();

        holder.minusButton = (Button) view.findViewById(R.id.minus_button);
        holder.quantityText = (TextView) view.findViewById(R.id.quantity_text);
        holder.plusButton = (Button) view.findViewById(R.id.plus_button);

        holder.descriptionText = (TextView) view.findViewById(R.id.title_text);
        holder.priceText = (TextView) view.findViewById(R.id.price_text);
        holder.pointsText = (TextView) view.findViewById(R.id.points_text);
        holder.itemImage = (ImageView) view.findViewById(R.id.item_image);
        return holder;
    }


    @Override
    public void bindView(View view, Context context) {
        // Needs a view made by newViewInstance, because this cast expects the Holder set there.
        final Holder holder = (Holder) view.getTag();
        holder.model = mDisplayItem;
        holder.descriptionText.setText(mDisplayItem.concessionItem.getDescription());

        holder.priceText.setText(formatConcessionPrice(null, mDisplayItem.concessionItem.getPriceInCents()));
        // The price is always formatted but only shown when the item allows it; GONE also frees
        // its layout space.
        holder.priceText.setVisibility(mDisplayItem.concessionItem.getShowPrice() ? View.VISIBLE : View.GONE);

        // mImagePathFormatter is not declared here, so it comes from the base adapter; the URL is
        // sized from the image view's layout params.
        String imageUrl = mImagePathFormatter.getUrlForConcessionImage(mDisplayItem.concessionItem, holder.itemImage.getLayoutParams());
        // The same placeholder covers both loading and a failed load.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.placeholder_105x70).error(R.drawable.placeholder_105x70).into(holder.itemImage);
        holder.quantityText.setText(String.valueOf(mDisplayItem.quantity));
        holder.plusButton.setTag(holder);
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter rather than the view, so the handler can tell which item was
                // pressed.
                mQuantityButtonBoxHandler.onIncrease(RegularAdapter.this);
            }
        });
        holder.minusButton.setTag(holder);
        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mQuantityButtonBoxHandler.onDecrease(RegularAdapter.this);
            }
        });
        // INVISIBLE rather than GONE keeps the minus button's space, so the row layout does not
        // shift; at quantity 0 there is nothing to decrease.
        holder.minusButton.setVisibility(mDisplayItem.quantity > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public ConcessionItemWithQuantity getDisplayItem(){ return mDisplayItem; }

    public static class Holder implements ViewHolder {
        public ConcessionItemWithQuantity model;
        public Button minusButton;
        public Button plusButton;
        public TextView descriptionText;
        public TextView quantityText;
        public TextView priceText;
        public ImageView itemImage;
        public TextView pointsText;

        @Override
        public ViewHolder newInstance() {
            return new Holder();
        }
    }
}
