/*
 * Shows a checkbox list of experience attributes under a header that cannot be selected; the
 * presenter supplies the rows and decides each checkbox state. The fragment registers itself as
 * the presenter's view before building the adapter, because the presenter asks the view for the
 * label of the leading all-experiences row. A tap toggles the row's checkbox and passes the
 * attribute to the presenter, which calls back to check or uncheck rows currently on screen. Each
 * row view carries its adapter position as a tag, so these callbacks can tell the first row from
 * the rest.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.experience;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;
import nz.co.garlerex.android.movie.abc.models.Attribute;
import nz.co.garlerex.android.movie.abc.service.cdn.CdnPathFormatter;
import nz.co.garlerex.android.movie.abc.ui.views.ViewUtils;

import com.google.common.base.Strings;

public class ExperienceFilterFragment extends Fragment implements AdapterView.OnItemClickListener, ExperienceFilterView {

    /**
     * Resource id used as the key for the view tag that holds a row's adapter position; the header
     * view never gets this tag.
     */
    private final static int POSITION = R.id.position;

    private ListView mListView;

    @Inject ExperienceFilterPresenter mExperienceFilterPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injection.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(R.layout.fragment_experience_filter, container, false);
        ButterKnife.inject(this, mListView);

        // Must precede initializeAdapter, because getAttributes calls back into the view for the
        // all-experiences label.
        mExperienceFilterPresenter.setView(this);

        View headerView = inflater.inflate(R.layout.list_header, mListView, false);
        ((TextView) headerView.findViewById(R.id.tvTitle)).setText(R.string.filter_header_experience);
        // Passing false makes the header not selectable, so clicks on it do not reach onItemClick.
        mListView.addHeaderView(headerView, null, false);

        ArrayAdapter<Attribute> adapter = initializeAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        return mListView;
    }

    public ArrayAdapter<Attribute> initializeAdapter() {
        return new ArrayAdapter<Attribute>(getActivity(), R.layout.list_item_experience_filter, R.id.tvExperienceName, mExperienceFilterPresenter.getAttributes()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call instead of reusing convertView, so each
                // row's tag, checkbox and image start fresh.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_experience_filter, parent, false);
                // The position excludes the header, so position 0 is always the all-experiences
                // row.
                view.setTag(POSITION, position);

                TextView tvExperienceName = (TextView) view.findViewById(R.id.tvExperienceName);
                Attribute item = getItem(position);
                tvExperienceName.setText(mExperienceFilterPresenter.getAttributeDisplayName(item));

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.experienceCheckbox);
                // The checkbox does not take clicks itself, so a tap reaches onItemClick, which
                // toggles it.
                checkBox.setClickable(false);
                checkBox.setChecked(mExperienceFilterPresenter.determineFilterOptionState(item));

                // populate image if image is not null
                ImageView imageView = (ImageView) view.findViewById(R.id.ivExperienceImage);
                LinearLayout.LayoutParams layoutParams = ViewUtils.getLinearLayoutParamsFromStyle(R.style.Vista_FeatureAttributeImage, getContext());
                CdnPathFormatter cdnPathFormatter = new CdnPathFormatter();
                // The image URL is built from the attribute and from the size given by the
                // attribute image style.
                String imageUrl = cdnPathFormatter.getUrlForAttributeImage(item, layoutParams);
                // A null or empty URL hides the image with GONE, so the name takes up its space.
                if (!Strings.isNullOrEmpty(imageUrl)) {
                    imageView.setVisibility(View.VISIBLE);

                    Picasso picasso = Picasso.with(getActivity());
                    picasso.load(imageUrl).noFade().into(imageView, null);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                return view;
            }
        };
    }

    @Override
    public void setCheckedAllAttributeTypesOption(Boolean isChecked) {
        // Only the first two children are inspected. At the top of the list child 0 is the header,
        // which has no tag and is skipped, and child 1 is row 0. If row 0 is scrolled off screen
        // nothing changes here, and getView sets its state from the presenter when it is shown
        // again.
        for (int i = 0; i <= 1; i++) {
            View childView = mListView.getChildAt(i);
            if (childView == null)
                continue;
            Object position = childView.getTag(POSITION);
            if (position == null)
                continue;
            int pos = (Integer) position;

            if (pos == 0) {
                // the checkbox at the 0th position follows isChecked.
                CheckBox checkBox = (CheckBox) childView.findViewById(R.id.experienceCheckbox);
                checkBox.setChecked(isChecked);
            }
        }
    }

    @Override
    public void uncheckAllSpecificAttributes() {
        // Starts at child 1 because at the top of the list child 0 is the header, whose tag is
        // null. Rows that are not visible get their state from the presenter in getView.
        for (int i = 1; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            int position = (Integer) child.getTag(POSITION);
            if (position > 0) {
                CheckBox checkBox = (CheckBox) child.findViewById(R.id.experienceCheckbox);
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int viewPosition, long rowId) {
        // With a header present, the list's adapter wraps the original one and shifts positions,
        // so getItem(viewPosition) still returns the matching attribute.
        Adapter adapter = parent.getAdapter();
        Attribute item = (Attribute) adapter.getItem(viewPosition);

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.experienceCheckbox);
        // The checkbox is toggled before the presenter runs, and the presenter may then override
        // it. For example, tapping a checked all-experiences row unchecks it here, and then
        // setCheckedAllAttributeTypesOption(true) checks it again.
        checkbox.toggle();

        // add to or remove from the selected attributes.
        mExperienceFilterPresenter.toggleAttribute(item);
    }

    @Override
    public String getAllExperiencesOptionName() {
        return getString(R.string.filter_text_all_experiences);
    }
}
