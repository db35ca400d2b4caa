/*
 * Checks that the theme grid lays themes out in five columns and starts with none selected. A tap
 * on one cell selects only that theme, stores its drawable id under "item" in the MYPREF
 * preferences and shows the cell's selection frame. A new fragment in the same activity reads the
 * stored id back and marks the same theme.
 */
package app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wallpaper.lighting.led.magical.keyboard.R;

import model.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridFragmentTest {

    /**
     * replace rather than add, so the second call swaps in a new fragment; idling after commitNow
     * lets the RecyclerView lay out, so view holders exist.
     */
    private ThemeGridFragment show(AppCompatActivity activity) {
        ThemeGridFragment fragment = new ThemeGridFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Counts selected entries in the fragment's themes list; the elements are cast because the
     * loop reads them as Object.
     */
    private int selectedCount(ThemeGridFragment fragment) {
        int n = 0;
        for (Object o : fragment.themes) {
            if (((ThemeItem) o).isSelected()) n++;
        }
        return n;
    }

    @Test
    public void tapSelectsOneThemeSavesItAndANewPageMarksIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ThemeGridFragment fragment = show(activity);
        RecyclerView grid = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(0, selectedCount(fragment));

        // Position 3 is expected to store R.drawable.bg_3.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ThemeItem) fragment.themes.get(3)).isSelected());
        assertEquals(1, selectedCount(fragment));
        assertEquals(R.drawable.bg_3, activity.getSharedPreferences("MYPREF", Context.MODE_PRIVATE)
                .getInt("item", 0));
        // The holder is fetched again after the idle, so the frame check sees the cell as bound
        // after the selection.
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(3);
        assertEquals(android.view.View.VISIBLE, cell.itemView.findViewById(R.id.keys_theme_frame).getVisibility());

        // Same activity, so same preferences; only the fragment is new.
        ThemeGridFragment reopened = show(activity);
        assertTrue(((ThemeItem) reopened.themes.get(3)).isSelected());
        assertEquals(1, selectedCount(reopened));
    }
}
