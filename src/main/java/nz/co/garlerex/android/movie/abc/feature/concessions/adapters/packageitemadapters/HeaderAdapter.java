/*
 * Binds the top row of a package-selection list, which shows the package's description, price,
 * optional points cost, image, package summary and chosen quantity. Taps on plus and minus are not
 * handled here. They go to the QuantityButtonBoxHandler, which receives this adapter as the row
 * being changed. The item, handler and cinema id are fixed at construction, and bindView reads the
 * item's current quantity each time it runs, so the row reflects the latest quantity only after it
 * is bound again.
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
import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionItemWithQuantity;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.views.QuantityButtonBoxHandler;

import unnamed.SaleItem;

public class HeaderAdapter extends BaseConcessionPackageListItemAdapter
{
    /**
     * Receives both button taps, with this adapter passed as the source.
     */
    @SuppressWarnings("CanBeFinal")
    QuantityButtonBoxHandler mQuantityButtonBoxHandler;

    CurrencyDisplayFormatting mCurrencyDisplayFormatter = new CurrencyDisplayFormatting("");

    CdnPathFormatter mImagePathFormatter = new CdnPathFormatter();

    ConcessionItemWithQuantity mConcessionItem;

    /**
     * Passed to the currency formatter with the package price.
     */
    private String mCinemaId;

    public HeaderAdapter(ConcessionItemWithQuantity item, QuantityButtonBoxHandler quantityButtonBoxHandler, String cinemaId)
    {
        mConcessionItem = item;
        mQuantityButtonBoxHandler = quantityButtonBoxHandler;
        mCinemaId = cinemaId;
    }

    /**
     * Finds the views on every call, with no cached holder, so each bind costs a set of id
     * lookups. The header layout must contain all of these ids.
     */
    @Override
    public void bindView(View view, final Context context)
    {
        TextView description = (TextView) view.findViewById(R.id.id_order_next_concessions_item_description);
        TextView price = (TextView) view.findViewById(R.id.id_order_next_concessions_item_price);
        TextView points = (TextView) view.findViewById(R.id.id_order_next_concessions_item_points);
        ImageView poster = (ImageView) view.findViewById(R.id.id_order_next_concessions_item_image);
        TextView packageDescription = (TextView) view.findViewById(R.id.id_order_next_concessions_item_sub_description);
        Button minusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_minus);
        TextView dataText = (TextView) view.findViewById(R.id.id_order_next_concessions_item_quantity);
        Button plusButton = (Button) view.findViewById(R.id.id_order_next_concessions_item_button_plus);


        // The image size comes from dimension resources before the URL is built. This matters
        // because getUrlForConcessionImage reads these same layout params.
        poster.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.item_image_width);
        poster.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.item_image_height);

        dataText.setText(Integer.toString(mConcessionItem.quantity));
        // Minus shows only above 1, so this row never offers to lower the package below one. For
        // example, quantity 1 hides minus and quantity 2 shows it.
        minusButton.setVisibility(mConcessionItem.quantity <= 1 ? View.INVISIBLE : View.VISIBLE);

        description.setText(mConcessionItem.concessionItem.getDescription());
        // The cinema id stored at construction is used to format the price.
        price.setText(mCurrencyDisplayFormatter.formatCurrency(mCinemaId, mConcessionItem.concessionItem.getPriceInCents()));

        // A null or zero cost hides the label. Otherwise the label shows the Double's own text, so
        // a cost of 150 appears as 150.0.
        if (mConcessionItem.concessionItem.getRecognitionPointsCost() != null && mConcessionItem.concessionItem.getRecognitionPointsCost() != 0d)
        {
            points.setVisibility(View.VISIBLE);
            points.setText(mConcessionItem.concessionItem.getRecognitionPointsCost().toString());
        }
        else
        {
            points.setVisibility(View.GONE);
        }

        String imagePath = mImagePathFormatter.getUrlForConcessionImage(mConcessionItem.concessionItem, poster.getLayoutParams());
        Picasso.with(context)
                .load(imagePath)
                .placeholder(R.drawable.movieposter_blank)
                .error(R.drawable.movieposter_blank)
                .into(poster);

        // The cast requires the concession item to be a SaleItem, and throws ClassCastException if
        // it is not.
        packageDescription.setText(mConcessionPackageStringFormatter.formatConcessionPackage((SaleItem) mConcessionItem.concessionItem, context));

        // New listeners are set on every bind, replacing those from any earlier item bound to this
        // view.
        minusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mQuantityButtonBoxHandler.onDecrease(HeaderAdapter.this);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mQuantityButtonBoxHandler.onIncrease(HeaderAdapter.this);
            }
        });
    }


    /**
     * Marks this as the header row for list code that tells row kinds apart.
     */
    @Override
    public BaseConcessionPackageListItemAdapter.Types getType()
    {
        return Types.Header;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent)
    {
        return inflater.inflate(R.layout.row_order_next_concessions_package_header, parent, false);
    }
}
