/*
 * Holds an attribute record as private fields with matching getters and setters. No method does
 * more than read or write one field, so there is no shared state or call order to keep beyond the
 * object itself.
 */
package nz.co.garlerex.android.movie.abc.models;

public class Attribute {

    private String Description;
    private String SalesChannels;
    private String ShortName;
    private boolean IsUsedForConcepts;
    private boolean representsAllAttributes;
    public String getDescription() {
        return Description;
    }

    public String getSalesChannels() {
        return SalesChannels;
    }

    public String getShortName() {
        return ShortName;
    }


    /**
     * The getter carries a doubled "is" because the field it reads is itself named
     * IsUsedForConcepts.
     */
    public boolean isIsUsedForConcepts() {
        return IsUsedForConcepts;
    }

    public boolean isRepresentsAllAttributes() {
        return representsAllAttributes;
    }

    public void setDescription(final String description) {
        Description = description;
    }

    public void setIsUsedForConcepts(final boolean isUsedForConcepts) {
        IsUsedForConcepts = isUsedForConcepts;
    }

    public void setRepresentsAllAttributes(final boolean representsAllAttributes) {
        this.representsAllAttributes = representsAllAttributes;
    }

    public void setSalesChannels(final String salesChannels) {
        SalesChannels = salesChannels;
    }

    public void setShortName(final String shortName) {
        ShortName = shortName;
    }
}
