/*
 * Shows one active order's number, date, remarks, items, status label and prescription image grid,
 * and lets the user cancel it. The data comes from intent extras, or, when the extra notification
 * is "yes", from a NOTIFICATION_FULL_VIEW request whose reply OrderParsingClass parses into its
 * static lists. A confirmed cancel posts the displayed order number and, on success, fetches the
 * orders again: unfiltered through fetchCompleteOrder when filter_order is empty, otherwise
 * through fetchFilterApi with CustomerFilterSearch's static filter values. Both refreshes touch
 * static views of other screens and then show a success dialog whose OK closes this screen. Each
 * request sends the stored user id and secret token and opens LoginActivity when the server
 * answers with status 400.
 */
package elroza.snapower.com.elroza;

import Adapters.ActiveFullViewImage;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import Fragments.FragmentOrderActive;
import Fragments.FragmentOrderCompleted;

import RecyclerAdapters.RecyclerAdapterOrderActive;
import RecyclerAdapters.RecyclerAdapterOrderCompleted;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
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

/**
 * Keeps view references and flags in fields so the Volley callbacks and click listeners, which run
 * later on the main thread, can reach them.
 */
public class FullActiveView extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for preferences, intents, toasts and the adapters
     * placed into other screens' static views.
     */
    Context context;
    ImageView imgBackActiveFull,imageAnimation;
    /**
     * btnPending is a TextView that only shows the status label. btnCancelOrder is the view whose
     * click starts cancelOrder.
     */
    TextView txtActiveOrderNo, txtActiveOrderDate, btnPending, txtActiveOrderRemarks, txtActiveOrderItems, btnCancelOrder;
    GridView gridActiveOrderPrescription;
    /**
     * Status code read from the extras. notificationOrder uses a local variable of the same name,
     * so on the notification path this field stays null.
     */
    String status;
    RelativeLayout layProgress;
    /**
     * order_id keeps the extra as received, and fetchFilterApi's dialog prints it. filter_order
     * stays empty unless the extras carry filter_order, and that emptiness decides which list
     * refresh follows a cancel.
     */
    String order_id,filter_order= "";
    /**
     * Becomes true once a notification reply arrives. After that, both the back arrow and the
     * system back start HomeActivity in a fresh task instead of just finishing.
     */
    boolean backHome = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_active_view);
        // Replaces the default opening transition with the slide animations.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView)findViewById(R.id.imageAnimation);

        // Loads the animated GIF resource into the overlay image so layProgress shows a moving
        // indicator while a request runs. DiskCacheStrategy.ALL lets later opens use the cached
        // copy.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);


        imgBackActiveFull = (ImageView) findViewById(R.id.imgBackActiveFull);
        txtActiveOrderNo = (TextView) findViewById(R.id.txtActiveOrderNo);
        txtActiveOrderDate = (TextView) findViewById(R.id.txtActiveOrderDate);
        btnPending = (TextView) findViewById(R.id.btnPending);
        txtActiveOrderRemarks = (TextView) findViewById(R.id.txtActiveOrderRemarks);
        gridActiveOrderPrescription = (GridView) findViewById(R.id.gridActiveOrderPrescription);
        gridActiveOrderPrescription.setFocusable(false);
        txtActiveOrderItems = (TextView) findViewById(R.id.txtActiveOrderItems);
        btnCancelOrder = (TextView) findViewById(R.id.btnCancelOrder);

        // Without extras nothing is filled in. The fields keep their layout defaults, and cancel
        // posts whatever the order number view holds.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {

            order_id = extras.getString("order_id");
            // The number is shown before the branch because notificationOrder reads it back from
            // this view as the order id to mark read and request.
            txtActiveOrderNo.setText(extras.getString("order_id"));

            try {
                // Only the exact value "yes" takes the notification path. When the extra is
                // absent, getString returns null, this equals call throws, and the outer catch
                // leaves only the order number on screen.
                if (!extras.getString("notification").equals("yes")) {
                    txtActiveOrderNo.setText(extras.getString("order_id"));
                    txtActiveOrderDate.setText(extras.getString("order_date"));
                    txtActiveOrderRemarks.setText(extras.getString("remarks"));
                    txtActiveOrderItems.setText(extras.getString("items"));


                    status = extras.getString("order_status");
                    try {
                        if (status.equals("P")) {
                            btnPending.setText("Pending");
                        } else if (status.toString().equals("I")) {
                            btnPending.setText("Accepted");
                        } else if (status.toString().equals("S")) {
                            btnPending.setText("Accepted");
                        } else if (status.toString().equals("R")) {
                            btnPending.setText("Rejected");
                        } else if (status.toString().equals("N")) {
                            btnPending.setText("Cancelled");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A null from getString becomes an empty string, so cancelOrder's later
                        // equals check needs no null handling.
                        filter_order = extras.getString("filter_order");
                        if (filter_order==null){
                            filter_order="";
                        }
                    } catch (Exception e1) {
                        filter_order= "";
                    }

                    // The grid's images come from the static imagesList field of
                    // RecyclerAdapterOrderActive rather than from the extras, so it shows whatever
                    // that field holds when this screen opens.
                    ActiveFullViewImage activeFullViewImage = new ActiveFullViewImage(FullActiveView.this, RecyclerAdapterOrderActive.imagesList);
                    gridActiveOrderPrescription.setAdapter(activeFullViewImage);
                    gridActiveOrderPrescription.setFocusable(false);
                }
                else {
                     // On this path every visible field except the order number is filled later by
                     // the reply.
                     notificationOrder();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        imgBackActiveFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: after a notification load the user goes to a new
                // HomeActivity task, otherwise this screen simply closes.
                if (backHome){
                    Intent i = new Intent(context, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
                else
                    finish();
            }
        });

        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });
    }


    /*######----------------CANCEL ORDER --------------######*/

    public void cancelOrder() {
        // Nothing is sent until the user confirms. No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(FullActiveView.this);
        builder.setTitle("Are you sure want to cancel order?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String url=URLs.USER_CANCEL_ORDER;

                        JSONObject jsonCancelOrder =new JSONObject();
                        try
                        {
                            jsonCancelOrder.put("userid", SP.getUserID(context));
                            jsonCancelOrder.put("secrethash",SP.getSecretToken(context));
                            // The order id is taken from the displayed number. On the notification
                            // path that is the server's ORDER_ID rather than the extra.
                            jsonCancelOrder.put("orderid",txtActiveOrderNo.getText().toString());
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonCancelOrder, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e("FullActiveView", "Cancel order response" + response);
                                // optString returns an empty string for a missing key, so these
                                // comparisons never meet null. A numeric status of 400 is also
                                // read as the text "400".
                                if (response.optString("message").equals("User not authenticate")) {
                                    logOut();}

                                else if (response.optString("status").equals("400")){
                                    SP.clearPref(context);
                                    Intent i = new Intent(context, LoginActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);}

                                else if (response.optString("message").equals("Order is cancelled")) {


                                    // With no filter in use, the unfiltered order list is fetched.
                                    // Otherwise the filtered search is sent again with
                                    // CustomerFilterSearch's values.
                                    if (filter_order.equals("")) {
                                        fetchCompleteOrder();}
                                    else {
                                        fetchFilterApi();}
                                }
                                else {
                                    // Any other reply only shows this toast, and the screen stays
                                    // open with the order still listed as before.
                                    Toast.makeText(FullActiveView.this, "Unable to delete order. Please check your internet connection.", Toast.LENGTH_SHORT).show();}
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure is only logged. No toast appears, and the
                                // confirmation dialog has already closed.
                                Log.e("Adapter OrderActive", "Cancel order error" +  error);
                            }
                        });
                        // Volley waits 10000 ms, then retries up to twice, each time growing the
                        // timeout by 1.5 times itself. The timeouts run 10000, 25000, then 62500
                        // ms, so a silent server takes about 97.5 seconds to reach the error
                        // listener.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
                        // The request is queued on MySingleton's queue, so the callbacks run after
                        // this method has returned.
                        MySingleton.getInstance(FullActiveView.this).addToRequestQueue(jsObjRequest);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
    }


    public void notificationOrder(){
        // Marks the local notification for this order as read, using the number set from the
        // extras, before any server reply arrives.
        MyDatabase database = new MyDatabase(FullActiveView.this);
        database.readNotification(txtActiveOrderNo.getText().toString());

        // The overlay stays visible until one of the two listeners hides it.
        layProgress.setVisibility(View.VISIBLE);

        String url = URLs.NOTIFICATION_FULL_VIEW;


        JSONObject obj = new JSONObject();
        try {
                obj.put("userid", SP.getUserID(context));
                obj.put("secrethash", SP.getSecretToken(context));
                obj.put("order_id",txtActiveOrderNo.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, obj,new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);
                        Log.e("FullActiveView", "Notification response" + response);
                        // Status is compared as text here. Any other reply, including an error
                        // message, is treated as order data.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else {
                            try {
                                // Set before parsing, so even when the reply cannot be parsed,
                                // back still leads to HomeActivity.
                                backHome = true;
                                OrderParsingClass.orderList(context,response);
                                // orderList fills OrderParsingClass's static lists, and only the
                                // first active order is read. Its orderData map holds the header
                                // fields. An empty active list makes get(0) throw, and the outer
                                // catch leaves everything but the order number blank.
                                HashMap<String,Object>orderHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(0).get("orderData");

                                String ORDER_ID;

                                String medicine_items = "";
                                StringBuffer nameBuffer = new StringBuffer();
                                StringBuffer sendBuffer = new StringBuffer();

                                try {
                                    ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(0).get("medicineArray");

                                    // Each medicine becomes a line of the form name (quantity)
                                    // followed by a comma and a newline. For example, items A with
                                    // quantity 2 and B with quantity 1 give "A (2),\nB (1),\n".
                                    for (int m = 0; m < arrayListItems.size(); m++) {

                                        String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                                        String quantity = arrayListItems.get(m).get("quantity").toString();

                                        nameBuffer.append(medicineName).append(" (").append(quantity).append("),").append("\n");
                                        Log.i("nameBuffer", ": " + nameBuffer.toString());


                                        sendBuffer.append(medicineName).append(" (").append(quantity).append("),").append("\n");
                                    }

                                    String MedicineName = nameBuffer.toString();

                                    medicine_items = MedicineName;


                                } catch (Exception e) {
                                    // If the medicine array is missing or malformed,
                                    // medicine_items stays empty and the order header is still
                                    // shown.
                                    e.printStackTrace();
                                }

                                    // These lookups run outside the inner try. A missing header
                                    // key throws into the outer catch before any of the four text
                                    // views is updated.
                                    ORDER_ID = orderHashMap.get("order_id").toString();
                                    String ORDER_DATE = orderHashMap.get("order_date").toString();
                                    String REMARKS = orderHashMap.get("remarks").toString();
                                    // This local status hides the field of the same name, which is
                                    // left unchanged.
                                    String status = orderHashMap.get("order_status").toString();


                                    txtActiveOrderNo.setText(ORDER_ID);
                                    txtActiveOrderDate.setText(ORDER_DATE);
                                    txtActiveOrderRemarks.setText(REMARKS);
                                    txtActiveOrderItems.setText(medicine_items);

                                try{
                                    if (status.equals("P")) {
                                        btnPending.setText("Pending");
                                    } else if (status.toString().equals("I")) {
                                        btnPending.setText("Accepted");
                                    } else if (status.toString().equals("S")) {
                                        btnPending.setText("Accepted");
                                    }
                                    else if (status.toString().equals("R")) {
                                        btnPending.setText("Rejected");
                                    }
                                    else if (status.toString().equals("N")) {
                                        // Unlike the extras path, code N is shown here as Cancel.
                                        btnPending.setText("Cancel");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The images come from the reply's presDataArray here, not
                                    // from the adapter's static list used on the extras path.
                                    ArrayList<HashMap<String, Object>> imagesList = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(0).get("presDataArray");

                                    ActiveFullViewImage activeFullViewImage = new ActiveFullViewImage(FullActiveView.this, imagesList);
                                    gridActiveOrderPrescription.setAdapter(activeFullViewImage);
                                    gridActiveOrderPrescription.setFocusable(false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the overlay is hidden and the error logged. The screen keeps
                        // only the order number, and backHome stays false.
                        layProgress.setVisibility(View.GONE);
                        Log.e("FullActiveView", "Notification : " + error);
                    }
                });

        // Same timeout schedule as the cancel request: 10000, 25000, then 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(FullActiveView.this).addToRequestQueue(jsObjRequest);
    }



    /*########----------Back--------#########*/

    @Override
    public void onBackPressed() {
        // backHome is only set by a notification reply. NEW_TASK with CLEAR_TASK drops every
        // activity in the task, so HomeActivity becomes its root and back never returns here.
        if (backHome){
            Intent i = new Intent(context, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        else
            finish();

    }


    /*--------LOG OUT----------*/
    public void logOut() {
        // Runs when the cancel reply says the user is not authenticated. The task flags leave
        // LoginActivity as the only activity in the task.
        SP.clearPref(context);
        Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /*-------GET ORDER LIST-----*/
    public void fetchCompleteOrder(){
        // The progress shows on this screen. The order tabs' static views and adapters are rebuilt
        // only when the tabs exist: a screen restored alone (from a notification on a cold start)
        // has none.
        layProgress.setVisibility(View.VISIBLE);

        // Sends -1 for both dates, the status and the address, where fetchFilterApi sends the
        // filter values.
        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash",SP.getSecretToken(context));
            order.put("sDate", "-1");
            order.put("eDate", "-1");
            order.put("status", "-1");
            order.put("addressid", "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, order, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Home", "response   " + response);
                        layProgress.setVisibility(View.GONE);
                        // The not-authenticated message and status 400 lead to the same logout.
                        // optInt also reads a status sent as the text "400".
                        if (response.optString("message").equals("User not authenticate")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        }
                        else if (response.optInt("status") == 400) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        } else {
                            try {
                                // The tabs are rebuilt from the newly parsed static lists. The
                                // null check on the active tab's recycler guards both calls, so
                                // the completed tab is refreshed only together with it.
                                OrderParsingClass.orderList(context, response);
                                if (FragmentOrderActive.recyclerOrderActive != null) {
                                    setActiveAdapter();
                                    setCompletedAdapter();
                                }
                                // The dialog names the number shown on this screen. It appears
                                // whether or not the tabs were refreshed.
                                final Dialog openDialog = new Dialog(FullActiveView.this);
                                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                openDialog.setContentView(R.layout.new_dialog_cancel_order);
                                TextView txtdialog_text = (TextView) openDialog.findViewById(R.id.dialog_text);
                                txtdialog_text.setText("Order no. "+txtActiveOrderNo.getText().toString()+" has been successfully cancelled");
                                TextView txtPharmRegisterOk=(TextView)openDialog.findViewById(R.id.txtPharmRegisterOk);

                                txtPharmRegisterOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openDialog.dismiss();
                                        // OK finishes this screen even when backHome is true, so
                                        // it does not take the HomeActivity route.
                                        finish();
                                    }
                                });
                                txtdialog_text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                openDialog.show();
                            } catch (Exception e) {
                                // A parsing or view failure is only printed. No dialog appears,
                                // and the screen stays open.
                                e.printStackTrace();
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        layProgress.setVisibility(View.GONE);
                        // Any network failure hides the overlay and shows Strings.SERVER_ERROR.
                        Toast.makeText(context, Strings.SERVER_ERROR,Toast.LENGTH_SHORT).show();
                        Log.e("Fragment order Active", ":" +  error);
                    }
                });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }



    /*#######SET ACTIVE ADAPTER#############*/
    public void setActiveAdapter()
    {
        try {

            // An empty list shows "No orders found" and hides the progress view; the empty adapter
            // drops the row of the order just cancelled.
            if (OrderParsingClass.getactiveOrderList.size()==0){
                FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                FragmentOrderActive.txtNotFound.setText("No orders found");
                FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(context,OrderParsingClass.getactiveOrderList);
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
            }
            else {
                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(context,OrderParsingClass.getactiveOrderList);
                // The layout manager and animator are set only on this branch. On the empty branch
                // the recycler keeps whatever the fragment gave it.
                FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                FragmentOrderActive.adapterActive.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            // Any exception while rebuilding puts the active tab into its Please Wait... state
            // with the progress overlay shown.
            FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
            FragmentOrderActive.txtNotFound.setText("Please Wait...");
            FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
            FragmentOrderActive.layProgress.setVisibility(View.VISIBLE);
        }
    }



    /*#######SET COMPLETED ADAPTER#############*/
    public void setCompletedAdapter()
    {
        try {
            // An empty completed list hides the recycler and keeps its old adapter. The active tab
            // instead swaps in an empty adapter.
            if (OrderParsingClass.getcompletedOrderList.size()==0){
                FragmentOrderCompleted.txtNotFoundCompleted.setText("No orders found");
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);
            }
            else {
                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.VISIBLE);
                // A new adapter over the static completed list replaces the old one on each
                // refresh.
                FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(context,OrderParsingClass.getcompletedOrderList);
                FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                FragmentOrderCompleted.adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            // On any exception the completed tab shows Please Wait... with its progress overlay,
            // as the active tab does.
            FragmentOrderCompleted.txtNotFoundCompleted.setText("Please Wait...");
            FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
            FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
            FragmentOrderCompleted.layProgress.setVisibility(View.VISIBLE);}
    }





    /* Api from filter */
    public void fetchFilterApi() {
        // Same endpoint as fetchCompleteOrder, but the body carries the filter last entered in
        // CustomerFilterSearch, read from its static fields.
        String url = URLs.MAIN_ORDER_LIST;
        JSONObject order = new JSONObject();
        try {

            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            // The start and end days get their times, as CustomerFilterSearch sends them.
            order.put("sDate", CustomerFilterSearch.sStartDate+" 00:00:00");
            order.put("eDate",CustomerFilterSearch.sEndDate+" 23:59:59");
            order.put("status",CustomerFilterSearch.sFliterStatus);
            order.put("addressid",CustomerFilterSearch.sAddressID);

        } catch ( JSONException e) {
            e.printStackTrace();
        }

        // The overlay shown is ResultUserSearch's static one, not this screen's layProgress.
        ResultUserSearch.layProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, order, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultUserSearch.layProgress.setVisibility(View.GONE);
                // Only status 400 logs out here. The not-authenticated message has no branch of
                // its own and falls through to parsing.
                if (response.optInt("status") == 400) {
                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
                else if (response.optString("message").equals("There is no order which is rejected")){
                    Toast.makeText(context, Strings.connectionError,Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        // filterList parses the reply into OrderParsingClass's state. The dialog
                        // that follows names order_id from the extras rather than the displayed
                        // number.
                        OrderParsingClass.filterList(response);
                        final Dialog openDialog = new Dialog(FullActiveView.this);
                        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        openDialog.setContentView(R.layout.new_dialog_cancel_order);
                        TextView txtdialog_text = (TextView) openDialog.findViewById(R.id.dialog_text);
                        txtdialog_text.setText("Order no. "+order_id+" has been successfully cancelled");
                        // OK dismisses the dialog and finishes the screen.
                        ((TextView) openDialog.findViewById(R.id.txtPharmRegisterOk)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDialog.dismiss();
                                finish();
                            }
                        });
                        openDialog.show();
                    } catch (Exception e) {
                        // Any exception from parsing or building the dialog shows No Orders, and
                        // the screen stays open.
                        Toast.makeText(context, "No Orders", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                ResultUserSearch.layProgress.setVisibility(View.GONE);
                // Unlike fetchCompleteOrder, the raw Volley error text is shown to the user.
                Toast.makeText(context, error.toString(),Toast.LENGTH_SHORT).show();
                Log.e("error", "" + error);
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }




}
