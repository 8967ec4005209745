/*
 * Drives the pharmacist side of the app end to end under Robolectric. Each test opens real
 * activities, types into and clicks their views, follows the intents they start, and checks both
 * the screens and what the backend reached through post() holds. Actions from other phones are
 * made with direct post() calls and server methods, so the app sees them only when it fetches
 * again. These include a customer placing orders, a second pharmacist accepting one, and the
 * account being verified. Screens are chained with next() or follow(); follow() keeps the
 * controller so a screen can be paused and resumed to make it reload.
 */
package elroza.snapower.com.elroza;

import Constants.SP;
import Constants.Strings;
import Constants.SPTour;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering the shadow at class level applies it to every test here, so each address save
 * resolves to the same coordinates, which the address test later reads back from the server.
 */
@Config(shadows = PharmacistJobsTest.GeocoderStandIn.class)
public class PharmacistJobsTest extends JobTest {

    /**
     * Two distinct pharmacist numbers let one test have a second account accept an order this
     * pharmacist is viewing; the customer number places every order.
     */
    static final String PHARMACIST = "9000000001", OTHER_PHARMACIST = "9000000002", CUSTOMER = "9811111111";

    /**
     * STAND-IN for the device's geocoding service, which Robolectric lacks (a lookup there waits 15 s
     * and fails): every name resolves to one point in Mumbai.
     */
    @Implements(Geocoder.class)
    public static class GeocoderStandIn {
        /**
         * Replaces getFromLocationName whatever the name and max arguments are; the result holds
         * exactly one address even when max is zero.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(19.06);
            address.setLongitude(72.83);
            return Collections.singletonList(address);
        }
    }

    /**
     * Customer session holding only userid and secrethash, built on the first placeCustomerOrder()
     * call; JUnit makes a new instance per test, so each test starts with it null and signs the
     * customer in once.
     */
    JSONObject customer;

    /**
     * Runs before each test; these statics of PharmacistRegister outlive a single test in the same
     * JVM, so photos picked earlier could remain in the lists and upset the one-item grid counts
     * asserted in the registration test.
     */
    @Before
    public void freshProcess() {
        // a new run of the app starts with these statics at their initial values
        PharmacistRegister.mainListofLicense.clear();
        PharmacistRegister.mainListofShowRoom.clear();
        PharmacistRegister.checkAddress = false;
    }

    @Test
    public void loginLeadsToRegistrationThenVerificationThenThroughTheOtpToTheOrders() {
        // The first login of a new number lands on the registration form, and the saved flags show
        // it as not registered yet.
        LoginAsPharmacistActivity login = pharmacistLogin(openLogin());
        enterNumber(login, PHARMACIST);
        PharmacistRegister register = next(login, PharmacistRegister.class);
        assertFalse(SP.ispharmacistRegistered(register));

        // Fills the profile directly on the server, so the second login of the same number finds a
        // registered but unverified account.
        post("updateProfilePharmicist.php", "userid", SP.getUserID(register), "secrethash",
                SP.getSecretToken(register), "b_name", "City Chemists");
        // Leaving the form returns to the login screen, where the same number now routes to the
        // verification screen instead of the form.
        register.onBackPressed();
        LoginAsPharmacistActivity again = next(register, LoginAsPharmacistActivity.class);
        enterNumber(again, PHARMACIST);
        PharmacistVerification waiting = next(again, PharmacistVerification.class);
        // The status text appears only after a fetch, so the test polls for it before checking the
        // saved flags.
        waitFor(() -> text(waiting, R.id.txtVerificationStatus).startsWith("Your details are being verified"));
        assertTrue(SP.ispharmacistRegistered(waiting));
        assertFalse(SP.ispharmacistVerify(waiting));

        // Only after the server marks the account verified does the status check send the user
        // back to login, where the OTP step leads to the orders screen.
        server.verifyPharmacist(PHARMACIST);
        click(waiting, R.id.btnCheckStatus);
        PharmacistOrderActivity home = loginVerified(next(waiting, LoginAsPharmacistActivity.class), PHARMACIST).get();
        assertTrue(SP.isPharmacist(home));
        // With the pharmacist flags saved, a fresh start of the tour screen goes straight to the
        // orders screen.
        next(start(TourActivity.class), PharmacistOrderActivity.class);
    }

    @Test
    public void refusedNumberLeavesLoginToRetryAndResendKeepsTheOtpOffTheScreen() {
        verifiedPharmacist(PHARMACIST);
        LoginAsPharmacistActivity login = pharmacistLogin(openLogin());
        // The number with a space in it is refused: a toast appears and the login button stays
        // visible so the user can correct it.
        enterNumber(login, "90000 0001");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogin).getVisibility());

        enterNumber(login, PHARMACIST);
        // A valid number reveals the OTP layout; the toast count is read only afterwards, so the
        // resend is judged by toasts that follow it.
        waitFor(() -> login.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
        int shown = ShadowToast.shownToastCount();
        click(login, R.id.txtResendOtp);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // The resend toast must not carry the code the server recorded for this number.
        assertFalse(ShadowToast.getTextOfLatestToast().contains(server.lastOtp(PHARMACIST)));
    }

    @Test
    public void registrationWithPhotosAddressAndPointLeadsToVerificationAndThenToTheOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the location permission and enabling GPS up front gives location-dependent
        // screens an enabled provider without any prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoginAsPharmacistActivity login = pharmacistLogin(openLogin());
        enterNumber(login, PHARMACIST);
        // follow() rather than next() keeps the form's controller, needed below to pause and
        // resume it when the address screen finishes.
        ActivityController<PharmacistRegister> form = follow(login, PharmacistRegister.class);
        PharmacistRegister register = form.get();
        type(register, R.id.etBusinessName, "Good Health Pharmacy");
        type(register, R.id.etSaleTaxNumber, "ST-123");
        // Each picked photo must add exactly one item to its own grid.
        pickPhoto(register, R.id.imgAddLicense, "licence");
        pickPhoto(register, R.id.imgAddShowRoom, "showroom");
        assertEquals(1, ((GridView) register.findViewById(R.id.gridLicense)).getAdapter().getCount());
        assertEquals(1, ((GridView) register.findViewById(R.id.gridShowRoom)).getAdapter().getCount());

        click(register, R.id.txtRegisterAddress);
        PharmacistAddAddress add = next(register, PharmacistAddAddress.class);
        // Waits for the city list to load before filling the form; the city stays at the first
        // entry, which shows up in the joined address as New Delhi.
        waitFor(() -> ((Spinner) add.findViewById(R.id.spinnerCity)).getCount() > 0);
        type(add, R.id.txtAddAddressHouseNo, "7");
        type(add, R.id.txtAddAddressStreetNo, "Mall Road");
        type(add, R.id.txtAddAddressPinCode, "110001");
        click(add, R.id.llSave);
        waitFor(add::isFinishing);
        // Pausing and resuming the form makes it show the saved address, joined as house number,
        // street, city and PIN code with commas.
        form.pause().resume();
        assertEquals("7, Mall Road, New Delhi, 110001", text(register, R.id.txtRegisterAddress));

        click(register, R.id.txtRegisterPinPoint);
        PinPointLocation pin = next(register, PinPointLocation.class);
        // Moves the camera to a point, taps the map view, then confirms; the saved longitude must
        // match the camera's within 1e-4.
        map(pin).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(28.63, 77.21)));
        ((SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.map)).getView().performClick();
        click(pin, R.id.imgPinLocationSet);
        assertEquals(77.21, SPTour.getLongitude(app), 1e-4);

        // Registering sends the form; the account then reads as registered but still waits for
        // verification.
        click(register, R.id.btnRegister);
        PharmacistVerification waiting = next(register, PharmacistVerification.class);
        waitFor(() -> text(waiting, R.id.txtVerificationStatus).startsWith("Your details are being verified"));
        assertTrue(SP.ispharmacistRegistered(waiting));
        // the two photos are on the server under this pharmacist
        assertEquals(2, post("previousPrescription.php", "userid", SP.getUserID(app), "secrethash",
                SP.getSecretToken(app)).getJSONArray("prescription").length());

        // Once verified and logged in, the business name, sales tax number and address typed
        // during registration are the values saved on the device.
        server.verifyPharmacist(PHARMACIST);
        click(waiting, R.id.btnCheckStatus);
        PharmacistOrderActivity home = loginVerified(next(waiting, LoginAsPharmacistActivity.class), PHARMACIST).get();
        assertEquals("Good Health Pharmacy", SP.getBusinessName(home));
        assertEquals("ST-123", SP.getSaleTaxNumber(home));
        assertEquals("7, Mall Road, New Delhi, 110001", SP.getAddress(home));
    }

    @Test
    public void ordersAreAcceptedRejectedCancelledAndClosedAndMoveBetweenThePages() throws Exception {
        // newest first on the list: taken, closed, rejected, cancelled
        String cancelled = placeCustomerOrder(), rejected = placeCustomerOrder();
        // Placed in this order, so taken, placed last, is the first row.
        String closed = placeCustomerOrder(), taken = placeCustomerOrder();
        ActivityController<PharmacistOrderActivity> first = homeOfVerifiedPharmacist();
        PharmacistOrderActivity home = first.get();
        // All four orders start as active, and the newest row shows Pending.
        waitFor(() -> itemCount(home, R.id.recyclerPharmOrderActive) == 4);
        assertEquals("Pending", firstRowText(home, R.id.recyclerPharmOrderActive, R.id.btnPharmOrderActive));

        // another pharmacist takes the order while this one is looking at it
        PharmacistOrderActiveFullView detail = openFirst(home, taken);
        assertEquals("PENDING", text(detail, R.id.btnPharmPending));
        assertEquals("Paracetamol 500mg Tablet (2),\n", text(detail, R.id.txtPharmActiveOrderItems));
        // The second account accepts the order on the server after the detail screen has loaded
        // it, so this screen still shows PENDING when its accept button is tapped.
        JSONObject other = verifiedPharmacist(OTHER_PHARMACIST);
        post("acceptOrder.php", "userid", other.optString("user_id"), "secrethash", other.optString("secrethash"),
                "orderid", taken);
        click(detail, R.id.btnPharmAcceptOrder);
        waitFor(detail::isFinishing);
        // The detail screen closes with this toast; resuming the orders screen refetches the list,
        // which drops the taken order and leaves three.
        assertEquals("Order has been already accepted by other pharmacist", ShadowToast.getTextOfLatestToast());
        first.pause().resume();
        waitFor(() -> itemCount(home, R.id.recyclerPharmOrderActive) == 3);

        PharmacistOrderActiveFullView accepted = openFirst(home, closed);
        click(accepted, R.id.btnPharmAcceptOrder);
        waitFor(() -> text(accepted, R.id.btnPharmPending).equals("ACCEPTED"));
        // After accepting, the customer's copy of the order reads I; after closing and confirming
        // it reads Y, and the order tops the completed list.
        assertEquals("I", customerSees(closed));
        click(accepted, R.id.btnPharmCloseOrder);
        confirm();
        // The close result dialog's OK leads to a new orders screen, which replaces the old one
        // for every later check.
        PharmacistOrderActivity afterClose = dismiss(accepted, R.id.txtOrderdeliveredOk);
        waitFor(() -> itemCount(afterClose, R.id.recyclerPharmOrderActive) == 2);
        assertEquals("Completed", firstRowText(afterClose, R.id.recyclerPharmOrderCompleted, R.id.btnPharmOrderCompleted));
        assertEquals("Y", customerSees(closed));

        PharmacistOrderActiveFullView refused = openFirst(afterClose, rejected);
        click(refused, R.id.btnPharmRejectOrder);
        confirm();
        // Rejecting uses a different OK view in its result dialog than closing does, and the
        // customer's status becomes R.
        PharmacistOrderActivity afterReject = dismiss(refused, R.id.txtPharmRegisterOk);
        waitFor(() -> itemCount(afterReject, R.id.recyclerPharmOrderActive) == 1);
        assertEquals("R", customerSees(rejected));

        // The last active order is accepted first and then cancelled; the customer then sees N.
        PharmacistOrderActiveFullView dropped = openFirst(afterReject, cancelled);
        click(dropped, R.id.btnPharmAcceptOrder);
        waitFor(() -> text(dropped, R.id.btnPharmPending).equals("ACCEPTED"));
        click(dropped, R.id.btnPharmCanceOrder);
        confirm();
        PharmacistOrderActivity afterCancel = dismiss(dropped, R.id.txtPharmRegisterOk);
        // Completed now holds three orders, and the empty active list shows its not-found text.
        waitFor(() -> itemCount(afterCancel, R.id.recyclerPharmOrderCompleted) == 3);
        assertEquals(View.VISIBLE, afterCancel.findViewById(R.id.txtPharmActiveNotFound).getVisibility());
        assertEquals("N", customerSees(cancelled));
    }

    @Test
    public void filterByDatesAndStatusGivesTheMatchingOrdersWhichAreSearchedAndOpened() throws Exception {
        String delivered = placeCustomerOrder(), pending = placeCustomerOrder();
        PharmacistOrderActivity home = homeOfVerifiedPharmacist().get();
        // Accepts and then closes one order through the server, in that order, so the filter has
        // one completed and one pending order to tell apart.
        for (String action : new String[]{"acceptOrder.php", "closeOrder.php"})
            post(action, "userid", SP.getUserID(home), "secrethash", SP.getSecretToken(home), "orderid", delivered);

        click(home, R.id.imgPharmFilter);
        PharmacistFilterSearch filter = next(home, PharmacistFilterSearch.class);
        ((Spinner) filter.findViewById(R.id.spinTime)).setSelection(1); // this week
        click(filter, R.id.radioPharmCompleted);
        click(filter, R.id.btnApplyFilters);
        ResultPharmaFilterSearch completed = next(filter, ResultPharmaFilterSearch.class);
        // Only the closed order matches the completed status; its detail opens on the completed
        // full view with the same item line the active view shows.
        waitFor(() -> itemCount(completed, R.id.recyclerPharmFilter) == 1);
        assertEquals(delivered, firstRowText(completed, R.id.recyclerPharmFilter, R.id.txtPharmOrderNo));
        firstRow(completed, R.id.recyclerPharmFilter).findViewById(R.id.rlPharmOrder).performClick();
        PharmacistOrderCompletedFullView done = next(completed, PharmacistOrderCompletedFullView.class);
        assertEquals("COMPLETED", text(done, R.id.btnPharmCompStatus));
        assertEquals("Paracetamol 500mg Tablet (2),\n", text(done, R.id.txtPharmCompOrderItems));

        // The filter screen is still alive under the results, so its radio and apply button can
        // start a second search.
        click(filter, R.id.radioPharmAll);
        click(filter, R.id.btnApplyFilters);
        ResultPharmaFilterSearch all = next(filter, ResultPharmaFilterSearch.class);
        waitFor(() -> itemCount(all, R.id.recyclerPharmFilter) == 2);
        click(all, R.id.imgUserFilterSearch);
        // Typing the pending order's id in the search box narrows the two rows of the all filter
        // to that one.
        type(all, R.id.editFilterSearchBy, pending);
        waitFor(() -> itemCount(all, R.id.recyclerPharmFilter) == 1);
        assertEquals("Pending", firstRowText(all, R.id.recyclerPharmFilter, R.id.btnPharmStatus));

        firstRow(all, R.id.recyclerPharmFilter).findViewById(R.id.rlPharmOrder).performClick();
        PharmacistOrderActiveFullView detail = next(all, PharmacistOrderActiveFullView.class);
        waitFor(() -> text(detail, R.id.btnPharmPending).equals("PENDING"));
        click(detail, R.id.btnPharmAcceptOrder);
        waitFor(() -> text(detail, R.id.btnPharmPending).equals("ACCEPTED"));
        // Going back starts the results screen anew; the refetch shows both orders, with the
        // just-accepted one, the newer of the two, on top as Accepted.
        detail.onBackPressed();
        // back to the filter results, fetched again with the same filter
        ResultPharmaFilterSearch again = next(detail, ResultPharmaFilterSearch.class);
        waitFor(() -> itemCount(again, R.id.recyclerPharmFilter) == 2);
        assertEquals("Accepted", firstRowText(again, R.id.recyclerPharmFilter, R.id.btnPharmStatus));
    }

    @Test
    public void customStartDateAloneOrWithACancelledEndPickerFiltersUpToToday() throws Exception {
        String order = placeCustomerOrder();
        PharmacistOrderActivity home = homeOfVerifiedPharmacist().get();
        click(home, R.id.imgPharmFilter);
        PharmacistFilterSearch filter = next(home, PharmacistFilterSearch.class);
        ((Spinner) filter.findViewById(R.id.spinTime)).setSelection(3); // custom
        // Confirming the date picker as opened sets today as the start; with no end date set, the
        // search still includes the order placed today.
        click(filter, R.id.txtMainStartDate);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // today
        click(filter, R.id.btnApplyFilters);
        ResultPharmaFilterSearch result = next(filter, ResultPharmaFilterSearch.class);
        waitFor(() -> itemCount(result, R.id.recyclerPharmFilter) == 1);
        assertEquals(order, firstRowText(result, R.id.recyclerPharmFilter, R.id.txtPharmOrderNo));

        // Opening the end-date picker and cancelling it leaves the end unset, so the search gives
        // the same single order.
        click(filter, R.id.txtMainEndDate);
        ShadowDialog.getLatestDialog().cancel();
        click(filter, R.id.btnApplyFilters);
        ResultPharmaFilterSearch cancelledEnd = next(filter, ResultPharmaFilterSearch.class);
        waitFor(() -> itemCount(cancelledEnd, R.id.recyclerPharmFilter) == 1);
    }

    @Test
    public void shopAddressIsSavedWithItsPointAndKeepsTheReturnedAddressId() throws Exception {
        PharmacistOrderActivity home = homeOfVerifiedPharmacist().get();
        PharmacistAddAddress[] offline = new PharmacistAddAddress[1];
        // The address screen opened inside failing() must be finishing and show the
        // connection-error toast; the array cell hands the screen out of the lambda.
        failing(() -> {
            click(home, R.id.imgPharmAddress);
            offline[0] = next(home, PharmacistAddAddress.class);
        });
        assertTrue(offline[0].isFinishing());
        assertEquals(Strings.connectionError, ShadowToast.getTextOfLatestToast());

        click(home, R.id.imgPharmAddress);
        PharmacistAddAddress add = next(home, PharmacistAddAddress.class);
        Spinner cities = (Spinner) add.findViewById(R.id.spinnerCity);
        // Eight cities are expected once loaded; position 1 is stored with city_id 2 and appears
        // as Mumbai in the joined address.
        waitFor(() -> cities.getCount() == 8);
        cities.setSelection(1);
        type(add, R.id.txtAddAddressHouseNo, "12");
        type(add, R.id.txtAddAddressStreetNo, "Linking Road");
        type(add, R.id.txtAddAddressPinCode, "400050");
        click(add, R.id.llSave);
        waitFor(add::isFinishing);

        // The coordinates come from the Geocoder shadow, and the address_id the server returned is
        // the one saved on the device.
        JSONObject stored = addresses().getJSONObject(0);
        assertEquals("12, Linking Road, Mumbai, 400050", stored.getString("address"));
        assertEquals("2", stored.getString("city_id"));
        assertEquals(19.06, stored.getDouble("latitude"), 1e-4);
        assertEquals(72.83, stored.getDouble("longitude"), 1e-4);
        assertEquals(stored.getString("address_id"), SP.getAddressID(home));

        click(home, R.id.imgPharmAddress);
        // Reopening shows the saved address; the test waits until the spinner is back at position
        // 1, the saved city, before saving.
        PharmacistAddAddress edit = next(home, PharmacistAddAddress.class);
        assertEquals("Linking Road", text(edit, R.id.txtAddAddressStreetNo));
        type(edit, R.id.txtAddAddressStreetNo, "Hill Road");
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinnerCity)).getSelectedItemPosition() == 1);
        click(edit, R.id.llSave);
        waitFor(edit::isFinishing);
        // Editing updates the one stored address in place: still one entry, the new street in its
        // text, and the same address_id on the device.
        assertEquals(1, addresses().length());
        assertEquals("12, Hill Road, Mumbai, 400050", addresses().getJSONObject(0).getString("address"));
        assertEquals(stored.getString("address_id"), SP.getAddressID(home));
    }

    // ------------------------------------------------------------------ helpers

    private static LoginAsPharmacistActivity pharmacistLogin(LoginActivity login) {
        // Taps the pharmacist entry on the general login screen and returns the pharmacist login
        // screen it starts.
        click(login, R.id.txtLoginPharmacist);
        return next(login, LoginAsPharmacistActivity.class);
    }

    private static void enterNumber(LoginAsPharmacistActivity login, String number) {
        // What follows the tap depends on the server state of the number: an OTP layout, the
        // registration form, the verification screen or a toast.
        type(login, R.id.etLoginMobNo, number);
        click(login, R.id.btnLogin);
    }

    /** A verified pharmacist logs in with the OTP the stand-in sent. */
    private static ActivityController<PharmacistOrderActivity> loginVerified(LoginAsPharmacistActivity login, String number) {
        enterNumber(login, number);
        // Waits for the OTP layout before typing, then reads the code from the server's record for
        // that number.
        waitFor(() -> login.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
        type(login, R.id.etOtpNo, server.lastOtp(number));
        click(login, R.id.btnVerify);
        return follow(login, PharmacistOrderActivity.class);
    }

    /** A pharmacist who registered (on another phone) and whom the operator verified; its session. */
    private static JSONObject verifiedPharmacist(String number) {
        // The login call yields a session with user_id and secrethash, used to fill the profile
        // before the account is verified.
        JSONObject session = post("pharmacistLogin.php", "number", number);
        post("updateProfilePharmicist.php", "userid", session.optString("user_id"), "secrethash",
                session.optString("secrethash"), "b_name", "City Chemists", "salesTaxNumber", "ST-9");
        server.verifyPharmacist(number);
        return session;
    }

    /**
     * Sets up the verified PHARMACIST account, then goes through the general login and OTP to its
     * orders screen.
     */
    private static ActivityController<PharmacistOrderActivity> homeOfVerifiedPharmacist() {
        verifiedPharmacist(PHARMACIST);
        return loginVerified(pharmacistLogin(openLogin()), PHARMACIST);
    }

    /** Like next(), keeping the controller so that the screen can be left and come back to. */
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        // The assignment inside the condition both polls and captures the intent;
        // getNextStartedActivity removes it from the queue, so each start is followed once.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the captured
        // intent, so it gets the same extras the app sent.
        return Robolectric.buildActivity(expected, intent[0]).setup();
    }

    /** Answers the photo picker with a small file. */
    private static void pickPhoto(Activity activity, int button, String name) throws Exception {
        // The temporary file holds the name's bytes, giving the screen a small non-empty file to
        // read from its URI.
        File photo = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        click(activity, button);
        // The tap must start a GET_CONTENT picker for a result, which is delivered straight back
        // with the file URI as if the user chose that photo.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Also drains the plain started-activity queue, so a later next() or follow() from this
        // screen does not take the picker intent.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static GoogleMap map(PinPointLocation pin) {
        // The callback writes into a one-element array, the only way the lambda can hand the map
        // out; the method returns whatever is set when getMapAsync returns.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static int itemCount(Activity activity, int list) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // Returns -1 while the list or its adapter is missing, so waitFor conditions on a count
        // stay false until the list is bound instead of throwing.
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private static View firstRow(Activity activity, int list) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(list);
        // Rows are laid out only after the adapter has data, so it waits for a child view before
        // taking the first.
        waitFor(() -> recycler.getChildCount() > 0);
        return recycler.getChildAt(0);
    }

    private static String firstRowText(Activity activity, int list, int id) {
        return ((TextView) firstRow(activity, list).findViewById(id)).getText().toString();
    }

    /** Opens the first active order, which is expected to be this one, once its detail has loaded. */
    private static PharmacistOrderActiveFullView openFirst(PharmacistOrderActivity home, String orderId) {
        // Checks that the first row is the expected order before opening it, then waits for the
        // date text as the sign that the detail has loaded.
        assertEquals(orderId, firstRowText(home, R.id.recyclerPharmOrderActive, R.id.txtPharmActiveOrderNo));
        firstRow(home, R.id.recyclerPharmOrderActive).findViewById(R.id.llPharmFullActive).performClick();
        PharmacistOrderActiveFullView detail = next(home, PharmacistOrderActiveFullView.class);
        waitFor(() -> text(detail, R.id.txtPharmActiveOrderDate).length() > 0);
        return detail;
    }

    /**
     * Taps the positive button of the latest dialog, the confirmation that follows close, reject
     * and cancel here.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps OK on the result dialog, which leads to a fresh order screen. */
    private static PharmacistOrderActivity dismiss(Activity detail, int ok) {
        // The result dialog shows up later, so it waits until the latest dialog contains the given
        // OK view; the new orders screen is the next activity started from the detail.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ok).performClick();
        return next(detail, PharmacistOrderActivity.class);
    }

    /** A customer on another phone places a pending order of two Paracetamol 500mg tablets. */
    private String placeCustomerOrder() throws Exception {
        // Signs the customer in only once per test; later orders reuse the cached session.
        if (customer == null) {
            JSONObject session = post("sendOtp.php", "number", CUSTOMER, "uType", "C");
            customer = new JSONObject().put("userid", session.getString("userid")).put("secrethash", session.getString("secrethash"));
        }
        // Each call adds another address, sent with an empty address_id and city_id 1, and uses
        // the id the server returns.
        String address = post("addEditAddress.php", "userid", customer.getString("userid"), "secrethash",
                customer.getString("secrethash"), "address_id", "", "house_no", "5", "city_id", "1").getString("address_id");
        // Built on a copy of the session JSON, so the cached customer object never gains order
        // fields; it holds one medicine line, id 1 with quantity 2.
        JSONObject order = new JSONObject(customer.toString()).put("address_id", address).put("name", "Asha")
                .put("mobileno", CUSTOMER).put("remarks", "").put("remarks_key", "0").put("coupon", "")
                .put("medicine", new JSONArray().put(new JSONObject().put("medicine_id", "1").put("quantity", "2")));
        return post("placeOrderMerge.php", order).getString("order_id");
    }

    /** The order's status as the customer's app gets it. */
    private String customerSees(String orderId) throws Exception {
        // Passes -1 for dates, status and address to ask for the customer's orders without those
        // limits.
        JSONArray orders = post("orderList.php", "userid", customer.getString("userid"), "secrethash",
                customer.getString("secrethash"), "sDate", "-1", "eDate", "-1", "status", "-1", "addressid", "-1")
                .getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getString("order_id").equals(orderId))
                return orders.getJSONObject(i).getString("order_status");
        // Returns null when the order is not in the customer's list, which fails the equality
        // assertions that call it.
        return null;
    }
}
