/*
 * Declares a single getter that hands out a DrawableHost.
 */
package unnamed;

public interface DrawerToggleProvider {
    DrawableHost getDrawerToggleDelegate();
}
