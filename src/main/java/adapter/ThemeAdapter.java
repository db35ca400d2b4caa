/*
 * Shows keyboard theme thumbnails from a list of ThemeItem and draws a frame over each item marked
 * selected. A tap makes the tapped item the only selected one and saves its drawable id under
 * "item" in the "MYPREF" preferences. It then rebinds every row so the frame moves to the new
 * choice.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wallpaper.lighting.led.magical.keyboard.R;

import java.util.ArrayList;

import model.ThemeItem;

/**
 * Shows each theme of the KEYS grid with a frame over the selected one; a tap selects that theme
 * alone and saves its drawable id as "item" in the "MYPREF" preferences.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {
    /**
     * A raw list: every element is cast to ThemeItem on bind and on tap.
     */
    private final ArrayList themes;
    private final Context context;

    public ThemeAdapter(ArrayList themes, Context context) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.keys_theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        ThemeItem item = (ThemeItem) themes.get(position);
        holder.image.setImageResource(item.getImageRes());
        holder.frame.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the row was bound, so the tap
        // selects the row's current place in the list.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    /**
     * One pass clears all other items. For position 2 in a list of 4, items 0, 1 and 3 become
     * unselected and item 2 selected.
     */
    private void select(int position) {
        for (int i = 0; i < themes.size(); i++) {
            ((ThemeItem) themes.get(i)).setSelected(i == position);
        }
        // apply makes the value visible to later reads in this process at once and writes it to
        // disk afterwards.
        context.getSharedPreferences("MYPREF", Context.MODE_PRIVATE).edit()
                .putInt("item", ((ThemeItem) themes.get(position)).getImageRes()).apply();
        // The whole set is refreshed because the row that was framed before can be anywhere in the
        // list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView frame;

        ThemeHolder(View view) {
            super(view);
            image = view.findViewById(R.id.keys_theme_image);
            frame = view.findViewById(R.id.keys_theme_frame);
        }
    }
}
