/*
 * Process-wide singleton SQLiteOpenHelper for notes.db at schema version 1. It creates the notes
 * table on first open and hands out one shared NoteDao.
 */
package com.wallpaper.lighting.led.magical.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's notes database on the platform's SQLite: one table of notes, reached through noteDao(). */
public class NoteDatabase extends SQLiteOpenHelper {
    static final String TABLE = "notes";

    private static NoteDatabase instance;

    /**
     * Built with this during construction; NoteDao only stores the reference and reaches the
     * database later, when it is called.
     */
    private final NoteDao noteDao = new NoteDao(this);

    private NoteDatabase(Context context) {
        super(context, "notes.db", null, 1);
    }

    public static synchronized NoteDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold an activity in memory.
            instance = new NoteDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public NoteDao noteDao() {
        return noteDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, color INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
