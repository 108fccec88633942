/*
 * Builds and binds a package row with plus and minus quantity controls. newViewInstance inflates
 * the row and stores a Holder as its tag; ButterKnife fills the Holder from its annotated view
 * ids. bindView reads that Holder back and fills the description, subheading, price, points, image
 * and current quantity. The plus and minus buttons get listeners that call the shared
 * QuantityButtonBoxHandler, which is package-private so those listeners can reach it.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import unnamed.SaleItem;

public class PackageSimpleAdapter extends BaseConcessionTabListItemAdapter {
    private ConcessionItemWithQuantity mDisplayItem;
    QuantityButtonBoxHandler mQuantityButtonBoxHandler;

    public PackageSimpleAdapter(ConcessionItemWithQuantity arg,
                                QuantityButtonBoxHandler quantityButtonBoxHandler) {
        super();
        mDisplayItem = arg;
        mQuantityButtonBoxHandler = quantityButtonBoxHandler;
    }

    public ConcessionItemWithQuantity getDisplayItem() {
        return mDisplayItem;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.concession_item_package_simple, parent, false);
        view.setTag(createHolder(view));
        return view;
    }

    private Holder createHolder(View view) {
        Holder holderToPopulate = new Holder();
        // Fills every @InjectView field of the holder by looking up its id in the view, so the
        // layout must contain each of those ids.
        ButterKnife.inject(holderToPopulate, view);

        return holderToPopulate;
    }

    @Override
    public void bindView(View view, Context context) {
        Holder holderRead = (Holder) view.getTag();

        holderRead.model = mDisplayItem;
        holderRead.descriptionText.setText(mDisplayItem.concessionItem.getDescription());
        // Requires the display item to be a SaleItem; the cast throws otherwise.
        holderRead.subDescriptionText.setText(mConcessionPackageStringFormatter.formatConcessionPackage((SaleItem) mDisplayItem.concessionItem, context));
        holderRead.priceText.setText(formatConcessionPrice(null, mDisplayItem.concessionItem.getPriceInCents()));
        holderRead.priceText.setVisibility(mDisplayItem.concessionItem.getShowPrice() ? View.VISIBLE : View.GONE);

        // A null or zero cost hides the points view, and any other value is shown as text; both
        // branches set visibility, so no state from an earlier bind remains.
        if (mDisplayItem.concessionItem.getRecognitionPointsCost() != null &&
                mDisplayItem.concessionItem.getRecognitionPointsCost().doubleValue() != 0.0) {

            holderRead.pointsText.setVisibility(View.VISIBLE);
            holderRead.pointsText.setText(mDisplayItem.concessionItem.getRecognitionPointsCost().toString());
        } else {
            holderRead.pointsText.setVisibility(View.GONE);
        }

        final String finalUrl = mImagePathFormatter.getUrlForConcessionImage(mDisplayItem.concessionItem, holderRead.itemImage.getLayoutParams());

        Picasso.with(context).load(finalUrl).placeholder(R.drawable.default_deli_icon).error(R.drawable.default_deli_icon).into(holderRead.itemImage);

        // Shows the quantity held on the display item at bind time; the buttons never change this
        // text themselves, only call the handler.
        holderRead.quantityText.setText(String.valueOf(mDisplayItem.quantity));

        // Both buttons carry the holder as their tag, and fresh listeners replace any from an
        // earlier bind each time.
        holderRead.plusButton.setTag(holderRead);
        holderRead.plusButton.setOnClickListener(new PlusClickListener(this));

        holderRead.minusButton.setTag(holderRead);
        holderRead.minusButton.setOnClickListener(new MinusClickListener(this));

        // INVISIBLE rather than GONE keeps the minus button's space so the row does not shift: a
        // quantity of 0 hides it and 1 or more shows it, so the count cannot be lowered below zero
        // from this row.
        holderRead.minusButton.setVisibility(mDisplayItem.quantity <= 0 ? View.INVISIBLE : View.VISIBLE);

        //Center the price block vertically within the row
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holderRead.itemPriceLayout.getLayoutParams();
        // The cast means the price layout must sit inside a LinearLayout.
        llp.gravity = Gravity.CENTER_VERTICAL;
        // Setting the params again is what makes the changed gravity take effect, because editing
        // the params object alone does not request a new layout.
        holderRead.itemPriceLayout.setLayoutParams(llp);
    }

    /**
     * Unlike the other row holders, this one does not implement ViewHolder; its view fields are
     * set only by ButterKnife injection.
     */
    public static class Holder {
        @InjectView(R.id.concession_item_package_group_item_minus_button)
        public Button minusButton;
        @InjectView(R.id.concession_item_package_group_item_plus_button)
        public Button plusButton;
        @InjectView(R.id.concession_item_package_group_item_quantity)
        public TextView quantityText;

        @InjectView(R.id.concession_item_package_description)
        public TextView descriptionText;
        @InjectView(R.id.concession_item_package_subheading)
        public TextView subDescriptionText;
        @InjectView(R.id.concession_item_package_price)
        public TextView priceText;
        @InjectView(R.id.concession_item_package_reward_points)
        public TextView pointsText;
        @InjectView(R.id.concession_item_package_image)
        public ImageView itemImage;
        @InjectView(R.id.concession_item_package_group_item_price_layout)
        public LinearLayout itemPriceLayout;

        public ConcessionItemWithQuantity model;
    }

}
