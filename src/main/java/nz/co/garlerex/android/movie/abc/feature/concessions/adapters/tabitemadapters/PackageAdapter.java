/*
 * Builds and binds a list row for a concession package, showing its description, a subheading
 * summarising the package, price, reward points and image. newViewInstance inflates the row and
 * stores a Holder of its views as the tag, and bindView reads that tag back. bindView must
 * therefore only receive views from this adapter's newViewInstance. The row has no quantity
 * controls and only displays mDisplayItem.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.adapters.ViewHolder;
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;

import unnamed.SaleItem;

public class PackageAdapter extends BaseConcessionTabListItemAdapter {
    private ConcessionItemWithQuantity mDisplayItem;

    public PackageAdapter(ConcessionItemWithQuantity arg) {
        super();
        mDisplayItem = arg;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.concession_item_package, parent, false);
        view.setTag(createHolder(view));
        return view;
    }

    private Holder createHolder(View view) {
        Holder holderToPopulate = new Holder();

        holderToPopulate.descriptionText = (TextView) view.findViewById(R.id.concession_item_package_description);
        holderToPopulate.priceText = (TextView) view.findViewById(R.id.concession_item_package_price);
        holderToPopulate.pointsText = (TextView) view.findViewById(R.id.concession_item_package_reward_points);
        holderToPopulate.itemImage = (ImageView) view.findViewById(R.id.concession_item_package_image);
        holderToPopulate.subDescriptionText = (TextView) view.findViewById(R.id.concession_item_package_subheading);
        return holderToPopulate;
    }

    @Override
    public void bindView(View view, Context context) {
        Holder holderRead = (Holder) view.getTag();

        holderRead.model = mDisplayItem;
        holderRead.descriptionText.setText(mDisplayItem.concessionItem.getDescription());
        // The subheading needs the item as a SaleItem, so the display item must hold one here, or
        // this cast throws ClassCastException.
        holderRead.subDescriptionText.setText(mConcessionPackageStringFormatter.formatConcessionPackage((SaleItem) mDisplayItem.concessionItem, context));
        holderRead.priceText.setText(formatConcessionPrice(null, mDisplayItem.concessionItem.getPriceInCents()));
        // Hidden with GONE rather than INVISIBLE when the item is not to show its price, so the
        // row gives up that space.
        holderRead.priceText.setVisibility(mDisplayItem.concessionItem.getShowPrice() ? View.VISIBLE : View.GONE);

        // Points show only for a non-null, non-zero cost: null or 0 hides the view, while any
        // other cost is shown as its toString text. Both branches set visibility, so a rebind of
        // the same view never keeps the state left by an earlier bind.
        if (mDisplayItem.concessionItem.getRecognitionPointsCost() != null &&
            mDisplayItem.concessionItem.getRecognitionPointsCost().doubleValue() != 0.0) {

            holderRead.pointsText.setVisibility(View.VISIBLE);
            holderRead.pointsText.setText(mDisplayItem.concessionItem.getRecognitionPointsCost().toString());
        } else {
            holderRead.pointsText.setVisibility(View.GONE);
        }

        final String finalUrl = mImagePathFormatter.getUrlForConcessionImage(mDisplayItem.concessionItem, holderRead.itemImage.getLayoutParams());

        // The default icon fills the image while it loads and again if the URL fails to load.
        Picasso.with(context).load(finalUrl).placeholder(R.drawable.default_deli_icon).error(R.drawable.default_deli_icon).into(holderRead.itemImage);
    }

    public static class Holder implements ViewHolder {
        public TextView descriptionText;
        public TextView subDescriptionText;
        public TextView priceText;
        public TextView pointsText;
        public ImageView itemImage;

        public ConcessionItemWithQuantity model;

        @Override
        public ViewHolder newInstance() {
            return new Holder();
        }
    }
}
