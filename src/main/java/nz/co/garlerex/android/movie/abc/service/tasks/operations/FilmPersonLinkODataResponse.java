package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.FilmPersonLink2;

/**
 * Deserialised response body. The field name value has to match the key of the array in the JSON.
 */
class FilmPersonLinkODataResponse implements Serializable {
    FilmPersonLink2[] value;
    transient final GetFilmPersonLinksOperation operation;

    FilmPersonLinkODataResponse(GetFilmPersonLinksOperation getFilmPersonLinksOperation) {
        operation = getFilmPersonLinksOperation;
    }
}
