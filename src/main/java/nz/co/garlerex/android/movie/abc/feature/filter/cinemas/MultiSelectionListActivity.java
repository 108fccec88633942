/*
 * Shows a full-screen list of strings, each with an optional subtitle, from which the user picks
 * up to a given number of entries, and returns their indices. Callers start it through open, which
 * packs items, subtitles, title, preselected indices and the limit into Intent extras. onCreate
 * reads these back to build a MultiItemArrayAdapter. Each selection change from the adapter
 * rewrites the activity result as RESULT_OK with an int array of the selected indices, so leaving
 * by back or home returns the latest selection. If nothing changes, no result is set here.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.cinemas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.UiFlowSettings;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

import org.apache.commons.lang3.ArrayUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity that displays a list prompting the user to select one or more items from it.
 */
public class MultiSelectionListActivity extends AppCompatActivity implements MultiItemArrayAdapter.MultiItemArrayAdapterSelectionListener
{
    /**
     * Intent extra keys written by open and read back by the getters below.
     */
    private static final String KEY_ITEMS = "SelectionListActivity.KEY_ITEMS";
    private static final String KEY_SUBTITLES = "SelectionListActivity.KEY_SUBTITLES";
    private static final String KEY_TITLE = "SelectionListActivity.KEY_TITLE";
    private static final String KEY_MAX_ITEMS = "SelectionListActivity.KEY_MAX_ITEMS";
    private static final String KEY_SELECTED_ITEM_INDICES = "SelectionListActivity.KEY_SELECTED_ITEM_INDICES";
    /**
     * Result extra key under which the selected indices are returned as an int array. It is public
     * so the caller can read the result.
     */
    public static final String KEY_MULTI_SELECTION_RESULTS = "nz.co.garlerex.android.movie.abc.feature.filter.cinemas.SelectionListActivity.KEY_SINGLE_SELECTED_INDEX";

    private MultiItemArrayAdapter mAdapter;
    /**
     * Seeded from the initial selected indices and handed to the adapter.
     */
    private LinkedList<Integer> mMultiItemSelection;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    @InjectView(android.R.id.list)
    ListView mListView;

    /**
     * Filled by the injector at the start of onCreate and null before that.
     */
    @Inject private UiFlowSettings mUiFlowSettings;

    private void finishWithTransition()
    {
        // finish comes first and the exit animation override follows, so the slide-out applies to
        // this closing.
        finish();
        setExitTransition();
    }

    private String getDialogTitle()
    {
        return getIntent().getStringExtra(KEY_TITLE);
    }

    private int[] getInitialSelectedIndices()
    {
        return getIntent().getIntArrayExtra(KEY_SELECTED_ITEM_INDICES);
    }

    private String[] getItems()
    {
        return getIntent().getStringArrayExtra(KEY_ITEMS);
    }

    private int getMaxItemsSelectable()
    {
        // Returns 0 when the extra is absent.
        return getIntent().getIntExtra(KEY_MAX_ITEMS, 0);
    }

    private String[] getSubtitles()
    {
        return getIntent().getStringArrayExtra(KEY_SUBTITLES);
    }

    private void initActionBar()
    {
        // Use the toolbar as the action bar
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getDialogTitle());
    }

    public static int[] listToPrimitiveArray(List<Integer> list) {
        // Unboxes a list, for example [2, 5] becomes int[] {2, 5}.
        return ArrayUtils.toPrimitive(list.toArray(new Integer[list.size()]));
    }

    public static void open(Activity activity, int requestCode, String title, List<String> items, List<Integer> selectedItemIndices, int maxItemsSelectable)
    {
        // Delegates with no subtitles, so each row shows only its item text.
        open(activity, requestCode, title, items, null, selectedItemIndices, maxItemsSelectable);
    }

    public static void open(Activity activity, int requestCode, String title, List<String> items, List<String> subtitles,
                            List<Integer> selectedItemIndices, int maxItemsSelectable)
    {
        Intent i = new Intent(activity, MultiSelectionListActivity.class);
        i.putExtra(KEY_ITEMS, items.toArray(new String[items.size()]));
        // Subtitles are parallel to items by index, which onCreate relies on. A size mismatch
        // throws before the activity is started.
        if (subtitles != null)
        {
            // If subtitles are provided here then they must exist for each list item
            if (subtitles.size() != items.size())
            {
                throw new IllegalArgumentException("The number of subtitles must correspond to the number of items if specified");
            }
            i.putExtra(KEY_SUBTITLES, subtitles.toArray(new String[subtitles.size()]));
        }
        i.putExtra(KEY_TITLE, title);
        // Initial indices are sent as an int array, and onCreate treats a missing array as no
        // preselection.
        i.putExtra(KEY_SELECTED_ITEM_INDICES, listToPrimitiveArray(selectedItemIndices));
        i.putExtra(KEY_MAX_ITEMS, maxItemsSelectable);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Performs an automatic user click on the specified list item index, as if the user clicked on that list item
     * themselves.
     *
     * @param index The index of the list item to perform a click on.
     */
    private void performListItemClick(Integer index) {
        // getChildAt counts the list's attached child views, so an index with no child view does
        // nothing.
        View childAt = mListView.getChildAt(index);
        if (childAt != null) {
            mListView.performItemClick(childAt, index, mListView.getAdapter().getItemId(index));
        }
    }

    private void setEnterTransition()
    {
        overridePendingTransition(R.anim.abc_slide_in, android.R.anim.fade_out);
    }

    private void setExitTransition()
    {
        overridePendingTransition(android.R.anim.fade_in, R.anim.abc_slide_out);
    }

    private void updateSelectionResult()
    {
        // Called on each adapter selection change, so the result tracks the current selection. The
        // indices come from the adapter as a list and are unboxed.
        Intent data = new Intent();
        data.putExtra(MultiSelectionListActivity.KEY_MULTI_SELECTION_RESULTS, listToPrimitiveArray(mAdapter.getSelectedIndices()));
        this.setResult(RESULT_OK, data);
    }

    @Override
    public void onBackPressed()
    {
        // super finishes the activity, and the exit animation then replaces the default one.
        super.onBackPressed();
        setExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Injection must run first because mUiFlowSettings is read on the next line.
        Injection.getInjector().injectMembers(this);
        setRequestedOrientation(mUiFlowSettings.getRotationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setEnterTransition();
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(mUiFlowSettings.getThemeId());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_list_layout);
        // Views are bound after the layout is set, and initActionBar needs mToolbar to exist.
        ButterKnife.inject(this);

        initActionBar();

        mMultiItemSelection = new LinkedList<>();

        // A missing indices extra leaves the selection empty.
        if (getInitialSelectedIndices() != null)
        {
            for (int i : getInitialSelectedIndices())
            {
                mMultiItemSelection.add(i);
            }
        }

        List<MultiItemArrayAdapter.MultiLineItem> multiLineItems = new ArrayList<>();
        for (int index = 0; index < getItems().length; ++index)
        {
            // Uses the subtitle at the same index, or null when none were passed. open guarantees
            // that both arrays have equal lengths.
            multiLineItems.add(new MultiItemArrayAdapter.MultiLineItem(getItems()[index], getSubtitles() != null ? getSubtitles()[index] : null));
        }
        mAdapter =
                new MultiItemArrayAdapter(this, multiLineItems.toArray(new MultiItemArrayAdapter.MultiLineItem[multiLineItems.size()])
                        , mMultiItemSelection, getMaxItemsSelectable(), this);

        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            // The toolbar's up arrow closes the list the same way as back does, with the slide-out
            // animation.
            case android.R.id.home:
                finishWithTransition();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onSelectionChanged()
    {
        updateSelectionResult();
    }
}
