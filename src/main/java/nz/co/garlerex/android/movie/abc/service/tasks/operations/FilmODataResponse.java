package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import java.io.Serializable;

import unnamed.Film2;

/**
 * Deserialised response body. The field name value has to match the key of the array in the JSON.
 */
class FilmODataResponse implements Serializable {
    Film2[] value;
    transient final GetFilmsOperation operation;

    FilmODataResponse(GetFilmsOperation getFilmsOperation) {
        operation = getFilmsOperation;
    }
}
