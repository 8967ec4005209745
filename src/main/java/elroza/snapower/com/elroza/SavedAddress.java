/*
 * Lists the user's saved addresses fetched from the server, lets the user pick one through the
 * adapter's checked flags, and stores the pick in SP before going on to YourDetails. onCreate
 * wires the views and listeners, clears the shared static list and calls fetchPreviousAddresses.
 * Its response fills addressList and binds a new AdapterSavedAddress. The back icon, the back key
 * and the use-address row each scan AdapterSavedAddress.arrChk by the same indexes as addressList,
 * so arrChk must have an entry for every row. When SP.isSavedAddress is true, both back paths just
 * finish.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterSavedAddress;

import Constants.MySingleton;
import Constants.SP;
import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedAddress extends AppCompatActivity {
    /**
     * Static, so every instance and any other class reading SavedAddress.addressList share one
     * list. Each map holds the server's address, address_id, house_no, street_no, city, zipcode
     * and city_id as strings, with "" for a key the server omits, because optString returns ""
     * then.
     */
    public static ArrayList<HashMap<String, String>> addressList = new ArrayList<>();
    AdapterSavedAddress adapterSavedAddress;
    TextView txtNotLoggedIn;
    ListView listAddressLists;
    LinearLayout llUseAddress;
    TextView tvUseAddress, txtHome;
    LinearLayout llHome;
    ImageView imgHome;
    FloatingActionButton btnAddAddress;
    ImageView imgBack;
    ImageView imageAddressRefersh,imageAnimation;
    RelativeLayout layProgress;
    public static int lastTimeAddressSelectedPosition = -1;
    /**
     * Set back to -1 before each loop, so it stays -1 when no row is checked.
     */
    int mainPostion = -1;
/**
 * Set to this in onCreate and used for SP calls, toasts and intents, so it is null until onCreate
 * runs.
 */
Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_address);
        overridePendingTransition(R.anim.slide_left,R.anim.slide_right);
        context = this;
        txtNotLoggedIn = (TextView) findViewById(R.id.txtNotLoggedIn);
        listAddressLists = (ListView) findViewById(R.id.listAddressList);
        llUseAddress = (LinearLayout) findViewById(R.id.llUseAddress);
        tvUseAddress = (TextView) findViewById(R.id.txtUseAddress);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        txtHome = (TextView) findViewById(R.id.txtHome);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        btnAddAddress = (FloatingActionButton) findViewById(R.id.btnAddAddress);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imageAddressRefersh = (ImageView) findViewById(R.id.imageAddressRefersh);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation=(ImageView)findViewById(R.id.imageAnimation);
        // Plays the output drawable as an animated GIF, with Glide caching both source and result
        // on disk.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        // Starting state is list and add button shown, refresh icon hidden; only the fetch error
        // callback reverses this.
        imageAddressRefersh.setVisibility(View.GONE);
        btnAddAddress.setVisibility(View.VISIBLE);
        listAddressLists.setVisibility(View.VISIBLE);
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SavedAddress.this, AddAddress.class);
                startActivity(i);
                // Finishing takes this screen off the back stack, so coming back means a new
                // instance, whose onCreate fetches the list again.
                finish();
            }
        });
        // In saved-address mode the label is hidden, but llUseAddress stays enabled and clickable
        // either way.
        if (SP.isSavedAddress(context)) {
            tvUseAddress.setVisibility(View.GONE);
        } else {
            tvUseAddress.setText("U s e   A d d r e s s");


        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as onBackPressed, but here the chosen row reaches the next screen
                // only through the SP writes before finish; the built intent is not started.
                if (SP.isSavedAddress(context)) {
                    finish();
                } else {
                    try {
                        // Example: three rows with rows 0 and 2 checked leaves mainPostion at 2,
                        // so row 2's address_id and address go to SP.
                        if (addressList.size() > 0) {
                            mainPostion = -1;
                            // The last checked entry in the adapter wins
                            for (int i = 0; i < addressList.size(); i++) {
                                if (AdapterSavedAddress.arrChk.get(i)) {
                                    mainPostion = i;
                                }
                            }
                            // The catch below absorbs any exception from the arrChk lookups and
                            // list reads in this block.
                            if (mainPostion == -1) {
                                SP.setAddressofAddress(context, "");
                                SP.setAddressIDofAddress(context, "");
                                finish();
                            }
                            Intent i = new Intent(SavedAddress.this, YourDetails.class);
                            i.putExtra("address_id", addressList.get(mainPostion).get("address_id"));
                            i.putExtra("address", addressList.get(mainPostion).get("address"));
                            String addAdressId = addressList.get(mainPostion).get("address_id");
                            Log.e("SavedAddress", "address_id:" + addAdressId);
                            // A chosen row is stored with setAddressID, while the empty paths
                            // clear setAddressIDofAddress; these are separate SP setters.
                            SP.setAddressID(context, addAdressId);
                            SP.setAddressofAddress(context, addressList.get(mainPostion).get("address"));
                            finish();
                        } else {
                            SP.setAddressofAddress(context, "");
                            SP.setAddressIDofAddress(context, "");
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        imageAddressRefersh.setVisibility(View.GONE);
        btnAddAddress.setVisibility(View.VISIBLE);
        listAddressLists.setVisibility(View.VISIBLE);
        imageAddressRefersh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPreviousAddresses();
            }
        });


        // Enabled here and again after each successful fetch.
        llUseAddress.setEnabled(true);
        llUseAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funUseAddress();
            }
        });
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funHome();
            }
        });


        // Clearing first keeps rows from an earlier instance of the static list out of view;
        // fetchPreviousAddresses clears it again.
        addressList.clear();
        fetchPreviousAddresses();
    }

    public void funHome() {

        Intent i = new Intent(this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK leaves HomeActivity as the only activity in a fresh task,
        // dropping this screen and any below it.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |   Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();

    }


    /**
     * Stores the last checked row in SP and opens YourDetails without finishing, so back returns
     * here. An empty list, or no checked row, only shows a toast.
     */
    public void funUseAddress() {

        Log.i("AdapterSaved", " " + addressList.size());
        if (addressList.size() > 0) {

                mainPostion = -1;
                for (int i = 0; i < addressList.size(); i++) {
                    if (AdapterSavedAddress.arrChk.get(i)) {
                        mainPostion = i;
                    }
                }
                if (mainPostion == -1) {
                    Toast.makeText(context, "Please select an address", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike both back paths, this starts YourDetails and keeps this screen open
                // underneath.
                Intent i = new Intent(this, YourDetails.class);
                i.putExtra("address_id", addressList.get(mainPostion).get("address_id"));
                i.putExtra("address", addressList.get(mainPostion).get("address"));
                String addAdressId = addressList.get(mainPostion).get("address_id");
                Log.e("Saved Address", "address_id:" + addAdressId);
                SP.setAddressID(context, addAdressId);

                SP.setAddressofAddress(context, addressList.get(mainPostion).get("address"));

                startActivity(i);


        } else {
            Toast.makeText(context, "Please add address and use", Toast.LENGTH_SHORT).show();
        }
    }

    public void fetchPreviousAddresses() {
        // Stays visible until one of the two callbacks hides it.
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PREVIOUS_ADDRESSES;

        JSONObject jsonAddress = new JSONObject();
       // The list is emptied before the request is sent, so it holds no rows until the response
       // arrives.
       addressList.clear();
        try {

            // The body is {"userid": ..., "secrethash": ...} from SP; a JSONException here is only
            // logged and the request still goes out.
            jsonAddress.put("userid", SP.getUserID(context));
            jsonAddress.put("secrethash", SP.getSecretToken(context));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAddress, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);

                // Status 400: session is no longer valid, so log the user out
                if (response.optString("status").equals("400")) {
                        // Preferences are wiped before LoginActivity opens in a cleared task,
                        // which also removes this activity.
                        SP.clearPref(context);
                    Intent i = new Intent(SavedAddress.this.context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |   Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }

                else {
                    JSONArray arrayAddress = new JSONArray();
                    // optJSONArray returns null when address_list is missing or not an array,
                    // replacing the placeholder array.
                    arrayAddress = response.optJSONArray("address_list");
                    // An empty or missing list opens AddAddress and finishes. The code below still runs on
                    // zero rows and attaches an empty adapter.
                    if(arrayAddress == null || arrayAddress.length()==0)
                    {
                        Intent gotoAddAddress = new Intent(SavedAddress.this,AddAddress.class);
                        startActivity(gotoAddAddress);
                        finish();
                    }
                    Log.e("Saved address", "arrayAddress" + arrayAddress);
                    // The null check in the condition lets a missing list skip the loop without
                    // throwing.
                    for (int i = 0; arrayAddress != null && i < arrayAddress.length(); i++) {
                        try {

                            // A non-object element throws here; only that element is skipped and
                            // the loop continues with the rest.
                            JSONObject jsonAddressItem = arrayAddress.getJSONObject(i);

                            String address = jsonAddressItem.optString("address");
                            String address_id = jsonAddressItem.optString("address_id");
                            String house_no = jsonAddressItem.optString("house_no");
                            String street_no = jsonAddressItem.optString("street_no");
                            String city = jsonAddressItem.optString("city");
                            String zipcode = jsonAddressItem.optString("zipcode");
                            String city_id = jsonAddressItem.optString("city_id");


                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("address", address);
                            hashMap.put("address_id", address_id);
                            hashMap.put("house_no", house_no);
                            hashMap.put("street_no", street_no);
                            hashMap.put("city", city);
                            hashMap.put("zipcode", zipcode);
                            hashMap.put("city_id", city_id);

                            addressList.add(hashMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    imageAddressRefersh.setVisibility(View.GONE);
                    btnAddAddress.setVisibility(View.VISIBLE);
                    listAddressLists.setVisibility(View.VISIBLE);
                    // A new adapter wraps the same static list on every successful fetch,
                    // replacing the previous one.
                    adapterSavedAddress = new AdapterSavedAddress(SavedAddress.this, addressList);
                    listAddressLists.setAdapter(adapterSavedAddress);
                    adapterSavedAddress.notifyDataSetChanged();
                    llUseAddress.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                // On failure, only the refresh icon shows (a tap on it fetches again), and the list
                // and add button are hidden.
                imageAddressRefersh.setVisibility(View.VISIBLE);
                btnAddAddress.setVisibility(View.GONE);
                listAddressLists.setVisibility(View.GONE);
                Log.e("Add Address Error", "" + error);
            }
        });

        // 10000 ms first timeout, up to 2 retries, backoff 1.5: Volley grows the timeout by 1.5
        // times itself each retry, so 10000, 25000 and 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));


        // Queued on the shared queue from MySingleton; Volley delivers both callbacks on the main
        // thread, so they can touch views directly.
        MySingleton.getInstance(SavedAddress.this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Does nothing extra, so returning from YourDetails shows the list as it was without
     * refetching.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // Saved-address mode closes directly with SP untouched.
        if (SP.isSavedAddress(context)) {
            finish();
        } else {
            try {
                // With rows present, the last checked row is written to SP and YourDetails is
                // started before this screen finishes; with no rows, the stored address and its id
                // are cleared to "".
                if (addressList.size() > 0) {
                    mainPostion = -1;
                    for (int i = 0; i < addressList.size(); i++) {
                        if (AdapterSavedAddress.arrChk.get(i)) {
                            mainPostion = i;
                        }
                    }
                    if (mainPostion == -1) {
                        SP.setAddressofAddress(context, "");
                        SP.setAddressIDofAddress(context, "");
                        finish();
                    }
                    Intent i = new Intent(this, YourDetails.class);
                    i.putExtra("address_id", addressList.get(mainPostion).get("address_id"));
                    i.putExtra("address", addressList.get(mainPostion).get("address"));
                    String addAdressId = addressList.get(mainPostion).get("address_id");
                    Log.e("Saved address", "address_id:" + addAdressId);
                    SP.setAddressID(context, addAdressId);
                    SP.setAddressofAddress(context, addressList.get(mainPostion).get("address"));
                    startActivity(i);
                    finish();
                } else {
                    SP.setAddressofAddress(context, "");
                    SP.setAddressIDofAddress(context, "");
                    finish();
                }
            } catch (Exception e) {
                // Failures from the arrChk lookups or list reads are logged here, and no SP write
                // or navigation after the failing call happens.
                e.printStackTrace();

            }
        }
    }
}
