/*
 * Shows the user's active orders as rows and lets each row be opened in a detail screen or
 * cancelled through a server request. onBindViewHolder fills each row from a per-order map and
 * wires two click listeners. A confirmed cancel posts to the cancel endpoint; on success
 * fetchCompleteOrder reloads the full order list, rebuilds the adapters of both the active and
 * completed order fragments, and shows a confirmation dialog. Most screen state is reached through
 * static fields on FragmentOrderActive, FragmentOrderCompleted and OrderParsingClass, so those
 * fragments' views must exist before any response arrives.
 */
package RecyclerAdapters;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Fragments.FragmentOrderActive;
import Fragments.FragmentOrderCompleted;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import elroza.snapower.com.elroza.FullActiveView;
import elroza.snapower.com.elroza.LoginActivity;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RecyclerView adapter whose Context is used for dialogs, Toasts, preferences and starting
 * activities, so it is expected to be an Activity.
 */
public class RecyclerAdapterOrderActive extends RecyclerView.Adapter<RecyclerAdapterOrderActive.MyViewHolder> {


    LayoutInflater inflater;
    /**
     * Held by reference, not copied, so changes made elsewhere to this list appear after the next
     * notifyDataSetChanged; each entry maps "orderData", "addressInfo", "medicineArray" and
     * "presDataArray" to that order's parts.
     */
    ArrayList<HashMap<String, Object>> list;
    Context context;
    /**
     * Set from the cancelled row just before fetchCompleteOrder runs, so the success dialog can
     * name that order number.
     */
    String mainOrderId = "";

    /**
     * Static, so it is shared by every instance of this adapter and holds only the last tapped
     * row's "presDataArray" list, assigned just before the detail screen is started.
     */
    public static ArrayList<HashMap<String,Object>> imagesList;


    /**
     * The inflater is built here but rows are inflated with a fresh LayoutInflater taken from the
     * parent.
     */
    public RecyclerAdapterOrderActive(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing the parent
        // still lets the row's layout params resolve.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_order_active, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Assumes each entry has an "orderData" map holding order_id, order_date and order_status;
        // a missing key throws a NullPointerException here, outside the try below.
        final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(position).get("orderData");
        final HashMap map = (HashMap) list.get(position).get("addressInfo");

        // nameBuffer feeds the shortened row text, while sendBuffer keeps the full list and is
        // captured by the row click listener for the detail screen.
        StringBuffer nameBuffer = new StringBuffer();
        final StringBuffer sendBuffer = new StringBuffer();

        holder.txtActiveOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtActiveOrderDate.setText(orderHashMap.get("order_date").toString());

        try {
            ArrayList<HashMap<String, Object>> arrayListItems =
                    (ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");
            // Each medicine adds "name (quantity),\n", so an order with no medicines leaves both
            // buffers empty and the row shows an empty item line.
            for (int m = 0; m < arrayListItems.size(); m++) {
                String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                String quantity = arrayListItems.get(m).get("quantity").toString();

                nameBuffer.append(medicineName);
                nameBuffer.append(" (");
                nameBuffer.append(quantity);
                nameBuffer.append("),");
                nameBuffer.append("\n");
                Log.i("nameBuffer"  , ": " + nameBuffer.toString());
                sendBuffer.append(medicineName);
                sendBuffer.append(" (");
                sendBuffer.append(quantity);
                sendBuffer.append("),");
                sendBuffer.append("\n");
            }

            // Shorten the item summary shown in the list row
            if (nameBuffer.length() > 15) {
                // Example: one item "Aspirin (2),\n" is 13 characters and is shown whole; two such
                // items make 26 characters, so the first 15, "Aspirin (2),\nAs", are shown
                // followed by "...".
                String MedicineName = nameBuffer.substring(0, 15);
                MedicineName = MedicineName + "...";
                holder.txtActiveOrderItems.setText(MedicineName);
            } else {
                String MedicineName = nameBuffer.toString();
                holder.txtActiveOrderItems.setText(MedicineName);
            }

        } catch (Exception e) {
            // A missing or mistyped "medicineArray" lands here and leaves the row's item text as
            // whatever the recycled holder already showed.
            e.printStackTrace();
        }

        // "P" maps to Pending, while "I" and "S" both map to Accepted; any other code leaves
        // btnPending unchanged.
        final String orderStatus = orderHashMap.get("order_status").toString();

        if(orderStatus.equals("P")){
            holder.btnPending.setText("Pending");

        }
        else if(orderStatus.equals("I")){
            holder.btnPending.setText("Accepted");
        }
        else if(orderStatus.equals("S")){
            holder.btnPending.setText("Accepted");
        }


        // The cancel flow only starts the network call after the user taps Yes in the confirmation
        // dialog.
        holder.llCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // context must be an Activity. The dialog builder needs one, and the isFinishing()
                // cast below would throw a ClassCastException otherwise.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure want to cancel order?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // The spinner lives on the active orders fragment as a static
                                // view, so it must already be created when the user taps Yes.
                                FragmentOrderActive.layProgress.setVisibility(View.VISIBLE);

                                String url = URLs.USER_CANCEL_ORDER;

                                // Post params to be sent to the server
                                JSONObject jsonCancelOrder = new JSONObject();
                                try {
                                    // The user id and token come from stored preferences; if a put
                                    // fails the exception is only printed and the request is still
                                    // sent with the fields added before the failure.
                                    jsonCancelOrder.put("userid", SP.getUserID(context));
                                    jsonCancelOrder.put("secrethash", SP.getSecretToken(context));
                                    jsonCancelOrder.put("orderid", orderHashMap.get("order_id").toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // Volley posts the JSON body and delivers onResponse or
                                // onErrorResponse on the main thread, so the views can be touched
                                // directly in both.
                                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                        (Request.Method.POST, url, jsonCancelOrder, new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                                Log.e("Adapter OrderActive","Cancel order response"+response);

                                                // Success is recognised only by this exact message
                                                // text; the captured order id is saved before the
                                                // reload so the later dialog can name it.
                                                if (response.optString("message").equals("Order is cancelled")) {
                                                    mainOrderId = orderHashMap.get("order_id").toString();
                                                    fetchCompleteOrder();

                                                } else if (response.optString("status").equals("400")) {
                                                    // optString also turns a numeric 400 into "400", so
                                                    // either form of status counts; stored preferences
                                                    // are cleared and login opens as a new task with the
                                                    // back stack cleared.
                                                    SP.clearPref(context);
                                                    Intent i = new Intent(context, LoginActivity.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(i);
                                                } else {
                                                    // Any other server reply ends here with the same
                                                    // message as a network failure.
                                                    Toast.makeText(context, "Unable to cancel order. Please check your internet connection.",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                                Toast.makeText(context, "Unable to cancel order. Please check your internet connection.",
                                                        Toast.LENGTH_SHORT).show();
                                                Log.e("Adapter OrderActive","Cancel order error"+error);
                                            }
                                        });

                                // Add the request to the RequestQueue.
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                        2, 1.5f));
                                // Volley waits 10 s at first and may retry twice, growing the
                                // timeout by the 1.5 multiplier each time (10 s, then 25 s, then
                                // 62.5 s).
                                MySingleton.getInstance(context).
                                        addToRequestQueue(jsObjRequest);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                // Show the dialog only while the activity is alive
                if (!((Activity) context).isFinishing()) {
                    // Skipping the dialog while the activity is finishing avoids showing a window
                    // with no live owner.
                    builder.show();
                }


            }
        });

        // Tapping the row body opens the detail screen for this order.
        holder.rlOrderActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Assigned before startActivity so the static list already holds this row's
                // prescription data when the next screen starts.
                imagesList  = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");


                final String ORDER_ID = orderHashMap.get("order_id").toString();
                final String ORDER_DATE = orderHashMap.get("order_date").toString();
                final String REMARKS = orderHashMap.get("remarks").toString();
                // Passes the untruncated "name (quantity),\n" list, unlike the shortened text
                // shown in the row.
                final String ITEMS = sendBuffer.toString();
                final String status = orderHashMap.get("order_status").toString();

                Intent i = new Intent(context, FullActiveView.class);
                i.putExtra("order_id", ORDER_ID);
                i.putExtra("order_date",ORDER_DATE);
                i.putExtra("remarks", REMARKS);
                i.putExtra("items", ITEMS);
                i.putExtra("order_status",status);
                // An empty "notification" extra is always sent from this screen.
                i.putExtra("notification","");
                context.startActivity(i);

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so it changes as soon as that list does.
        return list.size();
    }


    /**
     * Looks up the row's child views once per inflated view so binding recycled rows does not
     * repeat the searches.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlOrderActive;
        public TextView txtActiveOrderNo, txtActiveOrderDate, txtActiveOrderItems;
        LinearLayout llCancelOrder;
        TextView btnPending;


        public MyViewHolder(View view) {
            super(view);
            txtActiveOrderNo = (TextView) view.findViewById(R.id.txtActiveOrderNo);
            txtActiveOrderDate = (TextView) view.findViewById(R.id.txtActiveOrderDate);
            txtActiveOrderItems = (TextView) view.findViewById(R.id.txtActiveOrderItems);
            llCancelOrder = (LinearLayout) view.findViewById(R.id.llCancelOrder);
            rlOrderActive = (RelativeLayout) view.findViewById(R.id.rlOrderActive);
            btnPending = (TextView) view.findViewById(R.id.btnPending);
        }
    }


    /**
     * Reloads every order for the user after a cancel, then rebuilds both order lists and tells
     * the user the cancel succeeded.
     */
    public void fetchCompleteOrder() {
        FragmentOrderActive.layProgress.setVisibility(View.VISIBLE);

        String url = URLs.MAIN_ORDER_LIST;

        // Post params to be sent to the server
        JSONObject order = new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            // The date range, status and address fields are all sent as "-1".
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
                        FragmentOrderActive.layProgress.setVisibility(View.GONE);

                        // An exact "User not authenticate" message or a numeric status of 400 both
                        // end the session the same way: preferences cleared and login opened on a
                        // fresh task.
                        if (response.optString("message").equals("User not authenticate")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        } else if (response.optInt("status") == 400) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(i);
                        } else {
                            try {
                                // Parsing fills OrderParsingClass.getactiveOrderList and
                                // getcompletedOrderList, which the two setter calls below read, so
                                // it has to run first.
                                OrderParsingClass.orderList(context, response);

                                // Both fragments get brand new adapters, so the cancelled order
                                // drops out of the active list and appears wherever the parser
                                // places it.
                                setActiveAdapter();
                                setCompletedAdapter();

                                // Any exception from parsing, rebuilding the lists or building
                                // this dialog is caught below, and then no confirmation is shown.
                                final Dialog openDialog = new Dialog(context);
                                openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                openDialog.setContentView(R.layout.new_dialog_cancel_order);
                                // Not cancelable, so the user can only close it with the OK text
                                // view wired below.
                                openDialog.setCancelable(false);

                                TextView dialog_text = (TextView) openDialog.findViewById(R.id.dialog_text);
                                dialog_text.setText("Order no "+mainOrderId+" has been successfully cancelled.");

                                // Refreshes this adapter instance, which the step above has
                                // already replaced as the active fragment's adapter.
                                notifyDataSetChanged();


                                TextView txtPharmRegisterOk = (TextView) openDialog.findViewById(R.id.txtPharmRegisterOk);
                                txtPharmRegisterOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openDialog.dismiss();
                                    }
                                });
                                // Shown after the lists are rebuilt, so the updated lists are
                                // already set behind the dialog.
                                openDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure leaves both lists as they were and only
                        // hides the spinner and shows a Toast.
                        error.printStackTrace();

                        FragmentOrderActive.layProgress.setVisibility(View.GONE);
                        Toast.makeText(context, Strings.SERVER_ERROR,
                                Toast.LENGTH_SHORT).show();
                        Log.e("Fragment order Active", ":" + error);
                    }
                });

        // Add the request to the RequestQueue.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2, 1.5f));
        // Same retry policy as the cancel request: 10 s first try, up to two retries with a 1.5
        // backoff.
        MySingleton.getInstance(context).
                addToRequestQueue(jsObjRequest);
    }

    /**
     * Rebuilds the active orders list in the fragment from the freshly parsed active orders.
     */
    public void setActiveAdapter() {
        try {

            // When there are no active orders the "No orders found" text is shown and an empty
            // adapter is still installed, so the list holds no stale rows.
            if (OrderParsingClass.getactiveOrderList.size() == 0) {
                FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                FragmentOrderActive.txtNotFound.setText("No orders found");
                FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                FragmentOrderActive.layProgress.setVisibility(View.GONE);

                // A fresh adapter on a fresh LinearLayoutManager replaces whatever the fragment
                // held before; nested scrolling is turned off on the list.
                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(context,
                        OrderParsingClass.getactiveOrderList);
                FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                FragmentOrderActive.adapterActive.notifyDataSetChanged();

            } else {

                // With orders present the spinner is hidden but the visibility of txtNotFound is
                // left as it was.
                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(context,
                        OrderParsingClass.getactiveOrderList);
                FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                FragmentOrderActive.adapterActive.notifyDataSetChanged();

            }
        } catch (Exception e) {
            // Any exception, for example when the parsed list or a fragment view is null, switches
            // the screen to a "Please Wait..." state with the spinner showing.
            FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
            FragmentOrderActive.txtNotFound.setText("Please Wait...");
            FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
            FragmentOrderActive.layProgress.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same rebuild for the completed orders fragment, using RecyclerAdapterOrderCompleted and its
     * static views.
     */
    public void setCompletedAdapter (){


        try {
            // An empty completed list hides the RecyclerView and shows "No orders found", while
            // still setting an empty adapter.
            if (OrderParsingClass.getcompletedOrderList.size() == 0) {

                FragmentOrderCompleted.txtNotFoundCompleted.setText("No orders found");
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                FragmentOrderCompleted.adapter =
                        new RecyclerAdapterOrderCompleted(context,
                                OrderParsingClass.getcompletedOrderList);
                FragmentOrderCompleted.recyclerOrderCompleted.
                        setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                FragmentOrderCompleted.adapter.notifyDataSetChanged();
            } else {

                // With completed orders the empty text is hidden and the list is made visible
                // before the new adapter is set.
                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.VISIBLE);

                FragmentOrderCompleted.adapter =
                        new RecyclerAdapterOrderCompleted(context,
                                OrderParsingClass.getcompletedOrderList);
                FragmentOrderCompleted.recyclerOrderCompleted.
                        setLayoutManager(new LinearLayoutManager(context));
                FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                FragmentOrderCompleted.adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // If anything above throws, the completed tab shows "Please Wait..." with its spinner
            // and hides the list.
            FragmentOrderCompleted.txtNotFoundCompleted.setText("Please Wait...");
            FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
            FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
            FragmentOrderCompleted.layProgress.setVisibility(View.VISIBLE);
        }

    }

}
