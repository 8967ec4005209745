/*
 * Supplies the four pages of the home pager (home, orders, reminders and profile), creating a new
 * fragment whenever the pager asks for an index, with page titles taken from tabs.
 * FragmentStatePagerAdapter may destroy off-screen fragments and keep only their saved state, so
 * getItem can be called again for the same index.
 */
package Adapters;

import Fragments.FragmentHome;
import Fragments.FragmentOrders;
import Fragments.FragmentProfile;
import Fragments.FragmentReminders;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import elroza.snapower.com.elroza.R;

public class HomeSliderAdapter extends FragmentStatePagerAdapter{

    /**
     * tabs, both icon arrays and the switch cases share index order 0 to 3, matching the count of
     * 4 returned by getCount.
     */
    String tabs[]={"Home","Orders","Reminders","Profile"};
    int tabIconsInactive[]={R.drawable.home,R.drawable.orders,R.drawable.reminders,R.drawable.profile};
    int tabIconsActive[]={R.drawable.home_active,R.drawable.orders_active,R.drawable.reminders_active,R.drawable.profile_active};

    public HomeSliderAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;

        // An index outside 0 to 3 matches no case, and null is returned.
        switch (position){
            case 0:
                fragment=new FragmentHome();
                break;

            case 1:
                FragmentOrders fragmentOrders=new FragmentOrders();
                fragment=fragmentOrders;
                break;

            case 2:
                FragmentReminders fragmentReminders=new FragmentReminders();
                fragment=fragmentReminders;
                break;

            case 3:
                FragmentProfile fragmentProfile=new FragmentProfile();
                fragment=fragmentProfile;
                break;
        }
            return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position){
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return tabs[position];
            }


}
