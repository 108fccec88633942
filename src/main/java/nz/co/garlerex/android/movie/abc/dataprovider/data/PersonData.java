package nz.co.garlerex.android.movie.abc.dataprovider.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.garlerex.android.movie.abc.models.Person;

/**
 * Film people keyed by id. GetPersonsOperation fetches only the people not held yet, so setData
 * adds to the people already held instead of replacing them.
 */
public class PersonData {
    private final Map<String, Person> mData = new HashMap<>();

    /**
     * Returns null for an id that is not held.
     */
    public Person getPersonById(String personId) {
        return personId == null ? null : mData.get(personId);
    }

    public void setData(List<Person> data) {
        for (Person person : data) {
            mData.put(person.getId(), person);
        }
    }
}
