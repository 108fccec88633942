/*
 * Holds the experience filter logic. Selected attributes are stored as short names in the filter
 * data. The list offered to the view is a synthetic all-experiences entry followed by the loaded
 * attributes, sorted by whichever field is used as the label. setView must be called before
 * getAttributes, clearAttributes or toggleAttribute, because each of these calls back into the
 * view.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.experience;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.comparators.AttributeDescriptionComparator;
import nz.co.garlerex.android.movie.abc.comparators.AttributeShortNameComparator;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.NoDataAvailableException;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.AppSettings;
import nz.co.garlerex.android.movie.abc.models.Attribute;

import unnamed.ErrorLogger;

public class ExperienceFilterPresenterImpl implements ExperienceFilterPresenter {
    private final AppSettings mSettings;
    private final FilterData mFilterData;
    private final AttributeData mAttributeData;

    private ExperienceFilterView mView;

    @Inject
    public ExperienceFilterPresenterImpl(AppSettings settings, FilterData filterData, AttributeData attributeData) {
        mSettings = settings;
        mFilterData = filterData;
        mAttributeData = attributeData;
    }

    @Override public void setView(ExperienceFilterView view) {
        mView = view;
    }

    @Override public List<Attribute> getAttributes() {
        // The synthetic first row takes the view's label for both description and short name, so
        // it shows the same text under either display setting.
        Attribute allAttribute = new Attribute();
        allAttribute.setDescription(mView.getAllExperiencesOptionName());
        allAttribute.setShortName(mView.getAllExperiencesOptionName());
        allAttribute.setRepresentsAllAttributes(true);

        List<Attribute> fullAttributeList = new ArrayList<>();
        fullAttributeList.add(allAttribute);

        try {
            List<Attribute> attributes = mAttributeData.getData();
            // Collections.sort orders the list returned by getData in place, by the same field
            // that getAttributeDisplayName shows, so the row order matches the visible labels.
            if (mSettings.getUseAttributeDescriptionForFilterList())
                Collections.sort(attributes, new AttributeDescriptionComparator());
            else
                Collections.sort(attributes, new AttributeShortNameComparator());
            fullAttributeList.addAll(attributes);
        } catch (NoDataAvailableException e) {
            ErrorLogger.log(e, "getAttributes");
        }

        return fullAttributeList;
    }

    @Override public String getAttributeDisplayName(final Attribute attribute) {
        return mSettings.getUseAttributeDescriptionForFilterList() ? attribute.getDescription() : attribute.getShortName();
    }

    @Override public boolean determineFilterOptionState(Attribute attributeToInspect) {
        // The all-experiences row is checked only when nothing is selected; otherwise the row's
        // short name is looked up. For example, with selection ["3D"] the all row is unchecked and
        // the 3D row is checked.
        boolean result = attributeToInspect.isRepresentsAllAttributes() && getSelectedAttributes().isEmpty();
        if (result == false)
            result = isAttributeSelected(attributeToInspect);
        return result;
    }

    @Override public List<String> getSelectedAttributes() {
        return mFilterData.getSelectedAttributes();
    }

    @Override public boolean isAttributeSelected(Attribute attribute) {
        // Matching always uses the short name, even when descriptions are displayed.
        return getSelectedAttributes().contains(attribute.getShortName());
    }

    @Override public void clearAttributes() {
        mFilterData.clearSelectedAttributes();
        mView.uncheckAllSpecificAttributes();
    }

    @Override public void toggleAttribute(Attribute attributeToToggle) {
        // The selected list is edited in place for specific rows and then written back to the
        // filter data by setSelectedAttributes.
        List<String> selectedAttributes = getSelectedAttributes();

        if (attributeToToggle.isRepresentsAllAttributes()) {
            clearAttributes();
        } else {
            if (selectedAttributes.contains(attributeToToggle.getShortName()))
                selectedAttributes.remove(attributeToToggle.getShortName());
            else
                selectedAttributes.add(attributeToToggle.getShortName());
        }

        // For a specific row, the all option ends up checked exactly when the edit leaves no
        // selection. For example, removing the only selected name gives an empty list, so the all
        // row is checked.
        mView.setCheckedAllAttributeTypesOption(selectedAttributes.isEmpty());

        // Stores the edited list in the filter data, so the change is kept there.
        setSelectedAttributes(selectedAttributes);
    }

    public void setSelectedAttributes(List<String> experienceList) {
        mFilterData.setSelectedAttributes(experienceList);
    }
}
