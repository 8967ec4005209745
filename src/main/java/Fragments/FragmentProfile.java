/*
 * Shows and edits the user's profile. onCreateView fills the name, phone, birth date and gender
 * fields from SP getters, the date field opens a date picker, and the update button posts every
 * field as JSON through Volley. The selectingGender field links the spinner to the request. A
 * success status writes the edited values back through SP setters and moves HomeActivity's pager
 * to page 0, while an authentication message or a 400 status calls logOut, which clears SP and
 * opens LoginActivity in a new task. The layProgress overlay is shown while a request is in flight
 * and hidden in both callbacks.
 */
package Fragments;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import elroza.snapower.com.elroza.HomeActivity;
import elroza.snapower.com.elroza.LoginActivity;
import elroza.snapower.com.elroza.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends Fragment {
    TextView txtProfileDOB;
    Context context;
    EditText txtProfileName,txtProfileNumber;
    TextView btnUpdate;
    /**
     * Set only by OpenCalender, to today's date, as the picker's starting value.
     */
    int mYear, mMonth, mDay;
    /**
     * The gender sent in the update; seeded from the stored gender in onCreateView and replaced on
     * each spinner selection.
     */
    String selectingGender;
    Spinner spinGender;

    RelativeLayout layProgress;
    ImageView imageAnimation;
    /**
     * Order matters: index 0 is Male and 1 is Female, matching the setSelection indexes below and
     * the position lookup in onItemSelected.
     */
    String SPINNERLIST[] = {"Male", "Female"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Kept so the Volley callbacks and logOut can use it after onCreateView returns.
        context = getActivity();
        spinGender = (Spinner) view.findViewById(R.id.spinGender);




        txtProfileName = (EditText) view.findViewById(R.id.txtFragPofileName);
        txtProfileNumber = (EditText) view.findViewById(R.id.txtFragProfilePhno);

        // A failure loading the gif is only printed, so the rest of the view setup still runs.
        try {
            layProgress=(RelativeLayout)view.findViewById(R.id.layProgress);
            imageAnimation=(ImageView)view.findViewById(R.id.imageAnimation);

            // loads gif on imageview
            Glide.with(this).load(R.drawable.output)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageAnimation);
        }
        catch(Exception e)
        {
            e.printStackTrace();

        }


        txtProfileDOB = (TextView) view.findViewById(R.id.txtProfileDOB);
        txtProfileDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCalender();
            }
        });

        btnUpdate = (TextView) view.findViewById(R.id.btnProfileUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchUserUpdateProfile();
            }
        });

        // Prefill the fields with the values last saved after a successful update.
        txtProfileNumber.setText(SP.getMobileNo(context));
        txtProfileName.setText(SP.getUserName(context));
        txtProfileDOB.setText(SP.getDOB(context));
        String checkGender=SP.getGender(context);



        CustomAdapter customAdapter = new CustomAdapter(context, SPINNERLIST);
        spinGender.setAdapter(customAdapter);


        // An empty or "Male" stored value selects index 0, and any other value selects Female; for
        // example "Female" gives index 1 and "" gives index 0.
        if (checkGender.equals("") || checkGender.equals("Male")) {

            spinGender.setSelection(0, true);
            // Set by hand because the selection listener is attached only after this.
            selectingGender = "Male";
        } else {
            spinGender.setSelection(1, true);
            selectingGender = "Female";
        }


        spinGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter is built from the same array, so the position indexes SPINNERLIST
                // directly.
                selectingGender = SPINNERLIST[position];
                Log.i("selected", " Gender " + selectingGender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return view;
    }

    /**
     * Opens a date picker starting at today and writes the chosen date into txtProfileDOB as
     * day-month-year.
     */
    public void OpenCalender() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added; picking day 7 with monthOfYear
                        // 0 gives "7-1-" followed by the year.
                        txtProfileDOB.setText(dayOfMonth + "-" + (
                                monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    public void fetchUserUpdateProfile() {
        // When isSkipedLogin is true, only a toast is shown and nothing is sent.
        if (SP.isSkipedLogin(context))

            Toast.makeText(getActivity(), "Please login to update profile", Toast.LENGTH_SHORT).show();
        else {

            layProgress.setVisibility(View.VISIBLE);

            String url = URLs.UPDATE_USER_PROFILE;

            // The body uses the current field text and selectingGender, not the stored values.
            JSONObject objUpdate = new JSONObject();

            try {
                objUpdate.put("userid", SP.getUserID(context));
                objUpdate.put("secrethash", SP.getSecretToken(context));
                objUpdate.put("name", txtProfileName.getText().toString());
                objUpdate.put("gender", selectingGender);
                objUpdate.put("phone", txtProfileNumber.getText().toString());
                objUpdate.put("dob", txtProfileDOB.getText().toString());

            } catch (JSONException e) {
                // A JSONException is only printed, and the request is still sent with whatever
                // keys were added.
                e.printStackTrace();
            }

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, objUpdate, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    layProgress.setVisibility(View.GONE);

                    // Checked in order: the message text first, then status as an int, then status
                    // as a string; any other response only hides the progress overlay and logs.
                    if(response.optString("message").equals("User not authenticate")){
                        logOut();
                    }
                    else if (response.optInt("status") == 400) {
                        //here logout funtionality
                        logOut();

                    } else if (response.optString("status").equals("200")) {

                        // Values are saved only after the server reports success, read from the
                        // fields as they are when the response arrives.
                        SP.setUserName(context, txtProfileName.getText().toString());
                        SP.setDOB(context, txtProfileDOB.getText().toString());
                        SP.setMobileNo(context, txtProfileNumber.getText().toString());
                        SP.setGender(context, selectingGender);
                        HomeActivity.viewPager.setCurrentItem(0);
                        Toast.makeText(context, "Your Profile has been successfully updated", Toast.LENGTH_SHORT).show();

                    }

                    Log.e(" Fragment Profile", "Response- " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs once Volley gives up, after the last retry fails.
                    layProgress.setVisibility(View.GONE);
                    Log.e(" Fragment Profile", "Error- " + error);

                    Toast.makeText(context, Strings.SERVER_ERROR, Toast.LENGTH_SHORT).show();
                }

            });

            // Retry up to twice, starting with a 10 second timeout
            int socketTimeout = 10000;//10 seconds
            // Volley grows the timeout by the backoff on each retry: 10000 ms, then 10000 + 15000
            // = 25000 ms, then 25000 + 37500 = 62500 ms.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                    2,
                    1.5f);

            jsObjRequest.setRetryPolicy(retryPolicy);

            // Accessing the Volley singleton Request
            MySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

        }

    }

    public void logOut() {
        SP.clearPref(context);
        Intent i = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes the current activities, so Back cannot return to the
        // profile after the prefs are cleared.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }

    /**
     * Spinner adapter whose row count is the array length; each row shows gender[i] in
     * custom_spinner_layout.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        String gender[];
        LayoutInflater inflater;

        public CustomAdapter(Context applicationContext, String[] gender) {
            this.context = applicationContext;
            this.gender = gender;
            inflater = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return gender.length;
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
            // A new row view is inflated on every call, and the passed-in view is not reused.
            view = inflater.inflate(R.layout.custom_spinner_layout, null);
            TextView custom_txt_spinner = (TextView) view.findViewById(R.id.custom_txt_spinner);
            custom_txt_spinner.setText(gender[i]);
            return view;
        }
    }
}
