/*
 * Covers the customer's ordering path end to end: searching medicines into the cart, editing the
 * cart and logging a guest in from it, adding prescription photos from the gallery, the camera or
 * earlier uploads, and checking out with an address and coupon until the order shows in the Orders
 * tab. Each test drives real activities one after another through next() or following(), with the
 * cart kept in MyDatabase and the prescription lists in static fields of HomeActivity and other
 * screens. Addresses, uploads and orders are created or read back through api() and direct HTTP
 * calls, to compare what the app sent with what the test expects.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterAllPres;

import Constants.SP;
import Constants.URLs;

import Database.MyDatabase;

import Fragments.FragmentOrderActive;

import RecyclerAdapters.RecyclerAdapterOrderCompleted;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderingJobsTest extends JobTest {

    static final String NUMBER = "9876543210";
    static final byte[] PHOTO = "photo bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * Runs before each test, since these fields are static: without it, prescriptions picked or
     * selected in one test would still be listed in the next.
     */
    @Before
    public void freshProcess() {
        // a new run of the app starts with these statics at their initial values
        AllPrescriptions.mainArrayList.clear();
        AdapterAllPres.imagesSelectedFromAllPres.clear();
        RecyclerAdapterOrderCompleted.gettingImagesFromServer = null;
        SavedAddress.lastTimeAddressSelectedPosition = -1;
    }

    @Test
    public void searchListsMatchesAndPutsThemInTheCartWithTheirQuantities() {
        HomeActivity home = loginCustomer(NUMBER);
        click(home, R.id.layoutSearch);
        Search search = next(home, Search.class);
        type(search, R.id.etSearch, "parac");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.listSearch);
        waitFor(() -> rows(list) == 2);
        assertEquals("Paracetamol 500mg Tablet", rowText(list, 0, R.id.tvMedName));
        // Two plus taps on row 0 and one on row 1 give a badge of 2, not 3, so the badge counts
        // distinct medicines rather than units.
        list.getChildAt(0).findViewById(R.id.tvplus).performClick();
        list.getChildAt(0).findViewById(R.id.tvplus).performClick();
        list.getChildAt(1).findViewById(R.id.tvplus).performClick();
        assertEquals("2", text(search, R.id.txtCartCount));
        // Taking the second medicine down to zero drops it from the cart, so the count falls to 1
        // while row 0 still shows quantity 2.
        list.getChildAt(1).findViewById(R.id.tvminus).performClick();
        assertEquals("1", text(search, R.id.txtCartCount));
        assertEquals("2", rowText(list, 0, R.id.etQty));

        // A query with no match must show the empty-result message.
        type(search, R.id.etSearch, "zzzz");
        waitFor(() -> search.findViewById(R.id.txtNoMedicineFound).getVisibility() == View.VISIBLE);
        assertEquals("No medicine found", text(search, R.id.txtNoMedicineFound));

        // Only the paracetamol at quantity 2 reaches the cart; the medicine taken to zero is not
        // listed.
        click(search, R.id.rlcart);
        Cart cart = next(search, Cart.class);
        RecyclerView meds = (RecyclerView) cart.findViewById(R.id.listMed);
        assertEquals(1, rows(meds));
        assertEquals("Paracetamol 500mg Tablet", rowText(meds, 0, R.id.tvMedName));
        assertEquals("2", rowText(meds, 0, R.id.etQty));

        // The search screen stays usable after the cart was started, so it is searched again; one
        // more plus on row 0 must give 3, so that row keeps the quantity already in the cart.
        type(search, R.id.etSearch, "tablet");
        waitFor(() -> rows(list) == 10);
        list.getChildAt(0).findViewById(R.id.tvplus).performClick();
        // a short screen, scrolled down past the row and back
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.scrollBy(0, 2000);
        list.scrollBy(0, -2000);
        // The quantity is checked after row 0's view was scrolled away and bound again, which
        // holds only if it is restored on binding rather than left in the old view.
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.etQty)).getText().toString());
    }

    @Test
    public void cartChangesQuantitiesKeepsRemarksAndTakesAGuestThroughLogin() {
        LoginActivity login = openLogin();
        click(login, R.id.txtSkipLogin);
        HomeActivity home = next(login, HomeActivity.class);
        click(home, R.id.layoutSearch);
        Search search = next(home, Search.class);
        click(search, R.id.rlcart);
        // A guest proceeding with an empty cart gets the empty-cart toast, not the login prompt.
        click(next(search, Cart.class), R.id.txtProceed);
        assertEquals("There is no item in the cart", ShadowToast.getTextOfLatestToast());

        RecyclerView found = (RecyclerView) search.findViewById(R.id.listSearch);
        type(search, R.id.etSearch, "ibup");
        // Waiting on the name as well as the count makes sure the earlier query's rows have been
        // replaced.
        waitFor(() -> rows(found) == 1 && rowText(found, 0, R.id.tvMedName).startsWith("Ibuprofen"));
        found.getChildAt(0).findViewById(R.id.tvplus).performClick();
        type(search, R.id.etSearch, "ceti");
        waitFor(() -> rows(found) == 1 && rowText(found, 0, R.id.tvMedName).startsWith("Cetirizine"));
        found.getChildAt(0).findViewById(R.id.tvplus).performClick();
        click(search, R.id.rlcart);
        Cart cart = next(search, Cart.class);
        RecyclerView meds = (RecyclerView) cart.findViewById(R.id.listMed);
        assertEquals(2, rows(meds));
        // Plus on row 0 raises the first stored medicine to 2; minus on row 1, at quantity 1,
        // deletes that medicine, leaving one row and one stored item.
        meds.getChildAt(0).findViewById(R.id.tvplus).performClick();
        assertEquals("2", new MyDatabase(home).getAllMedicineData().get(0).get("medicine_quantity"));
        meds.getChildAt(1).findViewById(R.id.tvminus).performClick();
        assertEquals(1, rows(meds));
        assertEquals(1, new MyDatabase(home).getAllMedicineData().size());

        // This remark, typed as a guest, must survive the detour through login.
        type(cart, R.id.etResponse, "Please call first");
        click(cart, R.id.txtProceed);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) ask.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Please login to place order.", title.getText().toString());
        // Confirming the prompt opens login; after the OTP, the app returns to the cart rather
        // than home, with the remark and the remaining medicine intact.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity again = next(cart, LoginActivity.class);
        type(again, R.id.etLoginMobNo, NUMBER);
        click(again, R.id.btnLogin);
        waitFor(() -> again.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
        type(again, R.id.etOtpNo, server.lastOtp(NUMBER));
        click(again, R.id.btnVerify);
        Cart back = next(again, Cart.class);
        assertEquals("Please call first", text(back, R.id.etResponse));
        assertEquals("Ibuprofen 400mg Tablet", rowText((ViewGroup) back.findViewById(R.id.listMed), 0, R.id.tvMedName));
        // Now logged in, proceeding reaches the checkout details screen.
        click(back, R.id.txtProceed);
        next(back, YourDetails.class);
    }

    @Test
    public void searchAndCartShowEachOthersChangesOnReturn() {
        HomeActivity home = loginCustomer(NUMBER);
        click(home, R.id.layoutSearch);
        // The controllers are kept so these screens can later be paused, stopped, restarted and
        // resumed, as when the user comes back to them.
        ActivityController<Search> searchScreen = following(home, Search.class);
        Search search = searchScreen.get();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.listSearch);
        type(search, R.id.etSearch, "ibup");
        waitFor(() -> rows(found) == 1);
        found.getChildAt(0).findViewById(R.id.tvplus).performClick();
        click(search, R.id.rlcart);
        ActivityController<Cart> cartScreen = following(search, Cart.class);
        RecyclerView meds = (RecyclerView) cartScreen.get().findViewById(R.id.listMed);
        rows(meds);
        // Ibuprofen goes to 2 from the cart side; the first search screen must show this once
        // resumed.
        meds.getChildAt(0).findViewById(R.id.tvplus).performClick();

        click(cartScreen.get(), R.id.tvAddMore);
        Search more = next(cartScreen.get(), Search.class);
        RecyclerView moreFound = (RecyclerView) more.findViewById(R.id.listSearch);
        type(more, R.id.etSearch, "ceti");
        waitFor(() -> rows(moreFound) == 1);
        moreFound.getChildAt(0).findViewById(R.id.tvplus).performClick();
        // Leaving the second search and cycling the cart through stop and restart must show the
        // cetirizine added there, two rows in all.
        more.onBackPressed();
        cartScreen.pause().stop().restart().resume();
        assertEquals(2, rows(meds));

        cartScreen.get().onBackPressed();
        searchScreen.pause().stop().restart().resume();
        // Back on the first search, ibuprofen shows the 2 set in the cart, and one more plus
        // stores 3.
        waitFor(() -> rows(found) == 1 && rowText(found, 0, R.id.etQty).equals("2"));
        found.getChildAt(0).findViewById(R.id.tvplus).performClick();
        assertEquals("3", new MyDatabase(home).getAllMedicineData().get(0).get("medicine_quantity"));
    }

    @Test
    public void galleryAndCameraPhotosJoinTheCartAndOneShowsFullScreen() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        click(home, R.id.layoutUploadPrescription);
        AddPrescriptions add = next(home, AddPrescriptions.class);
        pickFromGallery(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlAddPres).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.llAddPres).getVisibility());
        AbsListView grid = (AbsListView) add.findViewById(R.id.grid_add_pres);
        assertEquals(2, rows(grid)); // the photo, then the "add" tile

        // The trailing add tile opens another AddPrescriptions screen to add more photos.
        grid.getChildAt(1).findViewById(R.id.img_grid_image).performClick();
        AddPrescriptions more = next(add, AddPrescriptions.class);
        click(more, R.id.llCamera);
        // The launch also sits in the plain started-activity list, so it is drawn off there as
        // well and later next() calls do not take it.
        ShadowActivity.IntentForResult camera = shadowOf(more).getNextStartedActivityForResult();
        shadowOf(more).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // what the camera app saves through the app's FileProvider, which shares the Elroza folder
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                "Elroza/" + output.getLastPathSegment()))) {
            out.write(PHOTO);
        }
        // The result carries no data, so the app must read the photo from the file it asked the
        // camera to write.
        shadowOf(more).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(more, R.id.llProceed);

        // The cart grid shows two photos plus an add tile, three cells; mainPresListThisSide holds
        // only the two photos, while mainPresList ends with the addImage.png tile at index 2.
        Cart cart = next(more, Cart.class);
        AbsListView presGrid = (AbsListView) cart.findViewById(R.id.grid_pres_images1);
        assertEquals(3, rows(presGrid));
        assertEquals(2, HomeActivity.mainPresListThisSide.size());
        assertTrue(HomeActivity.mainPresList.get(2).get("filename").toString().endsWith("/Elroza/addImage.png"));
        // Index 1 is the camera photo, whose file must hold exactly as many bytes as PHOTO.
        String second = HomeActivity.mainPresList.get(1).get("filename").toString();
        assertEquals(PHOTO.length, new File(second).length());

        // Tapping that cell opens the full-screen view with the same path.
        presGrid.getChildAt(1).findViewById(R.id.img_grid_image).performClick();
        ImageFullView full = next(cart, ImageFullView.class);
        assertEquals(second, full.getIntent().getStringExtra("imgPath"));
    }

    @Test
    public void earlierPrescriptionsAreListedViewedReusedAndDeleted() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        // Two uploads are sent to the server first, so the earlier-prescriptions grid has two
        // entries.
        upload(home, "a.png");
        upload(home, "b.png");
        click(home, R.id.layoutUploadPrescription);
        AddPrescriptions add = next(home, AddPrescriptions.class);
        click(add, R.id.llPrevious);
        ActivityController<AllPrescriptions> allController = following(add, AllPrescriptions.class);
        AllPrescriptions all = allController.get();
        AbsListView grid = (AbsListView) all.findViewById(R.id.grid_all_Presc);
        waitFor(() -> rows(grid) == 2);
        // The server's first prescription is the grid's first cell; the full view must load it
        // from BASE_IMAGE_URL plus its filename.
        JSONObject first = prescriptions().getJSONObject(0);

        grid.getChildAt(0).findViewById(R.id.img_pres_image).performClick();
        ImagePreviousFullView view = next(all, ImagePreviousFullView.class);
        assertEquals(URLs.BASE_IMAGE_URL + first.getString("filename"), view.getIntent().getStringExtra("file_name"));
        // Deleting and confirming must remove it on the server and close the viewer; resuming the
        // list screen then shows one cell.
        click(view, R.id.txtDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(view::isFinishing);
        assertEquals(1, prescriptions().length());
        allController.pause().resume();
        assertEquals(1, rows(grid));

        grid.getChildAt(0).findViewById(R.id.img_select_prescription).performClick();
        // Installed after the selection and before Reuse, so the work Reuse starts runs on a
        // separate thread and the cart list size is recorded when it ends.
        int[] shownWhenDone = prescriptionsShownAfterBackgroundWork();
        click(all, R.id.llReuse);
        waitFor(all::isFinishing);
        assertEquals(0, shownWhenDone[0]); // the lists the grids show change on the main thread only
        // The reused prescription shows in the cart grid beside the add tile, with the file id the
        // server still lists.
        click(add, R.id.llProceed);
        Cart cart = next(add, Cart.class);
        assertEquals(2, rows((AbsListView) cart.findViewById(R.id.grid_pres_images1)));
        String kept = prescriptions().getJSONObject(0).getString("file_id");
        assertEquals(kept, HomeActivity.mainPresListThisSide.get(0).get("file_id"));
    }

    @Test
    public void checkoutAppliesACouponUploadsPhotosAndPlacesTheOrder() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        String addressId = addAddress();
        // The medicine goes straight into the cart's database, so checkout carries it without a
        // search.
        new MyDatabase(home).insertMedDetails("1", "Paracetamol 500mg Tablet", "15.00", 2);
        click(home, R.id.layoutUploadPrescription);
        AddPrescriptions add = next(home, AddPrescriptions.class);
        pickFromGallery(add);
        click(add, R.id.llProceed);
        Cart cart = next(add, Cart.class);
        type(cart, R.id.etResponse, "Leave at the door");
        click(cart, R.id.txtProceed);
        YourDetails details = next(cart, YourDetails.class);
        assertEquals(NUMBER, text(details, R.id.txtProfilePhno));
        // This name must still be there when the checkout opens again after the address is chosen.
        type(details, R.id.txtPofileName, "Asha");

        YourDetails chosen = chooseAddress(details);
        // The address line joins house number, street, city and pin from addAddress: 7, Lake Road,
        // Mumbai, 400001.
        assertEquals("7, Lake Road, Mumbai, 400001", text(chosen, R.id.txtAddress));
        assertEquals("Asha", text(chosen, R.id.txtPofileName));

        // An unknown code shows the invalid message; a valid one then shows the remove button and
        // the discount text.
        type(chosen, R.id.txtCouponCode, "NOPE");
        click(chosen, R.id.btnApplyCoupon);
        waitFor(() -> text(chosen, R.id.txtCouponString).equals("Invalid coupon code"));
        type(chosen, R.id.txtCouponCode, "SAVE10");
        click(chosen, R.id.btnApplyCoupon);
        waitFor(() -> chosen.findViewById(R.id.btnRemoveCoupon).getVisibility() == View.VISIBLE);
        assertEquals("Coupon applied: 10 % off", text(chosen, R.id.txtCouponString));

        click(chosen, R.id.llProceed);
        OrderPlaced placed = next(chosen, OrderPlaced.class);
        // Placing the order empties the cart database; the order read back must carry the chosen
        // address, typed name, remark, applied coupon, the medicine at quantity 2 and the uploaded
        // prescription's file id.
        assertEquals(0, new MyDatabase(home).getAllMedicineData().size());
        JSONObject order = lastOrder();
        assertEquals(addressId, order.getString("address_id"));
        assertEquals("Asha", order.getString("ship_name"));
        assertEquals("Leave at the door", order.getString("remarks"));
        assertEquals("SAVE10", order.getString("coupon_code"));
        assertEquals("1", order.getJSONArray("product_details").getJSONObject(0).getString("medicine_id"));
        assertEquals("2", order.getJSONArray("product_details").getJSONObject(0).getString("quantity"));
        assertEquals(prescriptions().getJSONObject(0).getString("file_id"),
                order.getJSONArray("prescription").getJSONObject(0).getString("file_id"));

        synchronized (server) {
            // the stand-in answers only after the screen's first frames, as a real network does
            // (HomeActivity fills the Orders tab through views its fragments create then)
            click(placed, R.id.llViewOrders);
            next(placed, HomeActivity.class);
        }
        // View orders opens home on the tab at index 1, whose active list must fill with one row
        // naming the order id.
        assertEquals(1, HomeActivity.viewPager.getCurrentItem());
        waitFor(() -> FragmentOrderActive.recyclerOrderActive.getAdapter() != null
                && FragmentOrderActive.recyclerOrderActive.getAdapter().getItemCount() == 1);
        assertTrue(rowText(FragmentOrderActive.recyclerOrderActive, 0, R.id.txtActiveOrderNo)
                .contains(order.getString("order_id")));
    }

    @Test
    public void checkoutWithoutMedicinesTakesATypedCouponAndDropsARemovedOne() throws Exception {
        HomeActivity home = loginCustomer(NUMBER);
        addAddress();
        // The cart holds only a prescription photo here, so the order has no medicines.
        YourDetails first = prescriptionCheckout(home);
        type(first, R.id.txtPofileName, "Asha");
        first = chooseAddress(first);
        type(first, R.id.txtCouponCode, "FLAT50"); // typed, not applied
        click(first, R.id.llProceed); // one tap
        next(first, OrderPlaced.class);
        // A code typed but never applied is still sent with the order.
        assertEquals("FLAT50", lastOrder().getString("coupon_code"));

        YourDetails second = prescriptionCheckout(home);
        type(second, R.id.txtCouponCode, "SAVE10");
        click(second, R.id.btnApplyCoupon);
        waitFor(() -> second.findViewById(R.id.btnRemoveCoupon).getVisibility() == View.VISIBLE);
        // After applying and then removing a coupon, the order goes out with an empty coupon code.
        click(second, R.id.btnRemoveCoupon);
        click(second, R.id.llProceed);
        next(second, OrderPlaced.class);
        assertEquals("", lastOrder().getString("coupon_code"));
    }

    // ------------------------------------------------------------------ helpers

    /** A photo from the gallery as the cart's only item, on to the checkout. */
    private static YourDetails prescriptionCheckout(HomeActivity home) {
        click(home, R.id.layoutUploadPrescription);
        AddPrescriptions add = next(home, AddPrescriptions.class);
        pickFromGallery(add);
        click(add, R.id.llProceed);
        Cart cart = next(add, Cart.class);
        click(cart, R.id.txtProceed);
        return next(cart, YourDetails.class);
    }

    /** Chooses the only saved address on the checkout's address list; the checkout opens again with it. */
    private static YourDetails chooseAddress(YourDetails details) {
        click(details, R.id.llAddAddress);
        SavedAddress saved = next(details, SavedAddress.class);
        android.widget.ListView addresses = (android.widget.ListView) saved.findViewById(R.id.listAddressList);
        waitFor(() -> rows(addresses) == 1);
        // Selecting the radio button, the list is laid out again before Use address is tapped, so
        // its rows are bound after the selection.
        addresses.getChildAt(0).findViewById(R.id.radioSavedAddress).performClick();
        rows(addresses);
        click(saved, R.id.llUseAddress);
        return next(saved, YourDetails.class);
    }

    /**
     * Creates an address for the logged-in user and returns the id the server gives it; the
     * checkout tests expect it as the only saved address.
     */
    private static String addAddress() throws Exception {
        return api("addEditAddress.php", "address_id", "", "name", "", "city", "Mumbai", "city_id", "2",
                "house_no", "7", "street_no", "Lake Road", "latitude", "19.0", "longitude", "72.8", "state_id", "",
                "state", "", "pin", "400001").getString("address_id");
    }

    /**
     * Takes the first entry of the order list as the order just placed.
     */
    private static JSONObject lastOrder() throws Exception {
        return api("orderList.php", "sDate", "-1", "eDate", "-1", "status", "-1", "addressid", "-1")
                .getJSONArray("orders").getJSONObject(0);
    }

    /** Answers the gallery pick with an image the picker hands over as a content URI. */
    private static void pickFromGallery(AddPrescriptions add) {
        click(add, R.id.llGallery);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).getNextStartedActivity(); // answered here, not by next()
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The URI is registered with the shadow content resolver so reading it yields PHOTO's
        // bytes, and the result carries it as data, as a gallery picker returns.
        Uri picked = Uri.parse("content://media/external/images/media/42");
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PHOTO));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Like next(), but keeps the controller, to take the screen through pause and resume. */
    private static <T extends Activity> ActivityController<T> following(Activity from, Class<T> expected) {
        // Unlike next(), reads the started intent at once without waiting, so the preceding click
        // must already have started the activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** An earlier prescription: the upload an earlier checkout made. */
    private static void upload(Activity activity, String name) throws Exception {
        // Sends a multipart upload with the session's user id and secret hash and the photo under
        // image[] with the given name; reading the whole reply makes the call finish before the
        // test goes on.
        HttpPost post = new HttpPost(URLs.MULTIPART_UPLOAD);
        post.setEntity(MultipartEntityBuilder.create().addTextBody("userid", SP.getUserID(activity))
                .addTextBody("secrethash", SP.getSecretToken(activity))
                .addBinaryBody("image[]", PHOTO, ContentType.create("image/png"), name).build());
        EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
    }

    private static JSONArray prescriptions() throws Exception {
        JSONObject reply = api("previousPrescription.php");
        // A reply without the prescription key counts as an empty list, so callers get zero
        // entries instead of a JSONException.
        return reply.has("prescription") ? reply.getJSONArray("prescription") : new JSONArray();
    }
}
