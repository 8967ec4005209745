/*
 * Drives the login screen end to end: each test goes through the tour to the login screen, types a
 * mobile number, reads the OTP the server recorded for it, then checks the home screen, saved
 * preferences, error text or toasts. The first test logs in, writes a profile and address straight
 * to the server, and logs in again to see them loaded.
 */
package elroza.snapower.com.elroza;

import Constants.SP;
import Constants.SPTour;
import Constants.Strings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginJobsTest extends JobTest {

    @Test
    public void customerLogsInWithTheOtpAndReachesHomeWithNameAndDefaultAddress() {
        HomeActivity home = loginCustomer("9876543210");
        assertEquals("9876543210", SP.getMobileNo(home));
        // The profile and address are written directly with the session's user id and secret hash,
        // not through app screens.
        String user = SP.getUserID(home), hash = SP.getSecretToken(home);
        post("updateProfileCustom.php", "userid", user, "secrethash", hash, "name", "Asha Rao", "gender", "Female",
                "phone", "9876543210", "dob", "1-2-1990");
        String addressId = post("addEditAddress.php", "userid", user, "secrethash", hash, "address_id", "",
                "name", "Asha Rao", "city", "Pune", "city_id", "1", "house_no", "12", "street_no", "MG Road",
                "latitude", "18.52", "longitude", "73.85", "state_id", "1", "state", "Maharashtra", "pin", "411001")
                .optString("address_id");

        // Only a fresh login loads the profile and default address, since the first login ran
        // before they existed.
        home = login(start(LoginActivity.class), "9876543210");
        assertEquals("Asha Rao", text(home, R.id.txtNavUserName));
        assertEquals(addressId, SP.getAddressID(home));
        assertEquals("MG Road", SP.getStreetNo(home));
        assertEquals(73.85f, SPTour.getLongitude(home), 0.001f);
    }

    @Test
    public void wrongOtpIsRefused() {
        LoginActivity login = openLogin();
        type(login, R.id.etLoginMobNo, "9876543210");
        click(login, R.id.btnLogin);
        waitFor(() -> login.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
        // Types whichever of 1111 and 2222 differs from the real OTP, so the code is wrong
        // whatever the server generated.
        type(login, R.id.etOtpNo, server.lastOtp("9876543210").equals("1111") ? "2222" : "1111");
        click(login, R.id.btnVerify);
        waitFor(() -> login.findViewById(R.id.txtOTPError).getVisibility() == View.VISIBLE);
        assertEquals("Error! Wrong OTP", text(login, R.id.txtOTPError));
    }

    @Test
    public void numberOfOtherThanTenDigitsIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        type(login, R.id.etLoginMobNo, "98765");
        click(login, R.id.btnLogin);
        // Nothing becomes visible to wait on, so settle() runs the looper a while; lastOtp returns
        // null because no OTP was requested for this number.
        settle();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOtp("98765"));
    }

    @Test
    public void guestSkipsLoginAndSearchesMedicines() {
        LoginActivity login = openLogin();
        // The first skip fails as on a lost connection, and the app must hide its progress layout
        // and show the connection error toast.
        failing(() -> click(login, R.id.txtSkipLogin));
        assertEquals(View.GONE, login.findViewById(R.id.layProgress).getVisibility());
        assertEquals(Strings.connectionError, ShadowToast.getTextOfLatestToast());
        click(login, R.id.txtSkipLogin);
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals(true, SP.isSkipedLogin(home));
        click(home, R.id.layoutSearch);
        Search search = next(home, Search.class);
        type(search, R.id.etSearch, "para");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.listSearch);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list is laid out by hand so its first row exists as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals("Paracetamol 500mg Tablet", ((TextView) list.getChildAt(0).findViewById(R.id.tvMedName)).getText().toString());
    }
}
