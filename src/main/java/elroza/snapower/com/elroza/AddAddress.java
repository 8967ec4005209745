/*
 * Collects house, street and pin fields plus a city picked from a server-loaded spinner, then
 * posts them to the add/edit endpoint together with the stored user id, token, name and saved map
 * point. Two requests go through the shared Volley queue: getCities runs at startup and funSave
 * runs on save. Each one shows the progress overlay until it gets an answer. straCity and cityId
 * are first set from the city response and then by spinner choice, so funSave sends whatever they
 * hold at that moment. A save answer with status "400" clears the stored login and starts
 * LoginActivity in a fresh task.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.SPTour;
import Constants.Strings;
import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's form for adding an address, or editing the one AdapterSavedAddress passes in its
 * extras. The point comes from PinPointLocation through SPTour. An empty address_id makes the
 * server add the address; after saving, SavedAddress opens again.
 */
public class AddAddress extends AppCompatActivity {

    EditText txtAddAddressHouseNo,txtAddAddressStreetNo,txtAddAddressPinCode;
    LinearLayout llSave,llPinPoint;
    RelativeLayout layProgress;
    ImageView imageAnimation,imgBack;
    Context context;
    /**
     * City titles for the spinner, kept index-aligned with arrayListCity so a spinner position
     * maps to the same city's id.
     */
    ArrayList<String> listCIty = new ArrayList<String>();
    Spinner spinnerCity;
    /**
     * The city currently chosen; they stay null until the cities response arrives.
     */
    String straCity,cityId;
    /**
     * An empty addressId means the server adds a new address; an empty editCityId matches no
     * normal city id, so the first city is chosen.
     */
    String addressId = "",editCityId = "";
    ArrayList<HashMap<String,String>> arrayListCity = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context=this;
        layProgress = (RelativeLayout)findViewById(R.id.layProgress);
        imageAnimation = (ImageView)findViewById(R.id.imageAnimation);
        // Loads the animated drawable as a GIF into the progress overlay and caches it on disk.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        spinnerCity = (Spinner) findViewById(R.id.spinnerCity);
        txtAddAddressHouseNo=(EditText)findViewById(R.id.txtAddAddressHouseNo);
        txtAddAddressStreetNo=(EditText)findViewById(R.id.txtAddAddressStreetNo);
        txtAddAddressPinCode=(EditText)findViewById(R.id.txtAddAddressPinCode);

        // Editing: the row's values fill the form and its id goes back to the server.
        Bundle bundle = getIntent().getExtras();
        // Extras are present only when a saved row is being edited; for a new address both ids
        // keep their empty defaults.
        if (bundle != null) {
            addressId = bundle.getString("address_id");
            editCityId = bundle.getString("city_id");
            txtAddAddressHouseNo.setText(bundle.getString("house_no"));
            txtAddAddressStreetNo.setText(bundle.getString("street_no"));
            txtAddAddressPinCode.setText(bundle.getString("zipcode"));
        }

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        llPinPoint = (LinearLayout)findViewById(R.id.llPinPoint);
        llPinPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without asking for a result, so this form stays beneath it and keeps
                // what was typed.
                startActivity(new Intent(AddAddress.this, PinPointLocation.class));
            }
        });

        llSave=(LinearLayout)findViewById(R.id.llSave);
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as PharmacistAddAddress: an empty pin is allowed, 1 to 5 digits are not.
                if(txtAddAddressPinCode.getText().length()>0 && txtAddAddressPinCode.getText().length()<6)
                {
                    // For example, 5 digits shows this message, while an empty pin or one of 6 or
                    // more characters passes on to the house check.
                    Toast.makeText(AddAddress.this,"Pin code must be 6 digits long",Toast.LENGTH_SHORT).show();
                }
                else if(txtAddAddressHouseNo.getText().toString().length()==0){
                    Toast.makeText(AddAddress.this, "Please fill up house no", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    funSave();
                }
            }
        });

        getCities();
    }

    public void funSave(){
        // Stays visible until either the response listener or the error listener hides it.
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.ADD_EDIT_ADDRESS;

        JSONObject jsonAddEditAddress = new JSONObject();
        try {
            jsonAddEditAddress.put("userid", SP.getUserID(context));
            jsonAddEditAddress.put("secrethash", SP.getSecretToken(context));
            // Empty for a new address, or the edited row's id, which tells the server to update
            // that row instead.
            jsonAddEditAddress.put("address_id", addressId);
            jsonAddEditAddress.put("name", SP.getUserName(context));
            jsonAddEditAddress.put("city", straCity);
            jsonAddEditAddress.put("house_no", txtAddAddressHouseNo.getText().toString());
            jsonAddEditAddress.put("street_no", txtAddAddressStreetNo.getText().toString());
            // Read at save time, so the point from the last PinPointLocation visit is sent, even
            // if it was picked for an earlier address.
            jsonAddEditAddress.put("longitude", SPTour.getLongitude(context));
            jsonAddEditAddress.put("latitude", SPTour.getLatitude(context));
            jsonAddEditAddress.put("city_id", cityId);
            // State fields are sent empty, in the same way the cities request sends an empty
            // stateid.
            jsonAddEditAddress.put("state_id", "");
            jsonAddEditAddress.put("state", "");
            jsonAddEditAddress.put("pin", txtAddAddressPinCode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAddEditAddress, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);

                // The code treats status "400" as the end of the session, and any other status as
                // success.
                if (response.optString("status").equals("400")) {
                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every activity already in the task, so back
                    // cannot lead into the logged-out screens.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    Log.e("Response", "AddAddress : " + response);
                    // A new address is the list's last row, which AdapterSavedAddress then checks.
                    if (addressId.equals("")) {
                        SP.setaddNewAddress(context, true);
                    }
                    // SavedAddress is opened fresh and this form is finished, so back from the
                    // list skips the form.
                    startActivity(new Intent(context, SavedAddress.class));
                    finish();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "AddAddress : " + error);
                layProgress.setVisibility(View.GONE);
                // On failure the form keeps its values, so pressing save again retries with the
                // same data.
                Toast.makeText(AddAddress.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts with a 10 s timeout and allows 2 retries; Volley adds timeout × 1.5 before each
        // retry, giving 10 s, then 25 s, then 62.5 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(AddAddress.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Loads the city list into the spinner and selects the edited address's city, or the first.
     */
    public void getCities() {

        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.GET_CITIES_Id;

        JSONObject jsonCitiesInfo = new JSONObject();
        try {
            // An empty stateid asks for cities with no state filter.
            jsonCitiesInfo.put("stateid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonCitiesInfo, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);

                JSONArray arrayCity = response.optJSONArray("cities");
                // Both lists are cleared together so they stay the same length and in the same
                // order.
                arrayListCity.clear();
                listCIty.clear();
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

                // The adapter shows listCIty, so spinner position i refers to arrayListCity entry
                // i.
                spinnerCity.setAdapter(new ArrayAdapter<String>(context, R.layout.custom_spinner_layout, R.id.custom_txt_spinner, listCIty));

                // If no id matches, k stays 0. The last match wins: editCityId "7" held at index 3
                // gives k = 3, and an empty editCityId gives 0.
                int k = 0;
                for (int j = 0; j < arrayListCity.size(); j++) {
                    if (arrayListCity.get(j).get("city_id").equals(editCityId)) {
                        k = j;
                    }
                }
                spinnerCity.setSelection(k, true);
                // Set here directly rather than left to the listener, which is attached only after
                // the selection is made.
                straCity = listCIty.get(k);
                cityId = arrayListCity.get(k).get("city_id");

                spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Both values are read by the same position, so the id and the title
                        // always describe one city.
                        cityId = arrayListCity.get(position).get("city_id");
                        straCity = listCIty.get(position);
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
                layProgress.setVisibility(View.GONE);
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(AddAddress.this).addToRequestQueue(jsObjRequest);
    }
}
