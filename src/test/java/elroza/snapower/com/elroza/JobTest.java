package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.PharmacyServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the server stand-in, which starts
 * once per JVM (the app reads its address once) and is emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final PharmacyServer server = startServer();

    private static PharmacyServer startServer() {
        try {
            PharmacyServer s = new PharmacyServer(0);
            s.start();
            System.setProperty("elroza.base_url", s.baseUrl());
            return s;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive through it). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets requests in flight finish when there is nothing on screen to wait for. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the action; the requests it sends fail as on a lost connection, the stand-in never answering them. */
    protected static void failing(Runnable action) {
        RequestQueue queue = MySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        List<Request<?>> sent = new ArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        };
        queue.addRequestEventListener(listener);
        try {
            synchronized (server) {
                action.run();
                for (int i = 0; i < sent.size(); i++) {
                    sent.get(i).deliverError(new NoConnectionError());
                    sent.get(i).cancel();
                }
            }
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    /**
     * From here on, each AsyncTask's background work runs on a thread of its own while the main thread
     * waits for it; the cell returned then holds how many prescriptions the cart showed when that work was done.
     */
    protected static int[] prescriptionsShownAfterBackgroundWork() {
        int[] shown = new int[1];
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread worker = new Thread(work);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shown[0] = HomeActivity.mainPresListThisSide.size();
        });
        return shown;
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits for the activity that {@code from} starts, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("started " + intent[0].getComponent().getClassName(),
                intent[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field as a person does, the field taking the focus. */
    protected static void type(Activity activity, int id, String value) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(value);
    }

    /** Lays the list out as the screen would and returns how many rows it shows. */
    protected static int rows(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildCount();
    }

    protected static View row(ViewGroup list, int row) {
        rows(list);
        return list.getChildAt(row);
    }

    protected static String rowText(ViewGroup list, int row, int id) {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    /** Calls the stand-in as another client would (keys and values in pairs) and returns its reply. */
    protected static JSONObject post(String endpoint, String... keysAndValues) {
        try {
            JSONObject body = new JSONObject();
            for (int i = 0; i < keysAndValues.length; i += 2) body.put(keysAndValues[i], keysAndValues[i + 1]);
            return post(endpoint, body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the stand-in as another client would with this body (which may nest arrays) and returns its reply. */
    protected static JSONObject post(String endpoint, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the stand-in as the logged-in customer or pharmacist. */
    protected static JSONObject api(String endpoint, String... keysAndValues) {
        String[] all = new String[keysAndValues.length + 4];
        all[0] = "userid";
        all[1] = SP.getUserID(RuntimeEnvironment.getApplication());
        all[2] = "secrethash";
        all[3] = SP.getSecretToken(RuntimeEnvironment.getApplication());
        System.arraycopy(keysAndValues, 0, all, 4, keysAndValues.length);
        return post(endpoint, all);
    }

    /** The logged-in user's saved addresses. */
    protected static JSONArray addresses() throws Exception {
        return api("addresses.php").getJSONArray("address_list");
    }

    /** Places an order as the app's checkout does: medicines as id/quantity pairs, prescription as file ids. */
    protected static String placeOrder(String user, String hash, String number, String address, String prescription,
            String remarks, String... medicineQuantity) throws Exception {
        JSONArray medicines = new JSONArray();
        for (int i = 0; i < medicineQuantity.length; i += 2)
            medicines.put(new JSONObject().put("medicine_id", medicineQuantity[i]).put("quantity", medicineQuantity[i + 1]));
        JSONObject body = new JSONObject().put("userid", user).put("secrethash", hash).put("address_status", "1")
                .put("address_id", address).put("name", "Asha").put("mobileno", number)
                .put("prescription", prescription).put("remarks", remarks).put("coupon", "")
                .put("remarks_key", "").put("medicine", medicines);
        return post("placeOrderMerge.php", body).getString("order_id");
    }

    /** From the app's start, through the tour, to the login screen. */
    protected static LoginActivity openLogin() {
        TourActivity tour = start(TourActivity.class);
        click(tour, R.id.rlNewTourlayout);
        click(tour, R.id.imgGotoLogin);
        return next(tour, LoginActivity.class);
    }

    /** Logs a customer in from the app's start, with the OTP the stand-in sent. */
    protected static HomeActivity loginCustomer(String number) {
        return login(openLogin(), number);
    }

    /** Logs a customer in on the login screen, with the OTP the stand-in sent. */
    protected static HomeActivity login(LoginActivity login, String number) {
        type(login, R.id.etLoginMobNo, number);
        click(login, R.id.btnLogin);
        waitFor(() -> login.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
        type(login, R.id.etOtpNo, server.lastOtp(number));
        click(login, R.id.btnVerify);
        return next(login, HomeActivity.class);
    }
}
