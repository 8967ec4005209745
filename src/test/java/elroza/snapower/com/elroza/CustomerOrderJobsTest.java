/*
 * Robolectric tests that drive the customer's order screens end to end against the `server`
 * inherited from JobTest. Each test first calls `login`, which fills `user`, `hash` and `address`.
 * It then places orders with HTTP posts, and has a pharmacist complete some or cancels them.
 * Finally it restarts the app and checks the Active and Completed tabs, the detail screens, the
 * filter results, the notifications and the issue form. The helpers `order`, `addAddress`, `held`
 * and `upload` all post with `user` and `hash`, so they work only after `login`. The fragments'
 * static lists are shared across screens, so they are reset before each test, and
 * `OrderParsingClass.mainList` is cleared and awaited before the Orders tab is opened.
 */
package elroza.snapower.com.elroza;

import Constants.OrderParsingClass;
import Constants.SP;
import Constants.SPTour;
import Constants.URLs;

import Database.MyDatabase;

import Fragments.FragmentOrderActive;
import Fragments.FragmentOrderCompleted;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerOrderJobsTest extends JobTest {

    /**
     * `NUMBER` is the customer who logs in; `PHARMACIST` is the number `complete` logs in through
     * `pharmacistLogin.php` to accept and close orders.
     */
    static final String NUMBER = "9833333333", PHARMACIST = "9000000077";
    /** A 1x1 PNG. */
    static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /**
     * Session and address of the logged-in customer: `login` reads `user` and `hash` from SP and
     * stores the id the server gave the saved address; every posting helper reads them.
     */
    String user, hash, address;

    /**
     * Runs before each test; these fields are static and outlive the activities that set them, so
     * without the reset an assertion could read a list left by an earlier test.
     */
    @Before
    public void freshProcess() {
        // a new run of the app starts with these statics unset
        FragmentOrderActive.recyclerOrderActive = null;
        FragmentOrderActive.layProgress = null;
        FragmentOrderCompleted.recyclerOrderCompleted = null;
    }

    @Test
    public void ordersTabsShowActiveAndCompletedOrdersWithNumberDateItemsAndStatus() throws Exception {
        login();
        // Medicines are id/quantity pairs: "1","2" is medicine 1 twice, which the Active row shows
        // as the shortened "Paracetamol 500...".
        String pending = order(address, "", false, "1", "2");
        String completed = order(address, "", false, "4", "1");
        String cancelled = order(address, "", false, "3", "1");
        complete(completed);
        post("cancelOrder.php", "userid", user, "secrethash", hash, "orderid", cancelled);
        HomeActivity home = orders();

        // Only the pending order stays active; the completed and the cancelled one both belong on
        // the Completed tab.
        RecyclerView active = FragmentOrderActive.recyclerOrderActive;
        assertEquals(1, itemCount(active));
        assertEquals(pending, rowText(active, 0, R.id.txtActiveOrderNo));
        assertEquals(shownDate(pending), rowText(active, 0, R.id.txtActiveOrderDate));
        assertEquals("Paracetamol 500...", rowText(active, 0, R.id.txtActiveOrderItems));
        assertEquals("Pending", rowText(active, 0, R.id.btnPending));

        ((ViewPager) home.findViewById(R.id.pagerOrders)).setCurrentItem(1);
        RecyclerView done = FragmentOrderCompleted.recyclerOrderCompleted;
        assertEquals(2, itemCount(done));
        // The cancelled order was placed after the completed one and is expected in row 0, above
        // it.
        assertEquals(cancelled, rowText(done, 0, R.id.txtCompletedOrderNo));
        assertEquals("Cancelled", rowText(done, 0, R.id.btnCompStatus));
        assertEquals("Ibuprofen 400mg...", rowText(done, 0, R.id.txtCompletedOrderItems));
        assertEquals(completed, rowText(done, 1, R.id.txtCompletedOrderNo));
        assertEquals("Completed", rowText(done, 1, R.id.btnCompStatus));
        assertEquals(shownDate(completed), rowText(done, 1, R.id.txtCompletedOrderDate));
        // an afternoon order keeps its 24-hour time
        assertEquals("03/05/2024 13:22", OrderParsingClass.formattedDateFromString("2024-05-03 13:22:10"));
        // a reply without an orders array holds no orders
        assertEquals(0, OrderParsingClass.orderList(home, new JSONObject()).size());
        // `filterList` likewise yields an empty list when the reply has no orders.
        assertEquals(0, OrderParsingClass.filterList(new JSONObject()).size());
    }

    @Test
    public void ordersTabOpenedBeforeTheOrdersArriveShowsTheCompletedOnesWhenTheyDo() throws Exception {
        // Cleared so the wait below sees the list fetched after this login rather than one left
        // from before.
        OrderParsingClass.mainList = null;
        login();
        waitFor(() -> OrderParsingClass.mainList != null);
        String cancelled = order(address, "", false, "3", "1");
        post("cancelOrder.php", "userid", user, "secrethash", hash, "orderid", cancelled);
        HomeActivity home;
        // Home is started and Orders tapped while this thread holds the server's monitor, so the
        // tab opens before the orders have come in; the completed list is awaited only after the
        // lock is released.
        synchronized (server) {
            // the customer taps Orders before the stand-in answers
            home = next(start(TourActivity.class), HomeActivity.class);
            click(home, R.id.llOrders);
        }
        ((ViewPager) home.findViewById(R.id.pagerOrders)).setCurrentItem(1);
        waitFor(() -> itemCount(FragmentOrderCompleted.recyclerOrderCompleted) == 1);
        assertCompleted(0, cancelled, "Cancelled");
    }

    @Test
    public void orderDetailShowsItemsRemarksAndPrescriptionsAndAnImageOpensFullScreen() throws Exception {
        login();
        // The photo flag uploads `PHOTO` first and attaches it as the order's one prescription;
        // the items are medicine 1 twice and medicine 4 once.
        String id = order(address, "Ring the bell", true, "1", "2", "4", "1");
        HomeActivity home = orders();

        row(FragmentOrderActive.recyclerOrderActive, 0).findViewById(R.id.rlOrderActive).performClick();
        FullActiveView detail = next(home, FullActiveView.class);
        assertEquals(id, text(detail, R.id.txtActiveOrderNo));
        assertEquals(shownDate(id), text(detail, R.id.txtActiveOrderDate));
        // Each item is shown as "name (quantity)," followed by a newline, including after the last
        // one.
        assertEquals("Paracetamol 500mg Tablet (2),\nCetirizine 10mg Tablet (1),\n", text(detail, R.id.txtActiveOrderItems));
        assertEquals("Ring the bell", text(detail, R.id.txtActiveOrderRemarks));
        assertEquals("Pending", text(detail, R.id.btnPending));
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.gridActiveOrderPrescription);
        assertEquals(1, rows(grid));

        grid.getChildAt(0).findViewById(R.id.imgActiveOrderImages).performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageFullViewPharma.class.getName(), full.getComponent().getClassName());
        String url = full.getStringExtra("imgPath");
        // The full-screen screen gets the server's stored filename prefixed with `BASE_IMAGE_URL`.
        assertEquals(URLs.BASE_IMAGE_URL + filename(id), url);
        // Fetching that URL returns the uploaded bytes unchanged, which proves the upload and the
        // link agree.
        assertArrayEquals(PHOTO, new URL(url).openStream().readAllBytes());
        ImageView image = (ImageView) Robolectric.buildActivity(ImageFullViewPharma.class, full).setup().get()
                .findViewById(R.id.imgFullView);
        // The image loads asynchronously, so the test polls until the view has a drawable.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void cancelFromTheRowAndFromTheDetailMovesTheOrderToCompletedAsCancelled() throws Exception {
        login();
        String first = order(address, "", false, "1", "1");
        String second = order(address, "", false, "4", "1");
        HomeActivity home = orders();
        assertEquals(2, itemCount(FragmentOrderActive.recyclerOrderActive));

        // Row 0 holds the newer order, `second`, so the row's Cancel acts on it.
        row(FragmentOrderActive.recyclerOrderActive, 0).findViewById(R.id.llCancelOrder).performClick();
        yes();
        waitFor(() -> itemCount(FragmentOrderActive.recyclerOrderActive) == 1);
        // The row's confirmation reads "Order no " with a trailing period, while the detail's
        // below reads "Order no. " without one; both wordings are asserted as they are.
        assertEquals("Order no " + second + " has been successfully cancelled.", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPharmRegisterOk).performClick();
        // The server marks a cancelled order with status "N".
        assertEquals("N", status(second));
        ((ViewPager) home.findViewById(R.id.pagerOrders)).setCurrentItem(1);
        assertCompleted(0, second, "Cancelled");

        ((ViewPager) home.findViewById(R.id.pagerOrders)).setCurrentItem(0);
        row(FragmentOrderActive.recyclerOrderActive, 0).findViewById(R.id.rlOrderActive).performClick();
        FullActiveView detail = next(home, FullActiveView.class);
        click(detail, R.id.btnCancelOrder);
        yes();
        waitFor(() -> itemCount(FragmentOrderActive.recyclerOrderActive) == 0);
        assertEquals("Order no. " + first + " has been successfully cancelled", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPharmRegisterOk).performClick();
        // Confirming the detail's cancellation closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals("N", status(first));
        assertCompleted(0, second, "Cancelled");
        // Both cancelled orders now sit on the Completed tab, the one cancelled first on top.
        assertCompleted(1, first, "Cancelled");
    }

    @Test
    public void cancelOnAnOrderScreenRestoredAloneConfirmsAndCloses() throws Exception {
        login();
        String id = order(address, "", false, "1", "1");
        // a notification's order screen restored alone in a new process, without the order tabs
        freshProcess();
        FullActiveView detail = Robolectric.buildActivity(FullActiveView.class, new Intent(RuntimeEnvironment.getApplication(),
                FullActiveView.class).putExtra("order_id", id).putExtra("notification", "yes")).setup().get();
        // Opened from the order id alone, the screen loads the items from the server, so the test
        // waits for them.
        waitFor(() -> text(detail, R.id.txtActiveOrderItems).equals("Paracetamol 500mg Tablet (1),\n"));

        click(detail, R.id.btnCancelOrder);
        yes();
        waitFor(() -> dialogText().equals("Order no. " + id + " has been successfully cancelled"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPharmRegisterOk).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("N", status(id));
    }

    @Test
    public void reorderFromACompletedRowAndFromItsDetailFillsTheCart() throws Exception {
        login();
        // The order is medicine 1 twice and medicine 4 three times, plus one photo, which is what
        // `assertCartHolds` expects back in the cart.
        String id = order(address, "", true, "1", "2", "4", "3");
        post("cancelOrder.php", "userid", user, "secrethash", hash, "orderid", id);
        HomeActivity home = orders();
        ((ViewPager) home.findViewById(R.id.pagerOrders)).setCurrentItem(1);
        waitFor(() -> itemCount(FragmentOrderCompleted.recyclerOrderCompleted) == 1);

        int[] shownWhenDone = prescriptionsShownAfterBackgroundWork();
        row(FragmentOrderCompleted.recyclerOrderCompleted, 0).findViewById(R.id.llreorder).performClick();
        yes();
        assertCartHolds(next(home, Cart.class), id);
        // The first element of the array recorded by `prescriptionsShownAfterBackgroundWork` must
        // stay 0.
        assertEquals(0, shownWhenDone[0]); // the lists the cart shows change on the main thread only

        // Empties the cart tables between the two reorders, so the second check does not also
        // count the rows added by the first.
        new MyDatabase(home).deleteAll();
        new MyDatabase(home).deletePrescriptionData();
        row(FragmentOrderCompleted.recyclerOrderCompleted, 0).findViewById(R.id.rlOrdeCompleted).performClick();
        FullCompletedView detail = next(home, FullCompletedView.class);
        assertEquals("Cancelled", text(detail, R.id.btnPending));
        click(detail, R.id.btnReorderFull);
        yes();
        assertCartHolds(next(detail, Cart.class), id);
    }

    @Test
    public void filterByTimeStatusAndAddressThenSearchOpenAndCancelAResult() throws Exception {
        login();
        // A second address, so the address filter has something to exclude.
        String office = addAddress("4", "Mall Road");
        String home1 = order(address, "", false, "1", "1");
        String home2 = order(address, "", false, "4", "2");
        order(office, "", false, "1", "1");
        String cancelled = order(address, "", false, "3", "1");
        post("cancelOrder.php", "userid", user, "secrethash", hash, "orderid", cancelled);
        HomeActivity home = orders();

        click(home, R.id.imgFilter);
        CustomerFilterSearch filter = next(home, CustomerFilterSearch.class);
        Spinner addresses = (Spinner) filter.findViewById(R.id.spinnerAddressList);
        // The spinner fills asynchronously; with two saved addresses the test waits for three
        // entries.
        waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 3);
        ((Spinner) filter.findViewById(R.id.spinTime)).setSelection(2);
        // Runs the selection callback the spinner posts, before the address spinner is changed.
        shadowOf(Looper.getMainLooper()).idle();
        addresses.setSelection(1);
        click(filter, R.id.radioPending);
        click(filter, R.id.btnApplyFilters);
        ResultUserSearch result = next(filter, ResultUserSearch.class);
        RecyclerView found = (RecyclerView) result.findViewById(R.id.recyclerPharmFilter);
        // Only the two pending orders at the first address match: the office order and the
        // cancelled one are filtered out, and the newer `home2` comes first.
        assertEquals(2, itemCount(found));
        assertEquals(home2, rowText(found, 0, R.id.txtOrderNo));
        assertEquals(home1, rowText(found, 1, R.id.txtOrderNo));
        assertEquals("Pending", rowText(found, 0, R.id.btnStatus));

        click(result, R.id.imgUserFilterSearch);
        // Searching by order number narrows the results to that one order.
        type(result, R.id.editFilterSearchBy, home1);
        assertEquals(1, itemCount(found));
        assertEquals(home1, rowText(found, 0, R.id.txtOrderNo));
        click(result, R.id.btnSearchByMedicineName);
        // In medicine-name mode the lower-case "ceti" matches "Cetirizine 10mg Tablet", so only
        // `home2` remains.
        type(result, R.id.editFilterSearchBy, "ceti");
        assertEquals(1, itemCount(found));
        assertEquals(home2, rowText(found, 0, R.id.txtOrderNo));

        row(found, 0).findViewById(R.id.rlOrder).performClick();
        FullActiveView detail = next(result, FullActiveView.class);
        assertEquals("Cetirizine 10mg Tablet (2),\n", text(detail, R.id.txtActiveOrderItems));

        // This row control cancels the order after the yes dialog, and the cancelled order drops
        // out of the results.
        row(found, 0).findViewById(R.id.rlViewOrdr).performClick();
        yes();
        waitFor(() -> dialogText().startsWith("Order no. " + home2));
        assertEquals("N", status(home2));
        assertEquals(1, itemCount(found));
        assertEquals(home1, rowText(found, 0, R.id.txtOrderNo));
    }

    @Test
    public void customRangeFromAStartDateAloneOrWithACancelledEndPickerIsApplied() throws Exception {
        login();
        String id = order(address, "", false, "1", "1");
        HomeActivity home = orders();
        click(home, R.id.imgFilter);
        CustomerFilterSearch filter = next(home, CustomerFilterSearch.class);
        Spinner addresses = (Spinner) filter.findViewById(R.id.spinnerAddressList);
        waitFor(() -> addresses.getAdapter() != null);
        ((Spinner) filter.findViewById(R.id.spinTime)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar today = Calendar.getInstance();
        click(filter, R.id.txtMainStartDate);
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The start is the 1st of the current month, so an order placed today is inside the range
        // even when today is the 1st.
        start.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(filter, R.id.btnApplyFilters);
        RecyclerView found = (RecyclerView) next(filter, ResultUserSearch.class).findViewById(R.id.recyclerPharmFilter);
        // A start date with no end date still filters, and today's order is found.
        assertEquals(1, itemCount(found));
        assertEquals(id, rowText(found, 0, R.id.txtOrderNo));

        click(filter, R.id.txtMainEndDate);
        // Cancelling the end-date picker leaves no end date, and applying again still finds the
        // order.
        ShadowDialog.getLatestDialog().cancel();
        click(filter, R.id.btnApplyFilters);
        assertEquals(1, itemCount((RecyclerView) next(filter, ResultUserSearch.class).findViewById(R.id.recyclerPharmFilter)));
    }

    @Test
    public void pushMessageIsCountedOnTheBellListedAndOpensItsOrderAndAYesNoAsksForFeedback() throws Exception {
        // The registration broadcast's `registration_id` is stored as the device token.
        broadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-42"));
        assertEquals("token-42", SPTour.getDeviceToken(RuntimeEnvironment.getApplication()));
        login();
        String pending = order(address, "", false, "1", "2");
        String completed = order(address, "", false, "4", "1");
        complete(completed);
        // Type "P" is a placed notice and "Y" a delivered notice; only the "Y" row shows the
        // yes/no buttons asserted below.
        broadcast(push(pending, "P", "Your order " + pending + " is placed"));
        broadcast(push(completed, "Y", "Your order " + completed + " is delivered"));

        HomeActivity home = next(start(TourActivity.class), HomeActivity.class);
        // Both pushes are counted on the bell badge.
        assertEquals("2", text(home, R.id.txtNotificationCount));
        click(home, R.id.rlBell);
        ActivityNotification list = next(home, ActivityNotification.class);
        ListView notifications = (ListView) list.findViewById(R.id.listViewNotification);
        assertEquals(2, rows(notifications));
        // The newest notification is listed first.
        assertEquals("Your order " + completed + " is delivered", text(notifications.getChildAt(0), R.id.txtTitle));
        assertEquals("Your order " + pending + " is placed", text(notifications.getChildAt(1), R.id.txtTitle));
        assertEquals(View.VISIBLE, notifications.getChildAt(0).findViewById(R.id.yesNoLayout).getVisibility());

        // The "P" row opens the order's detail, which loads its items from the server.
        notifications.getChildAt(1).findViewById(R.id.btnStartOrdering).performClick();
        FullActiveView detail = next(list, FullActiveView.class);
        waitFor(() -> text(detail, R.id.txtActiveOrderItems).equals("Paracetamol 500mg Tablet (2),\n"));
        assertEquals(pending, text(detail, R.id.txtActiveOrderNo));

        notifications.getChildAt(0).findViewById(R.id.btnNo).performClick();
        CustomerOrderIssue form = next(list, CustomerOrderIssue.class);
        // The issue form shows the order number after three spaces.
        assertTrue(text(form, R.id.txtOrderNo).endsWith("   " + completed));
    }

    @Test
    public void aYesNoBrowserCanOpenSaysSoAndLeavingTheListStopsItsRefresh() throws Exception {
        login();
        // The push names order "7" without any order being placed; only its notification row is
        // needed here.
        broadcast(push("7", "Y", "Your order 7 is delivered"));
        // With activity checking on, a link no installed activity can handle makes the app show
        // the toast asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens web links
        // A snapshot of the live threads, so the list's refresh thread can be picked out as a new
        // thread afterwards.
        ArrayList<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        ActivityController<ActivityNotification> screen = Robolectric.buildActivity(ActivityNotification.class).setup();
        ListView notifications = (ListView) screen.get().findViewById(R.id.listViewNotification);
        rows(notifications);
        notifications.getChildAt(0).findViewById(R.id.btnYes).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());

        Thread refresh = null;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Timer-")) refresh = t;
        assertNotNull(refresh);
        screen.pause().stop().destroy();
        Thread leftRunning = refresh;
        // Destroying the screen must end the timer thread; the test waits until it is no longer
        // alive.
        waitFor(() -> !leftRunning.isAlive());
    }

    @Test
    public void reportAnIssueSendsItToTheServerAndConfirms() throws Exception {
        login();
        String completed = order(address, "", false, "4", "1");
        complete(completed);
        broadcast(push(completed, "Y", "Your order " + completed + " is delivered"));
        HomeActivity home = next(start(TourActivity.class), HomeActivity.class);
        click(home, R.id.rlBell);
        ActivityNotification list = next(home, ActivityNotification.class);
        ListView notifications = (ListView) list.findViewById(R.id.listViewNotification);
        rows(notifications);
        notifications.getChildAt(0).findViewById(R.id.btnNo).performClick();
        CustomerOrderIssue form = next(list, CustomerOrderIssue.class);

        click(form, R.id.btnSubmitlIssue);
        // Submitting with no issue chosen only shows a toast and does not open the confirmation
        // screen.
        assertEquals("Please select issue", ShadowToast.getTextOfLatestToast());
        click(form, R.id.radioPackaging);
        type(form, R.id.etIssue_details, "The box was torn");
        click(form, R.id.btnSubmitlIssue);
        CustomerSupportIssueSubmitted done = next(form, CustomerSupportIssueSubmitted.class);
        // The server records exactly one feedback, carrying the order id, the chosen issue's label
        // and the typed details.
        assertEquals(1, server.feedbacks().size());
        assertEquals(completed, server.feedbacks().get(0).get("orderid"));
        assertEquals("Packaging", server.feedbacks().get(0).get("issue"));
        assertEquals("The box was torn", server.feedbacks().get(0).get("issue_details"));
        assertEquals("Your issue \"Packaging\" about order no. " + completed
                + " has been submitted. We will get back to you soon.", text(done, R.id.txtIssueSubmitted));
        click(done, R.id.btnIssueOk);
        assertTrue(done.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the customer in from the app's start and saves a home address. */
    private void login() throws Exception {
        // `loginCustomer` returns the home screen, from which the session saved in SP is read.
        HomeActivity first = loginCustomer(NUMBER);
        user = SP.getUserID(first);
        hash = SP.getSecretToken(first);
        address = addAddress("12", "Park Street");
    }

    private String addAddress(String house, String street) throws Exception {
        // An empty `address_id` asks the server for a new address; the reply's `address_id` is
        // that new address's id.
        return post("addEditAddress.php", "userid", user, "secrethash", hash, "address_id", "", "name", "Asha",
                "house_no", house, "street_no", street, "city", "Delhi", "city_id", "1", "pin", "110001",
                "latitude", "28.6", "longitude", "77.2").getString("address_id");
    }

    /** Places the customer's order: medicines as id/quantity pairs, optionally one uploaded photo. */
    private String order(String addressId, String remarks, boolean photo, String... medicineQuantity) throws Exception {
        // With a photo, the prescription field is the uploaded file id followed by a comma;
        // without one it is empty.
        return placeOrder(user, hash, NUMBER, addressId, photo ? upload() + "," : "", remarks, medicineQuantity);
    }

    private String upload() throws Exception {
        // Multipart post with the session fields and the PNG as `image[]`; the id of the first
        // uploaded file is read back from the `fileid` array.
        HttpPost post = new HttpPost(server.baseUrl() + "upload.php");
        post.setEntity(MultipartEntityBuilder.create().addTextBody("userid", user).addTextBody("secrethash", hash)
                .addBinaryBody("image[]", PHOTO, ContentType.create("image/png"), "rx.png").build());
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
                .getJSONArray("fileid").getJSONObject(0).getString("fileid");
    }

    /** A verified pharmacist takes the order and delivers it. */
    private void complete(String orderId) throws Exception {
        // The pharmacist logs in, is marked verified on the server, then accepts and closes the
        // order, in that order.
        JSONObject p = post("pharmacistLogin.php", "number", PHARMACIST, "device_token", "", "device_type", "android");
        server.verifyPharmacist(PHARMACIST);
        post("acceptOrder.php", "userid", p.getString("user_id"), "secrethash", p.getString("secrethash"), "orderid", orderId);
        post("closeOrder.php", "userid", p.getString("user_id"), "secrethash", p.getString("secrethash"), "orderid", orderId);
    }

    private JSONObject held(String orderId) throws Exception {
        // The order as the server holds it now: the first entry of the `orders` array in the
        // detail reply.
        return post("getOrderDetail.php", "userid", user, "secrethash", hash, "order_id", orderId)
                .getJSONArray("orders").getJSONObject(0);
    }

    private String status(String orderId) throws Exception {
        return held(orderId).getString("order_status");
    }

    private String filename(String orderId) throws Exception {
        return held(orderId).getJSONArray("prescription").getJSONObject(0).getString("filename");
    }

    /** The order's date as the server holds it, in the lists' "dd/MM/yyyy HH:mm". */
    private String shownDate(String orderId) throws Exception {
        // Reorders the server's "yyyy-MM-dd HH:mm:ss" fields, e.g. "2024-05-03 13:22:10" gives
        // "03/05/2024 13:22"; the string must have at least 16 characters.
        String d = held(orderId).getString("order_date");
        return d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4) + " " + d.substring(11, 16);
    }

    /** Restarts the app from TourActivity and opens the Orders tab once the orders are in. */
    private HomeActivity orders() {
        // Cleared so the wait sees the orders fetched by this start, not a list left from an
        // earlier one.
        OrderParsingClass.mainList = null;
        HomeActivity home = next(start(TourActivity.class), HomeActivity.class);
        waitFor(() -> OrderParsingClass.mainList != null);
        click(home, R.id.llOrders);
        return home;
    }

    /**
     * A push as the app's receiver gets it: the RECEIVE action, the app's package as category, and
     * the order id, type and title as extras.
     */
    private static Intent push(String orderId, String type, String title) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("elroza.snapower.com.elroza")
                .putExtra("order_id", orderId).putExtra("type", type).putExtra("title", title);
    }

    /** What the push service does: a broadcast to the app's receiver. */
    private static void broadcast(Intent intent) {
        // After the broadcast, the main looper is run until idle, so the receiver has finished
        // before the test goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCompleted(int row, String orderId, String status) {
        RecyclerView done = FragmentOrderCompleted.recyclerOrderCompleted;
        // The list shows and the "not found" text is hidden, so the rows asserted below are the
        // ones on screen.
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, FragmentOrderCompleted.txtNotFoundCompleted.getVisibility());
        assertEquals(orderId, rowText(done, row, R.id.txtCompletedOrderNo));
        assertEquals(status, rowText(done, row, R.id.btnCompStatus));
    }

    private void assertCartHolds(Cart cart, String orderId) throws Exception {
        // The cart fills in the background; the hidden progress bar marks the end of that work.
        waitFor(() -> cart.findViewById(R.id.layProgress).getVisibility() == View.GONE);
        // The order's one prescription comes back into the shared list, with its filename as a
        // full image URL.
        assertEquals(1, HomeActivity.mainPresListThisSide.size());
        RecyclerView meds = (RecyclerView) cart.findViewById(R.id.listMed);
        assertEquals(2, itemCount(meds));
        assertEquals("Paracetamol 500mg Tablet", rowText(meds, 0, R.id.tvMedName));
        assertEquals("2", rowText(meds, 0, R.id.etQty));
        assertEquals("Cetirizine 10mg Tablet", rowText(meds, 1, R.id.tvMedName));
        assertEquals("3", rowText(meds, 1, R.id.etQty));
        assertEquals(URLs.BASE_IMAGE_URL + filename(orderId), HomeActivity.mainPresListThisSide.get(0).get("filename"));
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it has no `dialog_text` view, so polling
        // predicates can call it before the message dialog appears.
        View text = dialog == null ? null : dialog.findViewById(R.id.dialog_text);
        return text == null ? "" : ((android.widget.TextView) text).getText().toString();
    }

    private static int itemCount(RecyclerView list) {
        // Returns -1 while the list or its adapter does not exist yet, so a wait for 0 or 1 keeps
        // polling instead of matching a list that was never created.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
