/*
 * Bean describing one scheduled session of a film: its cinema, screen, showtime, attribute name
 * lists and area category codes, all reached through plain getters and setters. ScheduledFilm
 * holds these in its Sessions array. Uri is a static string constant, separate from the
 * per-session fields.
 */
package unnamed;

import java.util.List;

public class FilmSession {
    public static final String Uri = "GetNowShowingScheduledFilms";

    /**
     * Each list field is nullable. The setters store the given list reference without copying and
     * the getters hand it back, so later changes to a passed-in list show through this object.
     */
    private List<String> AreaCategoryCodes;

    private String CinemaId;

    private List<String> ConceptAttributesNames;

    private String ID;

    private String ScreenName;

    private List<String> SessionAttributesNames;

    private String SessionId;

    /**
     * Kept as a string; this class never parses it or checks its format.
     */
    private String Showtime;

    public List<String> getAreaCategoryCodes() {
        return AreaCategoryCodes;
    }

    public String getCinemaId() {
        return CinemaId;
    }

    public List<String> getConceptAttributesNames() {
        return ConceptAttributesNames;
    }

    public String getID() {
        return ID;
    }

    public String getScreenName() {
        return ScreenName;
    }

    public List<String> getSessionAttributesNames() {
        return SessionAttributesNames;
    }

    public String getSessionId() {
        return SessionId;
    }

    public String getShowtime() {
        return Showtime;
    }

    public void setAreaCategoryCodes(final List<String> areaCategoryCodes) {
        AreaCategoryCodes = areaCategoryCodes;
    }

    public void setCinemaId(final String cinemaId) {
        CinemaId = cinemaId;
    }

    public void setConceptAttributesNames(final List<String> conceptAttributesNames) {
        ConceptAttributesNames = conceptAttributesNames;
    }

    public void setID(final String iD) {
        ID = iD;
    }

    public void setScreenName(final String screenName) {
        ScreenName = screenName;
    }

    public void setSessionAttributesNames(final List<String> sessionAttributesNames) {
        SessionAttributesNames = sessionAttributesNames;
    }

    public void setSessionId(final String sessionId) {
        SessionId = sessionId;
    }

    public void setShowtime(final String showtime) {
        Showtime = showtime;
    }
}
