/*
 * Adapts a list of Note objects to RecyclerView rows, showing each note's title and text over its
 * colour. The list is held by reference, so the rows follow whatever the caller puts in it once
 * RecyclerView is notified. Each bound row sends its taps back to the owning NotesFragment, which
 * opens or deletes the note.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wallpaper.lighting.led.magical.R;

import java.util.List;

import model.Note;
import ui.NotesFragment;

/** The Notes list: a row per note on its colour; a tap opens the note, Delete deletes it. */
public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; after changing it the caller has to call a notify method, or
     * the row count and contents fall out of step.
     */
    private final List<Note> notes;
    private final NotesFragment fragment;

    public NoteAdapter(List<Note> notes, NotesFragment fragment) {
        this.notes = notes;
        this.fragment = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params are resolved.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_item_note, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners are set again on every bind because row views are recycled; each lambda
        // captures this position's note, so a reused row acts on the note it now shows.
        Note note = notes.get(position);
        holder.title.setText(note.getTitle());
        holder.content.setText(note.getContent());
        holder.itemView.setBackgroundColor(note.getColor());
        holder.itemView.setOnClickListener(v -> fragment.showNoteDialog(note));
        holder.delete.setOnClickListener(v -> fragment.deleteNote(note));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final Button delete;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.notes_item_title);
            content = itemView.findViewById(R.id.notes_item_text);
            delete = itemView.findViewById(R.id.notes_item_delete);
        }
    }
}
