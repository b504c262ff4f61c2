/*
 * Stores favourite jobs in the local SQLite table "favourite", keyed by job id, with the few
 * fields a list row needs. Callers insert through insertData and use isFavourite and
 * removeFavourite by id. getFavourites turns every row back into a Job for JobListAdapter.
 */
package valvadex.example.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import valvadex.example.model.Job;

/**
 * The jobs the user saved as favourites, kept on the device.
 */
public class FavouriteDatabase extends SQLiteOpenHelper {

    /**
     * Table name shared by the create, query and delete statements below.
     */
    private static final String TABLE = "favourite";

    public FavouriteDatabase(Context context) {
        // Version 1; raising it runs onUpgrade, which drops the table and every saved favourite
        // with it.
        super(context, "favourite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second insert with an existing id fails;
        // SQLiteDatabase.insert then returns -1 rather than throwing.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, image TEXT, company_name TEXT,"
                + " date TEXT, designation TEXT, location TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The caller names the table and supplies values whose keys must match the column names in
     * onCreate.
     */
    public void insertData(String table, ContentValues values, String nullColumnHack) {
        getWritableDatabase().insert(table, nullColumnHack, values);
    }

    /**
     * Exact match on id; true when at least one row is found.
     */
    public boolean isFavourite(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, "id = ?", new String[]{id},
                null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    /**
     * Deleting an id that is not stored changes nothing.
     */
    public void removeFavourite(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{id});
    }

    /**
     * The cursor indexes 0 to 6 follow the column array order, so changing the projection means
     * changing the reads too.
     */
    public List<Job> getFavourites() {
        List<Job> jobs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title", "image", "company_name",
                "date", "designation", "location"}, null, null, null, null, null);
        // No ORDER BY is used, so the list comes back in whatever order SQLite returns.
        while (cursor.moveToNext()) {
            Job job = new Job();
            job.setId(cursor.getString(0));
            job.setJobName(cursor.getString(1));
            job.setJobImage(cursor.getString(2));
            job.setJobCompanyName(cursor.getString(3));
            job.setJobDate(cursor.getString(4));
            job.setJobDesignation(cursor.getString(5));
            job.setJobAddress(cursor.getString(6));
            jobs.add(job);
        }
        cursor.close();
        return jobs;
    }
}
