/*
 * Builds and binds a list row for an alternate parent concession item, showing its description,
 * price and image. newViewInstance inflates the row and stores a Holder of its child views as the
 * view's tag. bindView reads that tag back, so it must only receive views made by this adapter's
 * newViewInstance, or the cast to Holder fails. The price text comes from the base class formatter
 * with no cinema.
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

public class AlternateParentAdapter extends BaseConcessionTabListItemAdapter {
    private ConcessionItemWithQuantity mDisplayItem;

    public AlternateParentAdapter(ConcessionItemWithQuantity arg) {
        super();
        mDisplayItem = arg;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.concession_item_alternate_parent, parent, false);
        // Caching the looked-up views in the tag lets bindView skip findViewById each time the row
        // is bound.
        view.setTag(createHolder(view));
        return view;
    }

    private Holder createHolder(View view) {
        Holder holderToPopulate = new Holder();

        holderToPopulate.descriptionText = (TextView) view.findViewById(R.id.concession_item_alternate_description);
        holderToPopulate.priceText = (TextView) view.findViewById(R.id.concession_item_alternate_price);
        holderToPopulate.pointsText = (TextView) view.findViewById(R.id.concession_item_alternate_reward_points);
        holderToPopulate.itemImage = (ImageView) view.findViewById(R.id.concession_item_alternate_image);
        return holderToPopulate;
    }

    @Override
    public void bindView(View view, Context context) {
        Holder holderRead = (Holder) view.getTag();

        // The holder records which item it currently shows, so code holding the row view can get
        // the item back through its tag.
        holderRead.model = mDisplayItem;
        holderRead.descriptionText.setText(mDisplayItem.concessionItem.getDescription());

        holderRead.priceText.setText(formatConcessionPrice(null, mDisplayItem.concessionItem.getPriceInCents()));

        // The price is always formatted, but it is hidden with GONE, freeing its space, when the
        // item says not to show it.
        holderRead.priceText.setVisibility(mDisplayItem.concessionItem.getShowPrice() ? View.VISIBLE : View.GONE);

        final String finalUrl = mImagePathFormatter.getUrlForConcessionImage(mDisplayItem.concessionItem, holderRead.itemImage.getLayoutParams());

        Picasso.with(context).load(finalUrl).placeholder(R.drawable.default_deli_icon).error(R.drawable.default_deli_icon).into(holderRead.itemImage);
    }

    public static class Holder implements ViewHolder {
        public TextView descriptionText;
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
