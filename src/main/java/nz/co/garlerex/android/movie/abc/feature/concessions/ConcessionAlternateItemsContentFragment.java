/*
 * Screen container that embeds a ConcessionAlternateItemsComponent as a child fragment and passes
 * the parent item id through to it under the same "itemId" key. On back press it tells the
 * component to discard any pending alternate selections before the default back handling runs.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

public class ConcessionAlternateItemsContentFragment extends VistaContentFragment {
    public static final String TAG = "ConcessionAlternateItemsContentFragment";
    private ConcessionAlternateItemsComponent mComponent;
    public static final String PARENT_SALE_ITEM_ID = "itemId";

    public static ConcessionAlternateItemsContentFragment newInstance(String parentSaleItemId) {
        final ConcessionAlternateItemsContentFragment fragment = new ConcessionAlternateItemsContentFragment();

        Bundle arguments = new Bundle();
        arguments.putString(PARENT_SALE_ITEM_ID, parentSaleItemId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On first creation the component is created and added under TAG. After recreation the
        // child fragment manager has already restored it, so it is found by that tag rather than
        // added a second time.
        if (savedInstanceState == null) {
            final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            mComponent = ConcessionAlternateItemsComponent.newInstance(getArguments().getString(PARENT_SALE_ITEM_ID));
            fragmentTransaction.replace(R.id.contentHolder, mComponent, TAG);
            fragmentTransaction.commit();
        } else {
            mComponent =
                    (ConcessionAlternateItemsComponent) getChildFragmentManager().findFragmentByTag(TAG);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Cancellation runs before the superclass handles back, so the alternates delta is reset
        // whatever that handling does.
        mComponent.onCancelled();
        return super.onBackPressed();
    }
}
