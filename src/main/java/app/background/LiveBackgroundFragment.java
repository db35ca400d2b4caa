package app.background;

import androidx.fragment.app.Fragment;

/**
 * The LIVE BACKGROUND page of the Themes pager: a plain page with no content.
 */
public class LiveBackgroundFragment extends Fragment {
}
