/*
 * Runs the phone-number login screen. A mobile number is posted to the send-OTP endpoint, and the
 * returned user id and secret hash are saved to preferences. The code the user then types is
 * posted together with those saved values to the verify endpoint. The verify reply fills the
 * stored profile and default address, then opens the pharmacist order screen, the cart or the home
 * screen, and wipes local prescription and notification data when the signed-in user changes. A
 * skip path fetches a guest token and opens the home screen instead. Two layout listeners track
 * the soft keyboard, and all three requests share one Volley queue and a progress overlay.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.SPTour;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click arrives through the single onClick switch, keyed on view id. The number-entry and
 * code-entry steps are two layouts on this one screen, swapped by changing their visibility.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txtResendOtp, txtLoginPharmacist, txtSkipLogin;
    /**
     * The number and code inputs are held as TextView; only getText and setText are used on them.
     */
    TextView txtOtpCancel, txtOTPError, etLoginMobNo, etOtpNo, txtVerify;
    Button btnLogin, btnOtpVerify;
    LinearLayout layoutLogin, layoutOtp;
    Context context;
    ImageView txtlogin;
    /**
     * Sent as uType with the OTP request. It starts as customer "C" and is set to "P" just before
     * leaving for the pharmacist login. After a successful verify it is replaced by the server's
     * user_type, which decides the next screen.
     */
    String mainUserType = "C";
    /**
     * strUserId, strSecretHash and mobileNo are filled only by sendOtp in this same instance. The
     * customer branch of verify writes them back to preferences, so if no send succeeded here they
     * are still empty.
     */
    String strSecretHash = "", strUserId = "", mobileNo = "", userId = "", userSecretHash = "", userType = "";
    /**
     * Profile values copied out of the verify reply before being saved to preferences.
     */
    String strOtpResponse = "", strUserName = "", strDob = "", strBusinessName = "", strSaleTax = "";
    LinearLayout rlLogin;
    LinearLayout mainBottomFirst, mainBottomSecond;
    MyDatabase database;
    /**
     * isNewUser is true unless the send-OTP message is exactly "OTP Updated". keyboardOpened is
     * kept by the rlLogin layout listener and decides whether most clicks hide the keyboard.
     */
    boolean isNewUser, keyboardOpened;

    //Loading progress
    RelativeLayout layProgress;
    /**
     * Shows the looping GIF inside layProgress. The overlay is made visible when a request starts
     * and hidden in every success and error handler except the send-OTP success, which hides it
     * itself.
     */
    ImageView imageAnimation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_login);

        //Activity Open Animation
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        initControls();
    }


    /**
     * Binds views and listeners and installs the keyboard listeners. It must run after
     * setContentView, since every findViewById depends on the inflated layout.
     */
    private void initControls() {
        context = this;
        // Each time this screen is created, the stored logged-in and pharmacist-verified flags are
        // cleared. The user counts as logged out until a verify succeeds.
        SPTour.setUserLogined(context, false);
        SP.setPharmacistVerifed(context, false);

        //Loading animation progress bar
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Glide decodes the drawable as an animated GIF and caches it on disk, so later loads
        // reuse it.
        Glide.with(this)
                .load(R.drawable.output)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);

        txtVerify = (TextView) findViewById(R.id.txtVerify);
        txtResendOtp = (TextView) findViewById(R.id.txtResendOtp);
        txtLoginPharmacist = (TextView) findViewById(R.id.txtLoginPharmacist);
        txtSkipLogin = (TextView) findViewById(R.id.txtSkipLogin);
        rlLogin = (LinearLayout) findViewById(R.id.rlLogin);
        mainBottomFirst = (LinearLayout) findViewById(R.id.mainBottomFirst);
        mainBottomSecond = (LinearLayout) findViewById(R.id.mainBottomSecond);


        txtOTPError = (TextView) findViewById(R.id.txtOTPError);
        // The inline error stays hidden until a verify attempt fails. It is hidden again on each
        // send and when the OTP field is tapped.
        txtOTPError.setVisibility(View.GONE);

        layoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        layoutOtp = (LinearLayout) findViewById(R.id.LayoutOTP);
        txtlogin = (ImageView) findViewById(R.id.txtlogin);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnOtpVerify = (Button) findViewById(R.id.btnVerify);
        txtOtpCancel = (TextView) findViewById(R.id.txtOtpCancel);

        etLoginMobNo = (TextView) findViewById(R.id.etLoginMobNo);
        etOtpNo = (TextView) findViewById(R.id.etOtpNo);

        // All clickable views share this activity as their listener, so each one needs its own
        // case in onClick.
        txtResendOtp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtOtpCancel.setOnClickListener(this);
        btnOtpVerify.setOnClickListener(this);
        etOtpNo.setOnClickListener(this);
        txtSkipLogin.setOnClickListener(this);
        txtLoginPharmacist.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        mainBottomFirst.setOnClickListener(this);


        // On every layout pass, compares the visible window frame with the full root height to
        // show or hide the logo and the verify label.
        final View view = getWindow().getDecorView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: a root height of 2000 px and a visible bottom of 1200 px give a keypad
                // height of 800. That is above the 300 px threshold, so both views are hidden.
                // With the keyboard down the difference is near 0 and they return.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    txtlogin.setVisibility(View.GONE);
                    txtVerify.setVisibility(View.GONE);

                } else {
                    txtlogin.setVisibility(View.VISIBLE);
                    txtVerify.setVisibility(View.VISIBLE);
                }
            }
        });


        // A separate check that only sets keyboardOpened, based on the root view height minus
        // rlLogin's height.
        rlLogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A difference over 100 px sets the flag and one under 100 clears it; exactly 100
                // leaves the previous value.
                int heightDiff = rlLogin.getRootView().getHeight() - rlLogin.getHeight();
                if (heightDiff > 100) {
                    keyboardOpened = true;
                }

                if (heightDiff < 100) {
                    keyboardOpened = false;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Background taps hide the keyboard only while keyboardOpened is set. Skip login calls
        // hideSoftKeyboard unconditionally, which copes with no focused view.
        switch (v.getId()) {

            case R.id.rlLogin:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                break;

            case R.id.mainBottomFirst:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                break;

            case R.id.btnLogin:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                // Login and resend both go through sendOtp, which validates the number again and
                // issues a fresh request.
                sendOtp();
                break;

            case R.id.txtLoginPharmacist:
                // Setting "P" here only affects this instance, which finishes right after starting
                // the pharmacist login screen.
                mainUserType = "P";
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                Intent i = new Intent(this, LoginAsPharmacistActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.txtSkipLogin:
                hideSoftKeyboard(this);
                skipLogin();
                break;

            // Tapping the OTP field hides any previous error message.
            case R.id.etOtpNo:
                txtOTPError.setVisibility(View.GONE);
                break;

            case R.id.mainBottomSecond:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                break;

            case R.id.btnVerify:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                otpVerify();
                break;

            case R.id.txtResendOtp:
                if (keyboardOpened) {
                    hideSoftKeyboard(this);
                }
                sendOtp();
                break;

            // Returns from the code-entry view to the number-entry view without any request. The
            // id and hash stored by the last send remain in preferences.
            case R.id.txtOtpCancel:
                layoutOtp.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.VISIBLE);
                txtSkipLogin.setVisibility(View.VISIBLE);
                txtLoginPharmacist.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Validates the entered number and posts it to the send-OTP endpoint. On success the
     * code-entry view replaces the number-entry view.
     */
    public void sendOtp() {
        txtOTPError.setVisibility(View.GONE);
        // Only a number of exactly 10 characters passes. Zero characters asks for a number; 1 to
        // 9, or more than 10, shows the invalid message. For example, an 11-character entry stops
        // at the third branch.
        if (etLoginMobNo.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this, "Please enter mobile number.", Toast.LENGTH_LONG).show();
        } else if (etLoginMobNo.getText().toString().length() >= 1 && etLoginMobNo.getText().toString().length() <= 9) {
            Toast.makeText(LoginActivity.this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();
        } else if (etLoginMobNo.getText().toString().length() > 10) {
            Toast.makeText(LoginActivity.this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();
        } else {


            // The overlay is shown before the request and hidden in both handlers.
            layProgress.setVisibility(View.VISIBLE);
            String url = URLs.SEND_OTP;
            JSONObject obj = new JSONObject();
            try {
                obj.put("number", etLoginMobNo.getText().toString());
                // mobileNo is kept so the success handler and the customer branch of verify can
                // store it.
                mobileNo = etLoginMobNo.getText().toString();
                obj.put("uType", mainUserType.toString());
                // A JSONException from put is only printed, so the request is still sent with
                // whatever fields were added.
                obj.put("device_token", SPTour.getDeviceToken(context));
                obj.put("device_type", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("Login", "response " + response.optString("message"));

                            // Any message other than exactly "OTP Updated", including a missing
                            // one, marks the user as new.
                            if (response.optString("message").equals("OTP Updated")) {
                                isNewUser = false;
                            } else {
                                isNewUser = true;
                            }

                            layoutLogin.setVisibility(View.GONE);
                            layProgress.setVisibility(View.GONE);
                            layoutOtp.setVisibility(View.VISIBLE);
                            // userid and secrethash become empty strings if absent, since
                            // optString defaults to empty. otpVerify reads these stored values
                            // back, so this reply must arrive before a code is verified.
                            strUserId = response.optString("userid");
                            strSecretHash = response.optString("secrethash");
                            SP.setUserID(context, strUserId);
                            SP.setSecretToken(context, strSecretHash);
                            SP.setMobileNo(context, mobileNo);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, 10000);
                    // On failure the number-entry view is shown again with a connection-error
                    // toast.
                    layoutLogin.setVisibility(View.VISIBLE);
                    layProgress.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, Strings.connectionError, Toast.LENGTH_LONG).show();
                    Log.e(" Login Error", "" + error);
                }
            }
            );
            // Volley waits 10 seconds for the first attempt and retries up to 2 more times. Each
            // retry's timeout grows by 1.5 times itself: 10000, then 25000, then 62500 ms.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    2,
                    1.5f));
            // Requests go through the app-wide queue held by MySingleton.
            MySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsObjRequest);

        }
    }

    /**
     * Requires that sendOtp succeeded first: the request carries the stored user id, secret hash
     * and mobile number together with the typed code.
     */
    private void otpVerify() {
        // An empty code shows a toast, 1 to 3 characters show the inline error, and 4 or more
        // characters are sent, with no upper limit here.
        if (etOtpNo.getText().toString().length() == 0) {
            Toast.makeText(LoginActivity.this, "Please enter OTP sent to your number.", Toast.LENGTH_LONG).show();
        } else if (etOtpNo.getText().toString().length() >= 1 && etOtpNo.getText().toString().length() <= 3) {
            txtOTPError.setText("Please enter a valid OTP.");
            txtOTPError.setVisibility(View.VISIBLE);
        } else {

            layProgress.setVisibility(View.VISIBLE);
            String url = URLs.VERIFY_OTP;
            JSONObject obj = new JSONObject();
            try {
                obj.put("userid", SP.getUserID(context));
                obj.put("secrethash", SP.getSecretToken(context));
                obj.put("number", SP.getMobileNo(context));
                obj.put("otp", etOtpNo.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // The overlay is hidden first, so it clears whatever status comes
                            // back.
                            layProgress.setVisibility(View.GONE);
                            Log.e("Otp Response", "Login " + response);
                            // Status is compared as a string. "300" means a wrong code, and "400"
                            // clears all preferences and restarts this screen as a fresh task. Any
                            // other status, including none, is treated as a reply carrying the
                            // profile.
                            if (response.optString("status").equals("300")) {
                                etOtpNo.setText("");
                                txtOTPError.setText("Error! Wrong OTP");
                                txtOTPError.setVisibility(View.VISIBLE);
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else if (response.optString("status").equals("400")) {
                                txtOTPError.setVisibility(View.GONE);

                                SP.clearPref(context);
                                Intent i = new Intent(context, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task,
                                // this one included, before the new login screen starts.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);

                            } else {
                                // The profile fields below are stored even when the message is not
                                // "OTP Verified"; only the navigation depends on that message.
                                SP.setSkipedLogin(context, false);
                                txtSkipLogin.setVisibility(View.VISIBLE);
                                txtOTPError.setVisibility(View.GONE);
                                strOtpResponse = response.optString("message").toString();
                                strUserName = response.optString("display_name");
                                strDob = response.optString("dob");
                                strBusinessName = response.optString("b_name").toString();
                                mainUserType = response.optString("user_type");
                                strSaleTax = response.optString("salesTaxNumber");

                                SP.setUserName(context, strUserName);
                                SP.setDOB(context, strDob);

                                // Any user_type other than exactly "C", including an empty one,
                                // marks the user as a pharmacist.
                                if (mainUserType.equals("C"))
                                    SP.setPharmacist(context, false);
                                else
                                    SP.setPharmacist(context, true);


                                SP.setSaleTaxNumber(context, strSaleTax);
                                SP.setBusinessName(context, strBusinessName);

                                JSONArray arrAddress = new JSONArray();
                                arrAddress = response.optJSONArray("address_list");
                                Log.e("Otp arrAddress", "Login " + arrAddress);

                                // The null check covers a missing address_list. Only entries with
                                // is_default equal to "1" are saved; if several match, the last
                                // one wins because each overwrites the same preferences.
                                for (int i = 0; arrAddress != null && i < arrAddress.length(); i++) {
                                    JSONObject jsonDetails = new JSONObject();
                                    jsonDetails = arrAddress.optJSONObject(i);
                                    Log.e("Login", "jsonDetails " + jsonDetails);
                                    if (jsonDetails.optString("is_default").equals("1")) {
                                        String addressIdString = jsonDetails.optString("address_id");
                                        Log.e("LoginActivity", "address_id:" + addressIdString);
                                        SP.setAddressID(context, addressIdString);
                                        SP.setAddress(context, jsonDetails.optString("address"));
                                        SP.setHouseNo(context, jsonDetails.optString("house_no"));
                                        SP.setStreetNo(context, jsonDetails.optString("street_no"));
                                        // Latitude and longitude arrive as strings and are parsed
                                        // to float before being stored.
                                        SPTour.setLatitude(context, Float.parseFloat(jsonDetails.optString("latitude")));
                                        SPTour.setLongitude(context, Float.parseFloat(jsonDetails.optString("longitude")));
                                        SP.setCityID(context, jsonDetails.optString("city_id"));
                                        SP.setStateID(context, jsonDetails.optString("state_id"));
                                        SP.setCity(context, jsonDetails.optString("city"));
                                        SP.setState(context, jsonDetails.optString("state"));
                                        SP.setZIPCode(context, jsonDetails.optString("zipcode"));
                                    }
                                }

                                // This case-insensitive message check decides between navigating
                                // onward and showing the message as a toast.
                                if (strOtpResponse.equalsIgnoreCase("OTP Verified")) {

                                    // Pharmacist accounts go straight to the order screen, without
                                    // the redirect and local-data checks that customers get.
                                    if (mainUserType.equals("P")) {
                                        SPTour.setUserLogined(context, true);
                                        SP.setOtpVerifed(context, true);
                                        Intent i = new Intent(LoginActivity.this, PharmacistOrderActivity.class);
                                        startActivity(i);
                                        finish();
                                    } else {
                                        // The customer branch rewrites the id, hash and number
                                        // held in fields from sendOtp, plus the profile values
                                        // already stored above.
                                        SP.setOtpVerifed(context, true);
                                        SP.setMobileNo(context, mobileNo);
                                        SP.setSecretToken(context, strSecretHash);
                                        SP.setUserID(context, strUserId);
                                        SP.setPharmacist(context, false);
                                        SP.setUserName(context, strUserName);
                                        SP.setDOB(context, strDob);
                                        // The redirect link chooses the destination. Empty goes to
                                        // home, "cart" goes to the cart screen, and anything else
                                        // also goes to home.
                                        if (SP.getRedirectLink(context).equals("")) {
                                            String checkUserID = "";
                                            // Local data is wiped when no previous login user id
                                            // is stored or when it differs from the current id;
                                            // the same user logging in again keeps it. Example: a
                                            // stored "" and a current "15" stores "15" and wipes;
                                            // a stored "15" and a current "15" skips the wipe.
                                            checkUserID = SPTour.getLoginUserID(context);
                                            SPTour.setUserLogined(context, true);
                                            if (checkUserID.equals("")) {
                                                SPTour.setLoginUserID(context, SP.getUserID(context));
                                                try {
                                                    database = new MyDatabase(context);
                                                    // Wipes the database tables and also the static
                                                    // prescription lists held by HomeActivity. Any
                                                    // exception is printed and login carries on.
                                                    database.deleteAll();
                                                    HomeActivity.mainPresList.clear();
                                                    HomeActivity.mainPresListThisSide.clear();
                                                    database.deletePrescriptionData();
                                                    database.deleteNotificationData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (!checkUserID.equals(SP.getUserID(context))) {
                                                SPTour.setUserLogined(context, true);
                                                SPTour.setLoginUserID(context, SP.getUserID(context));
                                                try {
                                                    database = new MyDatabase(context);
                                                    database.deleteAll();
                                                    HomeActivity.mainPresList.clear();
                                                    HomeActivity.mainPresListThisSide.clear();
                                                    database.deletePrescriptionData();
                                                    database.deleteNotificationData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                            startActivity(i);
                                            finish();
                                        } else if (SP.getRedirectLink(context).equals("cart")) {
                                            // The cart redirect skips the user id comparison and
                                            // the local-data wipe. It clears the redirect after
                                            // starting the cart.
                                            SPTour.setUserLogined(context, true);
                                            Intent i = new Intent(LoginActivity.this, Cart.class);
                                            startActivity(i);
                                            finish();
                                            SP.setRedirect(context, "");
                                        } else {
                                            // Any other redirect value follows the same
                                            // user-change check as the empty case and opens the
                                            // home screen.
                                            String checkUserID = "";
                                            checkUserID = SPTour.getLoginUserID(context);
                                            SPTour.setUserLogined(context, true);
                                            if (checkUserID.equals("")) {
                                                SPTour.setLoginUserID(context, SP.getUserID(context));
                                                try {
                                                    database = new MyDatabase(context);
                                                    database.deleteAll();
                                                    HomeActivity.mainPresList.clear();
                                                    HomeActivity.mainPresListThisSide.clear();
                                                    database.deletePrescriptionData();
                                                    database.deleteNotificationData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (!checkUserID.equals(SP.getUserID(context))) {
                                                SPTour.setUserLogined(context, true);
                                                SPTour.setLoginUserID(context, SP.getUserID(context));
                                                try {
                                                    database = new MyDatabase(context);
                                                    database.deleteAll();
                                                    HomeActivity.mainPresList.clear();
                                                    HomeActivity.mainPresListThisSide.clear();
                                                    database.deletePrescriptionData();
                                                    database.deleteNotificationData();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                                } else {
                                    // Clears the entered code and shows the server's message as a
                                    // toast.
                                    etOtpNo.setText("");
                                    txtOTPError.setVisibility(View.GONE);
                                    Toast.makeText(LoginActivity.this, strOtpResponse.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed verify request only hides the overlay and logs the error. No
                    // message is shown and the code-entry view stays.
                    layProgress.setVisibility(View.GONE);
                    Log.e("Otp verify Error", "" + error);
                }
            });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    2,
                    1.5f));
            MySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsObjRequest);
        }

    }


    /**
     * Any exception, such as a null current focus when no view has focus, is caught and printed.
     * Callers can therefore use this whether or not the keyboard is up.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON body; the token in the reply becomes the secret token for a guest
     * session.
     */
    public void skipLogin() {
        Log.e("Login", "Skip login called");
        String url = URLs.SKIP_LOGIN;

        layProgress.setVisibility(View.VISIBLE);

        JSONObject jsonSkipLogin = new JSONObject();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonSkipLogin,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("Skip Response", "received");
                        // A missing token is stored as an empty string, since optString defaults
                        // to empty.
                        String skipToken = response.optString("token");

                        strSecretHash = skipToken;


                        SP.setSecretToken(context, strSecretHash);
                        // Marks the session as skipped and non-pharmacist; a later successful
                        // verify sets skipped back to false.
                        SP.setSkipedLogin(context, true);
                        SP.setPharmacist(context, false);

                        try {
                            // Unlike verify, skipping always wipes local data and the static
                            // prescription lists, whatever user was stored before.
                            database = new MyDatabase(context);
                            database.deleteAll();

                            HomeActivity.mainPresList.clear();
                            HomeActivity.mainPresListThisSide.clear();
                            database.deletePrescriptionData();
                            database.deleteNotificationData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // finish removes this screen from the back stack, so pressing back on the
                        // home screen does not return here.
                        Intent i = new Intent(context, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the overlay is hidden and a connection-error toast is shown; the
                // screen stays as it was.
                layProgress.setVisibility(View.GONE);
                Toast.makeText(LoginActivity.this, Strings.connectionError, Toast.LENGTH_LONG).show();
                Log.e("Skip Error", "" + error);
            }
        }
        );
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }


}
