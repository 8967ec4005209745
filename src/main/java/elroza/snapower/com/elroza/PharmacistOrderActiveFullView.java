/*
 * Shows one pharmacist order in full and lets the pharmacist accept, reject, cancel or close it,
 * each through a POST request queued on the request queue obtained from MySingleton. onCreate
 * takes the order number from the launching intent, writes it into txtPharmActiveOrderNo and calls
 * notificationOrder. That response fills the text views, the prescription image grid and the
 * pending or accepted button layout. Every later request reads the order number back from that
 * text view, so the text view carries the order id between methods. Each request shows layProgress
 * while it is in flight, and a "400" status in any reply calls SP.clearPref and opens
 * LoginActivity in a cleared task. Leaving the screen, by the arrow or the system back key,
 * depends on the accpeted, backHome and filterStatus fields.
 */
package elroza.snapower.com.elroza;

import Adapters.PharmActiveFullViewImage;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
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

public class PharmacistOrderActiveFullView extends AppCompatActivity {

    /**
     * btnPharmPending is declared and cast as a TextView, and the code only ever sets its label
     * text to "PENDING" or "ACCEPTED".
     */
    TextView txtPharmActiveOrderNo, txtPharmActiveOrderDate, txtPharmActiveOrderItems, txtPharmActiveOrderRemarks, txtPharmActiveOrderRemarksHeader,
            txtPharmActiveOrderAddress, txtPharmPhoneNo, txtPharmActiveOrderCoupon, btnPharmPending;
    GridView gridPharmActivePrescription;
    RelativeLayout layProgress;
    ImageView imgPharmActiveBack, imageAnimation;
    Button btnPharmAcceptOrder, btnPharmRejectOrder, btnPharmCanceOrder, btnPharmCloseOrder;
    /**
     * llbeforeAccept and llAfterAccept are always switched as a pair, one VISIBLE and the other
     * GONE. layoutContact is shown only by a successful accept and hidden only by a "P" status.
     * lldiscount is shown by the discount block and by accept, and hidden only by a "P" status.
     */
    LinearLayout llAfterAccept, llbeforeAccept, layoutContact, lldiscount;
    Context context;
    /**
     * Set to true only after a successful accept reply on this screen. An order that loads with
     * status "I" or "S" still leaves it false, so back navigation then follows the backHome path.
     */
    boolean accpeted = false;
    /**
     * These fields are filled from the order-details reply. discountType and remarksKey then
     * choose the coupon text and the remarks header.
     */
    String discountType, discount, remarksKey, status;

    /**
     * The "filterStatus" extra: non-empty ("yes" from RecyclerPharmFilter) means back and the result
     * dialogs go to ResultPharmaFilterSearch. Empty sends them to PharmacistOrderActivity with a
     * cleared task.
     */
    String filterStatus = "";
    /**
     * Holds the "order_id" extra. The requests themselves read the order number from
     * txtPharmActiveOrderNo, not from this field.
     */
    String order_id = "";

    /**
     * True when the activity was opened with the "notification" extra equal to "yes". While the
     * order is not accepted, leaving the screen then restarts PharmacistOrderActivity as a fresh
     * task instead of only finishing.
     */
    boolean backHome = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_order_active_full_view);
        // Applies the slide_left and slide_right animations to the transition into this activity.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        context = this;
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Loads the output drawable as an animated GIF into the progress image, with Glide caching
        // it on disk through DiskCacheStrategy.ALL.
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        txtPharmActiveOrderNo = (TextView) findViewById(R.id.txtPharmActiveOrderNo);
        txtPharmActiveOrderDate = (TextView) findViewById(R.id.txtPharmActiveOrderDate);
        txtPharmActiveOrderItems = (TextView) findViewById(R.id.txtPharmActiveOrderItems);
        txtPharmActiveOrderRemarks = (TextView) findViewById(R.id.txtPharmActiveOrderRemarks);
        txtPharmActiveOrderAddress = (TextView) findViewById(R.id.txtPharmActiveOrderAddress);
        txtPharmActiveOrderCoupon = (TextView) findViewById(R.id.txtPharmActiveOrderCoupon);
        txtPharmPhoneNo = (TextView) findViewById(R.id.txtPharmPhoneNo);
        txtPharmActiveOrderRemarksHeader = (TextView) findViewById(R.id.txtPharmActiveOrderRemarksHeader);
        gridPharmActivePrescription =(GridView) findViewById(R.id.gridPharmActivePrescription);
        gridPharmActivePrescription.setFocusable(false);


        btnPharmRejectOrder = (Button) findViewById(R.id.btnPharmRejectOrder);
        btnPharmAcceptOrder = (Button) findViewById(R.id.btnPharmAcceptOrder);
        btnPharmPending = (TextView) findViewById(R.id.btnPharmPending);
        llAfterAccept = (LinearLayout) findViewById(R.id.llAfterAccept);
        llbeforeAccept = (LinearLayout) findViewById(R.id.llbeforeAccept);
        lldiscount = (LinearLayout) findViewById(R.id.lldiscount);
        layoutContact = (LinearLayout) findViewById(R.id.layoutContact);
        // Starts in the pending layout. The notificationOrder reply may switch it once the order's
        // status is known.
        llAfterAccept.setVisibility(View.GONE);
        llbeforeAccept.setVisibility(View.VISIBLE);


        btnPharmCanceOrder = (Button) findViewById(R.id.btnPharmCanceOrder);
        btnPharmCloseOrder = (Button) findViewById(R.id.btnPharmCloseOrder);

        imgPharmActiveBack = (ImageView) findViewById(R.id.imgPharmActiveBack);

        // With no extras, no details are fetched and nothing here sets the order number.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            order_id = extras.getString("order_id");
            filterStatus = extras.getString("filterStatus", "");
            // The order number must be in this text view before notificationOrder runs, because
            // that method reads it back for the MyDatabase call and for the request body.
            txtPharmActiveOrderNo.setText(extras.getString("order_id"));
            String notification = extras.getString("notification");
            if (notification == null) {
                notification = "";
            }
            // Both branches load the order the same way, so the "notification" extra only decides
            // backHome. A missing extra is turned into "" and treated like any value other than
            // "yes".
            if (!notification.equals("yes")) {
                backHome = false;
                notificationOrder();
            } else {
                backHome = true;
                notificationOrder();
            }
        }

        // Matches onBackPressed. After an accept, it opens the order list in a cleared task, or
        // ResultPharmaFilterSearch when filterStatus is non-empty. Without an accept, it uses
        // backHome to choose between a fresh order list and a plain finish.
        imgPharmActiveBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accpeted) {
                    if (filterStatus.equals("")) {
                        Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // PharmacistOrderActivity becomes the root of a fresh task.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(PharmacistOrderActiveFullView.this, ResultPharmaFilterSearch.class);
                        // No clear flags are set on this path, so earlier activities stay in the
                        // back stack under ResultPharmaFilterSearch.
                        i.putExtra("apiCall", "yes");
                        startActivity(i);
                        finish();
                    }
                } else {
                    if (backHome) {
                        Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        // The order was not accepted and the screen was not opened from a
                        // notification, so it simply closes back to whatever launched it.
                        finish();
                    }
                }
            }
        });

        // Accept goes to the server at once with no confirmation. Reject, cancel and close each
        // ask first in an AlertDialog.
        btnPharmAcceptOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pharmAcceptOrder();
            }
        });

        btnPharmRejectOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pharmRejectOrder();
            }
        });

        btnPharmCloseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOrder();
            }
        });

        btnPharmCanceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });

    }

    /**
     * Posts userid, secrethash and orderid to PHARMACIST_ACCEPT_ORDER. A "400" reply goes to
     * login. A "401" reply shows that another pharmacist already took the order and finishes the
     * screen. Any other reply counts as success: accpeted is set, the after-accept layout, contact
     * block and discount block become visible, and the label reads "ACCEPTED". Network and JSON
     * parse failures reach the error listener, which only hides progress and shows a toast.
     */
    public void pharmAcceptOrder() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PHARMACIST_ACCEPT_ORDER;
        JSONObject jsonAcceptOrder = new JSONObject();
        try {
            jsonAcceptOrder.put("userid", SP.getUserID(context));
            jsonAcceptOrder.put("secrethash", SP.getSecretToken(context));
            jsonAcceptOrder.put("orderid", txtPharmActiveOrderNo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("PharmacistActiveView", "pharmAcceptOrder " + jsonAcceptOrder.optString("orderid"));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonAcceptOrder,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("FullActiveView", "pharmAcceptOrder response : " + response);
                        layProgress.setVisibility(View.GONE);
                        // optString returns "" when "status" is absent, so a reply without a
                        // status takes the success branch below.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i1 = new Intent(context, LoginActivity.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i1);
                        } else if (response.optString("status").equals("401")){
                            Toast.makeText(PharmacistOrderActiveFullView.this, "Order has been already accepted by other pharmacist", Toast.LENGTH_SHORT).show();
                            // Finishing here returns to the previous screen. It does not use the
                            // clear-task navigation that other exits use.
                            finish();
                        } else{
                            accpeted = true;
                            llbeforeAccept.setVisibility(View.GONE);
                            llAfterAccept.setVisibility(View.VISIBLE);
                            btnPharmPending.setText("ACCEPTED");
                            Toast.makeText(PharmacistOrderActiveFullView.this, "You accepted the order", Toast.LENGTH_SHORT).show();
                            layoutContact.setVisibility(View.VISIBLE);
                            lldiscount.setVisibility(View.VISIBLE);

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                Toast.makeText(PharmacistOrderActiveFullView.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                Log.i("FullActiveView", "pharmAcceptOrder error : " + error);
            }
        });
        // This policy gives a 10000 ms first timeout and up to two retries. Volley adds timeout ×
        // 1.5 before each retry, so the three attempts wait 10000, 25000 and 62500 ms before the
        // error listener runs.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        // Volley delivers both listeners on the main thread, which is why they can change views
        // directly.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }


    /**
     * Only shows a confirmation dialog. rejectOrder runs on "Ok", and "Cancel" closes the dialog
     * without sending anything.
     */
    public void pharmRejectOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle("Are you sure want to reject order?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        rejectOrder();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        builder.show();
    }

    /**
     * This success dialog is shared by reject and cancel. setCancelable(false) leaves the OK text
     * as the only way out. That click always dismisses the dialog and finishes this activity,
     * opening the order list in a cleared task, or ResultPharmaFilterSearch when filterStatus is
     * set.
     */
    public void showCancelDialog() {
        final Dialog openDialog = new Dialog(PharmacistOrderActiveFullView.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.new_dialog_cancel_order);
        openDialog.setCancelable(false);

        TextView dialog_text = (TextView) openDialog.findViewById(R.id.dialog_text);
        // The text is built from the text view. For example, order number 1052 gives "Order no.
        // 1052 has been successfully cancelled.", and the same wording appears after a reject.
        dialog_text.setText("Order no. " + txtPharmActiveOrderNo.getText().toString() + " has been successfully cancelled.");

        TextView txtOrderLostOk = (TextView) openDialog.findViewById(R.id.txtPharmRegisterOk);
        txtOrderLostOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog.dismiss();
                if (filterStatus.equals("")) {
                    Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(PharmacistOrderActiveFullView.this, ResultPharmaFilterSearch.class);
                    i.putExtra("apiCall", "yes");
                    startActivity(i);
                    finish();
                }
            }
        });
        openDialog.show();
    }

    /**
     * Posts the same three fields to PHARMACIST_REJECT_ORDER. Any reply other than status "400" is
     * treated as success and opens showCancelDialog. Network errors only hide progress and show a
     * toast, leaving the order on screen for another try.
     */
    public void rejectOrder() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PHARMACIST_REJECT_ORDER;
        JSONObject jsonRejectOrder = new JSONObject();
        try {
            jsonRejectOrder.put("userid", SP.getUserID(context));
            jsonRejectOrder.put("secrethash", SP.getSecretToken(context));
            jsonRejectOrder.put("orderid", txtPharmActiveOrderNo.getText().toString());

            Log.e("FullActiveView", "jsonRejectOrder " + jsonRejectOrder.optString("orderid"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Log.e("PharmacistActiveView", "pharmRejectOrder " + jsonRejectOrder.optString("orderid"));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonRejectOrder,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.i("FullActiveView", "pharmRejectOrder response : " + response);
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i1 = new Intent(context, LoginActivity.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i1);
                        } else {
                            showCancelDialog();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                Toast.makeText(PharmacistOrderActiveFullView.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                Log.i("FullActiveView", "pharmRejectOrder error : " + error);
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Unlike reject, this builds the request inside the dialog's "Ok" handler. It posts to
     * PHARMACIST_CANCEL_ORDER and handles the outcome the same way as reject, including
     * showCancelDialog on any reply other than "400".
     */
    public void cancelOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle("Are you sure want to cancel order?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Progress appears only after confirmation, so choosing "Cancel" leaves
                        // the screen unchanged.
                        layProgress.setVisibility(View.VISIBLE);
                        String url = URLs.PHARMACIST_CANCEL_ORDER;
                        JSONObject jsonCancelOrder = new JSONObject();
                        try {
                            jsonCancelOrder.put("userid", SP.getUserID(context));
                            jsonCancelOrder.put("secrethash", SP.getSecretToken(context));
                            jsonCancelOrder.put("orderid", txtPharmActiveOrderNo.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("PharmacistActiveView", "pharmCloseOrder " + jsonCancelOrder.optString("orderid"));
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonCancelOrder,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        layProgress.setVisibility(View.GONE);
                                        Log.i("FullActiveView", "pharmCloseOrder response : " + response);
                                        if (response.optString("status").equals("400")) {
                                            SP.clearPref(context);
                                            Intent i1 = new Intent(context, LoginActivity.class);
                                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i1);
                                        } else {
                                            showCancelDialog();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                layProgress.setVisibility(View.GONE);
                                Toast.makeText(PharmacistOrderActiveFullView.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                                Log.i("FullActiveView", "pharmCloseOrder error : " + error);
                            }
                        });
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                2,
                                1.5f));
                        // The activity is named explicitly because `this` here would be the
                        // dialog's click listener, not a Context.
                        MySingleton.getInstance(PharmacistOrderActiveFullView.this).addToRequestQueue(jsObjRequest);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog

                    }
                });
        builder.show();
    }

    /**
     * Works like cancelOrder but posts to PHARMACIST_CLOSE_ORDER. On any reply other than "400",
     * it opens showDeliverdDialog instead of the cancellation message.
     */
    public void closeOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Add the buttons
        builder.setTitle("Are you sure want to close order?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        layProgress.setVisibility(View.VISIBLE);
                        String url = URLs.PHARMACIST_CLOSE_ORDER;
                        JSONObject jsonCloseOrder = new JSONObject();
                        try {
                            jsonCloseOrder.put("userid", SP.getUserID(context));
                            jsonCloseOrder.put("secrethash", SP.getSecretToken(context));
                            jsonCloseOrder.put("orderid", txtPharmActiveOrderNo.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("PharmacistActiveView", "pharmCloseOrder " + jsonCloseOrder.optString("orderid"));
                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonCloseOrder,
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        layProgress.setVisibility(View.GONE);
                                        Log.i("FullActiveView", "pharmCloseOrder response : " + response);
                                        if (response.optString("status").equals("400")) {
                                            SP.clearPref(context);
                                            Intent i1 = new Intent(context, LoginActivity.class);
                                            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(i1);
                                        } else {
                                            showDeliverdDialog();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                layProgress.setVisibility(View.GONE);
                                Toast.makeText(PharmacistOrderActiveFullView.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                                Log.i("FullActiveView", "pharmCloseOrder error : " + error);
                            }
                        });
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                2,
                                1.5f));
                        // As in cancelOrder, the outer activity is passed because this code runs
                        // inside the dialog listener.
                        MySingleton.getInstance(PharmacistOrderActiveFullView.this).addToRequestQueue(jsObjRequest);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog

                    }
                });
        builder.show();
    }

    /**
     * Confirms a closed order, and its OK text navigates exactly as in showCancelDialog. This
     * dialog keeps Dialog's default cancelable setting, so pressing back dismisses it and leaves
     * this activity open.
     */
    public void showDeliverdDialog() {
        final Dialog openDialog = new Dialog(PharmacistOrderActiveFullView.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.dialog_pharm_order_delivered);


        // Only this text view's click navigates away. Dismissing the dialog any other way does
        // not.
        TextView txtOrderdeliveredOk = (TextView) openDialog.findViewById(R.id.txtOrderdeliveredOk);
        txtOrderdeliveredOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog.dismiss();
                if (filterStatus.equals("")) {
                    Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(PharmacistOrderActiveFullView.this, ResultPharmaFilterSearch.class);
                    i.putExtra("apiCall", "yes");
                    startActivity(i);
                    finish();
                }
            }
        });
        openDialog.show();
    }

    /**
     * Passes the order number to MyDatabase.readNotification, then posts userid, secrethash and
     * order_id to NOTIFICATION_FULL_VIEW. This request uses the key "order_id", while the action
     * requests use "orderid". The reply goes to OrderParsingClass.orderList and is read back from
     * the static OrderParsingClass.getactiveOrderList, whose first entry supplies orderData,
     * addressInfo, medicineArray and presDataArray.
     */
    public void notificationOrder() {

        MyDatabase database = new MyDatabase(this);
        // Uses the order number taken from the intent, because no reply has replaced it yet.
        database.readNotification(txtPharmActiveOrderNo.getText().toString());

        // Progress is shown after the database call and hidden in both listeners.
        layProgress.setVisibility(View.VISIBLE);

        String url = URLs.NOTIFICATION_FULL_VIEW;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", SP.getUserID(context));
            obj.put("secrethash", SP.getSecretToken(context));
            obj.put("order_id", txtPharmActiveOrderNo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("FullActiveView", "Notification response" + response);
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            try {

                                OrderParsingClass.orderList(context, response);
                                // Only the first parsed order is read. An exception from here, or
                                // from any unguarded line below, reaches the outer catch and skips
                                // every later view update.
                                HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(0).get("orderData");
                                HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(0).get("addressInfo");

                                // The "" defaults stay only for medicine_items, when the medicine
                                // block fails. Every other local is overwritten by the
                                // orderHashMap reads below, or those reads throw.
                                String ORDER_ID = "", ORDER_DATE = "", REMARKS = "", address = "", PhoneNo = "", RemarksKey = "", discounts = "", coupon_discount_type = "";
                                String medicine_items = "";

                                StringBuffer nameBuffer = new StringBuffer();
                                StringBuffer sendBuffer = new StringBuffer();

                                // This inner try contains a bad or missing medicine list, so the
                                // order fields below still load with medicine_items left empty.
                                try {
                                    ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(0).get("medicineArray");
                                    for (int m = 0; m < arrayListItems.size(); m++) {
                                        final String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                                        final String quantity = arrayListItems.get(m).get("quantity").toString();

                                        // Each medicine becomes one line "name (quantity),". For
                                        // example, Cetirizine with quantity 2 gives "Cetirizine
                                        // (2),\n", and the last line also ends with the comma and
                                        // newline.
                                        nameBuffer.append(medicineName);
                                        nameBuffer.append(" (");
                                        nameBuffer.append(quantity);
                                        nameBuffer.append("),");
                                        nameBuffer.append("\n");
                                        Log.i("nameBuffer", ": " + nameBuffer.toString());

                                        sendBuffer.append(medicineName);
                                        sendBuffer.append(" (");
                                        sendBuffer.append(quantity);
                                        sendBuffer.append("),");
                                        sendBuffer.append("\n");
                                    }
                                    String MedicineName = nameBuffer.toString();
                                    medicine_items = MedicineName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Each get(...).toString() throws if its key is missing or null.
                                // Control then goes to the outer catch before any text view below
                                // is set, because all these reads come first.
                                ORDER_ID = orderHashMap.get("order_id").toString();
                                ORDER_DATE = orderHashMap.get("order_date").toString();
                                REMARKS = orderHashMap.get("remarks").toString();
                                address = addressHashMap.get("address_title").toString();
                                String status = orderHashMap.get("status").toString();
                                PhoneNo = orderHashMap.get("phone").toString();
                                RemarksKey = orderHashMap.get("remarks_key").toString();
                                discounts = orderHashMap.get("discount").toString();
                                coupon_discount_type = orderHashMap.get("discount_type").toString();


                                // Replaces the displayed order number with the server's order_id.
                                // Later accept, reject, cancel and close requests send this value.
                                txtPharmActiveOrderNo.setText(ORDER_ID);
                                txtPharmActiveOrderDate.setText(ORDER_DATE);
                                txtPharmActiveOrderAddress.setText(address);
                                txtPharmPhoneNo.setText(PhoneNo);
                                txtPharmActiveOrderItems.setText(medicine_items);
                                txtPharmActiveOrderRemarks.setText(REMARKS);

                                // Copied into fields, and the discount and remarks blocks below
                                // read these fields.
                                discountType = coupon_discount_type;
                                discount = discounts;
                                remarksKey = RemarksKey;

                                try {
                                    // A missing or malformed image list is contained here, so the
                                    // grid stays without an adapter and the remaining blocks still
                                    // run.
                                    ArrayList<HashMap<String, Object>> imagesList = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(0).get("presDataArray");
                                    PharmActiveFullViewImage activeFullViewImage = new PharmActiveFullViewImage(PharmacistOrderActiveFullView.this, imagesList);
                                    gridPharmActivePrescription.setAdapter(activeFullViewImage);
                                    gridPharmActivePrescription.setFocusable(false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                try {
                                    // "M" shows an amount, so a discount of "50" gives "Rs. 50
                                    // off". "P" shows a percentage, so "10" gives "10 % off". Any
                                    // other type blanks the text. lldiscount is made visible in
                                    // all three cases.
                                    if (discountType.equals("M")) {
                                        txtPharmActiveOrderCoupon.setText("Rs. " + discount + " off");
                                        lldiscount.setVisibility(View.VISIBLE);
                                    } else if (discountType.toString().equals("P")) {
                                        txtPharmActiveOrderCoupon.setText(discount + " % off");
                                        lldiscount.setVisibility(View.VISIBLE);
                                    } else {
                                        lldiscount.setVisibility(View.VISIBLE);
                                        txtPharmActiveOrderCoupon.setText("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Keys "0" to "3" each choose one of four fixed headers from
                                // Strings. Any other value leaves the header text unchanged.
                                try {
                                    if (remarksKey.equals("0")) {
                                        txtPharmActiveOrderRemarksHeader.setText(Strings.KEY_NO_COMMENTS);
                                    } else if (remarksKey.toString().equals("1")) {
                                        txtPharmActiveOrderRemarksHeader.setText(Strings.KEY_WANT_ALL);
                                    } else if (remarksKey.toString().equals("2")) {
                                        txtPharmActiveOrderRemarksHeader.setText(Strings.KEY_SPECIFY);
                                    } else if (remarksKey.toString().equals("3")) {
                                        txtPharmActiveOrderRemarksHeader.setText(Strings.KEY_INFORM_LATER);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Must run after the discount block, because a "P" status hides
                                // lldiscount and layoutContact after that block has just shown
                                // lldiscount. "I" and "S" both show the accepted layout without
                                // setting accpeted. Any other status keeps the pending layout set
                                // in onCreate.
                                try {
                                    if (status.equals("P")) {
                                        btnPharmPending.setText("PENDING");
                                        llbeforeAccept.setVisibility(View.VISIBLE);
                                        llAfterAccept.setVisibility(View.GONE);
                                        layoutContact.setVisibility(View.GONE);
                                        lldiscount.setVisibility(View.GONE);

                                    } else if (status.toString().equals("I")) {
                                        btnPharmPending.setText("ACCEPTED");
                                        llbeforeAccept.setVisibility(View.GONE);
                                        llAfterAccept.setVisibility(View.VISIBLE);

                                    } else if (status.toString().equals("S")) {
                                        btnPharmPending.setText("ACCEPTED");
                                        llbeforeAccept.setVisibility(View.GONE);
                                        llAfterAccept.setVisibility(View.VISIBLE);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            // Unlike the action requests, a failure here shows no toast. The screen keeps the
            // order number from the intent and the pending layout from onCreate.
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                Log.e("FullActiveView", "Notification : " + error);
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5f));
        MySingleton.getInstance(PharmacistOrderActiveFullView.this).addToRequestQueue(jsObjRequest);
    }


    /**
     * Repeats the back-arrow listener's logic, so the two must be changed together to keep arrow
     * and system-back navigation the same.
     */
    @Override
    public void onBackPressed() {
        // After a successful accept on this screen, leaving always opens a fresh order list or
        // filter result, never just the previous screen.
        if (accpeted) {
            if (filterStatus.equals("")) {
                Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(PharmacistOrderActiveFullView.this, ResultPharmaFilterSearch.class);
                i.putExtra("apiCall", "yes");
                startActivity(i);
                finish();
            }
        } else {
            // Opened from a notification, so there may be no order list beneath this screen and a
            // fresh one is started in a cleared task.
            if(backHome){
                Intent i = new Intent(PharmacistOrderActiveFullView.this, PharmacistOrderActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                finish();
            }
        }
    }
}
