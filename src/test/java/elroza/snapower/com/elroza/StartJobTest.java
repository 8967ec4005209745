/*
 * Checks the first-run path through TourActivity: one click on the main layout moves the view
 * pager from page 0 to page 1, and the login image then leads to LoginActivity.
 */
package elroza.snapower.com.elroza;

import Constants.SPTour;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class StartJobTest extends JobTest {

    @Test
    public void tourLeadsToLoginOnceThenStartGoesStraightOn() {
        TourActivity tour = start(TourActivity.class);
        ViewPager pager = (ViewPager) tour.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        click(tour, R.id.mainLayoutSuper);
        assertEquals(1, pager.getCurrentItem());
        click(tour, R.id.imgGotoLogin);
        next(tour, LoginActivity.class);

        // a later start skips the tour: login, or home for a logged-in customer
        next(start(TourActivity.class), LoginActivity.class);
        // The logged-in flag is set on the application context, so the next TourActivity start is
        // expected to open HomeActivity rather than LoginActivity.
        SPTour.setUserLogined(RuntimeEnvironment.getApplication(), true);
        next(start(TourActivity.class), HomeActivity.class);
    }
}
