/*
 * Fetches through OData the people linked to one film who are missing from the local person cache.
 * executeAsync finds the film in the cached film data and collects the person ids from its links
 * that PersonData cannot resolve. It joins those ids into an OData filter. If nothing is missing,
 * including when the film or its links are absent, it completes at once without a network call.
 * Otherwise it queries the Persons set, maps each returned ODataPerson to a Person with the shared
 * ModelMapper, stores the list in PersonData and completes.
 */
package nz.co.garlerex.android.movie.abc.service.tasks.operations;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.garlerex.android.movie.abc.Mapper;
import nz.co.garlerex.android.movie.abc.VistaApplication;
import nz.co.garlerex.android.movie.abc.dataprovider.data.PersonData;
import nz.co.garlerex.android.movie.abc.dataprovider.settings.VistaSettings;
import nz.co.garlerex.android.movie.abc.models.Film;
import nz.co.garlerex.android.movie.abc.models.FilmPersonLink;
import nz.co.garlerex.android.movie.abc.models.Person;
import nz.co.garlerex.android.movie.abc.service.volley.requests.VistaVolleyGetRequest;

import org.modelmapper.ModelMapper;
import unnamed.ODataClient;
import unnamed.ODataPerson;
import unnamed.ODataQuery;

public class GetPersonsOperation extends ServiceOperation {
    private String filmId;

    public GetPersonsOperation(VistaApplication vistaApplication, String filmId) {
        super(vistaApplication);

        this.filmId = filmId;
    }

    @Override
    public void executeAsync(final OperationCompletionListener listener, List<OperationResult> results) {
        String hostUrl = VistaSettings.INSTANCE.getODataUrl();
        // OData protocol version "2.0" is used for this query.
        ODataClient client = new ODataClient(hostUrl, "2.0");

        StringBuilder filter = new StringBuilder();

        Film film = getVistaApplication().getDataProvider().getFilmData().getFilmForId(this.filmId);

        if (film != null) {
            List<FilmPersonLink> personLinks = film.getPersonLinks();
            if (personLinks != null && personLinks.size() > 0) {
                PersonData personData = getVistaApplication().getDataProvider().getPersonData();
                for (FilmPersonLink link : personLinks) {
                    Person person = personData.getPersonById(link.getPersonId());
                    if (person == null) {
                        if (filter.length() > 0) {
                            filter.append(" or ");
                        }
                        // Missing ids A and B give "(ID eq 'A') or (ID eq 'B')"; two links to the
                        // same missing person add the same clause twice.
                        filter.append(String.format("(ID eq '%s')", link.getPersonId()));
                    }
                }
            }
        }

        // An empty filter means every linked person is already cached, so the listener completes
        // with no result object.
        if (filter.length() == 0) {
            listener.onOperationComplete();
            return;
        }

        ODataQuery<ODataPerson> query = client.query(ODataPerson.class, "Persons").filter(filter.toString());

        String url = query.getUrl();
        HashMap<String, String> headers = query.getHeaders();

        VistaVolleyGetRequest request = new VistaVolleyGetRequest<>(url, PersonODataResponse.class, new Response.Listener<PersonODataResponse>() {
            @Override
            public void onResponse(PersonODataResponse response) {
                ModelMapper converter = Mapper.INSTANCE;
                List<Person> list = new ArrayList<>();

                // Each OData person is converted with the shared mapper instance, keeping the
                // response order.
                for (ODataPerson pp : response.value) {
                    Person p = converter.map(pp, Person.class);
                    list.add(p);
                }
                // PersonData receives only the persons fetched in this call.
                getVistaApplication().getDataProvider().getPersonData().setData(list);

                listener.onOperationComplete();
            }
        }, getErrorListener(listener), headers);

        getVistaApplication().getVolleyProvider().getRequestQueue().add(request);
    }

    /**
     * Deserialization target for the response; the results are read from its value array.
     */
    class PersonODataResponse implements Serializable {
        ODataPerson[] value;
    }
}
