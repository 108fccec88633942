/*
 * Enum of the filter tabs. Each one holds a title string resource, the fragment class shown for it
 * and the data classes the page depends on. FilterActivity's pager adapter calls getNewFragment
 * and getTitleId for each page, and getRequiredDataForPage tells callers which VistaData must be
 * loaded first.
 */
package nz.co.garlerex.android.movie.abc.feature.filter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.garlerex.android.movie.abc.R;
import nz.co.garlerex.android.movie.abc.dataprovider.data.AttributeData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.CinemaData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.SiteGroupData;
import nz.co.garlerex.android.movie.abc.dataprovider.data.VistaData;
import nz.co.garlerex.android.movie.abc.feature.filter.cinemas.CinemaFilterFragment;
import nz.co.garlerex.android.movie.abc.feature.filter.experience.ExperienceFilterFragment;
import nz.co.garlerex.android.movie.abc.feature.filter.movies.MovieFilterFragment;

public enum FilterPage {

    REGION(R.string.title_filter_region, CinemaFilterFragment.class, getVistaDataClassList(
            CinemaData.class, SiteGroupData.class)),
    EXPERIENCE(R.string.title_filter_experience, ExperienceFilterFragment.class, getVistaDataClassList(
            AttributeData.class)),
    /**
     * SORT_FILMS passes null instead of an empty list, so getRequiredDataForPage returns null for
     * it.
     */
    SORT_FILMS(R.string.title_filter_movies, MovieFilterFragment.class, null);

    private Class<? extends Fragment> mFragmentClass;
    private int mTitleId;
    private List<Class<? extends VistaData<?>>> mRequiredDataForPage;

    FilterPage(int titleId, Class<? extends Fragment> fragmentClass, List<Class<? extends VistaData<?>>> requiredDataForPage) {
        mTitleId = titleId;
        mFragmentClass = fragmentClass;
        mRequiredDataForPage = requiredDataForPage;
    }

    /**
     * Copies the varargs into a new ArrayList in the given order; for REGION that is CinemaData,
     * then SiteGroupData.
     */
    private static List<Class<? extends VistaData<?>>> getVistaDataClassList(Class<? extends VistaData<?>>... vistaDataClasses) {
        ArrayList<Class<? extends VistaData<?>>> list = new ArrayList<Class<? extends VistaData<?>>>();
        Collections.addAll(list, vistaDataClasses);
        return list;
    }

    /**
     * Creates a new fragment by reflection, which needs a public no-argument constructor; if this
     * throws, the exception is swallowed and null is returned.
     */
    public Fragment getNewFragment() {
        Fragment fragment = null;
        try {
            fragment = mFragmentClass.newInstance();
        } catch (Exception e) {
        }
        return fragment;
    }

    public List<Class<? extends VistaData<?>>> getRequiredDataForPage() {
        return mRequiredDataForPage;
    }

    public int getTitleId() {
        return mTitleId;
    }
}
