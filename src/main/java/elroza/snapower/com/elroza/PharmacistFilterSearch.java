/*
 * Lets a pharmacist pick a time window and an order status, posts them to the order-list endpoint,
 * and on a usable reply passes the JSON to OrderParsingClass.filterList and opens
 * ResultPharmaFilterSearch. The spinner preset drives setDate, which writes the start date (and,
 * for Custom, the end date) into both the instance fields and the public static sStartDate and
 * sEndDate. Radio buttons set the status code, and date pickers overwrite the dates and the parts
 * the apply check compares. The request reads only the static fields, so whichever writer ran last
 * decides what is sent.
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
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Filter screen for pharmacist orders: picks a date range and a status,
 * fetches the matching orders and opens the result screen.
 */
public class PharmacistFilterSearch extends AppCompatActivity {

    RadioButton radioAll, radioPending;
    RadioGroup radioGroupActive;
    /**
     * Status code sent to the server: "-1" for all orders, or P, Y, R or N from the radio group.
     * It is copied into sFilterStatus on every change.
     */
    String filterStaus = "-1";
    int position;
    /**
     * These static copies are what fetchFilterCompletedApi puts in the request body, so every
     * writer updates them together with the instance fields.
     */
    public static String sFilterStatus;
    public static String sStartDate, sEndDate;
    Calendar calendar;
    SimpleDateFormat startDateFormat, endDateFormat;
    Context context;
    ListView listAddressLists;
    TextView txtMainStartDate, txtMainEndDate, newtxtStartDate, txtStartDate,
            txtEndDate, btnApplyFilters, newtxtEndDate;
    Spinner spinTime;
    String strSpinnerValue, start_date, end_date;
    View viewStartdate, viewEnddate;
    /**
     * Start parts (mYear, mMonth, mDay) and end parts (mYear1, mMonth1, mDay1) used by the apply
     * check. Months are 0-based, as DatePicker and Calendar deliver them, and each int stays 0
     * until a picker or the Custom preset assigns it.
     */
    int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    Boolean checkDate = true;
    RelativeLayout layProgress;
    ImageView imgBack, imageAnimation;
    LinearLayout llCustomDates;

    /**
     * The spinner listener maps the selected index back to a label through this array, and setDate
     * matches on these exact strings, so labels and branches must stay in step.
     */
    String[] SPINNERLIST = {"Today", "This week", "This month", "Custom"};

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_filter_search);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;
        txtMainStartDate = (TextView) findViewById(R.id.txtMainStartDate);
        txtMainEndDate = (TextView) findViewById(R.id.txtMainEndDate);
        // newtxtStartDate and txtStartDate (below) both bind R.id.txtStartDate, and the two
        // end-date fields both bind R.id.txtEndDate, so each pair refers to one view.
        newtxtStartDate = (TextView) findViewById(R.id.txtStartDate);
        newtxtEndDate = (TextView) findViewById(R.id.txtEndDate);
        viewStartdate = (View) findViewById(R.id.viewStartdate);
        viewEnddate = (View) findViewById(R.id.viewEnddate);
        listAddressLists = (ListView) findViewById(R.id.listAddressList);
        spinTime = (Spinner) findViewById(R.id.spinTime);
        calendar = Calendar.getInstance();
        // Both formats give zero-padded text, so a month index of 2 and day 5 come out as
        // "-03-05".
        startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Loads the animated GIF into the progress overlay. layProgress is shown while a request
        // is in flight and hidden on reply or error.
        Glide.with(this)
                .load(R.drawable.output)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);
        txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        // Starting at "-1" means that applying the filter without touching the radio group asks
        // for every status.
        filterStaus = "-1";
        sFilterStatus = filterStaus;
        llCustomDates = (LinearLayout) findViewById(R.id.llCustomDates);
        btnApplyFilters = (TextView) findViewById(R.id.btnApplyFilters);
        // Both dates start as the day taken from calendar once in onCreate. setDate, called below,
        // then adjusts them for the default Today preset.
        start_date = startDateFormat.format(calendar.getTime()).toString();
        sStartDate = start_date.toString();
        end_date = endDateFormat.format(calendar.getTime()).toString();
        sEndDate = end_date.toString();
        radioGroupActive = (RadioGroup) findViewById(R.id.radioPharmGroupActive);
        radioPending = (RadioButton) findViewById(R.id.radioPharmPending);
        radioAll = (RadioButton) findViewById(R.id.radioPharmAll);
        // Each known button id maps to one status code. An id not listed leaves the previous code
        // in place.
        radioGroupActive.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radioPharmAll) {
                            filterStaus = "-1";
                            sFilterStatus = filterStaus;
                        } else if (checkedId == R.id.radioPharmPending) {
                            filterStaus = "P";
                            sFilterStatus = filterStaus;
                        } else if (checkedId == R.id.radioPharmCompleted) {
                            filterStaus = "Y";
                            sFilterStatus = filterStaus;
                        } else if (checkedId == R.id.radioPharmRejected) {
                            filterStaus = "R";
                            sFilterStatus = filterStaus;
                        } else if (checkedId == R.id.radioPharmCancel) {
                            filterStaus = "N";
                            sFilterStatus = filterStaus;
                        }
                    }
                }
        );

        // Order matters here: setSpinTime assigns strSpinnerValue, and setDate calls equals on it,
        // so calling setDate first would throw a NullPointerException.
        setSpinTime();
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
                // Reset on each click so that an earlier failed check does not block a corrected
                // range.
                checkDate = true;
                // start date must not be after end date
                for (int i = 0; i < 1; i++) {
                    if (mYear > mYear1) {
                        checkDate = false;
                        break;
                    } else if (mYear == mYear1 && mMonth > mMonth1) {
                        checkDate = false;
                        break;
                    } else if (mYear == mYear1 && mMonth == mMonth1 && mDay > mDay1) {
                        checkDate = false;
                        break;
                    }
                }
                if (checkDate) {
                    fetchFilterCompletedApi();
                } else {
                    Toast.makeText(PharmacistFilterSearch.this, "Invalid date", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opening the picker first resets mYear, mMonth and mDay to the current date, so the
        // dialog opens on today rather than on the last chosen start.
        txtMainStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PharmacistFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                // The label shows day/month/year with the month made 1-based.
                                // start_date is built without zero padding, so month index 2 and
                                // day 5 give "-3-5", unlike the "-03-05" that startDateFormat
                                // produces.
                                newtxtStartDate.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);
                                start_date = year + "-" + (monthOfYear + 1)+"-"+ dayOfMonth;
                                sStartDate = start_date;
                                viewStartdate.setVisibility(View.VISIBLE);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Same handler as the main start label, so tapping either the label or the date text opens
        // an identical picker.
        newtxtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PharmacistFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                newtxtStartDate.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);
                                start_date = year + "-" + (monthOfYear + 1)+"-"+ dayOfMonth;
                                sStartDate = start_date;
                                viewStartdate.setVisibility(View.VISIBLE);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // End-date counterpart. It writes mYear1, mMonth1, mDay1, newtxtEndDate, end_date and
        // sEndDate, which the apply check and the request then use.
        txtMainEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear1 = c.get(Calendar.YEAR);
                mMonth1 = c.get(Calendar.MONTH);
                mDay1 = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PharmacistFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear1 = year;
                                mMonth1 = monthOfYear;
                                mDay1 = dayOfMonth;
                                newtxtEndDate.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);
                                end_date = year + "-" + (monthOfYear + 1)+"-"+ dayOfMonth;
                                sEndDate = end_date;
                                viewEnddate.setVisibility(View.VISIBLE);
                            }
                        }, mYear1, mMonth1, mDay1);
                datePickerDialog.show();
            }
        });
        newtxtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear1 = c.get(Calendar.YEAR);
                mMonth1 = c.get(Calendar.MONTH);
                mDay1 = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(PharmacistFilterSearch.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear1 = year;
                                mMonth1 = monthOfYear;
                                mDay1 = dayOfMonth;
                                newtxtEndDate.setText(dayOfMonth + "/"
                                        + (monthOfYear + 1) + "/" + year);
                                end_date = year + "-" + (monthOfYear + 1)+"-"+ dayOfMonth;
                                sEndDate = end_date;
                                viewEnddate.setVisibility(View.VISIBLE);
                            }
                        }, mYear1, mMonth1, mDay1);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Builds a JSON body from the stored user id, token and static filter fields, then posts it
     * through the shared MySingleton Volley queue. The reply leads to a toast, a forced return to
     * login, or the result screen.
     */
    public void fetchFilterCompletedApi() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            // Times are appended so the range covers whole days, from midnight of the start date
            // to the last second of the end date. addressid is always sent as "-1".
            order.put("sDate", sStartDate + " 00:00:00");
            order.put("eDate", sEndDate + " 23:59:59");
            order.put("addressid", "-1");
            order.put("status", sFilterStatus);
            Log.e("FilterSearch", "completed_order " + sStartDate + " - " + sEndDate + " status " + sFilterStatus);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, order,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The overlay is hidden on every reply, before branching.
                                layProgress.setVisibility(View.GONE);
                                Log.e("PharmacistFilter Comp", "response " + response);
                                // Branches are tested in order. The two no-order messages show a
                                // toast. A status of "400" clears saved preferences and restarts
                                // at LoginActivity with the task cleared. Anything else is parsed.
                                // optString returns "" for a missing key, so a reply with neither
                                // key falls through to parsing.
                                if (response.optString("message").equals("There is no order which is not active")) {
                                    Toast.makeText(PharmacistFilterSearch.this, "No orders found", Toast.LENGTH_SHORT).show();
                                } else if (response.optString("status").equals("400")) {
                                    SP.clearPref(context);
                                    Intent i = new Intent(context, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                } else if (response.optString("message").equals("There is no order which is rejected")) {
                                    Toast.makeText(PharmacistFilterSearch.this, Strings.NO_ORDERS_FOUND, Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        // filterList runs before the result screen starts. Any
                                        // exception it throws is caught and shown as a no-orders
                                        // toast, and ResultPharmaFilterSearch is not opened.
                                        OrderParsingClass.filterList(response);
                                        Intent intent = new Intent(PharmacistFilterSearch.this, ResultPharmaFilterSearch.class);
                                        startActivity(intent);
                                    } catch (final Exception e) {
                                        Toast.makeText(context, "No Orders found", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        layProgress.setVisibility(View.GONE);
                        Toast.makeText(PharmacistFilterSearch.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
                        Log.e("fetchFilterCompletedApi", "error   ....." + error);
                    }
                });
        // Timeout of 10000 ms, 2 retries and backoff 1.5. Volley grows each retry's timeout by
        // itself times the multiplier, giving 10000, then 25000, then 62500 ms.
        jsObjRequest.setRetryPolicy(new
                DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(this).
                addToRequestQueue(jsObjRequest);
    }

    /**
     * Turns the spinner preset into dates. Today, This week and This month assign only the start
     * date, from a fresh Calendar, and hide the custom row, while the end date keeps its last
     * stored value. Custom resets both dates to the onCreate calendar value, seeds the end parts
     * for the apply check and shows the picker row.
     */
    public void setDate() {
        if (strSpinnerValue.equals("Today")) {
            final Calendar calendar = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.getTime();

            start_date = startDateFormat.format(calendar.getTime()).toString();
            sStartDate = start_date;
            llCustomDates.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);

        } else if (strSpinnerValue.equals("This week")) {
            final Calendar calendar = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.getTime();
            // Calendar.add carries across month and year boundaries, so going 7 days back from the
            // 3rd lands in the previous month.
            calendar.add(Calendar.DAY_OF_YEAR, -7); //minus number would decrement the days.
            start_date = startDateFormat.format(calendar.getTime()).toString();
            sStartDate = start_date;
            llCustomDates.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);

        } else if (strSpinnerValue.equals("This month")) {
            final Calendar calendar = Calendar.getInstance();
            startDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            endDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            calendar.getTime();
            // Calendar.add on MONTH clamps the day when the earlier month is shorter. For example,
            // the 31st moved back into a 30-day month becomes the 30th.
            calendar.add(Calendar.MONTH, -1); //minus number would decrement the month.
            start_date = startDateFormat.format(calendar.getTime()).toString();
            sStartDate = start_date;
            llCustomDates.setVisibility(View.GONE);
            viewStartdate.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);

        } else if (strSpinnerValue.equals("Custom")) {
            // Uses the calendar field captured in onCreate rather than a fresh instance, so both
            // dates equal the day the screen was created.
            start_date = startDateFormat.format(calendar.getTime()).toString();
            sStartDate = start_date;
            end_date = endDateFormat.format(calendar.getTime()).toString();
            sEndDate = end_date;
            // Only the end parts are seeded here. mYear, mMonth and mDay change only when a start
            // picker opens or a start date is chosen.
            mYear1 = calendar.get(Calendar.YEAR);
            mMonth1 = calendar.get(Calendar.MONTH);
            mDay1 = calendar.get(Calendar.DAY_OF_MONTH);
            llCustomDates.setVisibility(View.VISIBLE);
            viewStartdate.setVisibility(View.GONE);
            viewEnddate.setVisibility(View.GONE);
        } else {
            Toast.makeText(PharmacistFilterSearch.this, "Please select time", Toast.LENGTH_SHORT).show();
        }
    }

    public void setSpinTime() {
        CustomAdapter customAdapter = new CustomAdapter(context, SPINNERLIST);
        spinTime.setAdapter(customAdapter);
        // Selects the first entry, Today, and sets strSpinnerValue to match, so the value is ready
        // before onCreate calls setDate.
        spinTime.setSelection(0, true);
        strSpinnerValue = "Today";

        spinTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i follows SPINNERLIST order because the adapter draws its labels from the
                // same array. Each selection immediately recomputes the dates.
                strSpinnerValue = SPINNERLIST[i];
                Log.i("selected", " strSpinnerValue " + strSpinnerValue);
                setDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Serves both the hardware back key and the imgBack click handler.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Spinner adapter that shows one row per label. getItem and getItemId return placeholders, so
     * callers look labels up in the array by index.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        String dates[];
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
            // A new row is inflated on every call and the passed view is not reused. BaseAdapter's
            // getDropDownView delegates here, so the dropdown list uses the same layout as the
            // closed spinner.
            view = inflater.inflate(R.layout.spinner_filter_layout, null);
            TextView custom_txt_spinner = (TextView) view.findViewById(R.id.custom_txt_spinner);
            custom_txt_spinner.setText(dates[i]);
            return view;
        }
    }
}
