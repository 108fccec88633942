/*
 * Holds the loaded attribute list and finds attributes by short name; lookups go through getData,
 * so they throw NoDataAvailableException until setData has stored a non-null list.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.Attribute;

public class AttributeData implements VistaData<List<Attribute>> {

    private List<Attribute> mData;

    public AttributeData() {
        mData = null;
    }

    /**
     * Linear scan returning the first attribute whose short name equals the argument exactly,
     * case-sensitive, or null if none does; a null argument throws NullPointerException once the
     * list is non-empty.
     */
    public Attribute getAttributeForShortName(String attributeShortName) throws NoDataAvailableException {
        Attribute result = null;
        for(Attribute attribute : getData()) {
            if(attributeShortName.equals(attribute.getShortName())) {
                result = attribute;
                break;
            }
        }

        return result;
    }

    @Override
    public List<Attribute> getData() throws NoDataAvailableException {
        if (mData == null) {
            throw new NoDataAvailableException();
        }

        return mData;
    }

    public boolean hasData() {
        return mData != null;
    }

    @Override
    public void setData(List<Attribute> data) {
        mData = data;
    }
}
