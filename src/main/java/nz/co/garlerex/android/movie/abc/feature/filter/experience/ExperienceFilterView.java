/*
 * Callbacks the presenter uses to update the checkboxes and to get the all-experiences label.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.experience;

public interface ExperienceFilterView {
    void setCheckedAllAttributeTypesOption(Boolean isChecked);

    void uncheckAllSpecificAttributes();

    String getAllExperiencesOptionName();
}
