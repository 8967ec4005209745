/*
 * Routes on launch. When SPTour.isFirstTimeUser reports true, it forwards at once to login, the
 * pharmacist orders screen or the customer home, and finishes without setting a layout; otherwise
 * it shows a two-page pager.
 */
package elroza.snapower.com.elroza;

import Constants.SP;
import Constants.SPTour;
import Fragments.FragmentLocation;
import Fragments.FragmentTour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's start. The first time it shows the tour (FragmentTour, then FragmentLocation, whose
 * button ends it); afterwards it goes straight on to the logged-in user's home, or to login.
 */
public class TourActivity extends AppCompatActivity {

    /**
     * Static, so code outside the activity can reach the pager without a reference to the
     * activity; it holds the pager of the most recently created activity.
     */
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this;

        if (SPTour.isFirstTimeUser(context)) {
            Intent intent;
            // No logged-in flag means login; a logged-in pharmacist gets the orders screen and
            // everyone else gets the home screen.
            if (!SPTour.getloginUserLogin(context))
                intent = new Intent(context, LoginActivity.class);
            else if (SP.isPharmacist(context))
                intent = new Intent(context, PharmacistOrderActivity.class);
            else
                intent = new Intent(context, HomeActivity.class);
            startActivity(intent);
            finish();
            // Returning stops the pager setup from running on an activity that is already
            // finishing.
            return;
        }

        setContentView(R.layout.activity_tour);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the location page; with getCount at 2, that is
                // only position 1.
                if (position == 0)
                    return new FragmentTour();
                else
                    return new FragmentLocation();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }
}
