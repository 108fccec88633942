/*
 * Builds image URLs on the CDN for advertisements, attribute icons, cinemas, concessions and
 * films, with the base URL read from VistaSettings.INSTANCE on each call. Each entity type has a
 * core method taking width and height that appends a /media/entity/get/<type>/<id> path plus width
 * and height query parameters; the Point and LayoutParams overloads only unpack their size and
 * delegate to it. The cinema and film methods can return null, so callers must handle that.
 */
package nz.co.garlerex.android.movie.abc.service.cdn;

import android.graphics.Point;
import android.net.Uri;
import android.view.ViewGroup;

import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Attribute;
import nz.co.garlerex.android.movie.abc.models.Cinema;
import nz.co.garlerex.android.movie.abc.models.Film;

import unnamed.AdvertisingMediaSet;
import unnamed.OrderProduct;

/**
 * Formats entity images urls for cdn
 */
public class CdnPathFormatter {

    private String getCdnPath() {
        return VistaSettings.INSTANCE.getCdnUrl();
    }

    /**
     * For example, media set ID 12 at 300 by 200 gives
     * <cdn>/media/entity/get/AdvertisingProfileItem/12?width=300&height=200.
     */
    public String getUrlForAdvertisementImage(AdvertisingMediaSet mediaSet, int width, int height) {
        String cdnPath = getCdnPath();

        StringBuilder path = new StringBuilder();
        path.append(cdnPath);
        path.append("/media/entity/get/AdvertisingProfileItem/");
        path.append(mediaSet.getId());
        path.append("?width=").append(width).append("&height=").append(height);

        return path.toString();
    }

    public String getUrlForAdvertisementImage(AdvertisingMediaSet mediaSet, ViewGroup.LayoutParams params) {
        // LayoutParams width and height may be the negative MATCH_PARENT or WRAP_CONTENT
        // constants, which go into the query unchanged.
        return getUrlForAdvertisementImage(mediaSet, params.width, params.height);
    }

    public String getUrlForAttributeImage(String shortName, int width, int height) {
        String cdnPath = getCdnPath();

        String key = "/media/entity/get/AttributeIconGraphic/" + shortName;
        // Uri.encode escapes characters in the short name such as spaces, while leaving ':' and
        // '/' intact so the path separators survive.
        key = Uri.encode(key, ":/");

        StringBuilder path = new StringBuilder();
        path.append(cdnPath);
        path.append(key);
        path.append("?width=").append(width).append("&height=").append(height);
        // Attribute URLs alone carry referenceScheme=Global in addition to the size parameters.
        path.append("&referenceScheme=Global");

        return path.toString();
    }

    public String getUrlForAttributeImage(String shortName, Point size) {
        return getUrlForAttributeImage(shortName, size.x, size.y);
    }

    public String getUrlForAttributeImage(String shortName, ViewGroup.LayoutParams params) {
        return getUrlForAttributeImage(shortName, params.width, params.height);
    }

    public String getUrlForAttributeImage(Attribute attribute, int width, int height) {
        // Only the attribute's short name goes into the URL.
        return getUrlForAttributeImage(attribute.getShortName(), width, height);
    }

    public String getUrlForAttributeImage(Attribute attribute, Point size) {
        return getUrlForAttributeImage(attribute, size.x, size.y);
    }

    public String getUrlForAttributeImage(Attribute attribute, ViewGroup.LayoutParams params) {
        return getUrlForAttributeImage(attribute, params.width, params.height);
    }

    public String getUrlForCinemaImage(Cinema cinema, int width, int height) {
        String path = null;

        // A null ID or one prefixed "surrogate:" gets no URL, so the method returns null; any
        // other ID gives <cdn>/media/entity/get/Cinemas/<id>?width=...&height=...
        if (cinema.getId() != null && !cinema.getId().startsWith("surrogate:")) {

            String cdnPath = getCdnPath();

            path = "/media/entity/get/Cinemas/" + cinema.getId();

            StringBuilder builder = new StringBuilder();
            builder.append(cdnPath);
            builder.append(path);
            builder.append("?width=").append(width).append("&height=").append(height);
            path = builder.toString();
        }

        return path;
    }

    public String getUrlForCinemaImage(Cinema cinema, Point size) {
        return getUrlForCinemaImage(cinema, size.x, size.y);
    }

    public String getUrlForCinemaImage(Cinema cinema, ViewGroup.LayoutParams params) {
        return getUrlForCinemaImage(cinema, params.width, params.height);
    }

    public String getUrlForConcessionImage(OrderProduct product, int width, int height) {
        String cdnPath = getCdnPath();

        String path = "/media/entity/get/Concessions/" + product.getId();
        // Built by plain concatenation, giving the same query layout as the other URLs, with the
        // product ID inserted as is.
        path = cdnPath + path + "?width=" + width + "&height=" + height;
        return path;
    }

    public String getUrlForConcessionImage(OrderProduct product, ViewGroup.LayoutParams params) {
        return getUrlForConcessionImage(product, params.width, params.height);
    }

    public String getUrlForFilmImage(Film film, int width, int height) {

        String path = null;

        // The same rule as for cinemas applies: a null or "surrogate:"-prefixed film ID yields
        // null instead of a URL.
        if (film.getID() != null && !film.getID().startsWith("surrogate:")) {

            String cdnPath = getCdnPath();

            path = "/media/entity/get/Movies/" + film.getID();

            StringBuilder builder = new StringBuilder();
            builder.append(cdnPath);
            builder.append(path);
            builder.append("?width=").append(width).append("&height=").append(height);
            path = builder.toString();
        }

        return path;
    }

    public String getUrlForFilmImage(Film film, Point size) {
        return getUrlForFilmImage(film, size.x, size.y);
    }

    public String getUrlForFilmImage(Film film, ViewGroup.LayoutParams params) {
        return getUrlForFilmImage(film, params.width, params.height);
    }
}
