/*
 * Shows the notes stored in the note database as a RecyclerView list and lets the user add, edit
 * and delete them through a dialog. Each database call runs off the UI thread through
 * AsyncTask.execute. It then posts its change to the UI thread with runOnUiThread, where the
 * shared notes list is changed in place and the adapter is notified. The note dialog also requests
 * a native ad into views inside its own layout.
 */
package ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.wallpaper.lighting.led.magical.database.NoteDatabase;

import java.util.ArrayList;
import java.util.List;

import adapter.NoteAdapter;

import model.Note;

import ads.NativeAdLoader;
import adstyle.AdRequest;

public class NotesFragment extends Fragment {

    /**
     * Assigned once in onCreateView and handed to the adapter, so it is only ever changed in
     * place.
     */
    private List notes;
    private NoteAdapter adapter;
    private NoteDatabase noteDatabase;
    private NativeAdLoader adLoader;

    /**
     * List.remove(Object) relies on Note equality; if no equal note is found, the list stays as it
     * was but the adapter is still notified and the toast still shows.
     */
    private void removeNoteFromList(Note note) {
        this.notes.remove(note);
        this.adapter.notifyDataSetChanged();
        Toast.makeText(getContext(), "Note deleted", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs on the AsyncTask thread, so the DAO delete finishes before the list is changed on the
     * UI thread.
     */
    private void deleteNoteFromDatabase(Note note) {
        noteDatabase.noteDao().delete(note);
        getActivity().runOnUiThread(() -> {
            removeNoteFromList(note);
        });
    }

    /**
     * Clears and refills the same list rather than assigning a new one, because the adapter holds
     * this list instance.
     */
    private void replaceNotes(List list) {
        notes.clear();
        notes.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs off the UI thread; the query result is swapped into the list on the UI thread.
     */
    private void fetchNotes() {
        List list = noteDatabase.noteDao().getAllNotes();
        getActivity().runOnUiThread(() -> {
            replaceNotes(list);
        });
    }

    private void onAddClick(View view) {
        showNoteDialog(null);
    }

    /**
     * Each color handler writes into the one-element array shared with the open dialog and ignores
     * its view argument.
     */
    private static void selectColorOne(int[] selectedColor, View view) {
        selectedColor[0] = -4825219;
    }

    private static void selectColorTwo(int[] selectedColor, View view) {
        selectedColor[0] = -4464901;
    }

    private static void selectColorThree(int[] selectedColor, View view) {
        selectedColor[0] = -3610935;
    }

    private static void selectColorFour(int[] selectedColor, View view) {
        selectedColor[0] = -4354361;
    }

    private static void selectColorFive(int[] selectedColor, View view) {
        selectedColor[0] = -6251937;
    }

    /**
     * Both fields are trimmed, so whitespace-only input counts as empty and nothing is saved. A
     * null note means the dialog was opened to add a new note.
     */
    private void saveNote(EditText titleInput, EditText contentInput, Note note, int[] selectedColor, DialogInterface dialogInterface, int i) {
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (content.isEmpty() || title.isEmpty()) {
            Toast.makeText(getContext(), "Title and text cannot be empty!", Toast.LENGTH_SHORT).show();
        } else if (note == null) {
            saveNewNote(new Note(title, content, selectedColor[0]));
        } else {
            updateNoteFields(note, title, content, selectedColor[0]);
        }
    }

    private void insertNoteIntoDatabase(Note note) {
        noteDatabase.noteDao().insert(note);
        getActivity().runOnUiThread(() -> {
            addNoteToList(note);
        });
    }

    /**
     * New notes go at the end of the list, whatever order the database query returned.
     */
    private void addNoteToList(Note note) {
        notes.add(note);
        adapter.notifyDataSetChanged();
    }

    /**
     * On a match, only that row is redrawn; -1 means the note is no longer in the list and nothing
     * changes.
     */
    private void updateNoteInList(Note note) {
        int indexOf = notes.indexOf(note);
        if (indexOf != -1) {
            notes.set(indexOf, note);
            adapter.notifyItemChanged(indexOf);
        }
    }

    private void updateNoteInDatabase(Note note) {
        noteDatabase.noteDao().update(note);
        getActivity().runOnUiThread(() -> {
            updateNoteInList(note);
        });
    }

    private void loadNotes() {
        AsyncTask.execute(() -> {
            fetchNotes();
        });
    }

    private void saveNewNote(Note note) {
        AsyncTask.execute(() -> {
            insertNoteIntoDatabase(note);
        });
    }

    /**
     * The Note object is changed on the UI thread before the background database write, so rows
     * holding this object show the new values even before the update finishes.
     */
    private void updateNoteFields(Note note, String title, String content, int color) {
        note.setTitle(title);
        note.setContent(content);
        note.setColor(color);
        AsyncTask.execute(() -> {
            updateNoteInDatabase(note);
        });
    }

    /**
     * Public so code holding this fragment can delete a note; the adapter receives this fragment
     * in onCreateView.
     */
    public void deleteNote(Note note) {
        AsyncTask.execute(() -> {
            deleteNoteFromDatabase(note);
        });
    }

    public void showNoteDialog(Note note) {
        View view = LayoutInflater.from(getContext()).inflate(2131558479, null);
        EditText titleInput = view.findViewById(2131362143);
        EditText contentInput = view.findViewById(2131362142);
        View colorOne = view.findViewById(2131362047);
        View colorTwo = view.findViewById(2131362044);
        View colorThree = view.findViewById(2131362045);
        View colorFour = view.findViewById(2131362046);
        View colorFive = view.findViewById(2131362048);
        // A one-element array lets the click lambdas change the color. The default applies when
        // adding, and an edited note's own color replaces it.
        final int[] selectedColor = {-4464901};
        if (note != null) {
            titleInput.setText(note.getTitle());
            contentInput.setText(note.getContent());
            selectedColor[0] = note.getColor();
        }
        colorOne.setOnClickListener(v -> selectColorOne(selectedColor, v));
        colorTwo.setOnClickListener(v -> selectColorTwo(selectedColor, v));
        colorThree.setOnClickListener(v -> selectColorThree(selectedColor, v));
        colorFour.setOnClickListener(v -> selectColorFour(selectedColor, v));
        colorFive.setOnClickListener(v -> selectColorFive(selectedColor, v));
        // The positive button says Save or Update depending on the mode; Cancel has no listener
        // and only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(note == null ? "Save" : "Update", (dialog, which) -> saveNote(titleInput, contentInput, note, selectedColor, dialog, which))
                .setNegativeButton("Cancel", null)
                .show();
        // Resets the loader created in onCreateView, when there is one, before a new ad is
        // requested for this dialog.
        if (this.adLoader != null) {
            this.adLoader.reset();
        }
        // The ad gets a white background and fills the template and text views found in the dialog
        // layout.
        AdRequest templateStyle = new AdRequest.AdRequestBuilder().setBackground(new ColorDrawable(Color.WHITE)).build();
        TemplateView templateView = view.findViewById(2131362365);
        TextView textView = view.findViewById(2131362390);
        NativeAdLoader.loadNativeAd(requireContext(), templateStyle, templateView, textView);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View fragmentView = layoutInflater.inflate(2131558492, viewGroup, false);
        // The database, list and adapter are set up before loadNotes, because the UI-thread step
        // of fetchNotes writes into notes and notifies adapter.
        this.noteDatabase = NoteDatabase.getInstance(getContext());
        this.notes = new ArrayList();
        RecyclerView recyclerView = fragmentView.findViewById(2131362453);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new NoteAdapter(this.notes, this);
        recyclerView.setAdapter(this.adapter);
        this.adLoader = new NativeAdLoader(getActivity());
        loadNotes();
        // The add button opens the dialog with a null note, which puts it in add mode.
        fragmentView.findViewById(2131361935).setOnClickListener(v -> onAddClick(v));
        return fragmentView;
    }
}
