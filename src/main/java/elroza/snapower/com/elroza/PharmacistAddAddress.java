/*
 * Collects a delivery address (house number, street, pin code and a city chosen from a server
 * list), geocodes it and posts it to the server, then stores the saved values in preferences and
 * closes. onCreate fills the fields from SP and calls getCities, whose response fills the spinner
 * and sets straCity and cityId. The Save click validates, composes fullAddress and starts
 * GeocodeAsyncTask; it tries the full address and then the city alone, writes any coordinates
 * found to SPTour, and always ends by calling funSave, which sends the request. The back key can
 * instead call funSave directly, skipping geocoding, so the request then carries whatever
 * coordinates SPTour already held.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.SPTour;
import Constants.Strings;
import Constants.URLs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or editing the pharmacist's single stored address; the address_id kept in SP
 * decides which record the server updates.
 */
public class PharmacistAddAddress extends AppCompatActivity {

    EditText txtAddAddressHouseNo,txtAddAddressStreetNo,txtAddAddressPinCode;
    /**
     * Copies of the three inputs taken at save time; the response handlers in funSave read them to
     * rebuild fullAddress and to persist exactly what was sent.
     */
    String AddAddressHouseNo,AddAddressStreetNo,AddAddressPinCode;
    LinearLayout llSave,llAddAddress,llHome,bottomView;
    ScrollView mainScrollView;
    RelativeLayout layProgress;
    ImageView imageAnimation,imgBack;
    Context context;
    /**
     * Kept parallel to arrayListCity: spinner position k names the same city in both lists, so a
     * position can be turned into a title and an id.
     */
    ArrayList<String> listCIty = new ArrayList<String>();
    Spinner spinnerCity;
    /**
     * straCity and cityId are set by the getCities response and by spinner selection, and stay
     * null until then; fullAddress is built on save and read by GeocodeAsyncTask.
     */
    String straCity,cityId,fullAddress;
    ArrayList<HashMap<String,String>> arrayListCity = new ArrayList<HashMap<String, String>>();
    TextView tvSave;

    /**
     * Log tag used by the geocoding task when the Geocoder service throws.
     */
    private static final String TAG = "MAIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_add_address);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context=this;
        // Progress overlay shown while a network request is in flight; the animated GIF inside it
        // is loaded once here.
        layProgress = (RelativeLayout)findViewById(R.id.layProgress);
        imageAnimation = (ImageView)findViewById(R.id.imageAnimation);
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();

            }
        });
        // Save button; its listener reads the three EditTexts, which are only looked up further
        // down, which works because the click cannot happen before onCreate returns.
        llSave=(LinearLayout)findViewById(R.id.llSave);
        tvSave = (TextView)findViewById(R.id.tvSave);

        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a partly typed pin is rejected: lengths 1 to 5 show the toast, while an
                // empty pin is allowed and skips this check.
                if(txtAddAddressPinCode.getText().length()>0 && txtAddAddressPinCode.getText().length()<6)
                {
                    Toast.makeText(PharmacistAddAddress.this,"Pin code must be 6 digits long",Toast.LENGTH_SHORT).show();
                }
                else if(txtAddAddressHouseNo.getText().toString().length()==0){
                    Toast.makeText(PharmacistAddAddress.this, "Please fill up house no", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    AddAddressHouseNo = txtAddAddressHouseNo.getText().toString();
                    AddAddressStreetNo = txtAddAddressStreetNo.getText().toString();
                    AddAddressPinCode= txtAddAddressPinCode.getText().toString();

                    // The four ifs leave one format per case. Street empty, pin "560001": the
                    // first if gives "12, CityA, 560001" and neither later branch matches. Both
                    // empty: the first two ifs run but the third overwrites them with "12,CityA".
                    // Both filled: the last branch gives the four-part form.
                    if (AddAddressStreetNo.equals("")) {
                        fullAddress = AddAddressHouseNo + ", " + straCity + ", "  + AddAddressPinCode;
                    }
                    if (AddAddressPinCode.equals("")) {
                        fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity;
                    }
                    if (AddAddressStreetNo.equals("") && AddAddressPinCode.equals("")) {
                        fullAddress = AddAddressHouseNo + "," + straCity;
                    } else if (!AddAddressStreetNo.equals("") && !AddAddressPinCode.equals("")) {
                        fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity + ", " +AddAddressPinCode;
                    }

                    // Saving continues asynchronously: the geocoding task calls funSave from
                    // onPostExecute once it finishes.
                    onButtonClicked();
                }


            }
        });


        txtAddAddressHouseNo=(EditText)findViewById(R.id.txtAddAddressHouseNo);
        txtAddAddressStreetNo=(EditText)findViewById(R.id.txtAddAddressStreetNo);
        txtAddAddressPinCode=(EditText)findViewById(R.id.txtAddAddressPinCode);

        // Pre-fills from the values persisted by the last successful save, so reopening the screen
        // edits the stored address.
        txtAddAddressHouseNo.setText(SP.getHouseNo(context));
        txtAddAddressStreetNo.setText(SP.getStreetNo(context));
        txtAddAddressPinCode.setText(SP.getZipCode(context));

        // Runs asynchronously; until its response arrives the spinner is empty and straCity and
        // cityId are unset.
        getCities();

        bottomView = (LinearLayout) findViewById(R.id.bottomView);

        // Watches every layout pass of the window to tell whether the soft keyboard is open, by
        // comparing the visible frame with the full root height.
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


                // Example: root height 2000 and r.bottom 1200 give a keypad height of 800, above
                // the 300 threshold, so the bottom bar is hidden while typing.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    bottomView.setVisibility(View.GONE);
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the form background dismisses the keyboard.
        llAddAddress = (LinearLayout)findViewById(R.id.llAddAddress);
        llAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(PharmacistAddAddress.this);
            }
        });

        mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
        // Hides the keyboard as soon as the user touches the scroll area.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("move","down");
                        hideSoftKeyboard(PharmacistAddAddress.this);
                        // falls through

                    case MotionEvent.ACTION_UP:
                        Log.i("move","up");
                        hideSoftKeyboard(PharmacistAddAddress.this);
                        break;
                }

                // Returning false leaves the event unconsumed so the ScrollView still scrolls
                // normally.
                return false;
            }
        });


    }



    /**
     * Sends the address to the server. An empty house number shows a toast. A non-empty pin
     * shorter than 6 also shows a toast. Otherwise one of two identical request blocks runs: one
     * for a full-length pin, one for an empty pin.
     */
    public void funSave(){

        AddAddressPinCode = txtAddAddressPinCode.getText().toString();
        if (txtAddAddressHouseNo.getText().toString().length()==0){
            Toast.makeText(PharmacistAddAddress.this, "Please fill up all fields ", Toast.LENGTH_SHORT).show();
        }
        else if(AddAddressPinCode.length()!=0){

            if(AddAddressPinCode.length()<6){
                Toast.makeText(PharmacistAddAddress.this,"Invalid pincode",Toast.LENGTH_SHORT).show();
            }
            else {
                // Progress stays visible until either response listener hides it.
                layProgress.setVisibility(View.VISIBLE);
                String url = URLs.ADD_EDIT_ADDRESS;

                JSONObject jsonAddEditAddress = new JSONObject();

                try {
                    // Identity comes from SP and the coordinates from SPTour, which
                    // GeocodeAsyncTask updates only when it finds a match. State fields are sent
                    // empty.
                    jsonAddEditAddress.put("userid", SP.getUserID(context));
                    jsonAddEditAddress.put("secrethash", SP.getSecretToken(context));
                    // Sends the address id saved earlier, so repeat saves target the same server
                    // record.
                    jsonAddEditAddress.put("address_id", SP.getAddressID(context));
                    jsonAddEditAddress.put("name", SP.getUserName(context));
                    jsonAddEditAddress.put("city", straCity);
                    jsonAddEditAddress.put("house_no", txtAddAddressHouseNo.getText().toString());
                    jsonAddEditAddress.put("street_no", txtAddAddressStreetNo.getText().toString());
                    jsonAddEditAddress.put("longitude", SPTour.getLongitude(context));
                    jsonAddEditAddress.put("latitude", SPTour.getLatitude(context));
                    jsonAddEditAddress.put("city_id", cityId);
                    jsonAddEditAddress.put("state_id", "");
                    jsonAddEditAddress.put("state", "");
                    jsonAddEditAddress.put("pin", txtAddAddressPinCode.getText().toString());
                    // Captured together with the request body so the response handler composes and
                    // stores the same values that were sent.
                    AddAddressHouseNo = txtAddAddressHouseNo.getText().toString();
                    AddAddressStreetNo = txtAddAddressStreetNo.getText().toString();
                    AddAddressPinCode = txtAddAddressPinCode.getText().toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAddEditAddress, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);

                        // A "400" status clears all stored preferences and restarts at
                        // LoginActivity; NEW_TASK with CLEAR_TASK removes this screen and
                        // everything beneath it from the back stack.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            Log.e("Response", "PharmacistAddAddress : " + response);
                            // The id returned by the server is persisted so the next save edits
                            // this address rather than adding one.
                            String strAddressId = response.optString("address_id");


                            // fullAddress is rebuilt with the same four rules as the Save click,
                            // because funSave can also be reached from the back-key dialog without
                            // passing through that handler.
                            if (AddAddressStreetNo.equals("")) {
                                fullAddress = AddAddressHouseNo + ", " + straCity + ", "  + AddAddressPinCode;
                            }
                            if (AddAddressPinCode.equals("")) {
                                fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity;
                            }
                            if (AddAddressStreetNo.equals("") && AddAddressPinCode.equals("")) {
                                fullAddress = AddAddressHouseNo + "," + straCity;
                            } else if (!AddAddressStreetNo.equals("") && !AddAddressPinCode.equals("")) {
                                fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity + ", " +AddAddressPinCode;
                            }

                            Log.e("PharamacistAddAddress", "address_id:" + strAddressId);
                            SP.setAddressID(context, strAddressId);
                            SP.setHouseNo(context, AddAddressHouseNo);
                            SP.setStreetNo(context, AddAddressStreetNo);
                            SP.setCity(context, straCity);
                            SP.setCityID(context, cityId);
                            SP.setZIPCode(context, AddAddressPinCode);
                            SP.setAddress(context, fullAddress);
                            // Closes the screen only after every field is written to SP; the
                            // previous screen reads the saved address from there.
                            finish();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "PharmacistAddAddress : " + error);
                        layProgress.setVisibility(View.GONE);
                        Toast.makeText(PharmacistAddAddress.this, Strings.connectionError, Toast.LENGTH_SHORT).show();

                    }
                });
                // 10 s initial timeout, up to 2 retries; Volley grows the timeout by 1.5 times its
                // current value on each retry, giving 10000, 25000 and 62500 ms.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
                MySingleton.getInstance(PharmacistAddAddress.this).addToRequestQueue(jsObjRequest);

            }
        }
        else {

            // Empty-pin path: same request and response handling as the branch above.
            layProgress.setVisibility(View.VISIBLE);
            String url = URLs.ADD_EDIT_ADDRESS;

            JSONObject jsonAddEditAddress = new JSONObject();

            try {
                jsonAddEditAddress.put("userid", SP.getUserID(context));
                jsonAddEditAddress.put("secrethash", SP.getSecretToken(context));
                jsonAddEditAddress.put("address_id", SP.getAddressID(context));
                jsonAddEditAddress.put("name", SP.getUserName(context));
                jsonAddEditAddress.put("city", straCity);
                jsonAddEditAddress.put("house_no", txtAddAddressHouseNo.getText().toString());
                jsonAddEditAddress.put("street_no", txtAddAddressStreetNo.getText().toString());
                jsonAddEditAddress.put("longitude", SPTour.getLongitude(context));
                jsonAddEditAddress.put("latitude", SPTour.getLatitude(context));
                jsonAddEditAddress.put("city_id", cityId);
                jsonAddEditAddress.put("state_id", "");
                jsonAddEditAddress.put("state", "");
                jsonAddEditAddress.put("pin", txtAddAddressPinCode.getText().toString());
                AddAddressHouseNo = txtAddAddressHouseNo.getText().toString();
                AddAddressStreetNo = txtAddAddressStreetNo.getText().toString();
                AddAddressPinCode = txtAddAddressPinCode.getText().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAddEditAddress, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    layProgress.setVisibility(View.GONE);

                    if (response.optString("status").equals("400")) {
                        SP.clearPref(context);
                        Intent i = new Intent(context, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Log.e("Response", "PharmacistAddAddress : " + response);
                        String strAddressId = response.optString("address_id");

                        if (AddAddressStreetNo.equals("")) {
                            fullAddress = AddAddressHouseNo + ", " + straCity + ", "  + AddAddressPinCode;
                        }
                        if (AddAddressPinCode.equals("")) {
                            fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity;
                        }
                        if (AddAddressStreetNo.equals("") && AddAddressPinCode.equals("")) {
                            fullAddress = AddAddressHouseNo + "," + straCity;
                        } else if (!AddAddressStreetNo.equals("") && !AddAddressPinCode.equals("")) {
                            fullAddress = AddAddressHouseNo + ", " + AddAddressStreetNo + ", " + straCity + ", "  +AddAddressPinCode;
                        }

                        Log.e("PharamacistAddAddress", "address_id:" + strAddressId);
                        SP.setAddressID(context, strAddressId);
                        SP.setHouseNo(context, AddAddressHouseNo);
                        SP.setStreetNo(context, AddAddressStreetNo);
                        SP.setCity(context, straCity);
                        SP.setCityID(context, cityId);
                        SP.setZIPCode(context, AddAddressPinCode);
                        SP.setAddress(context, fullAddress);
                        finish();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", "PharmacistAddAddress : " + error);
                    layProgress.setVisibility(View.GONE);
                    Toast.makeText(PharmacistAddAddress.this, Strings.connectionError, Toast.LENGTH_SHORT).show();

                }
            });
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
            MySingleton.getInstance(PharmacistAddAddress.this).addToRequestQueue(jsObjRequest);

        }
    }

    /**
     * Loads the city list from the server and selects either the previously saved city or the
     * first one.
     */
    public void getCities() {

        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.GET_CITIES_Id;

        JSONObject jsonCitiesInfo = new JSONObject();
        try {

            // stateid is sent empty.
            jsonCitiesInfo.put("stateid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonCitiesInfo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Add Address Response", "" + response);
                layProgress.setVisibility(View.GONE);

                JSONArray arrayCity = new JSONArray();
                arrayCity = response.optJSONArray("cities");


                Log.e("Add address", "cities" + arrayCity);
                // Both lists are cleared first so a repeated load does not duplicate entries.
                arrayListCity.clear();
                listCIty.clear();
                // Each entry adds its title to listCIty and a title/id map to arrayListCity at the
                // same index, keeping the two lists aligned.
                for (int i = 0; i < arrayCity.length(); i++) {
                    try {
                        JSONObject jsonCity = arrayCity.getJSONObject(i);
                        listCIty.add(jsonCity.optString("city_title"));
                        HashMap<String,String> hashMap = new HashMap<String, String>();
                        hashMap.put("city_title",jsonCity.optString("city_title"));
                        hashMap.put("city_id",jsonCity.optString("city_id"));
                        arrayListCity.add(hashMap);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The adapter shares listCIty itself, so the spinner shows exactly the titles just
                // parsed.
                CustomAdapter customAdapter=new CustomAdapter(context,listCIty);
                spinnerCity.setAdapter(customAdapter);


                // Restores the saved city by matching its id; if no entry matches, the selection
                // stays at the spinner default and straCity and cityId keep their previous values.
                String getCityID = SP.getCityID(context);
                if (!getCityID.equals("")) {
                    for (int k = 0; k < arrayListCity.size(); k++) {
                        String city_id = arrayListCity.get(k).get("city_id");


                        if (getCityID.equals(city_id)) {
                            spinnerCity.setSelection(k, true);
                            straCity = String.valueOf(listCIty.get(k));
                            cityId = String.valueOf(arrayListCity.get(k).get("city_id"));
                            break;
                        }
                    }
                }
                else {
                    // Without a saved city id the first city becomes the default choice.
                    spinnerCity.setSelection(0, true);
                    straCity = String.valueOf(listCIty.get(0));
                    cityId = String.valueOf(arrayListCity.get(0).get("city_id"));
                }

                // Keeps straCity and cityId in step with the user's choice, using the position to
                // index both parallel lists.
                spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        cityId = String.valueOf(arrayListCity.get(position).get("city_id"));
                        straCity = String.valueOf(listCIty.get(position));

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Add Address Error", "" + error);
                Toast.makeText(PharmacistAddAddress.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
                finish();


            }
        });
        // Same retry schedule as the save requests.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        MySingleton.getInstance(PharmacistAddAddress.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Renders each city title with custom_spinner_layout; BaseAdapter's dropdown view falls back
     * to getView, so the closed spinner and its list look the same.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> list;
        LayoutInflater inflater;
        public CustomAdapter(Context applicationContext, ArrayList<String> list) {
            this.context = applicationContext;
            this.list = list;
            inflater = (LayoutInflater.from(applicationContext));
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call rather than reusing the recycled view
            // argument.
            view = inflater.inflate(R.layout.custom_spinner_layout, null);
            TextView custom_txt_spinner = (TextView) view.findViewById(R.id.custom_txt_spinner);
            custom_txt_spinner.setText(list.get(i));
            return view;
        }
    }



    @Override
    public void onBackPressed() {

        if (txtAddAddressHouseNo.getText().length()!=0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Do you want to save the address ?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Calls funSave directly, without geocoding, so the request uses the
                            // coordinates already in SPTour; if funSave's validation fails, only a
                            // toast appears and the activity stays open.
                            funSave();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.dismiss();
                            // "No" drops the edits and closes without saving anything.
                            finish();
                        }
                    });
            // Showing a dialog for an activity that is already finishing would fail, so the dialog
            // is skipped in that case.
            if (!((Activity) context).isFinishing()) {
                builder.show();
            }

        }

        else {

            finish();
        }
    }

    /**
     * Starts the geocoding task; its onPostExecute runs on the main thread and calls funSave.
     */
    public void onButtonClicked() {
        new GeocodeAsyncTask().execute();
    }
    /**
     * Turns the composed address into coordinates off the main thread, falling back to the city
     * name when the full address gives no result.
     */
    class GeocodeAsyncTask extends AsyncTask<Void, Void, Address> {
        /**
         * Set when the Geocoder service throws an IOException; only logged.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Address doInBackground(Void... none) {
            try
            {

                Geocoder geocoder = new Geocoder(PharmacistAddAddress.this, Locale.getDefault());

                List<Address> addresses = null;
                String address = fullAddress.toString();
                try {
                    addresses = geocoder.getFromLocationName(address, 1);
                } catch (IOException e) {
                    errorMessage = "Service not available";
                    Log.e(TAG, errorMessage, e);
                }
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
                // fall back to the city alone
                try {
                    addresses = geocoder.getFromLocationName(straCity, 1);
                } catch (IOException e) {
                    errorMessage = "Service not available";
                    Log.e(TAG, errorMessage, e);
                }
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Geocoder geocoder = new Geocoder(PharmacistAddAddress.this, Locale.getDefault());

                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocationName(straCity, 1);
                } catch (IOException e1) {
                    errorMessage = "Service not available";
                    Log.e(TAG, errorMessage, e1);
                }
                if (addresses != null && addresses.size() > 0) {
                    return addresses.get(0);
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Address address) {

            // With no match the address is still saved, using the coordinates already in SPTour.
            if (address == null) {

                funSave();

            } else {

                String addressText="";
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {

                    addressText= addressText+" --- "+address.getAddressLine(i);
                    Log.i("Lat",""+(float)(address.getLatitude()));
                }

                // Coordinates are stored as floats in SPTour, where funSave reads them into the
                // request body.
                SPTour.setLatitude(context,(float)(address.getLatitude()));
                SPTour.setLongitude(context,(float)(address.getLongitude()));

                funSave();

            }
        }
    }


    /**
     * Hides the keyboard using the focused view's window token; if nothing has focus,
     * getCurrentFocus returns null and the resulting exception is caught and printed, so the call
     * has no other effect.
     */
    public void hideSoftKeyboard(Activity activity) {
        try{
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
