/*
 * Robolectric tests of the customer's home screen: the four bottom tabs and their pager, the side
 * drawer for guests and for logged-in users, logout, the profile form, and the search box of the
 * Orders tab. The tests act through clicks and menu actions, then run the main looper to let
 * posted work finish. Scrolling has to be advanced by hand, so `animate` steps frames on the
 * looper and calls `computeScroll` on each. `shown` reads the order numbers from the rows laid out
 * in the fragments' static lists and sorts them, so the assertions do not depend on row order.
 */
package elroza.snapower.com.elroza;

import Constants.SP;
import Constants.Strings;

import Fragments.FragmentOrderActive;
import Fragments.FragmentOrderCompleted;
import Fragments.FragmentOrders;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's home screen — tabs, drawer, logout, profile and the Orders-tab search. */
public class HomeJobsTest extends JobTest {

    /**
     * Login number of the customer used throughout; the profile test also reads it back from the
     * server.
     */
    static final String NUMBER = "9812345670";

    @Test
    public void tabsSwitchByTapAndSwipeAndHomeTilesOpenTheirScreens() {
        HomeActivity home = loginCustomer(NUMBER);
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        int[] tabs = {R.id.llHome, R.id.llOrders, R.id.llRemainders, R.id.llProfile};
        // Taps tabs 1, 2, 3 and then back to 0, so each tab is entered from a different one.
        for (int page : new int[]{1, 2, 3, 0}) {
            click(home, tabs[page]);
            assertTab(home, page);
        }
        // Each swipe moves to a neighbouring page only, because `swipe` drags 0.6 of a page width.
        for (int page : new int[]{1, 2, 3, 2, 1, 0}) {
            swipe(pager, page);
            assertTab(home, page);
        }
        click(home, R.id.llRemainders);
        assertTrue(shows(pager, "Reminders are coming soon."));

        click(home, R.id.llHome);
        click(home, R.id.layoutSearch);
        next(home, Search.class);
        click(home, R.id.layoutUploadPrescription);
        next(home, AddPrescriptions.class);
        click(home, R.id.layoutLabTest);
        ComingSoon soon = next(home, ComingSoon.class);
        assertTrue(shows(soon.getWindow().getDecorView(), "Booking lab tests is coming soon."));
        click(soon, R.id.imgBack);
        assertTrue(soon.isFinishing());
    }

    @Test
    public void drawerShowsGuestsALoginButtonOpensEachScreenAndBackClosesIt() {
        HomeActivity guest = guestHome();
        Menu guestMenu = ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu();
        assertEquals(View.VISIBLE, guest.findViewById(R.id.btnNavLogin).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.btnNavProfile).getVisibility());
        // For a guest, these four drawer entries are hidden.
        for (int id : new int[]{R.id.navMyAddress, R.id.navMyPrescriptions, R.id.navCustomerSupport, R.id.navLOGOUT}) {
            assertFalse(guestMenu.findItem(id).isVisible());
        }
        click(guest, R.id.btnNavLogin);
        HomeActivity home = login(next(guest, LoginActivity.class), NUMBER);

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        click(home, R.id.imgNavDrawer);
        animate(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // Back first closes the open drawer and does not finish the screen.
        home.onBackPressed();
        animate(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(home.isFinishing());

        // Each row gives a drawer item, the screen it must open, and the start of a text that
        // screen shows.
        Object[][] items = {
                {R.id.navAbout, About.class, "This app lets you order medicines from pharmacists near you."},
                {R.id.navFAQs, FAQs.class, "How do I order medicines?"},
                {R.id.navTermsOfUse, TermsOfUse.class, "By using this app you agree"},
                {R.id.navPrivacy, PrivacyPolicy.class, "We keep your name, mobile number"},
                {R.id.navCustomerSupport, CustomerSupport.class, "Need help with an order?"}};
        for (Object[] item : items) {
            select(home, (Integer) item[0]);
            // Unchecked cast of the table's class entry; the table holds only Activity classes.
            android.app.Activity page = next(home, (Class<? extends android.app.Activity>) item[1]);
            assertTrue(item[2].toString(), shows(page.getWindow().getDecorView(), item[2].toString()));
            click(page, R.id.imgBack);
            assertTrue(page.isFinishing());
        }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens web links
        select(home, R.id.navRateUS);
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        select(home, R.id.navMyAddress);
        next(home, SavedAddress.class);
        select(home, R.id.navMyPrescriptions);
        next(home, AllPrescriptions.class);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        HomeActivity home = loginCustomer(NUMBER);
        select(home, R.id.navLOGOUT);
        assertEquals("Logged out!", ShadowToast.getTextOfLatestToast());
        // Logout leaves the stored user id and token as empty strings.
        assertEquals("", SP.getUserID(home));
        assertEquals("", SP.getSecretToken(home));
        next(home, LoginActivity.class);
        // Without a session, a fresh start from the tour lands on login.
        next(start(TourActivity.class), LoginActivity.class);
    }

    @Test
    public void profileShowsTheUserSendsAnEditAndKeepsIt() throws Exception {
        HomeActivity guest = guestHome();
        click(guest, R.id.llProfile);
        click(guest, R.id.btnProfileUpdate);
        assertEquals("Please login to update profile", ShadowToast.getTextOfLatestToast());
        // The guest's refused update leaves the progress bar hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.layProgress).getVisibility());

        click(guest, R.id.btnNavLogin);
        HomeActivity home = login(next(guest, LoginActivity.class), NUMBER);
        click(home, R.id.llProfile);
        assertEquals(NUMBER, text(home, R.id.txtFragProfilePhno));
        assertEquals("", text(home, R.id.txtFragPofileName));
        type(home, R.id.txtFragPofileName, "Asha Rao");
        type(home, R.id.txtProfileDOB, "5-3-1990");
        ((Spinner) home.findViewById(R.id.spinGender)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.btnProfileUpdate);
        waitFor(() -> "Your Profile has been successfully updated".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful update the pager is back on page 0.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

        // A fresh start reloads the profile, which shows that the edit was kept.
        HomeActivity again = next(start(TourActivity.class), HomeActivity.class);
        click(again, R.id.llProfile);
        assertEquals("Asha Rao", text(again, R.id.txtFragPofileName));
        assertEquals(NUMBER, text(again, R.id.txtFragProfilePhno));
        assertEquals("5-3-1990", text(again, R.id.txtProfileDOB));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinGender)).getSelectedItemPosition());

        // the user leaves the home screen while the update is in flight, and it fails
        ActivityController<HomeActivity> left = Robolectric.buildActivity(HomeActivity.class).setup();
        // `settle` runs before the tab is tapped.
        settle();
        click(left.get(), R.id.llProfile);
        // The update is sent and the screen destroyed inside `failing`; the server-error toast
        // must still appear afterwards.
        failing(() -> {
            click(left.get(), R.id.btnProfileUpdate);
            left.pause().stop().destroy();
        });
        assertEquals(Strings.SERVER_ERROR, ShadowToast.getTextOfLatestToast());

        // A new OTP login returns the stored profile, which still holds the name and date of birth
        // saved earlier.
        JSONObject otp = post("sendOtp.php", "number", NUMBER, "uType", "C");
        JSONObject held = post("verifyOtp.php", "userid", otp.getString("userid"),
                "secrethash", otp.getString("secrethash"), "number", NUMBER, "otp", otp.getString("otp"));
        assertEquals("Asha Rao", held.getString("display_name"));
        assertEquals("5-3-1990", held.getString("dob"));
    }

    @Test
    public void ordersTabSearchByOrderNumberAndMedicineNarrowsTheListAndCrossRestoresIt() throws Exception {
        HomeActivity first = loginCustomer(NUMBER);
        String user = SP.getUserID(first), hash = SP.getSecretToken(first);
        String address = post("addEditAddress.php", "userid", user, "secrethash", hash, "address_id", "", "name", "Home",
                "house_no", "12", "street_no", "Park Street", "city_id", "1", "pin", "110001",
                "latitude", "28.6", "longitude", "77.2").getString("address_id");
        // The orders are medicine 1, 4 and 3, once each; the third is cancelled so that it moves
        // to the Completed tab.
        String paracetamol = placeOrder(user, hash, NUMBER, address, "", "", "1", "1");
        String cetirizine = placeOrder(user, hash, NUMBER, address, "", "", "4", "1");
        String ibuprofen = placeOrder(user, hash, NUMBER, address, "", "", "3", "1");
        post("cancelOrder.php", "userid", user, "secrethash", hash, "orderid", ibuprofen);

        HomeActivity home = next(start(TourActivity.class), HomeActivity.class);
        settle();
        click(home, R.id.llOrders);
        assertEquals(sorted(paracetamol, cetirizine), active());
        assertEquals(sorted(ibuprofen), completed());

        click(home, R.id.imgSearch);
        type(home, R.id.editTextSearchBy, cetirizine);
        assertEquals(sorted(cetirizine), active());
        // Switching to medicine-name mode with the order number still typed brings back both
        // active orders.
        click(home, R.id.btnSearchByMedicineName);
        assertEquals(sorted(paracetamol, cetirizine), active());
        // The upper-case "PARA" still matches Paracetamol.
        type(home, R.id.editTextSearchBy, "PARA");
        assertEquals(sorted(paracetamol), active());
        click(home, R.id.imgCross);
        assertEquals(sorted(paracetamol, cetirizine), active());

        ((TabLayout) home.findViewById(R.id.tabsOrders)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pagerOrders)).getCurrentItem());
        // Selecting the second tab also sets the static `FragmentOrders.fragmentPosition` to 1.
        assertEquals(1, FragmentOrders.fragmentPosition);
        click(home, R.id.imgSearch);
        type(home, R.id.editTextSearchBy, cetirizine);
        // The active order's number finds nothing on the Completed tab, whose list is hidden in
        // favour of the "No orders found" text.
        assertEquals(sorted(), completed());
        assertEquals("No orders found", text(home, R.id.txtNotFoundCompleted));
        type(home, R.id.editTextSearchBy, ibuprofen);
        assertEquals(sorted(ibuprofen), completed());
        click(home, R.id.imgCross);
        // The cross restores the full Completed list, which here is the single cancelled order.
        assertEquals(sorted(ibuprofen), completed());
    }

    // ---- helpers

    static final String[] TITLES = {"H  O  M  E", "M  Y    O  R  D  E  R  S", "R  E  M  I  N  D  E  R  S", "P  R  O  F  I  L  E"};
    /**
     * Label views indexed by page, parallel to `TITLES`.
     */
    static final int[] LABELS = {R.id.txtHome, R.id.txtOrder, R.id.txtRemainders, R.id.txtProfile};

    static void assertTab(HomeActivity home, int page) {
        assertEquals(page, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(TITLES[page], text(home, R.id.txtHometitle));
        for (int i = 0; i < 4; i++) {
            // Only the selected page's label is white; all the others use `inactivetext`.
            int colour = home.getResources().getColor(i == page ? R.color.white : R.color.inactivetext);
            assertEquals(colour, ((TextView) home.findViewById(LABELS[i])).getCurrentTextColor());
        }
    }

    /** A finger drag of most of a page towards the given neighbouring page. */
    static void swipe(ViewPager pager, int page) {
        pager.beginFakeDrag();
        // The drag distance is (current − target) × width × 0.6. From page 0 to page 1 on a
        // 480-pixel pager that is −288, which drags the content left towards the next page.
        pager.fakeDragBy((pager.getCurrentItem() - page) * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        animate(pager);
    }

    /** Runs frames until the view's scroll (the drawer sliding, the pager settling) ends: no drawing here calls it. */
    static void animate(View view) {
        // 60 frames of 16 ms give about a second of looper time, enough for the scroll to settle.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    static HomeActivity guestHome() {
        LoginActivity login = openLogin();
        // Skipping login opens home with no session.
        click(login, R.id.txtSkipLogin);
        return next(login, HomeActivity.class);
    }

    static void select(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> active() {
        return shown(FragmentOrderActive.recyclerOrderActive, R.id.txtActiveOrderNo);
    }

    static List<String> completed() {
        return shown(FragmentOrderCompleted.recyclerOrderCompleted, R.id.txtCompletedOrderNo);
    }

    /** The order numbers the list's rows show, once it has been laid out. */
    static List<String> shown(RecyclerView list, int orderNo) {
        // Lets the posted layout and adapter updates run, so the rows below are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> numbers = new ArrayList<>();
        // A hidden list counts as empty. Only rows that are laid out are read, so rows beyond the
        // list's height would not be counted.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++)
            numbers.add(((TextView) list.getChildAt(i).findViewById(orderNo)).getText().toString());
        // Sorted so the result compares equal to a `sorted(...)` list regardless of row order.
        return sorted(numbers.toArray(new String[0]));
    }

    static List<String> sorted(String... numbers) {
        // Copied into an `ArrayList` before sorting, which gives a new growable list each call.
        List<String> list = new ArrayList<>(Arrays.asList(numbers));
        Collections.sort(list);
        return list;
    }

    static boolean shows(View view, String text) {
        // Matches a visible TextView whose text starts with `text`; only the TextView's own
        // visibility is checked, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().startsWith(text)) return true;
        // Searches the children depth-first and stops at the first match.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
