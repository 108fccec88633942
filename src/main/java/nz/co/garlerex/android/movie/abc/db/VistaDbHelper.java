/*
 * Creates and migrates the app's SQLite database through OrmLite. onCreate builds all nine tables
 * for a fresh install at the current version, onOpen turns on foreign-key enforcement each time a
 * writable database is opened, and onUpgrade brings an older stored schema forward one version
 * step at a time. A fresh install and an upgraded database end with the same schema only while
 * onCreate and onUpgrade are kept in step.
 */
package nz.co.garlerex.android.movie.abc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import nz.co.garlerex.android.movie.abc.models.persistent.Booking;
import nz.co.garlerex.android.movie.abc.models.persistent.BookingDetail;
import nz.co.garlerex.android.movie.abc.models.persistent.Cinema;
import nz.co.garlerex.android.movie.abc.models.persistent.Customer;
import nz.co.garlerex.android.movie.abc.models.persistent.Film;
import nz.co.garlerex.android.movie.abc.models.persistent.JsonBlob;
import nz.co.garlerex.android.movie.abc.models.persistent.Seat;
import nz.co.garlerex.android.movie.abc.models.persistent.Session;
import nz.co.garlerex.android.movie.abc.models.persistent.Ticket;

public class VistaDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "vistaMobileDatabase.db";
    /**
     * Raising this makes the helper call onUpgrade with the stored version; a database at version
     * 4, for example, gets the bookingdetail table created and skips both later ALTER steps.
     */
    private static final int DATABASE_VERSION = 7;

    public VistaDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Booking.class);
            TableUtils.createTable(connectionSource, Cinema.class);
            TableUtils.createTable(connectionSource, Film.class);
            TableUtils.createTable(connectionSource, Session.class);
            TableUtils.createTable(connectionSource, Ticket.class);
            TableUtils.createTable(connectionSource, Seat.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, JsonBlob.class);
            TableUtils.createTable(connectionSource, BookingDetail.class);

        } catch (SQLException sqlException) {
            // Wraps the checked exception so a failed table creation stops the open instead of
            // leaving a partly built schema in use.
            throw new RuntimeException(sqlException);
        }
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite keeps foreign-key enforcement off by default and per connection, so it is
        // switched on at every open; read-only opens skip it.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }


    /**
     * Blocks are cumulative and run in ascending order. The version 5 step builds bookingdetail
     * with its later columns already present, so the version 6 and 7 steps run only for a
     * database that already had that table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // The three loyalty columns are added without defaults, so existing booking rows read them
        // as null.
        if (oldVersion < 2 ) {
            String upgradeSql = "ALTER TABLE `booking` ADD COLUMN loyaltyPointsRedeemed REAL;";
            sqLiteDatabase.execSQL(upgradeSql);

            upgradeSql = "ALTER TABLE `booking` ADD COLUMN loyaltyPointsEarned REAL;";
            sqLiteDatabase.execSQL(upgradeSql);

            upgradeSql = "ALTER TABLE `booking` ADD COLUMN loyaltyPointsBalance REAL;";
            sqLiteDatabase.execSQL(upgradeSql);
        }

        // Tables added below should also be added to the onCreate() method above.
        if (oldVersion < 3) {
            try {
                TableUtils.createTable(connectionSource, JsonBlob.class);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        if (oldVersion < 5) {
            try {
                TableUtils.createTable(connectionSource, BookingDetail.class);
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // Holds only for a stored version of exactly 5.
        if (oldVersion >= 5 && oldVersion < 6) {
            String upgradeSql = "ALTER TABLE `bookingdetail` ADD COLUMN vistaTransactionId INTEGER;";
            sqLiteDatabase.execSQL(upgradeSql);
        }

        // Runs for a stored version of 5 or 6; a version 6 database already has vistaTransactionId
        // and gets only this column.
        if (oldVersion >= 5 && oldVersion < 7) {
            String upgradeSql = "ALTER TABLE `bookingdetail` ADD COLUMN bookingSource INTEGER;";
            sqLiteDatabase.execSQL(upgradeSql);
        }

    }
}
