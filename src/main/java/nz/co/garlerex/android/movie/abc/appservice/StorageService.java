/*
 * Persists any object as a JSON row (JsonBlob) through an ORMLite DAO from VistaDbHelper. Rows are
 * keyed by an id that JsonBlob.generateId builds from the object or class and a caller id.
 * retrieveObjects matches the objectType column, which storeObject fills with the object's runtime
 * class name. Read errors are printed and yield null, while write errors are rethrown unchecked.
 */
package nz.co.garlerex.android.movie.abc.appservice;

import com.google.inject.Inject;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import nz.co.garlerex.android.movie.abc.db.VistaDbHelper;
import nz.co.garlerex.android.movie.abc.models.persistent.JsonBlob;

import org.joda.time.DateTime;
import unnamed.GsonDeserializer;
import unnamed.GsonSerializer;

public class StorageService {

    private VistaDbHelper mDbHelper;

    @Inject
    public StorageService (VistaDbHelper dbHelper) {
        mDbHelper = dbHelper;
    }

    /**
     *    Retrieve an object by type and id.
     */
    @SuppressWarnings("unchecked")
    public <T> T retrieveObject(Class<T> objectClass, String id) {
        T result = null;
        try {
            Dao<JsonBlob,String> dao = mDbHelper.getDao(JsonBlob.class);
            String storeId = JsonBlob.generateId(objectClass, id);
            JsonBlob blob = dao.queryForId(storeId);
            if (blob != null) {
                result = (T)GsonDeserializer.fromJson(blob.json, objectClass);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *    Retrieve all objects of a type.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> retrieveObjects(Class<T> objectClass) {
        List<T> result = null;
        try {
            Dao<JsonBlob,String> dao = mDbHelper.getDao(JsonBlob.class);
            String storeId = objectClass.getName();
            List<JsonBlob> blobs = dao.queryForEq("objectType", storeId);

			result = new ArrayList<T>();
            for (JsonBlob blob : blobs) {
				result.add((T)GsonDeserializer.fromJson(blob.json, objectClass));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *    Store an object.
     */
    public void storeObject(Object object, String id) {
        try {
            Dao<JsonBlob,String> dao = mDbHelper.getDao(JsonBlob.class);
            String storeId = JsonBlob.generateId(object, id);
            JsonBlob blob = dao.queryForId(storeId);
            if (blob == null) {
                blob = new JsonBlob();
                blob.objectType = object.getClass().getName();
                blob.objectId = id;
                blob.id = storeId;
                blob.json = GsonSerializer.toJson(object);
                dao.create(blob);

            } else {
                blob.json = GsonSerializer.toJson(object);
                blob.modifiedOn = new DateTime();
                dao.update(blob);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
