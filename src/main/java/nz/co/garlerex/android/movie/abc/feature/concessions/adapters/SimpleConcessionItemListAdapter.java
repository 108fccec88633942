/*
 * Shows a list of concession items, each with its quantity, price, optional points label and
 * image, plus and minus buttons, and for package items a package summary line. The constructor
 * sorts the given list in place, and populateAdapterFromDataProvider passes that same list to the
 * base adapter. updateHolderViews fills each recycled row. The buttons route through
 * addOneOfItemToOrder and removeOneOfItemFromOrder to an OnItemActionListener. Rows are redrawn
 * only when that listener returns true, so the listener decides whether a change takes effect.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.VistaViewHolderAdapter;
import nz.co.garlerex.android.movie.abc.adapters.ViewHolder;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionPackageStringFormatter;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;

import unnamed.PackageSaleItem;

public class SimpleConcessionItemListAdapter extends VistaViewHolderAdapter<ConcessionItemWithQuantity, SimpleConcessionItemListAdapter.ConcessionItemCellHolder>
{
    /**
     * Caches one row's views and the item bound to it. A single instance is stored as the tag on
     * both buttons, so the shared click listeners can recover the row without a lookup.
     */
    public static class ConcessionItemCellHolder implements ViewHolder
    {
        public TextView dataText;
        public TextView descriptionText;
        public TextView subDescriptionText;
        public Button minusButton;
        public Button plusButton;
        public TextView priceText;
        public TextView pointsText;
        public LinearLayout itemPriceLayout;
        public LinearLayout buttonBoxLayout;

        public ImageView itemImage;
        /**
         * Set on every bind, so a recycled row's buttons always act on the item it shows now, not
         * the one it showed before.
         */
        public ConcessionItemWithQuantity model;

        @Override
        public ViewHolder newInstance()
        {
            return new ConcessionItemCellHolder();
        }
    }

    private ConcessionPackageStringFormatter mConcessionPackageStringFormatter = new ConcessionPackageStringFormatter();
    /**
     * The caller's list itself, not a copy, so sorting it in the constructor also reorders the
     * caller's list.
     */
    private List<ConcessionItemWithQuantity> mDisplayItemsInOrder;
    private OnItemActionListener mItemActionListener;

    /**
     * A single listener serves every row. It depends on updateHolderViews having set the holder as
     * the button's tag, and the cast fails on a button tagged with anything else.
     */
    private View.OnClickListener mPlusButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            addOneOfItemToOrder((ConcessionItemCellHolder) v.getTag());
        }
    };

    private View.OnClickListener mMinusButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            removeOneOfItemFromOrder((ConcessionItemCellHolder) v.getTag());
        }
    };

    private CdnPathFormatter mImagePathFormatter = new CdnPathFormatter();

    private CurrencyDisplayFormatting mCurrencyDisplayFormatter;

    /**
     * Read only during binding, and setHidePrices does not refresh the list, so a change shows
     * only on rows bound after it.
     */
    private boolean mHidePrices;

    public SimpleConcessionItemListAdapter(Context context, ViewGroup viewLayout, List<ConcessionItemWithQuantity> itemsInOrder)
    {
        super(context, viewLayout);
        this.mCurrencyDisplayFormatter = new CurrencyDisplayFormatting("");
        mDisplayItemsInOrder = itemsInOrder;
        // Sorts by the items' natural ordering and throws if the list is null. Row positions, and
        // so the ids from getItemId, follow this sorted order.
        Collections.sort(mDisplayItemsInOrder);
    }

    /**
     * The listener must accept the add (return true) before any view changes. With no listener
     * set, taps do nothing.
     */
    final void addOneOfItemToOrder(ConcessionItemCellHolder holder)
    {
        if (mItemActionListener != null && mItemActionListener.onAddingItem(holder.model))
        {
            // Quantity is read after the listener returns, so any change the listener made to the
            // model decides whether minus shows. For example, going from 0 to 1 makes it visible.
            holder.minusButton.setVisibility(holder.model.quantity > 0 ? View.VISIBLE : View.INVISIBLE);
            notifyDataSetChanged();
        }
    }

    private String formatConcessionPrice(Cinema cinema, int concessionPrice)
    {
        // A null cinema becomes a null id for the formatter. updateHolderViews always passes null
        // here.
        return mCurrencyDisplayFormatter.formatCurrency(cinema == null ? null : cinema.getId(), concessionPrice);
    }

    final void removeOneOfItemFromOrder(ConcessionItemCellHolder holder)
    {
        // Stops a remove at zero before the listener is asked, so the listener never gets a
        // removal for an item with none ordered.
        if (holder.model.quantity == 0)
        {
            return;
        }

        // As with adding, the row is redrawn only if the listener accepts the removal. Dropping to
        // 0 hides minus with INVISIBLE, which keeps the row's layout from shifting.
        if (mItemActionListener != null && mItemActionListener.onRemovingItem(holder.model))
        {
            holder.minusButton.setVisibility(holder.model.quantity > 0 ? View.VISIBLE : View.INVISIBLE);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void bindHolderViews(ConcessionItemCellHolder holder, View view)
    {
        // Runs when a row view is created, before updateHolderViews. Every field bound here is
        // used there without a null check, so the row layout must contain all of these ids.
        holder.minusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_minus);
        holder.dataText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_quantity);
        holder.plusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_plus);

        holder.descriptionText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_description);
        holder.subDescriptionText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_sub_description);
        holder.priceText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_price);
        holder.pointsText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_points);

        holder.itemImage = (ImageView) view.findViewById(R.id.id_order_next_concessions_item_image);

        holder.itemPriceLayout = (LinearLayout) view.findViewById(R.id.id_order_next_concessions_item_price_layout);
        holder.buttonBoxLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
    }

    @Override
    public long getItemId(int rowPosition)
    {
        return rowPosition;
    }

    @Override
    protected SimpleConcessionItemListAdapter.ConcessionItemCellHolder getNewInstanceOfHolder()
    {
        return new ConcessionItemCellHolder();
    }

    @Override
    protected int getRowLayoutId()
    {
        return R.layout.row_order_next_concessions_item;
    }

    public boolean isHidePrices()
    {
        return mHidePrices;
    }

    @Override
    public void populateAdapterFromDataProvider()
    {
        setUnfilteredData(mDisplayItemsInOrder);
    }

    public void setHidePrices(boolean hidePrices)
    {
        this.mHidePrices = hidePrices;
    }

    public void setOnItemActionListener(OnItemActionListener listener)
    {
        mItemActionListener = listener;
    }

    @Override
    protected void updateHolderViews(ConcessionItemCellHolder holder, ConcessionItemWithQuantity model)
    {
        // Every visible attribute is reset on each bind, in both branches below, because holders
        // are reused between items of different kinds.
        holder.model = model;
        holder.descriptionText.setText(model.concessionItem.getDescription());
        // The price is formatted even when it is hidden, because the flag only changes visibility.
        holder.priceText.setText(formatConcessionPrice(null, model.concessionItem.getPriceInCents()));
        holder.priceText.setVisibility(mHidePrices ? View.GONE : View.VISIBLE);

        // The URL is built from the image view's current layout params, so the request depends on
        // the size given in the row layout.
        String imagePath = mImagePathFormatter.getUrlForConcessionImage(model.concessionItem, holder.itemImage.getLayoutParams());
        Picasso.with(getContext())
                .load(imagePath)
                .placeholder(R.drawable.movieposter_blank)
                .error(R.drawable.movieposter_blank)
                .into(holder.itemImage);

        holder.dataText.setText(String.valueOf(model.quantity));
        // Tags and listeners are set again on every bind, so a recycled row's buttons point at
        // this holder and its new model.
        holder.plusButton.setTag(holder);
        holder.plusButton.setOnClickListener(mPlusButtonClickListener);
        holder.minusButton.setTag(holder);
        holder.minusButton.setOnClickListener(mMinusButtonClickListener);

        holder.minusButton.setVisibility(model.quantity > 0 ? View.VISIBLE : View.INVISIBLE);

        // These casts require both containers to sit inside LinearLayouts. The params are changed
        // in place, then set back below so the new gravity is applied.
        LinearLayout.LayoutParams itemPriceParams = (LinearLayout.LayoutParams) holder.itemPriceLayout.getLayoutParams();
        LinearLayout.LayoutParams buttonBoxParams = (LinearLayout.LayoutParams) holder.buttonBoxLayout.getLayoutParams();


        // Shown only when a cost exists and is not zero: null or 0.0 hides it. Only visibility is
        // set here, so the label keeps whatever text the layout gives it.
        if (model.concessionItem.getRecognitionPointsCost() != null && model.concessionItem.getRecognitionPointsCost() != 0d)
        {
            holder.pointsText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.pointsText.setVisibility(View.GONE);
        }

        // Package rows are taller because of the summary line, so the price and button columns
        // align to the top. Other rows center them vertically.
        if (model.concessionItem instanceof PackageSaleItem)
        {
            itemPriceParams.gravity = Gravity.TOP;
            holder.itemPriceLayout.setLayoutParams(itemPriceParams);
            buttonBoxParams.gravity = Gravity.TOP;
            holder.buttonBoxLayout.setLayoutParams(buttonBoxParams);

            holder.subDescriptionText.setVisibility(View.VISIBLE);
            // The summary is built from the current quantity, so it is rebuilt on every bind after
            // a quantity change.
            holder.subDescriptionText.setText(mConcessionPackageStringFormatter.formatConcessionPackage((PackageSaleItem) model.concessionItem, model.quantity, getContext()));
        }
        else
        {
            itemPriceParams.gravity = Gravity.CENTER_VERTICAL;
            holder.itemPriceLayout.setLayoutParams(itemPriceParams);
            buttonBoxParams.gravity = Gravity.CENTER_VERTICAL;
            holder.buttonBoxLayout.setLayoutParams(buttonBoxParams);

            holder.subDescriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks for plus and minus taps. Returning true tells the adapter to refresh the minus
     * button and redraw the list. Returning false leaves the views as they were.
     */
    public interface OnItemActionListener
    {
        boolean onAddingItem(ConcessionItemWithQuantity item);

        boolean onRemovingItem(ConcessionItemWithQuantity item);
    }
}
