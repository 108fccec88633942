/*
 * Handles a successful film-person-link reply: each link is mapped to the app model with the
 * shared ModelMapper, the mapped list is attached to the film the operation asked about, and the
 * completion listener is then told the operation finished.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmPersonLink;

import org.modelmapper.ModelMapper;
import unnamed.ODataFilmPersonLink;

class FilmPersonLinksListener implements Response.Listener<FilmPersonLinkODataResponse> {

    final GetFilmPersonLinksOperation operation;
    final ServiceOperation.OperationCompletionListener completionListener;

    FilmPersonLinksListener(GetFilmPersonLinksOperation operation, ServiceOperation.OperationCompletionListener completionListener) {
        this.operation = operation;
        this.completionListener = completionListener;
    }

    @Override
    public void onResponse(FilmPersonLinkODataResponse response) {
        ModelMapper mapper = Mapper.INSTANCE;

        List<FilmPersonLink> filmPersonLinks = new ArrayList<FilmPersonLink>();
        for(ODataFilmPersonLink personLink : response.value) {
            filmPersonLinks.add(mapper.map(personLink, FilmPersonLink.class));
        }
        // The film is looked up again by the operation's id; if it is no longer in the film data,
        // the mapped links are dropped but completion still fires.
        Film film = operation.getVistaApplication().getDataProvider().getFilmData().getFilmForId(operation.filmId);
        if(film != null) {
            film.setPersonLinks(filmPersonLinks);
        }
        completionListener.onOperationComplete();
    }
}
