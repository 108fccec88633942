package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * getContext and isSelected match the methods of android.view.View, so a View subclass satisfies
 * them without extra code.
 */
public interface DrawableHost {
	/**
	 * Set the drawable resource using an index.
	 */
	public void setDrawableResource(final int drawableResourceIndex);

	/**
	 * Set the drawable resource.
	 *
	 * @param drawableResourceIndex a resource index used to create the drawable.
	 */
	public void setDrawable(final Drawable drawable, final int drawableResourceIndex);

	/**
	 * Get the current drawable.
	 */
	public Drawable getDrawable();

	/**
	 * @return the context of the object that can display drawables.
	 */
	public Context getContext();

	/**
	 * @return whether or not <code>this</code> is selected
	 */
	public boolean isSelected();
}
