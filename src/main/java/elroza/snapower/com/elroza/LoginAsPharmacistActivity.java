/*
 * Runs a phone-number and one-time-code sign-in screen, plus an anonymous skip path, by posting
 * JSON through the shared Volley queue and choosing the next activity from each reply. The login
 * reply checks registration and verification flags and opens the code panel only when both are
 * "1". The resend reply also opens the code panel and refreshes the stored id and secret hash. The
 * verify request reads id, hash and number back from preferences, so a login or resend reply must
 * have stored them first. After a verified code, the reply's profile and default address go into
 * preferences, and for a new or changed customer the local database and HomeActivity's static
 * prescription lists are wiped. Two layout listeners track the soft keyboard: one hides header
 * views while it is up, the other sets the flag the click handlers use to dismiss it.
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
 * Handles every click through its own onClick, switching on the view id. The entry fields are
 * typed as TextView because this class only reads, writes and clicks them.
 */
public class LoginAsPharmacistActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set to this in initControls and passed to preferences, intents, the database and the request
     * queue, including from inside the anonymous callbacks.
     */
    Context context;

    ImageView imageAnimation;
    /**
     * Progress overlay shown when a request is queued and hidden again in that request's success
     * and error callbacks.
     */
    RelativeLayout layProgress;

    TextView txtVerify,txtResendOtp,txtLoginPharmacist,txtSkipLogin;
    LinearLayout rlLogin;
    TextView txtOTPError;
    /**
     * Number entry and code entry panels; the login and resend replies, their error paths and the
     * cancel click swap their visibility.
     */
    LinearLayout layoutLogin, layoutOtp;
    ImageView txtlogin;
    Button btnLogin;
    Button btnOtpVerify;
    TextView txtOtpCancel;
    /**
     * Must hold exactly 10 characters before a login or resend request is sent.
     */
    TextView etLoginMobNo;
    /**
     * Needs at least 4 characters before a verify request is sent; there is no upper limit.
     */
    TextView etOtpNo;

    /**
     * Starts as "C" and becomes "P" when txtLoginPharmacist is tapped. It is replaced by the
     * verify reply's user_type, which then picks the pharmacist or customer route.
     */
    String mainUserType = "C";
    /**
     * strUserId and strSecretHash are filled by the resend reply, and the skip reply also sets the
     * hash. The customer branch of a verified code writes them back to preferences. mobileNo is
     * the last number submitted by login or resend.
     */
    String strSecretHash="", strUserId="",mobileNo="";
    /**
     * keyboardOpened is kept current by the rlLogin layout listener and read by onClick. isNewUser
     * is set from the resend reply's message.
     */
    boolean keyboardOpened, isNewUser;
    LinearLayout mainBottomFirst, mainBottomSecond;

    /**
     * A new MyDatabase is opened each time local data has to be wiped, rather than one held for
     * the activity's life.
     */
    MyDatabase  database;

    String userId = "";
    String userSecretHash = "";
    String userType = "";
    /**
     * These hold the verify reply's fields long enough to copy them into preferences and to pick
     * the route.
     */
    String strOtpResponse = "";
    String strUserName = "";
    String strDob = "";
    String strBusinessName = "";
    String strSaleTax = "";


    boolean checkLoginAsPharmacist=false;


    /**
     * Applies the custom slide transition pair and leaves all view, listener and flag setup to
     * initControls.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_login);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        initControls();
    }


    /**
     * Resets the logged-in and pharmacist-verified flags to false on every creation, before any
     * view is bound. It then binds views, hides the pharmacist and skip links, routes all clicks
     * to onClick and attaches the two keyboard listeners.
     */
    private void initControls()
    {
        context = this;
        SPTour.setUserLogined(context,false);
        SP.setPharmacistVerifed(context,false);

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // With Glide's asGif and DiskCacheStrategy.ALL, both the source GIF and its transformed
        // result are cached on disk for later loads of the progress animation.
        Glide.with(this)
                .load(R.drawable.output)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);

        txtVerify = (TextView)findViewById(R.id.txtVerify);
        txtResendOtp = (TextView)findViewById(R.id.txtResendOtp);
        txtLoginPharmacist = (TextView)findViewById(R.id.txtLoginPharmacist);
        txtSkipLogin = (TextView)findViewById(R.id.txtSkipLogin);

        // Both links start hidden. The skip link is shown again only by a verify reply whose
        // status is neither "300" nor "400".
        txtLoginPharmacist.setVisibility(View.GONE);
        txtSkipLogin.setVisibility(View.GONE);
        rlLogin = (LinearLayout) findViewById(R.id.rlLogin);
        txtOTPError = (TextView) findViewById(R.id.txtOTPError);
        txtOTPError.setVisibility(View.GONE);
        layoutLogin = (LinearLayout) findViewById(R.id.LayoutLogin);
        layoutOtp = (LinearLayout) findViewById(R.id.LayoutOTP);
        txtlogin = (ImageView)findViewById(R.id.txtlogin);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnOtpVerify = (Button)findViewById(R.id.btnVerify);
        txtOtpCancel = (TextView)findViewById(R.id.txtOtpCancel);
        etLoginMobNo = (TextView) findViewById(R.id.etLoginMobNo);
        etOtpNo = (TextView) findViewById(R.id.etOtpNo);
        mainBottomFirst = (LinearLayout) findViewById(R.id.mainBottomFirst);
        mainBottomSecond = (LinearLayout) findViewById(R.id.mainBottomSecond);

        txtResendOtp.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtOtpCancel.setOnClickListener(this);
        btnOtpVerify.setOnClickListener(this);
        etOtpNo.setOnClickListener(this);
        txtSkipLogin.setOnClickListener(this);
        txtLoginPharmacist.setOnClickListener(this);
        rlLogin.setOnClickListener(this);
        mainBottomFirst.setOnClickListener(this);
        mainBottomSecond.setOnClickListener(this);
        // Listens on the decor view, so every layout pass of the whole window, including the
        // keyboard opening or closing, re-runs the check below.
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


                // The threshold is 15% of the root height. On a 2000 px screen with r.bottom at
                // 1200, the gap is 800, above 300, so the header image and verify text are hidden
                // to make room. A 100 px gap from a navigation bar stays under 300 and leaves them
                // shown.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened

                    txtlogin.setVisibility(View.GONE);
                    txtVerify.setVisibility(View.GONE);
                } else {
                    // keyboard is closed

                    txtlogin.setVisibility(View.VISIBLE);
                    txtVerify.setVisibility(View.VISIBLE);
                }
            }
        });
        // A second, independent measure compares rlLogin with its root view. Its result feeds
        // keyboardOpened, not the header visibility.
        rlLogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int heightDiff = rlLogin.getRootView().getHeight() - rlLogin.getHeight();
                // A difference of exactly 100 matches neither test, so the flag keeps its previous
                // value. With a 2000 px root and a 1300 px rlLogin, the difference is 700 and the
                // flag becomes true.
                if (heightDiff > 100) {
                    keyboardOpened = true;
                }
                if (heightDiff < 100) {
                    keyboardOpened = false;
                }
            }
        });
    }


    /**
     * Each tap that starts a request first dismisses the keyboard when the flag says it is open.
     * The skip link dismisses it without checking, which works because hideSoftKeyboard catches
     * any failure when nothing has focus.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlLogin:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }
                break;

            case R.id.mainBottomFirst:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }
                break;


            case R.id.btnLogin:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }

                loginAsPharmacist();
                break;

            case R.id.txtLoginPharmacist:

                // Both login buttons send the same request. This one also sets the user type to P,
                // which loginAsPharmacist does not read and the verify reply later overwrites.
                mainUserType = "P";
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }

                loginAsPharmacist();
                break;


            case R.id.txtSkipLogin:

                hideSoftKeyboard(LoginAsPharmacistActivity.this);
                skipLogin();
                break;


            // Tapping the code field hides a wrong-code or short-code message left from the
            // previous attempt.
            case R.id.etOtpNo:
                txtOTPError.setVisibility(View.GONE);
                break;

            case R.id.mainBottomSecond:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }
                break;

            case R.id.btnVerify:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }
                otpVerify();
                break;

            case R.id.txtResendOtp:
                if (keyboardOpened) {
                    hideSoftKeyboard(LoginAsPharmacistActivity.this);

                }

                sendOtp();

                break;

            // Returns to number entry without a request and brings back the login button that the
            // login reply hid.
            case R.id.txtOtpCancel:
                layoutOtp.setVisibility(View.GONE);
                layoutLogin.setVisibility(View.VISIBLE);
                btnLogin.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty number, 1 to 9 characters and more than 10, so only a 10-character entry
     * reaches the POST. The body carries number, device_token and device_type. mobileNo is
     * captured at the same time so the reply can store it.
     */
    public void loginAsPharmacist() {
        txtOTPError.setVisibility(View.GONE);
        if (etLoginMobNo.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter mobile number.", Toast.LENGTH_LONG).show();

        } else if (etLoginMobNo.getText().toString().length() >= 1 && etLoginMobNo.getText().toString().length() <= 9) {
            Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();

        } else if (etLoginMobNo.getText().toString().length() > 10) {
            Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();

        } else {
            layProgress.setVisibility(View.VISIBLE);

            String url = URLs.PHARMACIST_LOGIN;
            JSONObject obj = new JSONObject();
            try {
                obj.put("number", etLoginMobNo.getText().toString());
                mobileNo = etLoginMobNo.getText().toString();
                obj.put("device_token", SPTour.getDeviceToken(context));
                obj.put("device_type", "android");
                Log.e("Login", "response " + obj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The reply hides the login button, links and spinner before checking the status. A
            // status other than 200 brings the button back with a toast. A network failure instead
            // makes the login panel visible again.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // keys only, the response carries the secret hash
                    Log.e("Login", "response " + response.names());
                    txtOTPError.setVisibility(View.GONE);
                    txtSkipLogin.setVisibility(View.GONE);
                    txtLoginPharmacist.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.GONE);
                    layProgress.setVisibility(View.GONE);
                    // The status is read with optString, so a numeric 200 in the JSON becomes the
                    // string "200" and still matches.
                    if (response.optString("status").equals("200")) {

                        String userid=response.optString("user_id");
                        String secrethash=response.optString("secrethash");
                        String isVerified=response.optString("isVerified");
                        String isRegistered=response.optString("isRegistered");
                        // Id, hash, pharmacist flag and number are stored before any routing, so
                        // they are in place on every branch, including the code-panel path whose
                        // verify request reads them back.
                        SP.setUserID(context,userid);
                        SP.setSecretToken(context,secrethash);
                        SP.setPharmacist(context,true);
                        SP.setMobileNo(context,mobileNo);
                        // Compares with the last pharmacist id saved on this device. An empty
                        // value records the new id. A different id also clears stored name,
                        // business name, address, tax number and PharmacistRegister's static
                        // license and showroom lists, so the new account does not show the
                        // previous one's data.
                        String checkUserID = SPTour.getLoginPharmacistID(context);
                        if(checkUserID.equals(""))
                        {
                            SPTour.setLoginPharmacistID(context, userid);
                        }else{
                            if(!checkUserID.equals(userid))
                            {
                                // user changed, clear the stored profile data
                                SPTour.setLoginPharmacistID(context, userid);
                                SP.setUserName(context,"");
                                SP.setBusinessName(context,"");

                                Log.e("LoginAsPharmascistActivty","address_id:"+"blank");
                                SP.setAddressID(context,"");
                                SP.setAddress(context,"");
                                SP.setSaleTaxNumber(context,"");
                                // Any exception while clearing the static lists is printed, and
                                // the login reply carries on to routing.
                                try
                                {
                                    PharmacistRegister.mainListofLicense.clear();
                                    PharmacistRegister.mainListofShowRoom.clear();

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // isRegistered "0" leads to PharmacistRegister. Any other value marks the
                        // user registered, and then isVerified "0" leads to
                        // PharmacistVerification. Both routes finish this activity.
                        if(isRegistered.equals("0"))
                        {
                            SP.setPharmacistRegister(context,false);
                            Intent intent=new Intent(LoginAsPharmacistActivity.this,PharmacistRegister.class);
                            startActivity(intent);
                            finish();
                        }else
                        {
                            SP.setPharmacistRegister(context,true);
                            if(isVerified.equals("0"))
                            {
                                SP.setPharmacistVerify(context,false);
                                Intent intent=new Intent(LoginAsPharmacistActivity.this,PharmacistVerification.class);
                                startActivity(intent);
                                finish();
                            }else
                            {
                                SP.setPharmacistVerify(context,true);
                            }
                        }



                        // The code panel opens here only when both flags are exactly "1". Other
                        // non-"0" values still set the registered and verified preferences above
                        // but skip this block.
                        if(isRegistered.equals("1") && isVerified.equals("1"))
                        {
                            layoutLogin.setVisibility(View.GONE);
                            layProgress.setVisibility(View.GONE);
                            layoutOtp.setVisibility(View.VISIBLE);
                        }


                    } else
                    {
                        btnLogin.setVisibility(View.VISIBLE);
                        Toast.makeText(LoginAsPharmacistActivity.this, Strings.connectionError, Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {

                        }
                    }, 10000);
                    // A network failure after all retries shows the number entry again and hides
                    // the spinner. The login button stays as it was, because only the success
                    // callback hides it.
                    layoutLogin.setVisibility(View.VISIBLE);

                    layProgress.setVisibility(View.GONE);
                    Toast.makeText(LoginAsPharmacistActivity.this, Strings.connectionError, Toast.LENGTH_LONG).show();
                    Log.e(" Login Error", "" + error);
                }
            });

            // Volley's DefaultRetryPolicy here uses a 10 s first timeout and 2 retries, each
            // growing the timeout by 1.5 times itself: 10000, then 25000, then 62500 ms. A dead
            // connection can therefore take about 97.5 s before the error listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    2,
                    1.5f));
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        }


    }

    /**
     * Applies the same 10-character number rule as login, and adds uType "P" to the body. The
     * reply opens the code panel without checking any status field.
     */
    public void sendOtp() {
        txtOTPError.setVisibility(View.GONE);
        if (etLoginMobNo.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter mobile number.", Toast.LENGTH_LONG).show();

        } else if (etLoginMobNo.getText().toString().length() >= 1 && etLoginMobNo.getText().toString().length() <= 9) {
            Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();

        } else if (etLoginMobNo.getText().toString().length() > 10) {
            Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_LONG).show();

        } else {
            layProgress.setVisibility(View.VISIBLE);

            String url = URLs.SEND_OTP;
            JSONObject obj = new JSONObject();
            try {
                obj.put("number", etLoginMobNo.getText().toString());
                mobileNo = etLoginMobNo.getText().toString();
                obj.put("uType", "P");
                obj.put("device_token", SPTour.getDeviceToken(context));
                obj.put("device_type", "android");
                Log.e("Login", "response " + obj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // keys only, the response carries the secret hash and the OTP
                    Log.e("Login", "response " + response.names());
                    // Only the exact message "OTP Updated" marks an existing user; any other
                    // message, or none, sets isNewUser to true.
                    if(response.optString("message").equals("OTP Updated"))
                    {
                        isNewUser = false;
                    }else
                    {
                        isNewUser = true;
                    }

                    layoutLogin.setVisibility(View.GONE);
                    layProgress.setVisibility(View.GONE);
                    layoutOtp.setVisibility(View.VISIBLE);

                    // This reply names the id key userid, while the login reply uses user_id; both
                    // are written to the same preference. The values are also kept in fields for
                    // the customer branch of verification.
                    strUserId = response.optString("userid");
                    strSecretHash = response.optString("secrethash");
                    SP.setUserID(context,strUserId);
                    SP.setSecretToken(context,strSecretHash);
                    SP.setMobileNo(context,mobileNo);
                    Toast.makeText(LoginAsPharmacistActivity.this, "OTP sent to your number.", Toast.LENGTH_SHORT).show();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    new Handler().postDelayed(new Runnable() {


                        @Override
                        public void run() {

                        }
                    }, 10000);
                    // On failure the number entry is shown again with a connection toast, and the
                    // code panel is not opened.
                    layoutLogin.setVisibility(View.VISIBLE);

                    layProgress.setVisibility(View.GONE);
                    Toast.makeText(LoginAsPharmacistActivity.this, Strings.connectionError, Toast.LENGTH_LONG).show();
                    Log.e(" Login Error", "" + error);
                }
            });

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    2,
                    1.5f));
            MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
        }


    }
    /**
     * A blank code shows a toast. One to three characters show the inline error without a request.
     * Four or more are posted together with the id, hash and number read from preferences, which
     * are the values stored by whichever of login or resend replied last.
     */
    private void otpVerify() {


        if (etOtpNo.getText().toString().length() == 0) {
            Toast.makeText(this, "Please enter OTP sent to your number.", Toast.LENGTH_LONG).show();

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

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    layProgress.setVisibility(View.GONE);
                    Log.e("Otp Response", "Login " + response);
                    // Status "300" clears the entered code, shows the wrong-code message and hides
                    // the keyboard through the currently focused view's window token.
                    if (response.optString("status").equals("300")) {
                        etOtpNo.setText("");
                        txtOTPError.setText("Error! Wrong OTP");
                        txtOTPError.setVisibility(View.VISIBLE);
                        InputMethodManager inputManager = (InputMethodManager)
                                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (response.optString("status").equals("400")) {
                        txtOTPError.setVisibility(View.GONE);
                        SP.clearPref(context);
                        Intent i = new Intent(context, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else
                    {
                        // Any other status, including a missing one, is handled as a profile
                        // reply. The skipped-login flag is cleared and the skip link is shown.
                        SP.setSkipedLogin(context,false);
                        txtSkipLogin.setVisibility(View.VISIBLE);
                        txtOTPError.setVisibility(View.GONE);
                        strOtpResponse = response.optString("message").toString();
                        strUserName = response.optString("display_name");
                        strDob = response.optString("dob");
                        strBusinessName = response.optString("b_name").toString();
                        mainUserType = response.optString("user_type");
                        strSaleTax=response.optString("salesTaxNumber");
                        SP.setUserName(context, strUserName);
                        SP.setDOB(context, strDob);
                        // user_type "C" stores the customer flag, and any other value stores the
                        // pharmacist flag. Routing below needs exactly "P", so a value such as "X"
                        // stores pharmacist here, then takes the customer branch, which resets the
                        // flag to false.
                        if (mainUserType.equals("C")) {
                            SP.setPharmacist(context, false);
                        } else {
                            SP.setPharmacist(context, true);

                        }
                        SP.setSaleTaxNumber(context, strSaleTax);
                        SP.setBusinessName(context, strBusinessName);

                        JSONArray arrAddress = new JSONArray();
                        arrAddress = response.optJSONArray("address_list");
                        Log.e("Otp arrAddress", "Login " + arrAddress);
                        String addressIdString;
                        // The null check lets a missing address_list skip the loop. Each entry
                        // with is_default "1" overwrites the stored address, so with several
                        // defaults the last one wins, and entries without that flag are ignored.
                        for (int i = 0; arrAddress != null && i < arrAddress.length(); i++) {
                            JSONObject jsonDetails = new JSONObject();

                            jsonDetails = arrAddress.optJSONObject(i);
                            Log.e("Login", "jsonDetails " + jsonDetails);
                            if (jsonDetails.optString("is_default").equals("1")) {
                                addressIdString = jsonDetails.optString("address_id");
                                Log.e("LoginAsPharmascistActivty","address_id:"+addressIdString);
                                SP.setAddressID(context, jsonDetails.optString("address_id"));
                                SP.setAddress(context, jsonDetails.optString("address"));
                                SP.setHouseNo(context, jsonDetails.optString("house_no"));
                                SP.setStreetNo(context, jsonDetails.optString("street_no"));
                                // Coordinates arrive as strings and are stored as floats, so they
                                // keep only float precision, about seven significant digits.
                                SPTour.setLatitude(context, Float.parseFloat(jsonDetails.optString("latitude")));
                                SPTour.setLongitude(context,Float.parseFloat(jsonDetails.optString("longitude")));
                                SP.setCityID(context, jsonDetails.optString("city_id"));
                                SP.setStateID(context, jsonDetails.optString("state_id"));
                                SP.setCity(context, jsonDetails.optString("city"));
                                SP.setState(context, jsonDetails.optString("state"));
                                SP.setZIPCode(context, jsonDetails.optString("zipcode"));
                            }
                        }

                        // The message is compared case-insensitively, so "otp verified" also
                        // passes. Any other message clears the code field and toasts the server's
                        // own text.
                        if (strOtpResponse.equalsIgnoreCase("OTP Verified")) {

                            // Pharmacists get the logged-in and code-verified flags and go
                            // straight to PharmacistOrderActivity, without the device-owner check
                            // the customer path runs.
                            if (mainUserType.equals("P")) {

                                SPTour.setUserLogined(context, true);
                                SP.setOtpVerifed(context, true);
                                Intent i = new Intent(LoginAsPharmacistActivity.this, PharmacistOrderActivity.class);
                                startActivity(i);
                                finish();

                            } else {

                                // The customer branch writes back the number, hash and id held in
                                // fields from the resend reply, plus the name and birth date just
                                // parsed, and forces the pharmacist flag to false.
                                SP.setOtpVerifed(context, true);
                                SP.setMobileNo(context,mobileNo);
                                SP.setSecretToken(context,strSecretHash);
                                SP.setUserID(context,strUserId);
                                SP.setPharmacist(context,false);
                                SP.setUserName(context,strUserName);
                                SP.setDOB(context,strDob);
                                // The stored redirect link picks the destination. An empty link
                                // goes to HomeActivity, "cart" goes to Cart and resets the
                                // redirect, and any other value goes to HomeActivity with the same
                                // checks as the empty case.
                                if(SP.getRedirectLink(context).equals("")){

                                    // This is a device-owner check. If no customer id is stored,
                                    // or a different one is, the current id is recorded and the
                                    // local tables and HomeActivity's static prescription lists
                                    // are wiped. The same id keeps all local data.
                                    String checkUserID = SPTour.getLoginUserID(context);
                                SPTour.setUserLogined(context, true);
                                if(checkUserID.equals("")){
                                    SPTour.setLoginUserID(context, SP.getUserID(context));
                                    // Any exception while wiping is printed and navigation to
                                    // HomeActivity still happens.
                                    try
                                    {
                                        database = new MyDatabase(context);
                                        database.deleteAll();
                                        HomeActivity.mainPresList.clear();
                                        HomeActivity.mainPresListThisSide.clear();
                                        database.deletePrescriptionData();
                                        database.deleteNotificationData();
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }else{
                                    if(!checkUserID.equals(SP.getUserID(context))){
                                        // logout previous user data and save current user data
                                        SPTour.setLoginUserID(context, SP.getUserID(context));

                                        try
                                        {
                                            database = new MyDatabase(context);
                                            database.deleteAll();
                                            HomeActivity.mainPresList.clear();
                                            HomeActivity.mainPresListThisSide.clear();
                                            database.deletePrescriptionData();
                                            database.deleteNotificationData();
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                                Intent i = new Intent(context, HomeActivity.class);
                                startActivity(i);
                                finish();
                                }else if(SP.getRedirectLink(context).equals("cart")){
                                    SPTour.setUserLogined(context, true);
                                    Intent i = new Intent(context, Cart.class);
                                    startActivity(i);
                                    finish();
                                    // This call runs even after finish, because finish only
                                    // schedules the activity's destruction, so the redirect is
                                    // cleared once the cart has been opened.
                                    SP.setRedirect(context, "");
                                }
                                else
                                {


                                // This fallback for an unrecognised redirect value repeats the
                                // empty-link path: the same owner check, wipe and HomeActivity
                                // launch.
                                String checkUserID = SPTour.getLoginUserID(context);
                                SPTour.setUserLogined(context, true);
                                if(checkUserID.equals("")){
                                    SPTour.setLoginUserID(context, SP.getUserID(context));
                                    try
                                    {
                                        database = new MyDatabase(context);
                                        database.deleteAll();
                                        HomeActivity.mainPresList.clear();
                                        HomeActivity.mainPresListThisSide.clear();
                                        database.deletePrescriptionData();
                                        database.deleteNotificationData();
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }else{
                                    if(!checkUserID.equals(SP.getUserID(context))){
                                        // logout previous user data and save current user data
                                        SPTour.setLoginUserID(context, SP.getUserID(context));

                                        try
                                        {
                                            database = new MyDatabase(context);
                                            database.deleteAll();
                                            HomeActivity.mainPresList.clear();
                                            HomeActivity.mainPresListThisSide.clear();
                                            database.deletePrescriptionData();
                                            database.deleteNotificationData();
                                        }catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                Intent i = new Intent(LoginAsPharmacistActivity.this, HomeActivity.class);
                                startActivity(i);
                                finish();
                                }

                            }
                        } else {
                            etOtpNo.setText("");
                            txtOTPError.setVisibility(View.GONE);
                            Toast.makeText(LoginAsPharmacistActivity.this, strOtpResponse.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                // A verify failure only hides the spinner and logs. The code panel stays open with
                // no toast, so tapping verify again resends the same stored id, hash and number.
                @Override
                public void onErrorResponse(VolleyError error) {

                    layProgress.setVisibility(View.GONE);
                    Log.e("Otp verify Error", "" + error);
                }
            });

            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    10000,
                    2,
                    1.5f));
            MySingleton.getInstance(LoginAsPharmacistActivity.this).addToRequestQueue(jsObjRequest);
        }


    }


    /**
     * Uses the focused view's window token to close the keyboard. When nothing has focus,
     * getCurrentFocus returns null, and the resulting exception is caught and printed, so callers
     * need no focus check.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON body. The reply's token is stored as the secret token, the skipped-login
     * flag is set and the pharmacist flag is cleared. Local tables and HomeActivity's static lists
     * are wiped without any id comparison, then HomeActivity opens. The reply's status is never
     * checked.
     */
    public void skipLogin() {
        Log.e("Login", "Skip login called");
        String url = URLs.SKIP_LOGIN;
        layProgress.setVisibility(View.VISIBLE);
        JSONObject jsonSkipLogin = new JSONObject();
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonSkipLogin, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);
                // keys only, the response carries the session token
                Log.e("Skip Response", "" + response.names());

                String skipToken=response.optString("token");
                strSecretHash=skipToken;
                SP.setSecretToken(context,strSecretHash);
                SP.setSkipedLogin(context,true);
                SP.setPharmacist(context,false);
                try
                {
                    database = new MyDatabase(context);
                    database.deleteAll();
                    HomeActivity.mainPresList.clear();
                    HomeActivity.mainPresListThisSide.clear();
                    database.deletePrescriptionData();
                    database.deleteNotificationData();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                Intent i = new Intent(context, HomeActivity.class);
                startActivity(i);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user stays on this screen with a connection toast; no preference
                // is changed.
                Log.e("Skip Error", "" + error);
                layProgress.setVisibility(View.GONE);
                Toast.makeText(context, Strings.connectionError, Toast.LENGTH_LONG).show();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * Back opens LoginActivity and finishes this screen, instead of returning to whatever activity
     * was below it in the stack.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(LoginAsPharmacistActivity.this,LoginActivity.class);
        startActivity(i);
        finish();
    }
}
