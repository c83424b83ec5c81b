package com.brirarex.martyrimambouti.controllers.data_adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Singleton SQLiteOpenHelper over a database that ships as an asset and is copied into the app's
 * databases folder on first use.
 */
public class AlshahidDrBotiSqliteOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "epoints.sqlite";

    // this field is for LOG Tracing in log cat
    private static final String TAG = AlshahidDrBotiSqliteOpenHelper.class.getSimpleName();

    /**
     * Stays null if the copy fails, so later calls will retry the copy.
     */
    private static AlshahidDrBotiSqliteOpenHelper sInstance;

    // All DAL classes share this same database connection
    private static SQLiteDatabase sSharedSqliteDb;

    // We make our database will be Singleton to prevent the case of multiple openHelpers to db connection
    // using static instance variable to make sure that all users of the class use the same database connection (instance of DB helper class)
    private AlshahidDrBotiSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        Log.i(TAG, "Create or Open database : " + databaseName);
    }

    // copies the bundled db if needed, then creates the helper and opens the shared connection
    private static void initialize(Context context) {
        // Not synchronized; two threads calling this at the same time before sInstance is set
        // could both copy and both build a helper.
        if (sInstance == null) {
            if (copyDatabase(context)) {
                Log.i(TAG, "Try to create instance of database (" + DATABASE_NAME + ")");
                sInstance = new AlshahidDrBotiSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
                // Opened once here and handed out by getSharedDBConnection; every data adapter
                // shares this writable connection.
                sSharedSqliteDb = sInstance.getNewDBConnection();
                Log.i(TAG, "instance of database (" + DATABASE_NAME + ") created !");
            }
        }
    }

    private static boolean databaseExists(Context context) {
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        Log.i(TAG, "Trying to conntect to DB in system package databases folder.");
        if (dbFile.exists()) {
            Log.i(TAG, "Database " + DATABASE_NAME + " found!");
            Log.i(TAG, dbFile.getAbsolutePath());
            Log.i(TAG, dbFile.length() + "");
            return true;
        }
        else {
            Log.i(TAG, "Database " + DATABASE_NAME + " does not exists!");
            Log.i(TAG, dbFile.getAbsolutePath());
            Log.i(TAG, dbFile.length() + "");
            return false;
        }
    }

    private static boolean copyDatabase(Context context) {
        Log.i(TAG, "Check and fix destination db.");
        // An existing file is kept as is, so a newer asset is never copied over a database that is
        // already on the device.
        if (databaseExists(context)) {
            return true;
        }

        File dbFile = context.getDatabasePath(DATABASE_NAME);
        String dbPath = dbFile.getAbsolutePath();

        Log.i(TAG, "New database is being copied to device!");
        byte[] buffer = new byte[1024];
        OutputStream myOutput = null;
        int length;
        // Open your local db as the input stream
        InputStream myInput = null;
        try {
            myInput = context.getAssets().open(DATABASE_NAME);
            // transfer bytes from the input file to the output file
            File f = new File(dbPath);
            // mkdirs on the full path creates a directory named like the database file; the delete
            // on the next line removes that empty directory so the stream can create the file.
            f.mkdirs(); // make sure the path exists
            f.delete(); // ensure old DB file does not exist
            // Written beside the database and renamed once whole, so a copy cut short never
            // stands as the database.
            myOutput = new FileOutputStream(dbPath + ".part");
            // read returns -1 at end of stream, so the loop stops there; a zero-byte read would
            // also stop it.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.close();
            myOutput.flush();
            myInput.close();
            new File(dbPath + ".part").renameTo(f);
            Log.i(TAG, "New database has been copied to device!");
            return true;
        }
        catch (IOException e) {
            // On failure the streams are closed; the database is not there, so the next call
            // copies again.
            e.printStackTrace();
            try {
                if (myOutput != null) myOutput.close();
                if (myInput != null) myInput.close();
            } catch (IOException ignored) {
            }
            throw new SQLiteException("Could not copy " + DATABASE_NAME + ": " + e.getMessage());
        }
    }

    /**
     * Throws SQLiteException when the asset copy failed, so callers, which dereference the result
     * directly, never get null.
     */
    public static final AlshahidDrBotiSqliteOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            initialize(context);
        }
        return sInstance;
    }

    public SQLiteDatabase getSharedDBConnection() {
        return sSharedSqliteDb;
    }

    public SQLiteDatabase getNewDBConnection() {
        // Goes through sInstance rather than this, which is the same object while the singleton
        // holds.
        return sInstance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema comes from the copied asset, so there is nothing to create; a bumped
        // DATABASE_VERSION would reach onUpgrade, which changes nothing either.
        Log.d(TAG, "onCreate : nothing to do");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade : nothing to do");
    }
}
