/*
 * Binds one row of a package-selection list for a single alternate choice within a package child
 * item. The row shows the alternate's description and image, and how many times it has been
 * picked. Both counts are worked out from the package's SelectedPackageChildItems with the base
 * class helpers. The first count gives the quantity and whether minus shows. The second, the total
 * picks under the child item, hides plus once that child item's Quantity is reached. Taps go to
 * the QuantityButtonBoxHandler along with this adapter, so the selection list is changed elsewhere
 * and the row reflects the change when bound again.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import unnamed.AlternateSaleItem;
import unnamed.PackageChildItem;
import unnamed.PackageSaleItem;

public class ItemMultipleSelectionAdapter extends BaseConcessionPackageListItemAdapter
{
    private CdnPathFormatter mImagePathFormatter = new CdnPathFormatter();

    @SuppressWarnings("CanBeFinal")
    QuantityButtonBoxHandler mQuantityButtonBoxHandler;

    /**
     * Holds the package whose selection list is counted, the child item whose Quantity caps the
     * picks, and the alternate this row offers.
     */
    private PackageSaleItem mConcessionItemPackage;
    private PackageChildItem mConcessionPackageChildItem;
    private AlternateSaleItem mConcessionItemAlternate;


    public ItemMultipleSelectionAdapter(PackageSaleItem item, PackageChildItem packageChildItem, AlternateSaleItem alternateItem, QuantityButtonBoxHandler quantityButtonBoxHandler)
    {
        mConcessionItemPackage = item;
        mConcessionPackageChildItem = packageChildItem;
        mConcessionItemAlternate = alternateItem;
        mQuantityButtonBoxHandler = quantityButtonBoxHandler;
    }

    @Override
    public void bindView(View view, Context context)
    {
        Button minusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_minus);
        TextView dataText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_quantity);
        Button plusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_plus);
        TextView description = (TextView) view.findViewById(R.id.list_concession_row_item_description);
        TextView subDescription = (TextView) view.findViewById(R.id.list_concession_row_item_price);
        TextView price = (TextView) view.findViewById(R.id.list_concession_row_item_points);
        ImageView poster = (ImageView) view.findViewById(R.id.list_concession_row_item_image);

        // Only the alternate's own description is shown, with no price or points.
        description.setText(mConcessionItemAlternate.getDescription());

        // Both extra text views in the row layout are hidden for this row kind.
        subDescription.setVisibility(View.GONE);
        price.setVisibility(View.GONE);

        String imagePath = mImagePathFormatter.getUrlForConcessionImage(mConcessionItemAlternate, poster.getLayoutParams());
        Picasso.with(context)
                .load(imagePath)
                .placeholder(R.drawable.movieposter_blank)
                .error(R.drawable.movieposter_blank)
                .into(poster);

        // Counts how many times this alternate appears among the package's current selections. The
        // count is shown as the row's quantity.
        int selectedItemQuantity = getSelectedAlternateItemQuantity(mConcessionItemPackage.SelectedPackageChildItems, mConcessionItemAlternate.getId());
        dataText.setText(String.valueOf(selectedItemQuantity));

        // Counts picks across every alternate under the same child item, not just this one. That
        // total is what limits further picks.
        int selectedSaleQuantity = getSelectedParentSaleQuantity(mConcessionItemPackage.SelectedPackageChildItems, mConcessionPackageChildItem.getId());

        // Minus shows only when this alternate has been picked at least once.
        minusButton.setVisibility(selectedItemQuantity == 0 ? View.INVISIBLE : View.VISIBLE);
        // Plus hides when the total picks under the child item equal its Quantity. For example,
        // with Quantity 2 and one pick each of two alternates, the total is 2, so plus is hidden
        // on both rows.
        plusButton.setVisibility(selectedSaleQuantity == mConcessionPackageChildItem.Quantity ? View.INVISIBLE : View.VISIBLE);

        // Listeners are set again on every bind, so a reused view reports this adapter, not an
        // earlier one.
        minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mQuantityButtonBoxHandler.onDecrease(ItemMultipleSelectionAdapter.this);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mQuantityButtonBoxHandler.onIncrease(ItemMultipleSelectionAdapter.this);
            }
        });
    }

    /**
     * Returns the alternate this row offers. The handler callbacks receive this adapter, and the
     * alternate is reachable from it.
     */
    public AlternateSaleItem getConcessionItemAlternate()
    {
        return mConcessionItemAlternate;
    }

    @Override
    public Types getType()
    {
        return Types.ItemMultipleSelection;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent)
    {
        return inflater.inflate(R.layout.row_order_next_concessions_package_item_multiple, parent, false);
    }
}
