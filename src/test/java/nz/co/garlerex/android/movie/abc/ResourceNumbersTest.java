/*
 * Checks under Robolectric that two literal resource numbers still resolve to the expected id name
 * and string text, and equal the generated R constants, so a change in resource numbering fails
 * here first.
 */
package nz.co.garlerex.android.movie.abc;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers written in the code (R$id.java, R$string.java, $$ViewInjector) name the same resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceNumbersTest {

    @Test
    public void pinnedNumbersResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("about_fragment", res.getResourceEntryName(2131624074));
        assertEquals(R.id.about_fragment, 2131624074);
        // For a string resource the number yields its text, not its name.
        assertEquals("OK", res.getString(2131165247));
        assertEquals(R.string.OK, 2131165247);
    }
}
