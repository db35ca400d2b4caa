/*
 * Maps Note objects to rows of the notes table through the shared NoteDatabase helper. Reads build
 * fresh Note objects ordered by id. insert writes the new row id back onto the note, and update
 * and delete match rows on that id. A note therefore has to be inserted, or read back, before it
 * can be updated or deleted.
 */
package com.wallpaper.lighting.led.magical.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import model.Note;

/** Reads and writes the notes table; a note's row is found by its id. */
public class NoteDao {
    private final NoteDatabase database;

    /**
     * Package-private: instances come from NoteDatabase.noteDao().
     */
    NoteDao(NoteDatabase database) {
        this.database = database;
    }

    public List<Note> getAllNotes() {
        List<Note> notes = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().query(NoteDatabase.TABLE,
                new String[]{"id", "title", "content", "color"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order above: 0 is id, 1 title, 2 content
                // and 3 color.
                Note note = new Note(cursor.getString(1), cursor.getString(2), cursor.getInt(3));
                note.setId(cursor.getInt(0));
                notes.add(note);
            }
        }
        return notes;
    }

    /** Stores the note and gives it the id of its new row. */
    public void insert(Note note) {
        // SQLiteDatabase.insert returns the new rowid, or -1 if the insert fails; that value is
        // narrowed to int and stored on the note as it is.
        note.setId((int) database.getWritableDatabase().insert(NoteDatabase.TABLE, null, values(note)));
    }

    public void update(Note note) {
        database.getWritableDatabase().update(NoteDatabase.TABLE, values(note), "id = ?",
                new String[]{String.valueOf(note.getId())});
    }

    public void delete(Note note) {
        database.getWritableDatabase().delete(NoteDatabase.TABLE, "id = ?",
                new String[]{String.valueOf(note.getId())});
    }

    /**
     * The id is left out, so SQLite assigns it on insert and update never rewrites it.
     */
    private static ContentValues values(Note note) {
        ContentValues values = new ContentValues();
        values.put("title", note.getTitle());
        values.put("content", note.getContent());
        values.put("color", note.getColor());
        return values;
    }
}
