/*
 * Runs the checkout flow. A proceed click goes to YourDetailProdeed, which sends the order at once
 * when every entry in HomeActivity.mainPresListThisSide already has a file_id; otherwise it starts
 * UploadImages, whose onPostExecute adds the returned ids and then calls placeOrder. When the
 * local medicine table is empty, the click goes through viaCoupon instead: it fires checkCoupon
 * and, if the coupon was not yet valid, sets orderOnCoupon so the coupon reply resumes the order.
 * The coupon check, the upload and the order POST all finish asynchronously and share imagesId,
 * couponId, isValidCoupon, orderOnCoupon and placeOrderCall. onResume refills name, phone, address
 * and address_id from SP after onCreate, and a successful order clears the static prescription
 * lists, the database tables and the stored remarks.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout screen that shows the delivery name, phone and address, checks an optional coupon,
 * uploads any prescription images that have no server file id yet, and then posts the order.
 * imagesId collects the prescription file ids sent with the order, and couponId is the server id
 * of the coupon that passed the last check ("" after a failed check or a removal).
 */
public class YourDetails extends AppCompatActivity {
    Context context;
    LinearLayout llHome, llProceed,llCoupons,llYourDetalis,llAddAddress;
    ImageView imgBack, imgEditAddress;
    TextView txtHome,txtProceed,txtProfileName,txtProfilePhone,txtProfileAddress,txtCouponString,txtCouponCode,btnApplyCoupon,btnRemoveCoupon;
    ImageView imgCouponString,imgHome,imgProceed,imageAnimation;
    RelativeLayout layProgress;
    ScrollView mainScrollView;
    MyDatabase database;
    /**
     * Hidden while the soft keyboard is open and shown again when it closes, by the layout
     * listener set in onCreate.
     */
    LinearLayout bottomLayout;
    String couponId = "";
    String  coupon;
    /**
     * Set by the last coupon reply: true after any reply other than the rejection message, false
     * after a rejection or a removal. viaCoupon reads it before the new reply has arrived.
     */
    Boolean isValidCoupon = false;
    // A proceed with a coupon not checked yet places the order when the check answers
    boolean orderOnCoupon = false;
    /**
     * Filled first from the launching intent's extras, then replaced from SP in onResume, which
     * runs after onCreate. It is sent unchanged as address_id in the order.
     */
    String address_id = "";
    ArrayList<String> imagesId = new ArrayList<>();
    int i;
    /**
     * Cleared when a scan finds an entry without a file_id and starts UploadImages, so the
     * scanning method leaves placeOrder to the upload's onPostExecute. Starts as true.
     */
    boolean placeOrderCall = true;
    /**
     * Snapshot of the three text fields, taken by placeOrder just before the request is built.
     */
    String userName,userMobile,userAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_details);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        context = this;
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        database = new MyDatabase(context);

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);

        // gif
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Loads the animated drawable into the progress overlay. layProgress is shown for each
        // network call and hidden in each of its response and error handlers.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        llAddAddress= (LinearLayout) findViewById(R.id.llAddAddress);
        txtProceed = (TextView) findViewById(R.id.txtProceed);
        txtProfileAddress = (TextView) findViewById(R.id.txtAddress);
        txtProfileName = (TextView) findViewById(R.id.txtPofileName);
        txtProfilePhone = (TextView) findViewById(R.id.txtProfilePhno);
        txtCouponCode = (TextView) findViewById(R.id.txtCouponCode);
        txtCouponString = (TextView) findViewById(R.id.txtCouponString);
        llProceed = (LinearLayout) findViewById(R.id.llProceed);
        txtHome = (TextView) findViewById(R.id.txtHome);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgCouponString = (ImageView) findViewById(R.id.imgCouponString);

        llHome = (LinearLayout) findViewById(R.id.llHome);
        imgProceed = (ImageView) findViewById(R.id.imgProceed);


        llCoupons = (LinearLayout) findViewById(R.id.llCoupons);

        llYourDetalis = (LinearLayout) findViewById(R.id.llYourDetalis);

        //On screen isko hatadenge
        imgCouponString.setVisibility(View.GONE);
        txtCouponString.setVisibility(View.GONE);

        // Name and phone start from the account values in SP. onResume replaces both with the SP
        // address values before the screen is shown.
        txtProfilePhone.setText(SP.getMobileNo(context));
        txtProfileName.setText(SP.getUserName(context));
        // The address and address_id from the extras are shown first, but onResume then overwrites
        // both with the SP address values.
        try {
            final Intent intent = getIntent();
            final Bundle bundle = intent.getExtras();
            if (bundle !=null)
            {
                txtProfileAddress.setText(bundle.getString("address"));
                address_id = bundle.getString("address_id");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        bottomLayout=(LinearLayout) findViewById(R.id.bottomLayout);

        // Unlike llProceed, this path does not check that name, phone and address are non-empty;
        // placeOrder does.
        imgProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YourDetailProdeed();
            }
        });

        // The keyboard's done action runs the same coupon check as the apply button. Returning
        // false leaves the event unconsumed.
        txtCouponCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkCoupon();
                }
                return false;
            }
        });

        // Reads the field only once, at creation. checkCoupon reads txtCouponCode itself on each
        // call, so later typing never passes through this value.
        coupon =txtCouponCode.getText().toString();
        Log.e("Your deatils","coupon "+ coupon);

        btnApplyCoupon = (TextView) findViewById(R.id.btnApplyCoupon);
        btnRemoveCoupon = (TextView) findViewById(R.id.btnRemoveCoupon);
        btnApplyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCoupon();
            }
        });
        // Clears couponId and isValidCoupon so the next order sends an empty coupon. It also shows
        // the apply button again and empties the code field.
        btnRemoveCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //remove coupon

                txtCouponString.setVisibility(View.GONE);
                imgCouponString.setVisibility(View.GONE);
                btnApplyCoupon.setVisibility(View.VISIBLE);
                imgCouponString.setVisibility(View.GONE);
                txtCouponString.setVisibility(View.GONE);
                btnRemoveCoupon.setVisibility(View.GONE);
                couponId = "";
                isValidCoupon = false;
                txtCouponCode.setText("");
            }
        });

        // Stores the shown name and phone into the SP address fields before opening SavedAddress.
        // When this screen comes back, onResume fills the name and address from SP.
        llAddAddress .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SP.setNameOfAddress(context,txtProfileName.getText().toString());
                SP.setMobileNoAddress(context,txtProfilePhone.getText().toString());
                final Intent intent =new Intent(YourDetails.this, SavedAddress.class);
                startActivity(intent);
            }
        });
        imgEditAddress = (ImageView) findViewById(R.id.imgEditAddress);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Handling Home click
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two flags start HomeActivity in a fresh task and drop this screen and
                // everything beneath it.
                Intent i = new Intent(YourDetails.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        //Handling Proceed click
        llProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // A value made only of spaces counts as non-empty, both here and in
                    // placeOrder.
                    if (txtProfileName.getText().toString().length() != 0 && txtProfilePhone.getText().toString().length() != 0 && txtProfileAddress.getText().toString().length() != 0) {

                        YourDetailProdeed();
                    } else {
                        Toast.makeText(YourDetails.this, "Some field(s) are empty" , Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final View view = getWindow().getDecorView();
        // Runs on every layout pass and compares the visible frame with the root height to judge
        // whether the keyboard is open. Example: a root of 1920 px with a visible bottom of 1100
        // px gives 820 px, which is above 0.15 × 1920 = 288, so bottomLayout is hidden. With the
        // keyboard closed, the gap is only the navigation bar and the layout shows.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    bottomLayout.setVisibility(View.VISIBLE);
                }

            }
        });


        mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
        // Hides the keyboard whenever a touch starts or ends on the scroll area.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the ScrollView still scroll.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        Log.i("move", "down");
                        hideSoftKeyboard(YourDetails.this);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("move", "up");
                        hideSoftKeyboard(YourDetails.this);

                }
                return false;
            }
        });
    }

    /**
     * Entry point for both proceed controls. With medicine rows in the database it skips the
     * coupon check and sends the couponId from the last accepted check. The loop collects file ids
     * in list order and stops at the first empty one, because UploadImages rebuilds imagesId
     * itself. For entries 7, empty, 9, the loop keeps 7 and breaks; the task later gathers 7 and 9
     * and uploads the middle file.
     */
    public void YourDetailProdeed()
    {
        if(database.getAllMedicineData().size() != 0)
        {
            imagesId.clear();
            for (int i=0; i<HomeActivity.mainPresListThisSide.size(); i++) {

                String file_id_exist = HomeActivity.mainPresListThisSide.get(i).get("file_id").toString();

                if (file_id_exist.equals("")) {
                    //for calling placeOrder method only once
                    placeOrderCall = false;
                    new UploadImages().execute();
                    break;
                } else {
                    imagesId.add(file_id_exist);
                }
            }

            // When placeOrderCall is still true, the scan found an id for every entry and imagesId
            // holds them all, so the order goes out now.
            if (placeOrderCall) {
                placeOrder();
            }
        }

        else  {
            viaCoupon();
        }
    }

    /**
     * Runs when the medicine table is empty. checkCoupon only queues a request, so isValidCoupon
     * still holds the previous check's answer when it is read next. If that answer was not valid,
     * orderOnCoupon is set and nothing is sent yet; if the reply then accepts the coupon, its
     * handler calls viaCoupon again and it proceeds. A rejection leaves the order unsent.
     * checkCoupon clears orderOnCoupon at its start, so the assignment here is the value the reply
     * sees.
     */
    public void viaCoupon()
    {
        if(txtCouponCode.getText().toString().length() > 0) {
            checkCoupon();
            orderOnCoupon = !isValidCoupon;
            if (isValidCoupon) {
                imagesId.clear();
                for (int i = 0; i < HomeActivity.mainPresListThisSide.size(); i++) {

                    String file_id_exist = HomeActivity.mainPresListThisSide.get(i).get("file_id").toString();

                    if (file_id_exist.equals("")) {
                        placeOrderCall = false;

                        imagesId.clear();
                        new UploadImages().execute();
                        break;
                    } else {
                        imagesId.add(file_id_exist);
                    }
                }

                if (placeOrderCall) {
                    placeOrder();
                }
            }

        }



        else {
            //edttextcoupon.length() == 0
            imagesId.clear();
            // With no coupon code typed, the order goes ahead after the same file id scan, and
            // couponId is sent as it stands.
            for (int i = 0; i < HomeActivity.mainPresListThisSide.size(); i++) {

                String file_id_exist = HomeActivity.mainPresListThisSide.get(i).get("file_id").toString();

                if (file_id_exist.equals("")) {
                    //for calling placeOrder method only once
                    placeOrderCall = false;
                    imagesId.clear();
                    new UploadImages().execute();
                    break;
                } else {
                    imagesId.add(file_id_exist);
                }
            }

            if (placeOrderCall) {
                placeOrder();
            }
        }
    }

    /**
     * Sends the order. It is called from the scan methods, or from UploadImages.onPostExecute once
     * imagesId is complete. It reads name, phone and address from the fields again and stops with
     * a toast if any of them is empty.
     */
    public void placeOrder()
    {
        try {
            layProgress.setVisibility(View.VISIBLE);

            userName = String.valueOf(txtProfileName.getText());
            userMobile = String.valueOf(txtProfilePhone.getText());
            userAddress = String.valueOf(txtProfileAddress.getText());

            if (!userName.equals("") && !userMobile.equals("") && !userAddress.equals("")) {
                String url = URLs.PLACE_ORDER;

                JSONObject jsonOrder = new JSONObject();
                try {
                    /*****************Medicine JsonArray**************/
                    JSONArray ArrMedDetails = new JSONArray();
                    try {
                        // Builds one object per database row, pairing medicine_id with that row's
                        // medicine_quantity, sent as quantity.
                        for (int j = 0; j < database.getAllMedicineData().size(); j++) {

                            JSONObject jsonMedDetails = new JSONObject();
                            jsonMedDetails.put("medicine_id", database.getAllMedicineData().get(j).get("medicine_id"));
                            jsonMedDetails.put("quantity", database.getAllMedicineData().get(j).get("medicine_quantity"));

                            ArrMedDetails.put(j, jsonMedDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    /**Images - ids as comma sep**/
                    StringBuffer imagesIdBuffer = new StringBuffer();
                    // Each id is followed by a comma, so ids 12 and 15 give "12,15," and an empty
                    // list gives an empty string.
                    if (imagesId.size() != 0) {
                        for (int p = 0; p < imagesId.size(); p++)
                        {
                            imagesIdBuffer.append(imagesId.get(p) + ",");
                        }
                    }

                    // The delivery address is referenced by address_id, and address_status is
                    // always the string 0. Name and mobileno come from the screen fields.
                    jsonOrder.put("userid", SP.getUserID(context));
                    jsonOrder.put("secrethash", SP.getSecretToken(context));
                    jsonOrder.put("address_status", "0");
                    jsonOrder.put("address_id", address_id);
                    jsonOrder.put("name", userName);
                    jsonOrder.put("mobileno", userMobile);
                    jsonOrder.put("prescription", imagesIdBuffer.toString());
                    jsonOrder.put("remarks", SP.getRemarks(context));
                    jsonOrder.put("coupon", couponId.toString());
                    jsonOrder.put("remarks_key", SP.getRemarksKey(context));
                    jsonOrder.put("medicine", ArrMedDetails);

                    // log a copy without the secret hash
                    JSONObject loggedOrder = new JSONObject(jsonOrder.toString());
                    loggedOrder.remove("secrethash");
                    Log.e("PlaceOrder ", "jsonOrder- " + loggedOrder);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // There are three outcomes. The not-authenticated message logs out; a status of
                // 400 clears preferences and opens login; any other reply is treated as a placed
                // order. optInt also reads a status sent as the string 400.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonOrder, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("YourDetails, response", response + "");
                        layProgress.setVisibility(View.GONE);
                        if (response.optString("message").equals("User not authenticate")) {
                            logOut();
                        } else {


                            if (response.optInt("status") == 400) {
                                SP.clearPref(context);
                                final Intent i = new Intent(context, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }

                            else {
                                //order placed activity
                                HomeActivity.mainPresList.clear();
                                // On success, both static prescription lists and the database
                                // tables are emptied so the next cart starts empty, and the
                                // remarks kept in SP are cleared.
                                HomeActivity.mainPresListThisSide.clear();
                                database.deletePrescriptionData();
                                database.deleteAll();
                                SP.setRemarksKey(context, "");
                                SP.setRemarks(context, "");
                                Intent i = new Intent(YourDetails.this, OrderPlaced.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);

                                finish();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        layProgress.setVisibility(View.GONE);
                        Toast.makeText(YourDetails.this, Strings.SLOW_INTERNET_CINNECTION, Toast.LENGTH_SHORT).show();
                        Log.e("PlaceOrder Error", error + "");
                    }
                });

                // Volley waits 10 s and then retries at most twice, each time growing the timeout
                // by 1.5 times its value: 10 s, 25 s, then 62.5 s.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 2, 1.5f));
                MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
            } else {
                // The progress view was shown at the top of the method, so it is hidden here
                // before the toast.
                layProgress.setVisibility(View.GONE);
                Toast.makeText(YourDetails.this, "Please fill up all the fields", Toast.LENGTH_SHORT).show();

            }
        }
        catch (Exception e1)
        {
        e1.printStackTrace();
        }

    }

    /**
     * Posts the typed code with the user id and secrethash. Clearing orderOnCoupon first means a
     * check started from the apply button or the keyboard does not by itself lead to an order.
     * Only viaCoupon sets the flag, after this call returns and before the reply arrives.
     */
    public void checkCoupon() {
        orderOnCoupon = false;
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.COUPON;
        String couponCode = txtCouponCode.getText().toString();

        JSONObject jsonCoupon = new JSONObject();
        try {
            jsonCoupon.put("userid", SP.getUserID(context));
            jsonCoupon.put("secrethash",SP.getSecretToken(context));
            jsonCoupon.put("coupon_code", couponCode);
            // log a copy without the secret hash
            JSONObject loggedCoupon = new JSONObject(jsonCoupon.toString());
            loggedCoupon.remove("secrethash");
            Log.e("YourDetails checkCoupon", "jsonCoupon" + loggedCoupon);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonCoupon,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("YourDetails checkCoupon",  "response"  + response);
                        layProgress.setVisibility(View.GONE);

                        // optString turns a numeric 400 into "400", so this matches the status
                        // whether it arrives as a number or a string.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            final Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }

                        else {
                          // Only this exact message is treated as a rejected coupon, which drops
                          // the one stored before. Any other reply marks the coupon valid and
                          // stores its coupon_id for placeOrder.
                          if (response.optString("message").equals("Coupon is not available")) {
                                isValidCoupon = false;
                                couponId = "";
                                imgCouponString.setVisibility(View.GONE);
                                txtCouponString.setVisibility(View.VISIBLE);
                                txtCouponString.setText("Invalid coupon code");
                                btnRemoveCoupon.setVisibility(View.GONE);
                                btnApplyCoupon.setVisibility(View.VISIBLE);
                            } else {
                                isValidCoupon = true;
                                imgCouponString.setVisibility(View.VISIBLE);
                                txtCouponString.setVisibility(View.VISIBLE);
                                txtCouponString.setText(response.optString("couponTXT"));
                                couponId = response.optString("coupon_id");
                                btnRemoveCoupon.setVisibility(View.VISIBLE);
                                btnApplyCoupon.setVisibility(View.GONE);
                                // Set only when viaCoupon started this check while the coupon was
                                // not yet valid. viaCoupon now runs again, finds isValidCoupon
                                // true and continues with the order.
                                if (orderOnCoupon) {
                                    viaCoupon();
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                Toast.makeText(YourDetails.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                Log.e("YourDetails checkCoupon", "error" + error);
            }

        }) ;

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 2, 1.5f));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * super.onBackPressed finishes this screen. The name and phone are still saved to SP, and Cart
     * is then opened explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SP.setNameOfAddress(context,txtProfileName.getText().toString());
        SP.setMobileNoAddress(context,txtProfilePhone.getText().toString());
        Intent i = new Intent(context, Cart.class);
        startActivity(i);
        finish();
    }

    /**
     * Runs after onCreate and on every return, so SP rather than the intent decides the shown
     * name, address and address_id.
     */
    @Override
    protected void onResume() {
        SP.setSavedAddress(context,false);
        SP.getUserName(context);
        // When no address name is stored yet, the account name is shown and saved as the address
        // name, so later resumes take the else branch.
        if(SP.getNameAddress(context).equals("")) {
            txtProfileName.setText(SP.getUserName(context));
            SP.setNameOfAddress(context, SP.getUserName(context));
        }
        else
        {
            txtProfileName.setText(SP.getNameAddress(context));
        }
        txtProfileAddress.setText(SP.getAddressofAddress(context));
        address_id = SP.getAddressID(context);
        // Copies the account mobile into the address mobile when the comparison sees them as
        // different. The field then shows the address mobile.
        if(SP.getMobileNo(context) != SP.getMobileNoAddress(context))
            SP.setMobileNoAddress(context, SP.getMobileNo(context));
        txtProfilePhone.setText(SP.getMobileNoAddress(context));




        super.onResume();
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting exception is caught and
     * only printed, so the call then does nothing.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same steps as the status 400 branches: clears all preferences and opens
     * LoginActivity in a fresh task.
     */
    public void logOut()
    {
        SP.clearPref(context);
        final Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Uploads, in one multipart POST, each prescription file whose entry has an empty file_id. In
     * this class it is started only after a scan has found such an entry, and its onPostExecute is
     * what places the order.
     */
    public class UploadImages extends AsyncTask<String, Integer, String> {
        String getData;
        String messg = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // Runs on the background thread, so the blocking HTTP call stays off the main
                // thread.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(URLs.MULTIPART_UPLOAD);
                final StringBody user_id = new StringBody(SP.getUserID(context), ContentType.TEXT_PLAIN);
                final StringBody secrethash = new StringBody(SP.getSecretToken(context), ContentType.TEXT_PLAIN);

                AndroidMultiPartEntity multipartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {

                    }
                });



                multipartEntity.addPart("userid", user_id);
                multipartEntity.addPart("secrethash", secrethash);
                // Rebuilds imagesId here from the entries that already have ids, in list order.
                // Ids returned for the new uploads are appended after them in onPostExecute.
                imagesId.clear();
                for (int i=0; i<HomeActivity.mainPresListThisSide.size(); i++) {

                    final String file_id_exist = HomeActivity.mainPresListThisSide.get(i).get("file_id").toString();

                    if (file_id_exist.equals("")) {
                        File sourceFile = new File(HomeActivity.mainPresListThisSide.get(i).get("filename").toString());

                        // Each new file becomes its own part, and all of them share the part name
                        // image[].
                        multipartEntity.addPart("image[]", new FileBody(sourceFile));
                    }
                    else {
                        imagesId.add(file_id_exist);
                    }

                }


                httpPost.setEntity(multipartEntity);

                // Blocks until the server answers. A network failure throws before getData is set,
                // so null is returned.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity responseEntity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // On a status other than 200, getData becomes plain text, so the JSON parse below
                // throws and is caught. onPostExecute then fails to parse it again, hides the
                // progress view, shows an error and does not call placeOrder.
                if (statusCode == 200) {
                    getData = EntityUtils.toString(responseEntity);
                } else {

                    getData = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                System.out.println("Complaint edit data: "+getData);
                // The parse only extracts message into messg. onPostExecute receives the raw
                // getData string.
                JSONObject object = new JSONObject(getData);
                messg = object.getString("message");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return getData;
        }// end dobackground

        /**
         * Runs on the main thread. A null result from a failed request only hides the progress
         * view: no toast is shown and no order is sent.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
         layProgress.setVisibility(View.GONE);
           System.out.println("result :"+result);
            if (result != null) {
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray arrImageId = new JSONArray();


                    // Expects "fileid" to be an array of objects, each with its own "fileid"
                    // string. A reply without it throws, so no order goes out.
                    arrImageId = response.getJSONArray("fileid");

                    // Example: existing ids 7 and 9 plus a reply fileid of [{"fileid":"21"}] give
                    // imagesId 7, 9, 21 and a prescription value of "7,9,21,".
                    for (int i = 0; i < arrImageId.length(); i++) {
                        JSONObject jsonFileId = arrImageId.optJSONObject(i);
                        imagesId.add(jsonFileId.optString("fileid"));

                    }
                    // placeOrder shows the progress view again for the order request.
                    placeOrder();
                }
                catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(YourDetails.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                }
            }
        }//end onpostexcute
    }
}
