/*
 * Carries the films decoded from an OData reply; the operation reference is transient, so
 * serialization leaves it out.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.ODataFilm;

class FilmODataResponse implements Serializable {
    ODataFilm[] value;
    transient final GetFilmsOperation operation;

    FilmODataResponse(GetFilmsOperation getFilmsOperation) {
        operation = getFilmsOperation;
    }
}
