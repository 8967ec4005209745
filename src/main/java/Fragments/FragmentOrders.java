/*
 * Sets up a two-tab strip over a ViewPager whose pages come from a nested adapter, and keeps the
 * static fragmentPosition in step with the page on screen. The value is set once from the pager
 * just after the adapter is attached, then again on every page-selected event, so any reader of
 * the static field sees the most recent selection.
 */
package Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import elroza.snapower.com.elroza.R;

/**
 * Orders page of the home pager: an Active and a Completed sub-page. HomeActivity fills their
 * static views and reads fragmentPosition to know which list its search works on.
 */
public class FragmentOrders extends Fragment {

    /**
     * 0 while the Active sub-page shows, 1 for Completed.
     */
    public static int fragmentPosition = 0;

    public FragmentOrders() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);

        ViewPager pagerOrders = (ViewPager) view.findViewById(R.id.pagerOrders);
        TabLayout tabsOrders = (TabLayout) view.findViewById(R.id.tabsOrders);

        // The child fragment manager is used because the two pages are fragments nested inside
        // this one, not in the activity.
        pagerOrders.setAdapter(new OrdersAdapter(getChildFragmentManager()));
        tabsOrders.setupWithViewPager(pagerOrders);
        // A newly built pager starts on item 0, so this resets a value that may still hold 1 from
        // an earlier view of this page.
        fragmentPosition = pagerOrders.getCurrentItem();

        pagerOrders.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires both for a tab tap and for a swipe, since the tabs were bound to the pager
                // above.
                fragmentPosition = position;
            }
        });

        return view;
    }

    class OrdersAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by getPageTitle, so its length must stay equal to getCount.
         */
        String tabs[] = {"Active", "Completed"};

        public OrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the Active list; any other position, which here can only be 1,
            // gives Completed.
            if (position == 0) {
                return new FragmentOrderActive();
            }
            return new FragmentOrderCompleted();
        }

        @Override
        public int getCount() {
            // Must match the tabs array, or getPageTitle would index past its end.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
