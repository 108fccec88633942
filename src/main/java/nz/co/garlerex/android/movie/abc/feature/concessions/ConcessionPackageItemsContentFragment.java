/*
 * Content page that hosts a ConcessionPackageItemsComponent as a child fragment under TAG and
 * receives the package item id in its arguments under PACKAGE_ITEM_ID. On first creation the
 * component is added; after a restore, the existing one is found again by tag, so back presses
 * always have a component to forward to.
 */
package nz.co.garlerex.android.movie.abc.feature.concessions;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.feature.concessions.packageitemcomponent.ConcessionPackageItemsComponent;
import nz.co.garlerex.android.movie.abc.ui.fragments.content.VistaContentFragment;

public class ConcessionPackageItemsContentFragment extends VistaContentFragment
{

    public static final String TAG = "ConcessionPackageItemsContentFragment";

    public static final String PACKAGE_ITEM_ID = "itemId";

    private ConcessionPackageItemsComponent mComponent;

    public static ConcessionPackageItemsContentFragment newInstance(String itemId)
    {
        ConcessionPackageItemsContentFragment f = new ConcessionPackageItemsContentFragment();
        Bundle args = new Bundle();
        args.putString(PACKAGE_ITEM_ID, itemId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // A fresh start adds the component; replacing keeps at most one child in content_parent.
        if(savedInstanceState == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            mComponent = ConcessionPackageItemsComponent.newInstance();
            ft.replace(R.id.content_parent, mComponent, TAG);
            ft.commit();
        }
        else {
            // After a restore, the child fragment manager has already recreated the component, so
            // it is looked up by tag instead of being created twice.
            mComponent = (ConcessionPackageItemsComponent) getChildFragmentManager().findFragmentByTag(TAG);
        }

    }

    @Override
    public boolean onBackPressed() {
        // The component handles back first, then the base class decides what the return value is.
        mComponent.onBackPressed();
        return super.onBackPressed();
    }
}
