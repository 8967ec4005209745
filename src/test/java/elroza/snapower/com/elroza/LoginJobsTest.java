package elroza.snapower.com.elroza;

import Constants.SP;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginJobsTest extends JobTest {

    @Test
    public void customerLogsInWithTheOtpAndReachesHome() {
        HomeActivity home = loginCustomer("9876543210");
        assertEquals("9876543210", SP.getMobileNo(home));
        assertEquals(server.userId("9876543210"), SP.getUserID(home));
    }

    @Test
    public void wrongOtpIsRefused() {
        LoginActivity login = openLogin();
        type(login, R.id.etLoginMobNo, "9876543210");
        click(login, R.id.btnLogin);
        waitFor(() -> login.findViewById(R.id.LayoutOTP).getVisibility() == View.VISIBLE);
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
        settle();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOtp("98765"));
    }

    @Test
    public void guestSkipsLoginAndSearchesMedicines() {
        LoginActivity login = openLogin();
        click(login, R.id.txtSkipLogin);
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals(true, SP.isSkipedLogin(home));
        // TODO search as guest once Search runs
    }
}
