/*
 * Binds the header row that opens one child item's section in a concession package list. The title
 * is the child's description, formatted with its required quantity by the inherited package string
 * formatter. The subtitle fills a format string with the number already selected for this child
 * and the total quantity. It sets no listeners and only reads the package and child item given to
 * its constructor.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions.adapters.packageitemadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.co.garlerex.android.movie.abc.R;

import unnamed.PackageSaleItem;
import unnamed.PackageChildItem;

public class SectionHeaderAdapter extends BaseConcessionPackageListItemAdapter {
    private PackageSaleItem mConcessionItemPackage;

    private PackageChildItem mConcessionPackageChildItem;

    public SectionHeaderAdapter(PackageSaleItem packageSaleItem, PackageChildItem packageChildItem) {
        super();
        mConcessionItemPackage = packageSaleItem;
        mConcessionPackageChildItem = packageChildItem;
    }

    @Override
    public View newViewInstance(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.concession_item_package_item_section_header, parent, false);
    }

    @Override
    public Types getType() {
        return BaseConcessionPackageListItemAdapter.Types.SectionHeader;
    }

    @Override
    public void bindView(View view, Context context) {
        TextView descriptionText = (TextView) view.findViewById(R.id.concessions_package_item_section_title);
        TextView subDescriptionText = (TextView) view.findViewById(R.id.concessions_package_item_section_subtitle);

        int quantity = mConcessionPackageChildItem.Quantity;
        // Looked up from the package's current selection on every bind, so the subtitle reflects
        // later selections; for example, 1 selected of a Quantity of 3 fills the format with 1 and
        // 3.
        int selectedQuantity = getSelectedParentSaleQuantity(mConcessionItemPackage.SelectedPackageChildItems,
                mConcessionPackageChildItem.getId());

        descriptionText.setText(mConcessionPackageStringFormatter.formatConcession(mConcessionPackageChildItem.getDescription(), quantity, context));

        subDescriptionText.setText(String.format(context.getString(R.string.concession_package_items_remaining_format),
                selectedQuantity, quantity));
    }
}
