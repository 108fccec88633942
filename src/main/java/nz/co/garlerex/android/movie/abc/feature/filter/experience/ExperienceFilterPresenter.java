/*
 * Contract for the experience filter presenter: rows and their labels, each row's checked state,
 * the selected short names, and toggling or clearing selections, with setView connecting the
 * screen first.
 */
package nz.co.garlerex.android.movie.abc.feature.filter.experience;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Attribute;

public interface ExperienceFilterPresenter {

    void setView(ExperienceFilterView view);

    String getAttributeDisplayName(Attribute attribute);

    List<Attribute> getAttributes();

    boolean determineFilterOptionState(Attribute attributeToInspect);

    List<String> getSelectedAttributes();

    boolean isAttributeSelected(Attribute attribute);

    void clearAttributes();

    void toggleAttribute(Attribute attributeToToggle);
}
