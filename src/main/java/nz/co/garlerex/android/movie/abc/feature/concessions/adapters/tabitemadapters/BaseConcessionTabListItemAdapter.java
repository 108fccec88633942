/*
 * Base for concession tab list rows: each subclass inflates its row in newViewInstance and fills
 * it in bindView. They use the string, image URL and currency formatters that this constructor
 * creates for each instance. formatConcessionPrice turns an optional cinema and a cent amount into
 * display text.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.tabitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nz.co.garlerex.android.movie.abc.feature.concessions.ConcessionPackageStringFormatter;
import nz.co.garlerex.android.movie.abc.formatting.CurrencyDisplayFormatting;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;

public abstract class BaseConcessionTabListItemAdapter {
    protected ConcessionPackageStringFormatter mConcessionPackageStringFormatter;
    protected CdnPathFormatter mImagePathFormatter;
    protected CurrencyDisplayFormatting mCurrencyDisplayFormatter;

    public BaseConcessionTabListItemAdapter() {
        mConcessionPackageStringFormatter = new ConcessionPackageStringFormatter();
        mImagePathFormatter = new CdnPathFormatter();
        mCurrencyDisplayFormatter = new CurrencyDisplayFormatting("");
    }

    /**
     * A null cinema passes a null id to the currency formatter instead of failing; otherwise the
     * cinema's id is passed along with the cents.
     */
    protected String formatConcessionPrice(Cinema cinema, int concessionPriceCents) {
        return mCurrencyDisplayFormatter.formatCurrency(cinema == null ? null :cinema.getId(), concessionPriceCents);
    }

    public abstract View newViewInstance(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindView(View view, Context context);
}
