/*
 * Carries the film-person links decoded from an OData reply, with a transient reference back to
 * its operation that serialization leaves out.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.ODataFilmPersonLink;

class FilmPersonLinkODataResponse implements Serializable {
    ODataFilmPersonLink[] value;
    transient final GetFilmPersonLinksOperation operation;

    FilmPersonLinkODataResponse(GetFilmPersonLinksOperation getFilmPersonLinksOperation) {
        operation = getFilmPersonLinksOperation;
    }
}
