/*
 * Parses dotted version strings of two to four numeric parts and orders them part by part. parse
 * returns null for null or non-matching input. Missing revision and build stay 0, so 1.2 and 1.2.0
 * compare equal and hash alike. toString gives a normalized form rebuilt from the parsed numbers,
 * without any prefix or whitespace.
 */
package nz.co.garlerex.android.movie.abc.feature.upgrades;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version implements Comparable<Version>
{
    private int mMajor, mMinor, mRevision, mBuild;
    private String mVersion;

    private Version()
    {
    }

    /**
     * Allows surrounding whitespace and an optional v or = prefix; for example, " v1.2.3 " matches
     * with groups 1, 2 and 3 and no fourth group.
     */
    public static final Pattern VERSION_REG = Pattern.compile(
            "^\\s*(?:[v=]\\s*)?(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?\\s*$"
    );

    public static Version parse(String s)
    {
        Version v = null;

        if (s != null)
        {
            Matcher m = VERSION_REG.matcher(s);
            if (m.matches())
            {
                v = new Version();
                v.mMajor = Integer.parseInt(m.group(1));
                v.mMinor = Integer.parseInt(m.group(2));
                // The text is rebuilt from the integers, so leading zeros vanish: "01.002" becomes
                // "1.2".
                StringBuilder sb = new StringBuilder();
                sb.append(v.mMajor).append(".").append(v.mMinor);
                if (m.group(3) != null)
                {
                    v.mRevision = Integer.parseInt(m.group(3));
                    sb.append(".").append(v.mRevision);
                }
                if (m.group(4) != null)
                {
                    v.mBuild = Integer.parseInt(m.group(4));
                    sb.append(".").append(v.mBuild);
                }
                v.mVersion = sb.toString();
            }
        }

        return v;
    }

    @Override
    public int compareTo(Version another)
    {
        // Compares major, minor, revision and build in turn, stopping at the first difference; a
        // null argument ranks below this version and gives 1.
        int v = 1;
        if (another != null)
        {
            if (mMajor < another.mMajor)
            {
                v = -1;
            }
            else if (mMajor <= another.mMajor)
            {
                if (mMinor < another.mMinor)
                {
                    v = -1;
                }
                else if (mMinor <= another.mMinor)
                {
                    if (mRevision < another.mRevision)
                    {
                        v = -1;
                    }
                    else if (mRevision <= another.mRevision)
                    {
                        if (mBuild < another.mBuild)
                        {
                            v = -1;
                        }
                        else if (mBuild <= another.mBuild)
                        {
                            v = 0;
                        }
                    }
                }
            }
        }
        return v;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null && obj instanceof Version)
        {
            return compareTo((Version)obj) == 0;
        }
        return false;
    }

    public int getBuild()
    {
        return mBuild;
    }

    public int getMajor()
    {
        return mMajor;
    }

    public int getMinor()
    {
        return mMinor;
    }

    public int getRevision()
    {
        return mRevision;
    }

    @Override
    public int hashCode()
    {
        // Uses the same four fields as compareTo, so versions that are equal under equals share a
        // hash code.
        return ((mMajor * 31 + mMinor) * 31 + mRevision) * 31 + mBuild;
    }

    @Override
    public String toString()
    {
        return mVersion;
    }
}
