/*
 * Attaches a click handler to one required view of a HomeContentFragment. inject finds the view
 * through the given Finder and sends its debounced clicks to the fragment's onFilterButtonClicked.
 * reset leaves the fragment untouched, so the listener stays on the view.
 */
package nz.co.garlerex.android.movie.abc.ui.fragments.content;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HomeContentFragment$$ViewInjector<T extends HomeContentFragment>
    implements ButterKnife.Injector<T>
{

    public HomeContentFragment$$ViewInjector()
    {
    }

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object obj)
    {
        ((View)finder.findRequiredView(obj, 2131624137, "method 'onFilterButtonClicked'")).setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view)
            {
                target.onFilterButtonClicked();
            }

        });
    }

    @Override
    public void reset(T homecontentfragment)
    {
    }
}
