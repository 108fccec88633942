/*
 * Carries the genres decoded from an OData reply; the operation reference is transient, so
 * serialization leaves it out.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.FilmGenre;

class GenreODataResponse implements Serializable {
    FilmGenre[] value;
    transient final GetGenresOperation operation;

    GenreODataResponse(GetGenresOperation getGenresOperation) {
        operation = getGenresOperation;
    }
}
