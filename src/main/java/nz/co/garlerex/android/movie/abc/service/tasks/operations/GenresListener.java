/*
 * Handles a successful genres reply by mapping each OData genre to the app's Genre model, storing
 * the list in the shared genre data, and then telling the completion listener the operation is
 * done.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.models.Genre;

import org.modelmapper.ModelMapper;
import unnamed.FilmGenre;

class GenresListener implements Response.Listener<GenreODataResponse> {
    final GetGenresOperation operation;
    final ServiceOperation.OperationCompletionListener completionListener;

    GenresListener(GetGenresOperation getGenresOperation, ServiceOperation.OperationCompletionListener completionListener) {
        operation = getGenresOperation;
        this.completionListener = completionListener;
    }

    @Override
    public void onResponse(GenreODataResponse genreJsonResponse) {
        ModelMapper mapper = Mapper.INSTANCE;

        List<Genre> genres = new ArrayList<Genre>();
        for (FilmGenre genreJson : genreJsonResponse.value) {
            Genre webGenre = mapper.map(genreJson, Genre.class);
            genres.add(webGenre);
        }

        // Storing comes first so code woken by the completion callback can already read the new
        // genres.
        operation.getVistaApplication().getDataProvider().getGenreData().setData(genres);
        completionListener.onOperationComplete();
    }
}
