/*
 * Drives NotesFragment through its add, edit and delete dialogs and checks both the list it shows
 * and the NoteDatabase behind it. Every action that writes notes is followed by settle, which
 * waits for the queued AsyncTask work and then runs what that work posted back. The assertions
 * therefore see both the stored rows and the refreshed adapter. open builds a new activity and
 * fragment each time, which shows that notes are kept across screens. The @Before hook clears the
 * static database instance so each test opens a database in its own data folder.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wallpaper.lighting.led.magical.R;
import com.wallpaper.lighting.led.magical.database.NoteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.Note;

@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {
    /** Each test has a new app and data folder, so the database singleton of the last one goes. */
    @Before
    public void forgetTheDatabaseOfTheLastTest() throws Exception {
        Field instance = NoteDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Sets the private static field to null through reflection.
        instance.set(null, null);
    }

    /** Waits for the AsyncTask work queued so far, then runs what it posted to the UI thread. */
    private static void settle() throws InterruptedException {
        // The first idle runs the UI code that queues background work.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // A marker task on the serial executor runs only after all work queued before it, so the
        // latch reaching zero means that work is done.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails after 10 seconds instead of hanging if the queue never drains.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The second idle delivers the results the background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView open() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NotesFragment()).commitNow();
        // Waits for the initial load so the adapter holds the stored notes before the list is
        // returned.
        settle();
        return activity.findViewById(R.id.notes_list);
    }

    private static AlertDialog fill(String title, String text, int colorView) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.notes_title_input)).setText(title);
        ((EditText) dialog.findViewById(R.id.notes_text_input)).setText(text);
        // A colorView of 0 leaves the dialog's colour choice untouched.
        if (colorView != 0) {
            dialog.findViewById(colorView).performClick();
        }
        return dialog;
    }

    private static void add(RecyclerView list, String title, String text, int colorView) throws InterruptedException {
        ((TextView) list.getRootView().findViewById(R.id.notes_add_button)).performClick();
        fill(title, text, colorView).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Measures and lays out by hand in 1000x2000 bounds so the RecyclerView binds holders;
        // without this findViewHolderForAdapterPosition can return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.notes_item_title)).getText().toString();
    }

    private static List<Note> stored() {
        // Reads straight from the DAO, bypassing the adapter, to check what was persisted.
        return NoteDatabase.getInstance(RuntimeEnvironment.getApplication()).noteDao().getAllNotes();
    }

    @Test
    public void notesAreAddedEditedDeletedAndKeptForANewScreen() throws Exception {
        RecyclerView list = open();
        add(list, "Shop", "milk", 0);
        add(list, "Call", "Ann", R.id.colorFive);
        // A new note is appended, so the second one added sits at position 1.
        assertEquals("Call", title(list, 1));

        list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Shop", title(list, 0));
        // The first note had no colour picked and the second had colorFive; each row's background
        // ColorDrawable carries the expected colour int.
        assertEquals(-4464901, ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertEquals(-6251937, ((ColorDrawable) row(list, 1).getBackground()).getColor());

        row(list, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping a row opens the same dialog, with an "Update" button and the note's fields
        // filled in.
        assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.notes_text_input)).getText().toString());
        fill("Call", "Bob", R.id.colorThree).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After the edit, deleting row 0 ("Shop") leaves only the edited note.
        row(list, 0).findViewById(R.id.notes_item_delete).performClick();
        settle();
        assertEquals("Note deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        list = open();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(list, 0).findViewById(R.id.notes_item_text)).getText().toString());
        // The new colour from colorThree is expected to survive the reopen.
        assertEquals(-3610935, ((ColorDrawable) row(list, 0).getBackground()).getColor());
    }

    @Test
    public void aJustAddedNoteIsUpdatedAndDeletedThroughItsNewId() throws Exception {
        RecyclerView list = open();
        add(list, "Draft", "one", R.id.colorOne);
        row(list, 0).performClick();
        fill("Final", "two", 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Final", title(list, 0));
        // Still one stored row, so the edit updated the inserted note by its id and did not insert
        // a second one.
        assertEquals(1, stored().size());
        assertEquals("Final", stored().get(0).getTitle());
        // No colour was picked in the edit, so the colorOne choice from the add is kept.
        assertEquals(-4825219, stored().get(0).getColor());

        row(list, 0).findViewById(R.id.notes_item_delete).performClick();
        settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, stored().size());
    }

    @Test
    public void anEmptyOrBlankTitleOrTextOnlyShowsAToast() throws Exception {
        RecyclerView list = open();
        // Empty title, whitespace-only text, and both blank; whitespace alone counts as empty.
        String[][] cases = {{"", "text"}, {"Title", "   "}, {" ", ""}};
        for (String[] fields : cases) {
            ShadowToast.reset();
            add(list, fields[0], fields[1], 0);
            assertEquals("Title and text cannot be empty!", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, stored().size());

        add(list, "Keep", "me", 0);
        row(list, 0).performClick();
        // A blank text on update is refused too, and the stored content stays "me".
        fill("Keep", " ", 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Title and text cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertEquals("me", stored().get(0).getContent());
    }
}
