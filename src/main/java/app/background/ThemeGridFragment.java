/*
 * Builds a five-column RecyclerView grid of drawable backgrounds and marks the entries that match
 * a stored value. The view is inflated and a fresh list of ThemeItem entries is filled in a fixed
 * order. Each entry's selected flag is then set by comparing its image value with the int stored
 * under "item" in the MYPREF preferences. The list is then handed to a ThemeAdapter, and list
 * order is grid order.
 */
package app.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wallpaper.lighting.led.magical.keyboard.R;

import java.util.ArrayList;

import adapter.ThemeAdapter;
import model.ThemeItem;

public class ThemeGridFragment extends Fragment {
    /**
     * Public and static, so one value is shared across all instances.
     */
    public static boolean flag = false;
    ThemeAdapter themeAdapter;
    /**
     * Holds ThemeItem entries, and its index is the adapter position.
     */
    ArrayList themes;
    RecyclerView recyclerView;
    /**
     * Read once, in onCreateView.
     */
    SharedPreferences prefs;
    /**
     * Holds the int read from "item"; it is matched against image values, not used as a list
     * position.
     */
    int selectedIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the XML root's layout params are not applied, and the fragment
        // container lays the view out.
        View view = inflater.inflate(R.layout.recycler_grid, null);
        themes = new ArrayList();
        themes.clear();
        // Each entry starts unselected and the loop below sets the flags. The first entry is built
        // from a literal integer and is compared in that loop the same way as the others.
        themes.add(new ThemeItem(2131232462, false));
        // Order matters: with five columns, bg_1 at index 1 is the second cell of the first row.
        themes.add(new ThemeItem(R.drawable.bg_1, false));
        themes.add(new ThemeItem(R.drawable.bg_2, false));
        themes.add(new ThemeItem(R.drawable.bg_3, false));
        themes.add(new ThemeItem(R.drawable.bg_4, false));
        themes.add(new ThemeItem(R.drawable.bg_5, false));
        themes.add(new ThemeItem(R.drawable.bg_6, false));
        themes.add(new ThemeItem(R.drawable.bg_7, false));
        themes.add(new ThemeItem(R.drawable.bg_8, false));
        themes.add(new ThemeItem(R.drawable.bg_9, false));
        themes.add(new ThemeItem(R.drawable.bg_10, false));
        themes.add(new ThemeItem(R.drawable.bg_11, false));
        themes.add(new ThemeItem(R.drawable.bg_12, false));
        themes.add(new ThemeItem(R.drawable.bg_13, false));
        themes.add(new ThemeItem(R.drawable.bg_14, false));
        themes.add(new ThemeItem(R.drawable.bg_15, false));
        themes.add(new ThemeItem(R.drawable.bg_16, false));
        themes.add(new ThemeItem(R.drawable.bg_17, false));
        themes.add(new ThemeItem(R.drawable.bg_18, false));
        themes.add(new ThemeItem(R.drawable.bg_19, false));
        themes.add(new ThemeItem(R.drawable.bg_20, false));
        themes.add(new ThemeItem(R.drawable.bg_21, false));
        themes.add(new ThemeItem(R.drawable.bg_22, false));
        themes.add(new ThemeItem(R.drawable.bg_23, false));
        themes.add(new ThemeItem(R.drawable.bg_24, false));
        themes.add(new ThemeItem(R.drawable.bg_25, false));
        themes.add(new ThemeItem(R.drawable.bg_26, false));
        themes.add(new ThemeItem(R.drawable.bg_27, false));
        themes.add(new ThemeItem(R.drawable.bg_28, false));
        themes.add(new ThemeItem(R.drawable.bg_29, false));
        themes.add(new ThemeItem(R.drawable.bg_30, false));
        themes.add(new ThemeItem(R.drawable.bg_31, false));
        themes.add(new ThemeItem(R.drawable.bg_32, false));
        themes.add(new ThemeItem(R.drawable.bg_33, false));
        themes.add(new ThemeItem(R.drawable.bg_34, false));
        themes.add(new ThemeItem(R.drawable.bg_35, false));
        themes.add(new ThemeItem(R.drawable.bg_36, false));
        themes.add(new ThemeItem(R.drawable.bg_37, false));
        themes.add(new ThemeItem(R.drawable.bg_38, false));
        themes.add(new ThemeItem(R.drawable.bg_39, false));
        themes.add(new ThemeItem(R.drawable.bg_41, false));
        themes.add(new ThemeItem(R.drawable.bg_42, false));
        themes.add(new ThemeItem(R.drawable.bg_43, false));
        themes.add(new ThemeItem(R.drawable.bg_44, false));
        themes.add(new ThemeItem(R.drawable.bg_45, false));
        themes.add(new ThemeItem(R.drawable.bg_45, false));
        themes.add(new ThemeItem(R.drawable.bg_46, false));
        themes.add(new ThemeItem(R.drawable.bg_47, false));
        themes.add(new ThemeItem(R.drawable.bg_48, false));
        themes.add(new ThemeItem(R.drawable.bg_49, false));
        themes.add(new ThemeItem(R.drawable.bg_50, false));
        themes.add(new ThemeItem(R.drawable.bg_52, false));
        themes.add(new ThemeItem(R.drawable.bg_53, false));
        themes.add(new ThemeItem(R.drawable.bg_54, false));
        themes.add(new ThemeItem(R.drawable.bg_55, false));
        themes.add(new ThemeItem(R.drawable.bg_56, false));
        themes.add(new ThemeItem(R.drawable.bg_57, false));
        themes.add(new ThemeItem(R.drawable.bg_58, false));
        themes.add(new ThemeItem(R.drawable.bg_59, false));
        themes.add(new ThemeItem(R.drawable.bg_60, false));
        themes.add(new ThemeItem(R.drawable.bg_61, false));
        themes.add(new ThemeItem(R.drawable.bg_63, false));
        themes.add(new ThemeItem(R.drawable.bg_64, false));
        themes.add(new ThemeItem(R.drawable.bg_65, false));
        themes.add(new ThemeItem(R.drawable.bg_66, false));
        themes.add(new ThemeItem(R.drawable.bg_67, false));
        themes.add(new ThemeItem(R.drawable.bg_69, false));
        themes.add(new ThemeItem(R.drawable.bg_70, false));
        themes.add(new ThemeItem(R.drawable.bg_72, false));
        themes.add(new ThemeItem(R.drawable.bg_74, false));
        themes.add(new ThemeItem(R.drawable.bg_77, false));
        themes.add(new ThemeItem(R.drawable.bg_78, false));
        themes.add(new ThemeItem(R.drawable.bg_79, false));
        themes.add(new ThemeItem(R.drawable.bg_80, false));
        themes.add(new ThemeItem(R.drawable.bg_81, false));
        themes.add(new ThemeItem(R.drawable.bg_82, false));
        themes.add(new ThemeItem(R.drawable.bg_83, false));
        themes.add(new ThemeItem(R.drawable.bg_85, false));
        themes.add(new ThemeItem(R.drawable.bg_86, false));
        themes.add(new ThemeItem(R.drawable.bg_87, false));
        themes.add(new ThemeItem(R.drawable.bg_88, false));
        themes.add(new ThemeItem(R.drawable.bg_89, false));
        themes.add(new ThemeItem(R.drawable.bg_90, false));
        themes.add(new ThemeItem(R.drawable.bg_91, false));
        themes.add(new ThemeItem(R.drawable.bg_92, false));
        themes.add(new ThemeItem(R.drawable.bg_93, false));
        themes.add(new ThemeItem(R.drawable.bg_94, false));
        themes.add(new ThemeItem(R.drawable.bg_96, false));
        themes.add(new ThemeItem(R.drawable.bg_97, false));
        themes.add(new ThemeItem(R.drawable.bg_98, false));
        themes.add(new ThemeItem(R.drawable.bg_99, false));
        prefs = getContext().getSharedPreferences("MYPREF", Context.MODE_PRIVATE);
        // If the key was never written, 0 is used, and an entry is marked only if its image value
        // is 0. Matching on the image value rather than the position keeps the mark on the same
        // picture if entries are inserted or reordered.
        selectedIndex = prefs.getInt("item", 0);
        // mark the stored selection
        for (int i = 0; i < themes.size(); i++) {
            ((ThemeItem) themes.get(i)).setSelected(((ThemeItem) themes.get(i)).getImageRes() == selectedIndex);
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        // The adapter gets the list after the flags are set, so the first bind already shows the
        // marked cell.
        themeAdapter = new ThemeAdapter(themes, getContext());
        // A span count of 5 fills rows of five: index 11 goes to row 11 / 5 = 2 and column 11 % 5
        // = 1, counting from 0. It is set before the adapter, since a RecyclerView without a
        // layout manager lays out no children.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        // Animates the adds, removes and changes that the adapter reports.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(themeAdapter);
        return view;
    }
}
