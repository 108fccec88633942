/*
 * Declares app-wide screen and navigation options: first page, theme, language, home-page sort
 * order, ad scroll timing and several URLs, plus yes/no switches for features such as social
 * sharing and the food and drink menu. Its getTicketingFlow has the same name and return type as
 * the user-level setting kept by SharedPreferencesUserSettings.
 */
package nz.co.garlerex.android.movie.abc.dataprovider.settings;

public interface UiFlowSettings
{
    String getAboutUrl();

    int getAutoScrollAdsSeconds();

    public String getDefaultAdvertisingUrl();

    public FirstPage getFirstPage();

    public boolean getFoodAndDrinkMenuEnabled();

    public FilmSortOrder getHomePageFilmSortOrder();

    public Language getLanguage();

    public int getMaxNumberOfCinemasToLoad();

    public boolean getRotationEnabled();

    public Theme getTheme();

    public int getThemeId();

    public TicketingFlow getTicketingFlow();

    public boolean getUseAttributeDescriptionForFilterList();

    public String getWheelchairAccessibleInfoUrl();

    public boolean forceCinemaSelection();

    public boolean hideHomeButton();

    public boolean isTermsAndConditionsUsed();

    public boolean isHomePageIncludingComingSoon();

    public boolean isEnforceTicketingFlow();

    public boolean isSocialSharingEnabled();

    boolean prompt3DGlasses();
}
