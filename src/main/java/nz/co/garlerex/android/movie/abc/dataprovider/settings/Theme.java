package nz.co.garlerex.android.movie.abc.dataprovider.settings;

import nz.co.garlerex.android.movie.abc.R;

/** The look of the app; each value carries the style that the activities set. */
public enum Theme
{
    LIGHT(R.style.AppTheme);

    private final int mStyleId;

    Theme(final int styleId)
    {
        mStyleId = styleId;
    }

    public int getStyleId()
    {
        return mStyleId;
    }
}
