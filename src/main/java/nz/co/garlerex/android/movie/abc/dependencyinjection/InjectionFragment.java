/*
 * Base fragment that fills its @Inject members from the shared injector during onCreate.
 */
package nz.co.garlerex.android.movie.abc.dependencyinjection;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class InjectionFragment extends Fragment {

    public InjectionFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses see injected fields once their own call to
        // super.onCreate returns.
        Injection.getInjector().injectMembers(this);
    }

}
