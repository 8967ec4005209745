/*
 * Robolectric tests that drive the customer's address screens end to end: the checkout's
 * saved-address list with deletion and selection, the add/edit form with its validations, and the
 * map screen's pin handling with GPS on and off. Each test logs in with the same number and
 * reaches the screens through the app's own clicks and navigation, with addresses created or read
 * through the server API. Before each test the static selection state is reset and fine location
 * is granted. The private helpers at the end open the screens, answer the latest dialog and get
 * hold of the map.
 */
package elroza.snapower.com.elroza;

import Constants.SP;
import Constants.SPTour;

import Database.MyDatabase;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressJobsTest extends JobTest {

    /**
     * Phone number every test logs in with.
     */
    static final String NUMBER = "9876543210";
    Application app;

    @Before
    public void freshProcess() {
        // a new run of the app starts with these statics at their initial values
        SavedAddress.lastTimeAddressSelectedPosition = -1;
        PharmacistRegister.checkAddress = false;
        app = RuntimeEnvironment.getApplication();
        // Granted up front so any permission check for fine location succeeds.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void savedAddressesAreListedOneDeletedAndOneChosenForTheOrder() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        // The second address has no pin code; its row below shows the address without a trailing
        // pin, while the first row ends in ", 110001".
        saveAddress("1", "Ring Road", "110001");
        String keptId = saveAddress("2", "Hill Road", "").getString("address_id");
        SavedAddress saved = addressesAtCheckout(home);
        ListView list = (ListView) saved.findViewById(R.id.listAddressList);
        waitFor(() -> rows(list) == 2);
        assertEquals("1, Ring Road, Mumbai, 110001", rowText(list, 0, R.id.txtSavedAddress));

        click(saved, R.id.llUseAddress); // nothing chosen yet
        assertEquals("Please select an address", ShadowToast.getTextOfLatestToast());
        // The second row is chosen before the first is deleted, so the choice must move with the
        // address when it shifts from row 1 to row 0.
        list.getChildAt(1).findViewById(R.id.radioSavedAddress).performClick();
        rows(list); // the screen redraws its rows
        list.getChildAt(0).findViewById(R.id.imgRemoveAddress).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(list) == 1);
        assertEquals("2, Hill Road, Mumbai", rowText(list, 0, R.id.txtSavedAddress));
        // The deletion reached the server, not only the list.
        assertEquals(1, addresses().length());
        assertTrue(((CompoundButton) row(list, 0).findViewById(R.id.radioSavedAddress)).isChecked()); // still chosen
        click(saved, R.id.llUseAddress);
        YourDetails chosen = next(saved, YourDetails.class);
        assertEquals("2, Hill Road, Mumbai", text(chosen, R.id.txtAddress));
        type(chosen, R.id.txtPofileName, "Asha");
        click(chosen, R.id.llProceed);
        next(chosen, OrderPlaced.class);
        // Every filter of the order list is sent as "-1"; the first order returned must carry the
        // id of the address chosen on screen.
        JSONObject order = api("orderList.php", "sDate", "-1", "eDate", "-1", "status", "-1", "addressid", "-1")
                .getJSONArray("orders").getJSONObject(0);
        assertEquals(keptId, order.getString("address_id"));
    }

    @Test
    public void anAddressUncheckedAfterUseIsNotKeptOnBack() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        saveAddress("1", "Ring Road", "110001");
        SavedAddress saved = addressesAtCheckout(home);
        ListView list = (ListView) saved.findViewById(R.id.listAddressList);
        waitFor(() -> rows(list) == 1);
        // Chooses the only address and uses it, reaching YourDetails, before returning to the same
        // list.
        list.getChildAt(0).findViewById(R.id.radioSavedAddress).performClick();
        rows(list);
        click(saved, R.id.llUseAddress);
        next(saved, YourDetails.class);

        list.getChildAt(0).findViewById(R.id.radioSavedAddress).performClick(); // back on the list, unchecked
        rows(list);
        saved.onBackPressed();
        // With the choice removed before back, no address text is saved and nothing new is opened.
        assertEquals("", SP.getAddressofAddress(app));
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    public void addressIsAddedWithItsMapPointAndThenEdited() throws Exception {
        AddAddress add = openAddAddress();
        // Waits until the city list has loaded beyond its first entry; entry 1 is the city that
        // appears as Mumbai in the saved row.
        waitFor(() -> ((Spinner) add.findViewById(R.id.spinnerCity)).getCount() > 1);
        ((Spinner) add.findViewById(R.id.spinnerCity)).setSelection(1);
        type(add, R.id.txtAddAddressStreetNo, "Main Road");
        click(add, R.id.llSave);
        // House number is checked before pin, so with both empty only the house message appears.
        assertEquals("Please fill up house no", ShadowToast.getTextOfLatestToast());
        type(add, R.id.txtAddAddressHouseNo, "12");
        // A 4-digit pin is rejected; 400001 has the required 6 digits.
        type(add, R.id.txtAddAddressPinCode, "4000");
        click(add, R.id.llSave);
        assertEquals("Pin code must be 6 digits long", ShadowToast.getTextOfLatestToast());
        type(add, R.id.txtAddAddressPinCode, "400001");

        click(add, R.id.llPinPoint);
        PinPointLocation pin = next(add, PinPointLocation.class);
        // Moving the camera and then tapping sets the pin to the camera target, which is checked
        // below as the stored latitude and longitude.
        map(pin).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(19.07, 72.87)));
        tapMap(pin);
        click(pin, R.id.imgPinLocationSet);
        // Setting the pin closes the map screen and returns to the form.
        assertTrue(pin.isFinishing());

        click(add, R.id.llSave);
        SavedAddress saved = next(add, SavedAddress.class);
        ListView list = (ListView) saved.findViewById(R.id.listAddressList);
        waitFor(() -> rows(list) == 1);
        assertEquals("12, Main Road, Mumbai, 400001", rowText(list, 0, R.id.txtSavedAddress));
        JSONObject stored = addresses().getJSONObject(0);
        assertEquals(19.07, stored.getDouble("latitude"), 1e-4);
        assertEquals(72.87, stored.getDouble("longitude"), 1e-4);

        list.getChildAt(0).findViewById(R.id.txtSavedAddress).performClick();
        AddAddress edit = next(saved, AddAddress.class);
        assertEquals("Main Road", text(edit, R.id.txtAddAddressStreetNo));
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinnerCity)).getSelectedItemPosition() == 1);
        type(edit, R.id.txtAddAddressStreetNo, "Sea Road");
        click(edit, R.id.llSave);
        SavedAddress again = next(edit, SavedAddress.class);
        ListView list2 = (ListView) again.findViewById(R.id.listAddressList);
        waitFor(() -> rows(list2) == 1);
        assertEquals("12, Sea Road, Mumbai, 400001", rowText(list2, 0, R.id.txtSavedAddress));
        // The edit keeps the same address id, so saving an opened address changes it rather than
        // adding another.
        assertEquals(stored.getString("address_id"), addresses().getJSONObject(0).getString("address_id"));
    }

    @Test
    public void mapShowsTheStoredPointAndTakesTapsAndTheLastKnownLocation() throws Exception {
        // A stored point that the map must show before any location fix arrives.
        SPTour.setLatitude(app, 28.61f);
        SPTour.setLongitude(app, 77.2f);
        AddAddress add = openAddAddress();
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(12.97);
        last.setLongitude(77.59);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);

        click(add, R.id.llPinPoint);
        PinPointLocation pin = next(add, PinPointLocation.class);
        GoogleMap map = map(pin);
        assertEquals(28.61, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(77.2, map.getCameraPosition().target.longitude, 1e-4);
        settle();
        // After settling, the last known GPS location has replaced the stored latitude.
        assertEquals(12.97, SPTour.getLatitude(app), 1e-4);

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(18.52, 73.85)));
        tapMap(pin);
        assertEquals(18.52, SPTour.getLatitude(app), 1e-4);
        assertEquals(73.85, SPTour.getLongitude(app), 1e-4);
        // A tap also moves the marker, not only the stored coordinates.
        assertEquals(18.52, map.getMarkers().get(0).getPosition().latitude, 1e-4);
    }

    @Test
    public void withGpsOffTheDialogOffersTheSettingsOrTheFallbackPoint() throws Exception {
        AddAddress add = openAddAddress();
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(add, R.id.llPinPoint);
        // Built by hand from the started intent so the test holds the controller and can pause and
        // resume the screen.
        ActivityController<PinPointLocation> screen =
                Robolectric.buildActivity(PinPointLocation.class, shadowOf(add).getNextStartedActivity()).setup();

        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        screen.pause().resume(); // back from the settings with GPS still off
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the dialog places the marker at a fixed fallback point rather than any device
        // location.
        assertEquals(30.7334026, map(screen.get()).getMarkers().get(0).getPosition().latitude, 1e-4);
    }

    // ------------------------------------------------------------------ helpers

    private AddAddress openAddAddress() {
        HomeActivity home = loginCustomer(NUMBER);
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.navMyAddress));
        SavedAddress saved = next(home, SavedAddress.class);
        return next(saved, AddAddress.class); // an empty list opens the form
    }

    /** From the cart (holding one medicine) to the checkout's address list. */
    private static SavedAddress addressesAtCheckout(HomeActivity home) {
        // Puts a cart row straight into the local database so Cart has an item to proceed with.
        new MyDatabase(home).insertMedDetails("1", "Paracetamol 500mg Tablet", "15.00", 2);
        click(home, R.id.layoutSearch);
        Search search = next(home, Search.class);
        click(search, R.id.rlcart);
        Cart cart = next(search, Cart.class);
        click(cart, R.id.txtProceed);
        YourDetails details = next(cart, YourDetails.class);
        click(details, R.id.llAddAddress);
        return next(details, SavedAddress.class);
    }

    private static void press(int button) {
        // Works on the most recent dialog and fails if it is no longer showing, then settles so
        // the button's effects are done before returning.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        settle();
    }

    private static GoogleMap map(PinPointLocation pin) {
        // A one-element array is used because the lambda cannot assign a local variable; the map
        // is null unless getMapAsync runs its callback before returning.
        GoogleMap[] map = new GoogleMap[1];
        fragment(pin).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private static SupportMapFragment fragment(PinPointLocation pin) {
        return (SupportMapFragment) pin.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    private static void tapMap(PinPointLocation pin) {
        // Clicks the map fragment's root view, which the tests treat as a tap on the map.
        fragment(pin).getView().performClick();
    }

    /**
     * Creates an address through addEditAddress.php with city Mumbai (id "2") and fixed
     * coordinates; the reply's address_id identifies it later.
     */
    private JSONObject saveAddress(String house, String street, String pin) throws Exception {
        return api("addEditAddress.php", "address_id", "", "name", "", "city", "Mumbai", "city_id", "2",
                "house_no", house, "street_no", street, "latitude", "19.0", "longitude", "72.8", "state_id", "",
                "state", "", "pin", pin);
    }
}
