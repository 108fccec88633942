/*
 * Holds the filter and sort choices for a film list: a near-me flag, an area radius, a site group,
 * a sort order, an attribute list and preferred cinemas. The lists and the site group start
 * non-null, and the setters replace null with an empty value, so they are never null. Attributes
 * are stored sorted, so equals and hashCode compare two states by value whatever order the
 * attributes were given in. shouldFilterByDistance combines the flag with a special site group id.
 */
package nz.co.garlerex.android.movie.abc.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.dataprovider.data.FilterData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.FilmSortOrder;
import nz.co.garlerex.android.movie.abc.dependencyinjection.Injection;

public class FilterState
{
    private boolean mCinemasNearMe;
    private int mAreaRadius;
    private String mSiteGroupId = "";
    private FilmSortOrder mFilmSortOrder;
    private List<String> mAttributes = new ArrayList<>();
    private List<String> mPreferredCinemas = new ArrayList<>();

    /**
     * Gets the list of selected attributes from the injected FilterData.
     *
     * @return A list of selected attributes.
     */
    @Deprecated
    public static List<String> getSelectedAttributes()
    {
        // Reads the selection from the injected FilterData on each call, not from any FilterState
        // instance, so mAttributes plays no part.
        return Injection.getInjector().getInstance( FilterData.class ).getSelectedAttributes();
    }

    @Override
    public boolean equals( final Object o )
    {
        // The result stays false unless every field matches. The mismatch branches are left empty
        // so the chain ends without setting true, and only the final branch, where the preferred
        // cinemas are equal, sets it. The classes must match exactly, so a subclass instance never
        // equals a FilterState.
        boolean result = false;

        if ( this == o )
        {
            result = true;
        }
        else if ( o != null && getClass() == o.getClass() )
        {
            FilterState that = (FilterState) o;

            if ( mAreaRadius == that.mAreaRadius &&
                    mCinemasNearMe == that.mCinemasNearMe )
            {
                if ( mSiteGroupId != null ? !mSiteGroupId.equals( that.mSiteGroupId ) : that.mSiteGroupId != null )
                {
                    // do nothing
                }
                else if ( mFilmSortOrder != that.mFilmSortOrder )
                {
                    // do nothing
                }
                else if ( mAttributes != null ? !mAttributes.equals( that.mAttributes ) : that.mAttributes != null )
                {
                    // do nothing
                }
                else if ( mPreferredCinemas != null ? mPreferredCinemas.equals( that.mPreferredCinemas ) : that.mPreferredCinemas == null )
                {
                    result = true;
                }
            }
        }

        return result;
    }

    public int getAreaRadius()
    {
        return mAreaRadius;
    }

    public List<String> getAttributes()
    {
        return mAttributes;
    }

    public FilmSortOrder getFilmSortOrder()
    {
        return mFilmSortOrder;
    }

    public List<String> getPreferredCinemas()
    {
        return mPreferredCinemas;
    }

    public String getSiteGroupId()
    {
        return mSiteGroupId;
    }

    @Override
    public int hashCode()
    {
        // Uses the same six fields as equals, so equal states hash alike.
        int result = mSiteGroupId != null ? mSiteGroupId.hashCode() : 0;
        result = 31 * result + mAreaRadius;
        result = 31 * result + ( mFilmSortOrder != null ? mFilmSortOrder.hashCode() : 0 );
        result = 31 * result + ( mAttributes != null ? mAttributes.hashCode() : 0 );
        result = 31 * result + ( mPreferredCinemas != null ? mPreferredCinemas.hashCode() : 0 );
        result = 31 * result + ( mCinemasNearMe ? 1 : 0 );
        return result;
    }

    public void setAreaRadius( final int areaRadius )
    {
        mAreaRadius = areaRadius;
    }

    public void setAttributes( final List<String> attributes )
    {
        // Null becomes a new empty list rather than null, so equals and hashCode never see a null
        // list.
        if ( attributes == null )
        {
            mAttributes = new ArrayList<>();
        }
        else
        {
            // Copies the list before sorting so the caller's list is not reordered. Sorting makes
            // equality ignore input order, so [b, a] and [a, b] give equal states.
            mAttributes = new ArrayList<>( attributes );
            Collections.sort( mAttributes );
        }
    }

    public void setFilmSortOrder( final FilmSortOrder filmSortOrder )
    {
        mFilmSortOrder = filmSortOrder;
    }

    public void setFilterByDistance( final boolean filterByDistance )
    {
        mCinemasNearMe = filterByDistance;
    }

    public void setPreferredCinemas( final List<String> preferredCinemas )
    {
        if ( preferredCinemas == null )
        {
            mPreferredCinemas = new ArrayList<>();
        }
        else
        {
            // The given list is kept as it is, unsorted and uncopied. Its order therefore matters
            // for equals, and later changes by the caller show in this state.
            mPreferredCinemas = preferredCinemas;
        }
    }

    public void setSiteGroupId( final String siteGroupId )
    {
        if ( siteGroupId != null )
        {
            mSiteGroupId = siteGroupId;
        }
        else
        {
            mSiteGroupId = "";
        }
    }

    public boolean shouldFilterByDistance()
    {
        // mSiteGroupId is never null, because it starts as "" and the setter maps null to "", so
        // this call cannot throw. The site group id "nearMe" turns distance filtering on even when
        // the flag is false.
        return mCinemasNearMe || mSiteGroupId.equals( "nearMe" );
    }
}
