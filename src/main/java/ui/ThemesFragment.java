/*
 * Builds the themes screen: a tab strip over a ViewPager whose eight pages are theme and
 * background fragments, plus two image buttons. One button opens a DIY customisation activity for
 * a result, and the other opens a keyboard test activity. onCreate makes the host activity's
 * window fullscreen. onCreateView fills a TabPagerAdapter, sets it on the pager and binds the tab
 * layout to the pager. Tab titles come from tabTitles by page index, so that array has to line up
 * with the order of the addFragment calls.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.background.BackgroundFragment;
import app.background.BackgroundFragment2;
import app.background.BackgroundFragment3;
import app.background.BackgroundPickerFragment;
import app.background.LiveBackgroundFragment;
import app.background.PhotoPickerFragment;
import app.background.ThemeGridFragment;

import com.wallpaper.lighting.led.magical.R;
import com.wallpaper.lighting.led.magical.activity.KeyboardTestActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.wallpaper.lighting.led.magical.keyboard.activity.DiyCustomActivity;

import java.util.ArrayList;
import java.util.List;

import themes.MyThemesFragment;

import helper.FragmentCallback;
import helper.ReviewHelper;

public class ThemesFragment extends Fragment implements FragmentCallback {

    SmartTabLayout tabLayout;

    ViewPager viewPager;

    /** TabPagerAdapter that sets the tabs */
    TabPagerAdapter pagerAdapter;
    ImageView diyButton, keyboardButton;
    ImageView diyButtonIcon, keyboardButtonIcon;

    /**
     * getPageTitle indexes this array by page position, so entry n titles the nth fragment added.
     * For example, the fragments at index 1 and 2 get FlOWER and NEON.
     */
    public String[] tabTitles = {"BACKGROUND", "FlOWER", "NEON", "LOVE", "MY THEMES", "KEYS", "MY PHOTO", "LIVE BACKGROUND"};

    private void openDiyCustom(View view) {
        Intent diyTextActivity = new Intent(requireActivity(), DiyCustomActivity.class);
        diyTextActivity.putExtra("NotificationFlg", false);
        // Request code 8 identifies this launch when a result comes back to the fragment. The
        // NotificationFlg extra is sent as false.
        startActivityForResult(diyTextActivity, 8);
    }
    private void requestReview() {
        ReviewHelper.getInstance().withCode(4).register(this, 1000);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set on the activity's window, not on this fragment's views, so it applies to
        // the whole activity rather than only this screen.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_themes, container, false);

        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        diyButtonIcon = rootView.findViewById(R.id.diy_button);
        keyboardButtonIcon = rootView.findViewById(R.id.keyboard_button);

        requestReview();

        // Create the adapter for the pager
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Add fragments to the adapter
        pagerAdapter.addFragment(new BackgroundFragment());
        // The add order fixes each page's position, and with it the page's title and the index at
        // which getItem returns it.
        pagerAdapter.addFragment(new BackgroundFragment2());
        pagerAdapter.addFragment(new BackgroundFragment3());
        pagerAdapter.addFragment(new BackgroundPickerFragment());
        pagerAdapter.addFragment(new MyThemesFragment());
        pagerAdapter.addFragment(new ThemeGridFragment());
        pagerAdapter.addFragment(new PhotoPickerFragment());
        pagerAdapter.addFragment(new LiveBackgroundFragment());
        // A limit of 8 covers all seven neighbours of any page, so every page's fragment stays
        // alive while swiping instead of being destroyed off screen.
        viewPager.setOffscreenPageLimit(8);
        viewPager.setAdapter(pagerAdapter);

        // This runs after setAdapter, so the tab layout can read its titles from the adapter
        // already set on the pager.
        tabLayout.setViewPager(viewPager);

        // diyButton and diyButtonIcon refer to the same view, so setting the listener through
        // either one has the same effect.
        diyButton = diyButtonIcon;
        diyButton.setOnClickListener(v -> openDiyCustom(v));

        keyboardButton = keyboardButtonIcon;
        keyboardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent skActivity = new Intent(requireActivity(), KeyboardTestActivity.class);
                startActivity(skActivity);
            }
        });

        return rootView;
    }

    // Adapter for the viewpager
    private class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * A raw list filled by addFragment. getItem casts each element back to Fragment.
         */
        private final List fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at 8 rather than fragments.size(), so exactly eight addFragment calls and
            // eight titles are needed. With fewer fragments, getItem would throw for the missing
            // positions.
            return 8;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }

        // Method to add fragments dynamically
        public void addFragment(Fragment f) {
            fragments.add(f);
        }
    }
}
