package themes;

import androidx.fragment.app.Fragment;

/**
 * The MY THEMES page of the Themes pager: a plain page with no content.
 */
public class MyThemesFragment extends Fragment {
}
