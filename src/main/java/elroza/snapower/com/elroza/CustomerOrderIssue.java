/*
 * Lets the user report a problem with one order. The order id arrives as an intent extra and is
 * added to the header, a radio choice sets issueName, and submit posts both with the details text
 * to URLs.FEEDBACK through Volley. Submission is refused until a choice is made, because issueName
 * starts empty. A "400" status clears the stored preferences and restarts at LoginActivity. Any
 * other reply opens CustomerSupportIssueSubmitted with the order and issue, then closes this
 * screen.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerOrderIssue extends AppCompatActivity {

    ImageView imgOrderNoBack;
    private RadioGroup radioGroup;
    private RadioButton radiotime, radioPackaging, radioService, radioPrice,radioWrongMedicine, radioPartialOrder, radioInvoice, radioOthers;

    TextView txtOrderNo, btnCancelIssue, btnSubmitlIssue;
    Context context;
    /**
     * issueName stays "" until the radio listener sets it, and submit checks it for that.
     */
    String orderNo, title,issueName = "";
    EditText etIssue_details;

    ScrollView mainScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order_issue);
        overridePendingTransition(R.anim.slide_left,R.anim.slide_right);

        context = this;

        txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
        imgOrderNoBack = (ImageView) findViewById(R.id.imgPharmOrderBack);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupCompleted);

        radiotime = (RadioButton) findViewById(R.id.radiotime);
        radioPackaging = (RadioButton) findViewById(R.id.radioPackaging);
        radioService = (RadioButton) findViewById(R.id.radioService);
        radioPrice = (RadioButton) findViewById(R.id.radioPrice);
        radioWrongMedicine = (RadioButton) findViewById(R.id.radioWrongMedicine);
        radioPartialOrder = (RadioButton) findViewById(R.id.radioPartialOrder);
        radioInvoice = (RadioButton) findViewById(R.id.radioInvoice);
        radioOthers = (RadioButton) findViewById(R.id.radioOthers);

        btnSubmitlIssue = (TextView) findViewById(R.id.btnSubmitlIssue);
        btnCancelIssue = (TextView) findViewById(R.id.btnCancelIssue);
        etIssue_details = (EditText) findViewById(R.id.etIssue_details);
        mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);

        btnCancelIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnSubmitlIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (issueName.equals("")){
                    Toast.makeText(context, "Please select issue", Toast.LENGTH_SHORT).show();
                }else{
                    submitIssue();
                }

            }
        });

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // The header becomes its current text, three spaces, then the id. Without extras,
            // orderNo stays null, and JSONObject.put with a null value leaves "orderid" out of the
            // request.
            if (bundle != null) {
                orderNo = bundle.getString("order_id");
                title = txtOrderNo.getText().toString()+"   "+orderNo;

                txtOrderNo.setText(title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        imgOrderNoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Each known button id maps to a fixed label. Any other id, radioOthers included, becomes
        // "Others".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiotime) {
                    issueName = "Delivery time";
                } else if (checkedId == R.id.radioPackaging) {
                    issueName = "Packaging";
                } else if (checkedId == R.id.radioService) {
                    issueName = "Service";
                } else if (checkedId == R.id.radioPrice) {
                    issueName = "Price";
                } else if (checkedId == R.id.radioWrongMedicine) {
                    issueName = "Wrong medicine";
                } else if (checkedId == R.id.radioPartialOrder) {
                    issueName = "Partial order";
                } else if (checkedId == R.id.radioInvoice) {
                    issueName = "Invoice";
                }else{
                    issueName = "Others";
                }
            }
        });

        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){

                    case MotionEvent.ACTION_DOWN:
                        Log.i("move","down");
                        hideSoftKeyboard(CustomerOrderIssue.this);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("move","up");
                        hideSoftKeyboard(CustomerOrderIssue.this);
                        break;

                }
                return false;
            }
        });

    }

    /**
     * Builds a JSON body from the SP credentials, the order id, the chosen issue and the free
     * text, then queues a POST. Results arrive on the main thread through the two listeners.
     */
    public void submitIssue(){
        String url = URLs.FEEDBACK;

        JSONObject jsonsubmitIssue = new JSONObject();
        try {
            jsonsubmitIssue.put("userid", SP.getUserID(context));
            jsonsubmitIssue.put("secrethash", SP.getSecretToken(context));
            jsonsubmitIssue.put("orderid",orderNo);
            jsonsubmitIssue.put("issue",issueName);
            jsonsubmitIssue.put("issue_details",etIssue_details.getText().toString());



        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("CustomerOrderIssue", "submitIssue order " + orderNo + " issue " + issueName);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, jsonsubmitIssue, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("CustomerOrderIssue", "submitIssue response : " + response);
                // The status is compared as a string. optString returns "" when the key is
                // missing, so a reply without a status takes the success path.
                if (response.optString("status").equals("400")) {
                    SP.clearPref(context);
                    Intent i1 = new Intent(context, LoginActivity.class);
                    // Clearing the task removes this screen too, so Back from login can't return
                    // to the issue form.
                    i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i1);
                }else{
                    Intent i1 = new Intent(CustomerOrderIssue.this, CustomerSupportIssueSubmitted.class);
                    i1.putExtra("order_id",orderNo);
                    i1.putExtra("issue",issueName);
                    startActivity(i1);
                    finish();

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged and shown. The form stays open, so the user can submit again.
                Log.i("CustomerOrderIssue", "submitIssue error : " + error);
                Toast.makeText(context, Strings.SERVER_ERROR, Toast.LENGTH_SHORT).show();
            }
        });

        // Each try waits 10000 ms, with up to 2 retries. Volley grows the timeout by 1.5 times
        // itself on each retry: 10000, then 25000, then 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));

        // Adding request to request queue
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Like Cart's version, but an instance method. A null current focus raises an exception, which
     * is caught and logged.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
