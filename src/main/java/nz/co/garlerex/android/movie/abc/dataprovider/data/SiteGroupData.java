/*
 * Holds the loaded site groups and one selected group. setData keeps the selection across a reload
 * by remembering the selected group's ID and finding it again in the new list. The selection
 * becomes null when that ID is no longer present. getData throws NoDataAvailableException until a
 * non-null list has been set.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.List;

import nz.co.garlerex.android.movie.abc.models.SiteGroup;

import com.google.common.collect.ImmutableList;

public class SiteGroupData implements VistaData<List<SiteGroup>>
{
    private List<SiteGroup> mSiteGroups = null;
    private SiteGroup mSelectedSiteGroup;

    @Override
    public List<SiteGroup> getData() throws NoDataAvailableException
    {
        if (mSiteGroups == null)
            throw new NoDataAvailableException();
        // Callers get a copy they cannot modify, and later setData calls do not change it.
        return ImmutableList.copyOf(mSiteGroups);
    }

    public SiteGroup getSelectedSiteGroup()
    {
        return mSelectedSiteGroup;
    }

    public boolean hasData()
    {
        return mSiteGroups != null;
    }

    @Override
    public void setData(List<SiteGroup> data)
    {
        String siteGroupIdToRestore = null;
        if (mSelectedSiteGroup != null)
            siteGroupIdToRestore = mSelectedSiteGroup.getId();
        // setData(null) returns to the no-data state but keeps the old selection: with no list
        // loaded, the restore step leaves mSelectedSiteGroup as it was.
        mSiteGroups = data;
        setSelectedSiteGroupId(siteGroupIdToRestore);
    }

    /**
     * A null or empty ID clears the selection. Otherwise the first group whose getId equals the ID
     * wins, and an ID not in the list, such as "3" among groups "1" and "2", selects null.
     */
    public void setSelectedSiteGroupId(String siteGroupId)
    {
        if (siteGroupId == null || siteGroupId.length() == 0)
        {
            mSelectedSiteGroup = null;
            return;
        }

        // Without loaded site groups the current selection is left unchanged.
        if (mSiteGroups != null)
        {
            for (SiteGroup siteGroup : mSiteGroups)
            {
                if (siteGroup.getId().equals(siteGroupId))
                {
                    mSelectedSiteGroup = siteGroup;
                    return;
                }
            }

            mSelectedSiteGroup = null;
        }
    }
}
