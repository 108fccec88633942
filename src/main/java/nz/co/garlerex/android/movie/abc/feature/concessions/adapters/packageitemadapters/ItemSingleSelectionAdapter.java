/*
 * Binds one alternate item row inside a concession package list as a checkbox with a description
 * and an image. bindView reads the package's selected child items to set the checkbox state. It
 * then attaches a SelectionCheckListener, which turns user toggles into increase or decrease calls
 * on the shared QuantityButtonBoxHandler. The listener passes this adapter to the handler, so the
 * handler receives the adapter whose row was toggled.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import unnamed.AlternateSaleItem;
import unnamed.PackageSaleItem;
import unnamed.PackageChildItem;

public class ItemSingleSelectionAdapter extends BaseConcessionPackageListItemAdapter {
    /**
     * Each adapter builds its own formatter, used only to turn the alternate item and the image
     * view's layout params into an image URL.
     */
    private CdnPathFormatter mImagePathFormatter = new CdnPathFormatter();
    private PackageSaleItem mConcessionItemPackage;
    private PackageChildItem mConcessionPackageChildItem;
    private AlternateSaleItem mConcessionItemAlternate;

    /**
     * Package-private rather than private because SelectionCheckListener, in the same package,
     * reads it directly when the checkbox toggles.
     */
    QuantityButtonBoxHandler mQuantityButtonBoxHandler;

    public ItemSingleSelectionAdapter(PackageSaleItem packageSaleItem,
                                      PackageChildItem packageChildItem,
                                      AlternateSaleItem alternate,
                                      QuantityButtonBoxHandler quantityButtonBoxHandler) {
        super();

        mConcessionItemPackage = packageSaleItem;
        mConcessionPackageChildItem = packageChildItem;
        mConcessionItemAlternate = alternate;
        mQuantityButtonBoxHandler = quantityButtonBoxHandler;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.concession_item_package_item_single_select, parent, false);
    }

    @Override
    public Types getType() {
        return BaseConcessionPackageListItemAdapter.Types.ItemSingleSelection;
    }

    @Override
    public void bindView(View view, Context context) {
        CheckBox thisCheckBox = (CheckBox) view.findViewById(R.id.concessions_package_item_single_item_checkbox);
        TextView descriptionText = (TextView) view.findViewById(R.id.concessions_package_item_single_item_description);
        ImageView itemImage = (ImageView) view.findViewById(R.id.concessions_package_item_single_item_image);

        descriptionText.setText(mConcessionItemAlternate.getDescription());

        // The checked state is derived on each bind, not stored: a count of 0 for this alternate
        // among the package's selected child items leaves the box unchecked, while 1 or 2 checks
        // it.
        int selectedQuantity = getSelectedAlternateItemQuantity(mConcessionItemPackage.SelectedPackageChildItems,
                mConcessionItemAlternate.getId());

        //Detach the previous listener so setChecked does not trigger it
        thisCheckBox.setOnCheckedChangeListener(null);
        thisCheckBox.setChecked(selectedQuantity > 0);


        final String finalUrl = mImagePathFormatter.getUrlForConcessionImage(mConcessionItemAlternate, itemImage.getLayoutParams());

        // The default icon fills the image while it loads and again if the load fails.
        Picasso.with(context).load(finalUrl).placeholder(R.drawable.default_deli_icon).error(R.drawable.default_deli_icon).into(itemImage);


        // Attached only after the state is set, so only later user toggles reach the handler; a
        // fresh listener replaces the old one on every bind.
        thisCheckBox.setOnCheckedChangeListener(new SelectionCheckListener(this));
    }

    /**
     * Exposes the bound alternate item to code that holds this adapter, such as the quantity
     * handler that SelectionCheckListener passes it to.
     */
    public AlternateSaleItem getConcessionItemAlternate() {
        return mConcessionItemAlternate;
    }
}
