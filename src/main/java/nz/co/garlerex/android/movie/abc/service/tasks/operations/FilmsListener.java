/*
 * Handles a successful films reply: each OData film is mapped to the app model, given its parsed
 * opening date and collected, then the whole list is stored in the shared film data before the
 * completion listener fires.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.dataprovider.data.FilmData;
import nz.co.garlerex.android.movie.abc.models.Film;

import org.modelmapper.ModelMapper;
import unnamed.ODataFilm;

class FilmsListener implements Response.Listener<FilmODataResponse> {
    final GetFilmsOperation operation;
    final ServiceOperation.OperationCompletionListener completionListener;

    FilmsListener(GetFilmsOperation getFilmsOperation, ServiceOperation.OperationCompletionListener completionListener) {
        operation = getFilmsOperation;
        this.completionListener = completionListener;
    }

    @Override
    public void onResponse(FilmODataResponse filmJsonResponse) {
        ModelMapper mapper = Mapper.INSTANCE;

        List<Film> films = new ArrayList<Film>();
        for (ODataFilm filmJson : filmJsonResponse.value) {
            Film webFilm = mapper.map(filmJson, Film.class);
            // The opening date arrives as text, so after mapping it is parsed into a DateTime
            // here.
            GetFilmsOperation.setOpeningDatesFromODataFilm(webFilm, filmJson);
            films.add(webFilm);
        }

        FilmData filmData = operation.getVistaApplication().getDataProvider().getFilmData();
        // Stored before signalling completion so whatever runs next already finds these films.
        filmData.setData(films);
        completionListener.onOperationComplete();
    }
}
