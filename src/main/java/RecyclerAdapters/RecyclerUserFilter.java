/*
 * Shows the results of a customer's filtered order search as rows with order number, date, a
 * shortened item list and a status label. It also drives the cancel and reorder actions for each
 * row. A row's action area either cancels the order with a Volley POST and then re-runs the saved
 * filter search, or copies the order's medicines and prescription images into the local database
 * and opens the cart. A tap on the row opens an active-order or completed-order detail screen,
 * depending on the status. State moves through static fields on other screens (ResultUserSearch,
 * HomeActivity, OrderParsingClass, CustomerFilterSearch) and through gotOrderID, which must be set
 * before fetchFilterApi or GettingData reads it.
 */
package RecyclerAdapters;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import elroza.snapower.com.elroza.Cart;
import elroza.snapower.com.elroza.CustomerFilterSearch;
import elroza.snapower.com.elroza.FullActiveView;
import elroza.snapower.com.elroza.FullCompletedView;
import elroza.snapower.com.elroza.HomeActivity;
import elroza.snapower.com.elroza.LoginActivity;
import elroza.snapower.com.elroza.R;
import elroza.snapower.com.elroza.ResultUserSearch;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerUserFilter extends RecyclerView.Adapter<RecyclerUserFilter.MyViewHolder>{

    Context context;
    /**
     * Each entry holds an "orderData" map, a "medicineArray" list and a "presDataArray" list, read
     * by row position; the list is kept by reference, not copied.
     */
    ArrayList<HashMap<String, Object>> list;
    MyDatabase database;
    /**
     * Set to the cancelled row's position once the server confirms the cancellation.
     */
    int mainPostion;
    /**
     * Order id of the row last acted on. fetchFilterApi puts it in the confirmation dialog, and
     * GettingData uses it to find the order in OrderParsingClass.getfilterList, so it must be
     * assigned before either runs.
     */
    String gotOrderID;

    /**
     * Caches the views of one custom_filter_user_result row so binding does not repeat the
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOrderNo,txtOrderDate,txtOrderItems;
        RelativeLayout rlViewOrdr,rlOrder;
        TextView btnStatus,txtViewOrder;

        public MyViewHolder(View view) {
            super(view);
            txtOrderNo = (TextView) view.findViewById(R.id.txtOrderNo);
            txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            txtOrderItems = (TextView) view.findViewById(R.id.txtOrderItems);
            rlViewOrdr = (RelativeLayout) view.findViewById(R.id.rlViewOrdr);
            rlOrder = (RelativeLayout) view.findViewById(R.id.rlOrder);
            btnStatus = (TextView) view.findViewById(R.id.btnStatus);
            txtViewOrder = (TextView) view.findViewById(R.id.txtViewOrder);
        }
    }

    /**
     * The context is cast to Activity when dialogs are shown, so it must be an Activity; each
     * adapter gets its own database helper.
     */
    public RecyclerUserFilter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context=context;
        this.list=list;
        database=new MyDatabase(context);
    }

    @Override
    public RecyclerUserFilter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_filter_user_result, parent, false);

        return new RecyclerUserFilter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerUserFilter.MyViewHolder holder, final int position) {
        final HashMap<String,Object> orderHashMap=(HashMap<String, Object>) list.get(position).get("orderData");
        final HashMap map=(HashMap) list.get(position).get("addressInfo");
        // Both buffers get the same text. nameBuffer becomes the shortened row label, and
        // sendBuffer is captured by the row click listener so the detail screen gets the full item
        // list.
        final StringBuffer nameBuffer = new StringBuffer();
        final StringBuffer sendBuffer = new StringBuffer();

        holder.txtOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtOrderDate.setText(orderHashMap.get("order_date").toString());
        try {
            // A failure while reading the medicine list is caught and logged, so status and click
            // handling still bind for the row.
            final ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");
            for (int m = 0; m < arrayListItems.size(); m++) {
                String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                String quantity = arrayListItems.get(m).get("quantity").toString();

                nameBuffer.append(medicineName);
                // Each item becomes one line of the form name (quantity), with a comma and a
                // newline; "Aspirin" with quantity 2 gives "Aspirin (2),\n", 12 characters.
                nameBuffer.append(" (").append(quantity).append(")").append(",").append("\n");

                sendBuffer.append(medicineName);
                sendBuffer.append(" (").append(quantity).append(")").append(",").append("\n");
            }
            // Text longer than 15 characters is cut to its first 15 and followed by "...";
            // "Paracetamol (10),\n" (18 characters) shows as "Paracetamol (10...".
            if(nameBuffer.length()>15) {
                String MedicineName = nameBuffer.substring(0, 15) + "...";
                holder.txtOrderItems.setText(MedicineName);
            }else{
                holder.txtOrderItems.setText(nameBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String orderStatus=orderHashMap.get("order_status").toString();
        if(orderStatus.equals("P")){
            holder.btnStatus.setText("Pending");
            holder.txtViewOrder.setText("Cancel Order");
        }else if(orderStatus.equals("I")){
            holder.btnStatus.setText("Accepted");
            holder.txtViewOrder.setText("Cancel Order");
        }else if (orderStatus.equals("S")) {
            holder.btnStatus.setText("Accepted");
            holder.txtViewOrder.setText("Cancel Order");
        }else if (orderStatus.equals("Y")) {
            holder.btnStatus.setText("Completed");
            holder.txtViewOrder.setText("Reorder Order");
        }else if (orderStatus.equals("N")) {
            holder.btnStatus.setText("Cancelled");
            holder.txtViewOrder.setText("Reorder Order");
        }else if (orderStatus.equals("R")) {
            holder.btnStatus.setText("Rejected");
            holder.txtViewOrder.setText("Reorder Order");
        }

        holder.rlViewOrdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the label text set during binding, so the
                // "Cancel Order" string here and above must stay identical.
                if(holder.txtViewOrder.getText().equals("Cancel Order")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Are you sure want to cancel order?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked Yes button
                            ResultUserSearch.layProgress.setVisibility(View.VISIBLE);
                            // The request body carries the stored user id and token plus this
                            // row's order id; a JSONException while building it only logs, and the
                            // request is still sent.
                            String url = URLs.USER_CANCEL_ORDER;
                            JSONObject jsonCancelOrder = new JSONObject();
                            try {
                                jsonCancelOrder.put("userid", SP.getUserID(context));
                                jsonCancelOrder.put("secrethash", SP.getSecretToken(context));
                                jsonCancelOrder.put("orderid", orderHashMap.get("order_id").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,url,jsonCancelOrder,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            ResultUserSearch.layProgress.setVisibility(View.GONE);
                                            Log.e("Adapter OrderActive","Cancel order response"+response);
                                            // Success is recognised only by this exact message.
                                            // The row's position and order id are saved before
                                            // fetchFilterApi reloads the list and shows a
                                            // confirmation naming gotOrderID.
                                            if(response.optString("message").equals("Order is cancelled")){
                                                mainPostion=position;
                                                gotOrderID=orderHashMap.get("order_id").toString();
                                                fetchFilterApi();
                                            }
                                            else if(response.optString("status").equals("400")){
                                                SP.clearPref(context);
                                                Intent i=new Intent(context,LoginActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(i);
                                            }else {
                                                Toast.makeText(context,"Unable to cancel order. Please check your internet connection." , Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            ResultUserSearch.layProgress.setVisibility(View.GONE);
                                            Toast.makeText(context,"Unable to cancel order. Please check your internet connection." , Toast.LENGTH_SHORT).show();
                                            Log.e("Adapter OrderActive","Cancel order error"+error);
                                        }
                                    });
                            // Volley's DefaultRetryPolicy adds timeout times multiplier after each
                            // failed attempt. With a 10000 ms start, 2 retries and a 1.5
                            // multiplier, the attempts wait 10000, 25000 and 62500 ms.
                            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                                    2,
                                    1.5F));
                            // The request goes onto the app-wide queue held by MySingleton; its
                            // listeners run on the main thread, which makes the view and Toast
                            // calls there valid.
                            MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User clicked No button
                        }
                    });
                    // The dialog is shown only while the activity is not finishing, because
                    // showing a window on a finishing activity fails.
                    if(!((Activity)context).isFinishing()) {
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(Strings.REORDER).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The id is stored before the task starts because GettingData reads it
                            // in the background to locate the order.
                            gotOrderID=orderHashMap.get("order_id").toString();
                            new GettingData().execute();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    if(!((Activity)context).isFinishing()) {
                        builder.show();
                    }
                }
            }
        });

        holder.rlOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again from the row's map when tapped, not from the label, to
                // choose the detail screen.
                String ORDER_STATUS=orderHashMap.get("order_status").toString();
                // Pending or accepted orders (P, I, S) open FullActiveView; every other status
                // opens FullCompletedView, which also receives remarks_key.
                if(ORDER_STATUS.equals("P")||(ORDER_STATUS.equals("I"))||(ORDER_STATUS.equals("S"))){
                    // The prescription images go through a static field on
                    // RecyclerAdapterOrderActive rather than the intent, so it must be assigned
                    // before startActivity.
                    RecyclerAdapterOrderActive.imagesList=(ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID=orderHashMap.get("order_id").toString();
                    String ORDER_DATE=orderHashMap.get("order_date").toString();
                    String REMARKS=orderHashMap.get("remarks").toString();
                    String ITEMS=sendBuffer.toString();
                    String status=orderHashMap.get("order_status").toString();

                    Intent i=new Intent(context,FullActiveView.class);
                    i.putExtra("order_id",ORDER_ID);
                    i.putExtra("order_date",ORDER_DATE);
                    i.putExtra("remarks",REMARKS);
                    i.putExtra("items",ITEMS);
                    i.putExtra("order_status",status);
                    // Fixed extras: filter_order is always "yes" and notification is always empty
                    // when opened from this list.
                    i.putExtra("filter_order", "yes");
                    i.putExtra("notification", "");
                    context.startActivity(i);
                }else{
                    // Same hand-off as the active branch, through the static list on
                    // RecyclerAdapterOrderCompleted.
                    RecyclerAdapterOrderCompleted.completedImagesList=(ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID=orderHashMap.get("order_id").toString();
                    String ORDER_DATE=orderHashMap.get("order_date").toString();
                    String REMARKS=orderHashMap.get("remarks").toString();
                    String remarks_key=orderHashMap.get("remarks_key").toString();
                    String ITEMS=sendBuffer.toString();
                    String status=orderHashMap.get("order_status").toString();

                    Intent i=new Intent(context,FullCompletedView.class);
                    i.putExtra("order_id",ORDER_ID);
                    i.putExtra("order_date",ORDER_DATE);
                    i.putExtra("remarks",REMARKS);
                    i.putExtra("items",ITEMS);
                    i.putExtra("remarks_key",remarks_key);
                    i.putExtra("order_status",status);
                    i.putExtra("filter_order", "yes");
                    i.putExtra("notification", "");
                    context.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the local cart and prescription tables with the contents of order gotOrderID in
     * doInBackground, off the main thread. onPostExecute, on the main thread, then stores the
     * order's remarks and opens Cart.
     */
    public class GettingData extends AsyncTask<String ,String ,String > {
        String remarks_key="",remarks="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Both tables are emptied first so the cart holds only the reordered order. The call
            // that follows finds the prescription table empty and inserts the placeholder image
            // row.
            database.deleteAll();
            database.deletePrescriptionData();
            lastPositionAddImage();
            // The order is looked up in OrderParsingClass.getfilterList, not in this adapter's
            // list. If no id matches, the tables hold only the placeholder and both remarks stay
            // empty strings.
            for (int k = 0; k < OrderParsingClass.getfilterList.size(); k++) {
                HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(k).get("orderData");
                String order_ids=orderHashMap.get("order_id").toString();
                if(order_ids.equals(gotOrderID)) {
                    remarks = orderHashMap.get("remarks").toString();
                    remarks_key = orderHashMap.get("remarks_key").toString();
                    final ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(k).get("medicineArray");

                    for (int m = 0; m < arrayListItems.size(); m++) {
                        String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                        String quantity = arrayListItems.get(m).get("quantity").toString();
                        String medicine_id = arrayListItems.get(m).get("medicine_id").toString();
                        String medicine_price = arrayListItems.get(m).get("medicine_price").toString();

                        // The quantity must be an integer string: Integer.parseInt throws on
                        // anything else, and that exception is not caught in this loop.
                        database.insertMedDetails(medicine_id, medicineName, medicine_price, Integer.parseInt(quantity));
                    }
                    final ArrayList<HashMap<String, Object>> imagesList=(ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(k).get("presDataArray");

                    for (int p = 0; p < imagesList.size(); p++){
                        String file_id=imagesList.get(p).get("file_id").toString();
                        String ImagePath=imagesList.get(p).get("filename").toString();

                        try {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("file_id",file_id);
                            hashMap.put("filename",URLs.BASE_IMAGE_URL+ImagePath);
                            // Stored paths are the server's filename with URLs.BASE_IMAGE_URL in
                            // front, turning each into a full image URL.
                            database.insertPrescriptionData(file_id,URLs.BASE_IMAGE_URL+ImagePath);
                            // After each insert, both static lists on HomeActivity are rebuilt
                            // from the table: one with every row, and one without rows whose
                            // filename contains "addImage".
                            HomeActivity.mainPresList.clear();
                            HomeActivity.mainPresListThisSide.clear();
                            for (int ll = 0; ll < database.getPrescriptionData().size(); ll++) {
                                HashMap<String, Object> hashMap1 = database.getPrescriptionData().get(ll);
                                HomeActivity.mainPresList.add(hashMap1);
                                String filename = hashMap1.get("filename").toString();
                                if (!filename.contains("addImage")) {
                                    HomeActivity.mainPresListThisSide.add(hashMap1);
                                }
                            }
                        }catch (Exception e){}
                        // Deletes and re-inserts the placeholder row after the image just added,
                        // so the placeholder follows each new image.
                        lastPositionAddImage();
                    }
                    // Only the first order whose id matches is copied.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Remarks go into shared preferences, and the "hasdata" extra is set to "yes" when
            // Cart opens.
            SP.setRemarks(context, remarks);
            SP.setRemarksKey(context, remarks_key);

            Intent i = new Intent(context, Cart.class);
            i.putExtra("hasdata", "yes");
            context.startActivity(i);
        }
    }

    // Keeps the "add prescription" placeholder image as the last prescription entry.
    public void lastPositionAddImage(){
        // mainPresList is replaced by the table's rows. An empty table means no placeholder exists
        // yet, so one is written and inserted; otherwise each existing placeholder row is deleted
        // and inserted again.
        HomeActivity.mainPresList = database.getPrescriptionData();
        if (HomeActivity.mainPresList.size() == 0) {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Elroza");
                myDir.mkdirs();
                // The placeholder drawable is written as a PNG file on external storage, and its
                // absolute path is stored as the image's filename. Failures such as missing
                // storage access are caught and only logged.
                Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_pres_cart);
                String fname = "addImage.png";
                File file = new File(myDir, fname);
                FileOutputStream outStream = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 100 has no effect.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                // The placeholder row is the only one inserted with an empty file_id.
                database.insertPrescriptionData("",file.getAbsoluteFile().toString());
                // mainPresList already holds the table's rows from the assignment above (none, in
                // this branch), and the table's current rows are appended to it.
                for (int p = 0; p < database.getPrescriptionData().size(); p++){
                    HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);
                    HomeActivity.mainPresList.add(hashmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The table is queried again on every pass. Its size stays the same because each
            // deleted placeholder is inserted again straight away.
            for(int i = 0; i<database.getPrescriptionData().size();i++) {
                String checkPath=database.getPrescriptionData().get(i).get("filename").toString();
                if(checkPath.contains("addImage.png")) {
                    database.deletePlusPic(checkPath);
                    try {
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Elroza");
                        myDir.mkdirs();
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_pres_cart);
                        String fname = "addImage.png";
                        File file = new File(myDir, fname);
                        FileOutputStream outStream = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        database.insertPrescriptionData("", file.getAbsoluteFile().toString());
                        // mainPresList is cleared and refilled from the table so it matches the
                        // table after the placeholder moves.
                        HomeActivity.mainPresList.clear();
                        for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                            HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);
                            HomeActivity.mainPresList.add(hashmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Re-runs the filtered order search with the start and end dates, status and address id kept
     * statically in CustomerFilterSearch. It then rebuilds the result screen's list and confirms
     * the cancellation.
     */
    public void fetchFilterApi(){
        String url=URLs.MAIN_ORDER_LIST;
        JSONObject order=new JSONObject();
        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            // The start date gets " 00:00:00" and the end date " 23:59:59", so both end days are
            // fully included in the range.
            order.put("sDate", CustomerFilterSearch.sStartDate+ " 00:00:00");
            order.put("eDate", CustomerFilterSearch.sEndDate+ " 23:59:59");
            order.put("status", CustomerFilterSearch.sFliterStatus);
            order.put("addressid", CustomerFilterSearch.sAddressID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultUserSearch.layProgress.setVisibility(View.VISIBLE);
        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, order, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ResultUserSearch.layProgress.setVisibility(View.GONE);

                // optInt also turns the string "400" into 400, so this catches the same session
                // error as the cancel handler, whether it arrives as a string or a number.
                if(response.optInt("status")==400){
                    SP.clearPref(context);
                    Intent i=new Intent(context,LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(response.optString("message").equals("There is no order which is rejected")){
                    Toast.makeText(context, Strings.connectionError, Toast.LENGTH_SHORT).show();
                }else{
                    try{
                        // The response is parsed into OrderParsingClass.getfilterList. A new
                        // adapter over that list replaces this one on the result screen's
                        // RecyclerView, with layout manager and animator set again.
                        OrderParsingClass.filterList(response);
                        ResultUserSearch.adapter = new RecyclerUserFilter(context, OrderParsingClass.getfilterList);
                        ResultUserSearch.recyclerOrder.setLayoutManager(new LinearLayoutManager(context));
                        ResultUserSearch.recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                        ResultUserSearch.recyclerOrder.setAdapter(ResultUserSearch.adapter);
                        ResultUserSearch.recyclerOrder.setNestedScrollingEnabled(false);

                        ResultUserSearch.adapter.notifyDataSetChanged();
                        // The dialog names this adapter's gotOrderID, set when the cancel
                        // succeeded; tapping its text closes it.
                        final Dialog openDialog = new Dialog(context);
                        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        openDialog.setContentView(R.layout.new_dialog_cancel_order);

                        TextView dialog_text = (TextView) openDialog.findViewById(R.id.dialog_text);
                        dialog_text.setText("Order no. " + gotOrderID + " has been successfully cancelled.");

                        dialog_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDialog.dismiss();
                            }
                        });
                        openDialog.show();
                    }catch (Exception e){
                        Toast.makeText(context, "No Orders", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error hides the progress overlay and shows the error's text
                // in a toast.
                error.printStackTrace();
                ResultUserSearch.layProgress.setVisibility(View.GONE);
                Toast.makeText(context,error.toString(),Toast.LENGTH_SHORT).show();
                Log.e("error",""+error);
            }
        });

        // Uses the same policy as the cancel request: 10000, 25000 and 62500 ms over three
        // attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.5F));

        MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }
}
