/*
 * Shows pharmacy orders held in the shared list OrderParsingClass.getfilterList in a RecyclerView
 * and filters them on the device as the user types, matching either the start of the order number
 * or the start of any medicine name. The boolean isOrderNo picks the mode; the two searchBy
 * methods set it and clear the input field, and the text watcher reads it on every edit. onResume
 * either posts a request whose dates and status come from static fields of PharmacistFilterSearch,
 * or shows the shared list as it already is. A successful response goes to
 * OrderParsingClass.filterList, and the shared list is then bound to a new RecyclerPharmFilter.
 * Every filter pass copies the matching orders into fresh maps and installs a new adapter, and
 * scrolling the list hides the soft keyboard.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import RecyclerAdapters.RecyclerPharmFilter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultPharmaFilterSearch extends AppCompatActivity {
    RecyclerView recyclerOrder;
    RecyclerPharmFilter adapter;
    Context context;
    /**
     * Public and static so other code can toggle the progress overlay without this instance; it
     * holds the view of the most recently created instance.
     */
    public static RelativeLayout layProgress;
    ImageView imgPharmaFilterBack, imgUserFilterSearch,imageAnimation;
    EditText editFilterSearchBy;
    TextView txtfilterSearchHeader,txtOrderNotFound;
    Button btnSearchByMedicineName, btnSearchByOrderNo;
    LinearLayout llSearchOptions;
    /**
     * True means order-number mode. onCreate calls searchByOrderNo, which sets it to true again,
     * so the screen always opens in that mode.
     */
    Boolean isOrderNo=true;
    /**
     * Results of the order-number filter. The list is reused: it is cleared at the start of each
     * non-empty search rather than replaced.
     */
    ArrayList<HashMap<String, Object>> searchOrderNofilterList = new ArrayList<>();
    /**
     * Results of the medicine-name filter, reused the same way. The adapter keeps a reference to
     * whichever list it was last given.
     */
    ArrayList<HashMap<String, Object>> searchOrderNamefilterList = new ArrayList<>();
    View editTextLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pharma_filter_search);

        recyclerOrder = (RecyclerView) findViewById(R.id.recyclerPharmFilter);
        context = this;

        layProgress=(RelativeLayout)findViewById(R.id.layProgress);
        imageAnimation=(ImageView)findViewById(R.id.imageAnimation);
        // Plays the animated drawable inside the progress overlay, which fetchFilterCompletedApi
        // shows while a request is in flight.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        imgPharmaFilterBack = (ImageView) findViewById(R.id.imgPharmaFilterBack);
        imgUserFilterSearch = (ImageView) findViewById(R.id.imgUserFilterSearch);
        editFilterSearchBy = (EditText) findViewById(R.id.editFilterSearchBy);
        txtfilterSearchHeader = (TextView) findViewById(R.id.txtfilterSearchHeader);
        llSearchOptions = (LinearLayout) findViewById(R.id.llSearchOptions);
        btnSearchByMedicineName = (Button) findViewById(R.id.btnSearchByMedicineName);
        btnSearchByOrderNo = (Button) findViewById(R.id.btnSearchByOrderNo);
        editTextLine = (View) findViewById(R.id.editTextLine);
        txtOrderNotFound = (TextView) findViewById(R.id.txtOrderNotFound);

        // Runs before the text watcher is attached further down, so clearing the field here
        // triggers no filtering. It must come after the findViewById calls because it sets the
        // buttons' backgrounds and the field's input type.
        searchByOrderNo();

        // The search icon swaps the header text for the mode buttons, the input field and its
        // underline; nothing hides them again on this screen.
        imgUserFilterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSearchOptions.setVisibility(View.VISIBLE);
                txtfilterSearchHeader.setVisibility(View.GONE);
                editFilterSearchBy.setVisibility(View.VISIBLE);
                editTextLine.setVisibility(View.VISIBLE);
            }
        });

        btnSearchByMedicineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByMedicineName();
            }
        });

        btnSearchByOrderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByOrderNo();
            }
        });

        TextWatcher searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is lower-cased for both modes. Name mode lower-cases the medicine
                // names too; order-number mode compares the raw order_id, whose number-only
                // keyboard keeps letter case from mattering.
                String searching_string = editFilterSearchBy.getText().toString().toLowerCase();
                if (!isOrderNo) {
                    Log.e("ResultUserFilterSearch", "filter search Name- " + searching_string);
                    // A non-empty query rebuilds the result list from scratch; an empty one falls
                    // through to showing the whole shared list.
                    if (searching_string.length() > 0) {
                        searchOrderNamefilterList.clear();
                        for (int i = 0; i < OrderParsingClass.getfilterList.size(); i++) {
                            ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(i).get("medicineArray");
                            // An order is added once, as soon as one of its medicines matches
                            for (int j = 0; j < arrayListItems.size(); j++) {
                                String medicine_name = arrayListItems.get(j).get("medicine_name").toString();
                                // Created for every medicine but filled only when that medicine
                                // matches, so entries with no match leave nothing behind.
                                ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
                                // Case-insensitive prefix test: the query "par" matches
                                // "Paracetamol" but not "Co-paracetamol".
                                if (medicine_name.toLowerCase().startsWith(searching_string)) {
                                    // On a match, every medicine of the order is copied, not only
                                    // the matching one, so the card shows the full order.
                                    for (int k = 0; k < arrayListItems.size(); k++) {
                                        String medicine_name1 = arrayListItems.get(k).get("medicine_name").toString();
                                        String quantity = arrayListItems.get(k).get("quantity").toString();

                                        HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                        hashMapMedicine.put("medicine_name", medicine_name1);
                                        hashMapMedicine.put("quantity", quantity);
                                        medicineArrayList.add(hashMapMedicine);
                                    }

                                    HashMap<String, Object> tempHashList = new HashMap<>();
                                    tempHashList.put("medicineArray", medicineArrayList);

                                    HashMap<String, Object> hashMapOrders = new HashMap<>();
                                    HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("orderData");
                                    // Each order must carry these orderData keys with non-null
                                    // values, since toString is called on each and nothing in the
                                    // watcher catches a failure; discount_type and discount are
                                    // copied as stored and may be null.
                                    hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                    hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                    hashMapOrders.put("status", orderHashMap.get("status").toString());
                                    hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                    hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                    hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                    hashMapOrders.put("discount_type", orderHashMap.get("discount_type"));
                                    hashMapOrders.put("discount", orderHashMap.get("discount"));

                                    tempHashList.put("orderData", hashMapOrders);


                                    // Prescription files are copied with only file_id and
                                    // filename, kept as stored objects.
                                    ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                    ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(i).get("presDataArray");
                                    for (int k = 0; k < arrayListpres.size(); k++) {
                                        HashMap<String, Object> hashImages = new HashMap<>();
                                        hashImages.put("file_id", arrayListpres.get(k).get("file_id"));
                                        hashImages.put("filename", arrayListpres.get(k).get("filename"));
                                        presDataArray.add(hashImages);
                                    }
                                    tempHashList.put("presDataArray", presDataArray);

                                    HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("addressInfo");
                                    HashMap<String, String> addressMap = new HashMap<>();
                                    // Only address_title is carried over from addressInfo; the
                                    // card has no other address field to read.
                                    addressMap.put("address_title", addressHashMap.get("address_title").toString());
                                    tempHashList.put("addressInfo", addressMap);

                                    searchOrderNamefilterList.add(tempHashList);
                                    break;
                                }
                            }
                        }
                        // Both branches install a new adapter over the same result list; the only
                        // difference is whether the not-found text is shown.
                        if (searchOrderNamefilterList.size() == 0) {
                            txtOrderNotFound.setVisibility(View.VISIBLE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, searchOrderNamefilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        } else {
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, searchOrderNamefilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                    } else {

                        // Empty query: the adapter gets the shared list itself, not a copy, so
                        // later changes to getfilterList reach the screen on its next refresh.
                        if (OrderParsingClass.getfilterList.size() == 0) {
                            txtOrderNotFound.setVisibility(View.VISIBLE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();

                        } else {
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {

                    Log.e("ResultUserFilterSearch", "filter search No- " + searching_string);

                    if (searching_string.length() > 0) {
                        searchOrderNofilterList.clear();
                        for (int i = 0; i < OrderParsingClass.getfilterList.size(); i++) {
                            HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("orderData");
                            String order_id = orderHashMap.get("order_id").toString();
                            // Prefix match on the order number: the query "12" matches orders
                            // "123" and "1207" but not "312". There is one test per order, so each
                            // order is added at most once without a break.
                            if (order_id.startsWith(searching_string)) {
                                HashMap<String, Object> tempHashList = new HashMap<>();

                                HashMap<String, Object> hashMapOrders = new HashMap<>();
                                ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();

                                hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                hashMapOrders.put("status", orderHashMap.get("status").toString());
                                hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                hashMapOrders.put("discount_type", orderHashMap.get("discount_type"));
                                hashMapOrders.put("discount", orderHashMap.get("discount"));
                                tempHashList.put("orderData", hashMapOrders);

                                // Unlike name mode, medicine_name and quantity are copied as the
                                // stored objects without toString, so null values pass through
                                // instead of throwing.
                                ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(i).get("medicineArray");
                                for (int j = 0; j < arrayListItems.size(); j++) {
                                    HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                    hashMapMedicine.put("medicine_name", arrayListItems.get(j).get("medicine_name"));
                                    hashMapMedicine.put("quantity", arrayListItems.get(j).get("quantity"));
                                    medicineArrayList.add(hashMapMedicine);
                                }
                                tempHashList.put("medicineArray", medicineArrayList);

                                ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(i).get("presDataArray");
                                for (int k = 0; k < arrayListpres.size(); k++) {
                                    HashMap<String, Object> hashImages = new HashMap<>();
                                    hashImages.put("file_id", arrayListpres.get(k).get("file_id"));
                                    hashImages.put("filename", arrayListpres.get(k).get("filename"));
                                    presDataArray.add(hashImages);
                                }
                                tempHashList.put("presDataArray", presDataArray);

                                HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("addressInfo");
                                HashMap<String, String> addressMap = new HashMap<>();
                                addressMap.put("address_title", addressHashMap.get("address_title").toString());
                                tempHashList.put("addressInfo", addressMap);

                                searchOrderNofilterList.add(tempHashList);
                            }
                        }

                        // The result is bound the same way as in name mode, with the not-found
                        // text shown only when no order matched.
                        if (searchOrderNofilterList.size() == 0) {
                            txtOrderNotFound.setVisibility(View.VISIBLE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, searchOrderNofilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();

                        } else {
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, searchOrderNofilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                    } else {

                        if (OrderParsingClass.getfilterList.size() == 0) {
                            txtOrderNotFound.setVisibility(View.VISIBLE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();

                        } else {
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };

        // Attached only after the first searchByOrderNo call. Every later mode switch clears the
        // field, which runs the watcher with an empty query and shows the full list.
        editFilterSearchBy.addTextChangedListener(searchWatcher);

        // The back icon follows the same path as the system back key.
        imgPharmaFilterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any scroll of the results hides the keyboard, so the list can be read while the search
        // field still has focus.
        recyclerOrder.addOnScrollListener(new CustomScrollListener());
    }

    @Override
    protected void onResume() {
        // The launching intent keeps its extras for the whole life of the activity. When it has
        // any, the request is sent again on every resume, including on return from another screen;
        // otherwise the shared list is shown as it stands. Any exception is printed and swallowed,
        // and super.onResume still runs afterwards.
        try {
            Intent i = getIntent();
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                fetchFilterCompletedApi();
            } else {
                adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                recyclerOrder.setAdapter(adapter);
                recyclerOrder.setNestedScrollingEnabled(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Sets the flag before clearing the field, so a watcher run caused by the clearing already
     * uses the new mode. The highlighted button marks the active mode, and the numeric input type
     * limits typing to digits.
     */
    public void searchByOrderNo() {
        isOrderNo=true;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.red_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.inactive_button);
        editFilterSearchBy.setText("");
        editFilterSearchBy.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Mirror of searchByOrderNo: name mode with a text keyboard. Setting the flag first likewise
     * makes the clearing show the full list under name mode.
     */
    public void searchByMedicineName() {
        isOrderNo=false;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.inactive_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.red_button);
        editFilterSearchBy.setText("");
        editFilterSearchBy.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Fetches orders for the date range and status chosen on the PharmacistFilterSearch screen.
     * The overlay is shown here and hidden first thing in both the success and the error callback.
     */
    public void fetchFilterCompletedApi() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            // Appending the times covers whole days: a start day D is sent as "D 00:00:00" and an
            // end day E as "E 23:59:59", so orders placed late on E are still included.
            order.put("sDate", PharmacistFilterSearch.sStartDate + " 00:00:00");
            order.put("eDate", PharmacistFilterSearch.sEndDate + " 23:59:59");
            order.put("addressid", "-1");
            order.put("status", PharmacistFilterSearch.sFilterStatus);
            Log.e("FilterSearch", "completed_order status " + PharmacistFilterSearch.sFilterStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, order, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("PharmacistFilter Comp", "response " + response);
                        // The checks run in order: two known message texts only show a toast,
                        // status "400" logs out, and anything else is treated as order data.
                        if (response.optString("message").equals("There is no order which is not active")) {
                            Toast.makeText(context, "No orders found", Toast.LENGTH_SHORT).show();
                        } else if (response.optString("status").equals("400")) {
                            // Status "400" clears the stored preferences and opens LoginActivity
                            // in a new task that replaces the current one, so back cannot return
                            // here.
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else if (response.optString("message").equals("There is no order which is rejected")) {
                            Toast.makeText(context, Strings.NO_ORDERS_FOUND, Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The response is handed to OrderParsingClass.filterList before
                                // getfilterList is bound; a parse failure is caught below and
                                // reported as a toast.
                                OrderParsingClass.filterList(response);

                                adapter = new RecyclerPharmFilter(ResultPharmaFilterSearch.this, OrderParsingClass.getfilterList);
                                recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultPharmaFilterSearch.this));
                                recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                                recyclerOrder.setAdapter(adapter);
                                recyclerOrder.setNestedScrollingEnabled(false);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Toast.makeText(context, "No Orders found", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors leave the list and adapter as they were; only
                        // the overlay is hidden and a toast is shown.
                        error.printStackTrace();
                        layProgress.setVisibility(View.GONE);
                        Toast.makeText(context, Strings.connectionError, Toast.LENGTH_SHORT).show();
                        Log.e("fetchFilterCompletedApi", "error   ....." + error);
                    }
                });

        // 10000 ms timeout, 2 retries and backoff 1.5. Volley adds timeout × 1.5 after each
        // failure, so the attempts wait 10000, 25000 and then 62500 ms, three tries in all.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        // The request goes onto the queue kept by MySingleton, and the callbacks run later on the
        // main thread.
        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * Static, so it can be called with any activity. When nothing has focus, getCurrentFocus
     * returns null; the resulting exception is caught and printed, and the call then does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the keyboard as soon as the user starts dragging the list or it moves in any
     * direction, and prints each scroll state to standard output.
     */
    class CustomScrollListener extends RecyclerView.OnScrollListener {

        public CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                // The idle and settling states only log; only a drag by the user hides the
                // keyboard here.
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    hideSoftKeyboard(ResultPharmaFilterSearch.this);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // The list uses a vertical LinearLayoutManager, so dx is normally zero and the
            // vertical checks below do the work. RecyclerView also calls this with dx and dy both
            // zero after a layout change, which hides nothing.
            if (dx > 0) {
                System.out.println("Scrolled Right");
                hideSoftKeyboard(ResultPharmaFilterSearch.this);
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
                hideSoftKeyboard(ResultPharmaFilterSearch.this);
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            // Any vertical movement, up or down, hides the keyboard, including movement from a
            // fling after the drag has ended.
            if (dy > 0) {
                System.out.println("Scrolled Downwards");
                hideSoftKeyboard(ResultPharmaFilterSearch.this);
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
                hideSoftKeyboard(ResultPharmaFilterSearch.this);
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }
}
