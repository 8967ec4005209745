/*
 * Builds an order filter from a time preset or custom start and end dates, a status picked by
 * radio buttons and an address chosen from a list the server returns, then posts it and opens the
 * results screen. onCreate records today as the end date, requests the address list and wires
 * every listener. The choices land in the public static fields, which fetchFilterApi reads when it
 * builds its request body. Apply checks that the start date is not after the end date before
 * anything is sent. A parsed response goes to OrderParsingClass.filterList and ResultUserSearch is
 * started, while a status of 400 from either request clears preferences and returns to
 * LoginActivity.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the filter choices in static fields, so they keep their last values across instances of
 * this screen within the same process.
 */
public class CustomerFilterSearch extends AppCompatActivity {

    /**
     * Dates are "yyyy-MM-dd" when set by a preset and unpadded "year-M-d" when picked. The status
     * is one of "-1", "P", "Y", "R" or "N", and the address id comes from addressList.
     */
    public static String sStartDate = "", sEndDate = "", sAddressID = "", sFliterStatus = "";
    ListView listAddressLists;
    /**
     * Parallel to the spinner rows: entry 0 is the "All" map with id "-1", and each later entry
     * holds an address_id and an address from the server.
     */
    ArrayList<HashMap<String, String>> addressList = new ArrayList<>();
    /**
     * Labels shown by the address spinner, added in the same order as the maps in addressList.
     */
    ArrayList<String> arrAddress = new ArrayList<>();
    Spinner spinTime;
    Calendar calendar;
    Context context;
    ImageView imgBack;
    /**
     * "-1" stands for every status, the same default the All radio button sets.
     */
    String filterStaus = "-1";
    SimpleDateFormat startDateFormat, endDateFormat;
    /**
     * Holds one of the SPINNERLIST strings and is read by setDate to pick the date rule.
     */
    String start_date, end_date, strAddressId, strSpinnerValue;
    TextView txtStartDate, txtEndDate, newtxtStartDate,
            newtxtEndDate, txtMainStartDate, txtMainEndDate, btnApplyFilters;
    /**
     * Start date parts compared at Apply. Each start picker first resets them to today, and the
     * chosen date then overwrites them.
     */
    int mYear, mMonth, mDay;
    /**
     * End date parts, seeded with today in onCreate and in the Custom branch, and overwritten by
     * the end pickers.
     */
    int mYear1, mMonth1, mDay1;
    LinearLayout llCustomDates;
    RadioGroup radioGroupCompleted;
    RadioButton radioPending, radioAll;
    /**
     * setDate compares these exact strings, and onItemSelected indexes this array by spinner
     * position, so text and order must stay in step with both.
     */
    String[] SPINNERLIST = {"Today", "This week", "This month", "Custom"};
    View viewStartdate, viewEnddate;
    Spinner spinnerAddressList;
    /**
     * Index of the selected address row, looked up in addressList at Apply.
     */
    int position;
    ImageView imageAnimation;
    RelativeLayout layProgress;
    /**
     * Reset to true on every Apply and cleared by the date comparison when the range is invalid.
     */
    Boolean checkDate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_filter_search);
        // Sets the enter and exit animations for the transition into this screen.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        listAddressLists = (ListView) findViewById(R.id.listAddressList);
        spinTime = (Spinner) findViewById(R.id.spinTime);
        calendar = Calendar.getInstance();
        context = this;
        startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        txtMainStartDate = (TextView) findViewById(R.id.txtMainStartDate);
        txtMainEndDate = (TextView) findViewById(R.id.txtMainEndDate);
        newtxtStartDate = (TextView) findViewById(R.id.txtStartDate);
        newtxtEndDate = (TextView) findViewById(R.id.txtEndDate);
        viewStartdate = (View) findViewById(R.id.viewStartdate);
        viewEnddate = (View) findViewById(R.id.viewEnddate);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Loading Gif in spinner
        Glide.with(this)
                .load(R.drawable.output)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);



        // Resets the shared status as well, so a value left by an earlier instance is not sent
        // when the radio buttons are never touched.
        filterStaus = "-1";
        sFliterStatus = filterStaus;
        radioGroupCompleted = (RadioGroup) findViewById(R.id.radioActive);
        radioPending = (RadioButton) findViewById(R.id.radioPending);
        radioAll = (RadioButton) findViewById(R.id.radioAll);
        // Refers to the same view as txtMainStartDate, so this click handler opens the start
        // picker.
        txtStartDate = (TextView) findViewById(R.id.txtMainStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtMainEndDate);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        llCustomDates = (LinearLayout) findViewById(R.id.llCustomDates);
        btnApplyFilters = (TextView) findViewById(R.id.btnApplyFilters);
        spinnerAddressList = (Spinner) findViewById(R.id.spinnerAddressList);

        // The end date starts as today, "yyyy-MM-dd", and the Apply check starts from the same day.
        // Presets never change it; only a custom pick or the Custom branch does.
        end_date = endDateFormat.format(calendar.getTime()).toString();
        sEndDate = end_date;
        mYear1 = calendar.get(Calendar.YEAR);
        mMonth1 = calendar.get(Calendar.MONTH);
        mDay1 = calendar.get(Calendar.DAY_OF_MONTH);

        // "-1" matches the id of the "All" entry that fetchPreviousAddresses puts first.
        strAddressId = "-1";
        // The request is asynchronous, and the address spinner is filled only when its response
        // arrives.
        fetchPreviousAddresses();


        // Maps each radio id to a status code sent as "status". An id not listed here leaves the
        // previous code in place.
        radioGroupCompleted.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int id) {
                if (id == R.id.radioAll) {
                    filterStaus = "-1";
                    sFliterStatus = filterStaus.toString();
                } else if (id == R.id.radioPending) {
                    filterStaus = "P";
                    sFliterStatus = filterStaus.toString();
                } else if (id == R.id.radioCompleted) {
                    filterStaus = "Y";
                    sFliterStatus = filterStaus.toString();
                } else if (id == R.id.radioRejected) {
                    filterStaus = "R";
                    sFliterStatus = filterStaus.toString();
                } else if (id == R.id.radioCancel) {
                    filterStaus = "N";
                    sFliterStatus = filterStaus.toString();
                }
            }
        });

        // Must run before setDate: setDate calls equals on strSpinnerValue, which stays null until
        // setSpinTime sets it to "Today".
        setSpinTime();

        // With "Today" selected, the start date becomes today as well, so the default filter spans
        // today from 00:00:00 to 23:59:59.
        setDate();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnApplyFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The spinner position indexes addressList directly, so position 0 resolves to
                // "-1". If no addresses have loaded, sAddressID keeps whatever value it already
                // had.
                position = spinnerAddressList.getSelectedItemPosition();
                if (addressList.size() > 0) {
                    strAddressId = addressList.get(position).get("address_id").toString();
                    sAddressID = strAddressId.toString();
                }

                checkDate = true;




                // The month fields are zero-based, as the pickers give them, per the handlers below.
                Log.e("CustomFilterSearch","mYear,"+mYear + " mYear1,"+mYear1
                +" mMonth,"+mMonth+" mMonth1,"+mMonth1+" mDay,"+mDay+" mDay1,"+mDay1);
                // Checking date start date < end date

                for(int i = 0; i<1; i++){
                Log.e("CustomFilterSearch","In checkDate loop ");
                    if(mYear>mYear1){
                        checkDate =false;
                            Log.e("CustomFilterSearch","checkDate " + checkDate);
                    break;
                    }
                    else if(mYear == mYear1 && mMonth>mMonth1){
                        checkDate =false;
                        Log.e("CustomFilterSearch","checkDate " + checkDate);
                        break;
                    }
                    else if (mYear == mYear1 && mMonth == mMonth1 && mDay > mDay1){
                        checkDate =false;
                        Log.e("CustomFilterSearch","checkDate " + checkDate);
                        break;

                    }
                }
                Log.e("CustomFilterSearch","checkDate " + checkDate);

                // Only a range whose start is on or before its end reaches the server.
                if(checkDate){
                    fetchFilterApi();
                }
                else{
                    Toast.makeText(CustomerFilterSearch.this, "Invalid date", Toast.LENGTH_SHORT).show();

                }

            }
        });

        txtStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                // The last three arguments set the date the dialog opens on, which the lines above
                // have just set to today.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {


                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                // DatePicker months are zero-based, so monthOfYear 2 is March.
                                // Day 5 then shows as "5/3/year" and is stored as "year-3-5",
                                // without zero padding.
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                // Shown as day/month/year with the month shifted to one-based,
                                // while mMonth keeps the zero-based value used by the comparison
                                // at Apply.
                                newtxtStartDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                start_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                sStartDate = start_date.toString();
                                // The underline for the start date appears once a date is picked,
                                // and setDate hides it again when the preset changes.
                                viewStartdate.setVisibility(View.VISIBLE);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Same behaviour as the txtStartDate handler, attached to the view that shows the picked
        // start date.
        newtxtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                newtxtStartDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                start_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                sStartDate = start_date.toString();
                                viewStartdate.setVisibility(View.VISIBLE);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Mirrors the start picker but writes the end fields mYear1, mMonth1, mDay1, end_date and
        // sEndDate.
        txtEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear1 = c.get(Calendar.YEAR);
                mMonth1 = c.get(Calendar.MONTH);
                mDay1 = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear1 = year;
                                mMonth1 = monthOfYear;
                                mDay1 = dayOfMonth;
                                // For example, picking day 20 with monthOfYear 11 shows
                                // "20/12/year" and stores "year-12-20".
                                newtxtEndDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                end_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                sEndDate = end_date.toString();
                                viewEnddate.setVisibility(View.VISIBLE);


                            }
                        }, mYear1, mMonth1, mDay1);
                datePickerDialog.show();
            }
        });

        // Same behaviour as the txtEndDate handler, attached to the view that shows the picked end
        // date.
        newtxtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear1 = c.get(Calendar.YEAR);
                mMonth1 = c.get(Calendar.MONTH);
                mDay1 = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomerFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear1 = year;
                                mMonth1 = monthOfYear;
                                mDay1 = dayOfMonth;
                                newtxtEndDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                end_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                sEndDate = end_date.toString();
                                viewEnddate.setVisibility(View.VISIBLE);


                            }
                        }, mYear1, mMonth1, mDay1);
                datePickerDialog.show();

            }
        });

    }

    /**
     * Sends the current static filter values as a POST body. Times are appended so each whole day
     * is included: a start of "year-3-5" becomes "year-3-5 00:00:00", and the end gets "
     * 23:59:59".
     */
    public void fetchFilterApi() {

        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            order.put("sDate",sStartDate+" 00:00:00");
            order.put("eDate",sEndDate+" 23:59:59");
            order.put("status", sFliterStatus);
            order.put("addressid", sAddressID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress overlay stays up until either the success or the error callback hides it.
        layProgress.setVisibility(View.VISIBLE);


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, order, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseModel) {

                layProgress.setVisibility(View.GONE);
                // A 400 status is handled as a lost session. Preferences are cleared, and the
                // NEW_TASK and CLEAR_TASK flags start login in a fresh task, removing this screen
                // from the back stack.
                if (responseModel.optInt("status") == 400) {

                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else if (responseModel.optString("message").equals("There is no order which is rejected")){
                    Toast.makeText(CustomerFilterSearch.this, Strings.NO_ORDERS_FOUND , Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        // Parsing comes before the results screen starts. Any exception thrown
                        // while parsing shows "No Orders", and ResultUserSearch is then not
                        // opened.
                        OrderParsingClass.filterList(responseModel);

                        Intent intent = new Intent(CustomerFilterSearch.this,ResultUserSearch.class);
                        startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(context, "No Orders", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

            } // end of  Response.Listener


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or server error hides the overlay and shows the error text in a toast.
                error.printStackTrace();
                layProgress.setVisibility(View.GONE);
                Toast.makeText(CustomerFilterSearch.this, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("error", "" + error);
            }
        });
        // Starts with a 10000 ms timeout and allows 2 retries with a 1.5 multiplier. Volley grows
        // the timeout by timeout times multiplier on each retry, giving 10000, then 25000, then
        // 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        // Volley delivers the callbacks above on the main thread, which is why they can update
        // views directly.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }


    /**
     * Turns the selected preset into a start date. End dates change only in the Custom branch and
     * the end pickers.
     */
    public void setDate() {

        // Today: the start date is the current day, so the range covers one day.
        if (strSpinnerValue.equals("Today")) {
            final Calendar c = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            c.getTime();
            start_date = startDateFormat.format(c.getTime()).toString();
            sStartDate = start_date;
            // Presets hide the custom date row and both underlines, so previously picked dates no
            // longer appear.
            llCustomDates.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
        } else if (strSpinnerValue.equals("This week")) {
            final Calendar c = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            c.getTime();
            c.add(Calendar.DAY_OF_YEAR, -7);
            start_date = startDateFormat.format(c.getTime()).toString();
            sStartDate = start_date;
            llCustomDates.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
        } else if (strSpinnerValue.equals("This month")) {
            final Calendar c = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            c.getTime();
            c.add(Calendar.MONTH, -1);
            start_date = startDateFormat.format(c.getTime()).toString();
            sStartDate = start_date;
            llCustomDates.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
        } else if (strSpinnerValue.equals("Custom")) {
            // Custom resets the end date to the day captured in onCreate and shows the pickers.
            // The start date keeps its last value until a new one is picked.
            end_date = endDateFormat.format(calendar.getTime()).toString();
            sEndDate = end_date;
            mYear1 = calendar.get(Calendar.YEAR);
            mMonth1 = calendar.get(Calendar.MONTH);
            mDay1 = calendar.get(Calendar.DAY_OF_MONTH);
            // The custom row is shown, but the underlines stay hidden until a date is picked.
            llCustomDates.setVisibility(View.VISIBLE);
            viewEnddate.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);

        } else {
            // Reached only when strSpinnerValue matches none of the four strings.
            Toast.makeText(CustomerFilterSearch.this, "Please select time", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Fills the time spinner from SPINNERLIST and refreshes the dates through setDate whenever the
     * user changes the selection.
     */
    public void setSpinTime() {

        CustomAdapter customAdapter = new CustomAdapter(context, SPINNERLIST);
        spinTime.setAdapter(customAdapter);
        spinTime.setSelection(0, true);
        // Set directly so it matches position 0 before any selection callback runs, because
        // setDate is called right after this method returns.
        strSpinnerValue = "Today";
        spinTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from SPINNERLIST, so the spinner position indexes that
                // array directly.
                strSpinnerValue = SPINNERLIST[position];
                Log.i("selected", " strSpinnerValue " + strSpinnerValue);

                setDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Spinner adapter over a fixed string array. getItem returns null and getItemId returns 0, so
     * callers identify rows by position only.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        String[] dates;
        LayoutInflater inflater;

        public CustomAdapter(Context applicationContext, String[] dates) {
            this.context = applicationContext;
            this.dates = dates;
            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return dates.length;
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
            // A new row is inflated on every call, and the view passed in for reuse is ignored.
            view = inflater.inflate(R.layout.spinner_filter_layout, null);

            TextView custom_txt_spinner = (TextView) view.findViewById(R.id.custom_txt_spinner);
            custom_txt_spinner.setText(dates[i]);
            return view;
        }

    }


    /**
     * Attaches the address labels to the spinner. The selection listener does nothing, because the
     * chosen position is read only when Apply is pressed.
     */
    public void setSpinAddressList() {

        CustomAdapterAddress customAdapter = new CustomAdapterAddress(context, arrAddress);
        spinnerAddressList.setAdapter(customAdapter);
        spinnerAddressList.setSelection(0, true);
        spinnerAddressList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Keeps the list it is given rather than a copy of it, so the rows reflect arrAddress as it
     * was when setSpinAddressList ran.
     */
    public class CustomAdapterAddress extends BaseAdapter {
        Context context;
        ArrayList<String> addressList;
        LayoutInflater inflater;

        public CustomAdapterAddress(Context applicationContext, ArrayList<String> addressList) {
            this.context = applicationContext;
            this.addressList = addressList;
            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return addressList.size();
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
            view = inflater.inflate(R.layout.spinner_filter_layout, null);

            TextView custom_txt_spinner = (TextView) view.findViewById(R.id.custom_txt_spinner);
            custom_txt_spinner.setText(addressList.get(i));
            return view;
        }

    }

    /**
     * Requests the user's saved addresses with the user id and secrethash, then rebuilds
     * addressList with "All" first and builds the address spinner.
     */
    public void fetchPreviousAddresses() {

        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PREVIOUS_ADDRESSES;
        JSONObject jsonAddress = new JSONObject();
        try {
            jsonAddress.put("userid", SP.getUserID(context));
            jsonAddress.put("secrethash", SP.getSecretToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAddress, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseModel) {
                Log.e("Saved Address Response", "" + responseModel);
                layProgress.setVisibility(View.GONE);
                // "All" is added before the status check, so index 0 always means every address,
                // whatever the response contains.
                addressList.clear();

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("address_id", "-1");
                hashMap.put("address", "All");
                arrAddress.add("All");
                addressList.add(hashMap);

                // Here the status is read as a string and compared with "400".
                if (responseModel.optString("status").equals("400")) {

                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {


                    JSONArray arryAddress = new JSONArray();
                    // The new JSONArray created above is replaced by this lookup; it is null when the
                    // user has no address list, and only "All" is offered.
                    arryAddress = responseModel.optJSONArray("address_list");

                    Log.e("Saved address", "arrayAddress" + arryAddress);

                    // The null check in the loop condition means a missing "address_list" simply
                    // skips the loop. optString returns an empty string for any key an item lacks.
                    for (int i = 0; arryAddress != null && i < arryAddress.length(); i++) {
                        try {
                            JSONObject jsonAddressItem = arryAddress.getJSONObject(i);
                            HashMap<String, String> hashmap = new HashMap<>();

                            hashmap.put("address_id", jsonAddressItem.optString("address_id"));
                            hashmap.put("address", jsonAddressItem.optString("address"));
                            arrAddress.add(jsonAddressItem.optString("address").toString());
                            addressList.add(hashmap);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The spinner is built only on this branch, after all the entries have been
                    // added.
                    setSpinAddressList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error addressList stays empty, so Apply leaves sAddressID unchanged.
                layProgress.setVisibility(View.GONE);
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Closes this screen when the back arrow or the system back is used.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
