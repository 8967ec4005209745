/*
 * Binds past orders into rows that show the order number, the date, a shortened medicine summary
 * and a status label, and gives each row two actions. Tapping the row stores the order's
 * prescription list in the static completedImagesList and opens FullCompletedView, passing the
 * order's fields as extras. Any of three reorder controls asks for confirmation, stores the order
 * id in gotOrderID and runs GettingData. GettingData calls the database's two delete methods,
 * inserts the matching order's medicines, fills gettingImagesFromServer with image URLs, saves the
 * remarks through SP and opens Cart. gotOrderID is the only handoff between the click and the
 * background task, so it must be set before execute() is called.
 */
package RecyclerAdapters;

import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.Cart;
import elroza.snapower.com.elroza.FullCompletedView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerAdapterOrderCompleted extends RecyclerView.Adapter<RecyclerAdapterOrderCompleted.MyViewHolder> {
    Context context;
    /**
     * Id of the order whose reorder was last confirmed. GettingData reads it to pick the order to
     * copy, and it stays empty until a confirmation happens.
     */
    String gotOrderID;
    LayoutInflater inflater;
    ArrayList<HashMap<String, Object>> list;
    /**
     * Static so the value outlives this adapter. It is reassigned on every row tap, just before
     * FullCompletedView starts, with that row's "presDataArray".
     */
    public static ArrayList<HashMap<String, Object>> completedImagesList;
    /**
     * Static list that GettingData replaces with a new one each time it finds the order. If no
     * order matches, it keeps whatever it held before.
     */
    public static ArrayList<HashMap<String, Object>> gettingImagesFromServer;
    MyDatabase database;

    /**
     * Each list entry must be a map holding "orderData" (a map), "medicineArray" and
     * "presDataArray" (lists of maps). The list is kept by reference, so changes the caller makes
     * to it later are seen through getItemCount() and the bind calls.
     */
    public RecyclerAdapterOrderCompleted(Context context, ArrayList<HashMap<String, Object>> list) {
        gotOrderID="";
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        database=new MyDatabase(context);
    }

    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_order_completed, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // This read is outside the try, so an entry without "orderData", "order_id" or
        // "order_date" throws a NullPointerException and the bind fails.
        final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(position).get("orderData");
        holder.txtCompletedOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtCompletedOrderDate.setText(orderHashMap.get("order_date").toString());
        // Both buffers get the same "name (qty),\n" text. nameBuffer is cut down for display,
        // while sendBuffer keeps the full list for the "items" extra.
        final StringBuffer nameBuffer = new StringBuffer();
        final StringBuffer sendBuffer = new StringBuffer();
        try {
            ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");
            for (int m = 0; m < arrayListItems.size(); m++) {
                String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                String quantity = arrayListItems.get(m).get("quantity").toString();
                nameBuffer.append(medicineName).append(" (").append(quantity).append(")" + ",\n");
                sendBuffer.append(medicineName).append(" (").append(quantity).append(")" + ",\n");
            }
            // Only the first 15 characters are shown. For example, "Paracetamol (2),\n" is 17
            // characters long, so the row shows "Paracetamol (2)...". A 10-character text such as
            // "Zinc (1),\n" is shown unchanged, including its trailing comma and newline.
            if (nameBuffer.length() > 15) {
                String MedicineName = nameBuffer.substring(0, 15) + "...";
                holder.txtCompletedOrderItems.setText(MedicineName);
            } else {
                holder.txtCompletedOrderItems.setText(nameBuffer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // "Y", "N" and "R" each set a label and show the reorder area. Any other status leaves the
        // label and the area's visibility as the layout or an earlier binding left them.
        String status = orderHashMap.get("order_status").toString();
        if (status.equals("Y")) {
            holder.btnCompStatus.setText("Completed");
            holder.llreorder.setVisibility(View.VISIBLE);
        } else if (status.equals("N")) {
            holder.btnCompStatus.setText("Cancelled");
            holder.llreorder.setVisibility(View.VISIBLE);
        } else if (status.equals("R")) {
            holder.btnCompStatus.setText("Rejected");
            holder.llreorder.setVisibility(View.VISIBLE);
        }
        // The reorder area, its image and its text each get an identical listener. A tap on any of
        // them therefore leads to the same confirmation and the same GettingData run.
        holder.llreorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(Strings.REORDER)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The id is read when "Yes" is pressed, not when the row is bound,
                                // so the most recent confirmation decides which order GettingData
                                // copies.
                                gotOrderID = orderHashMap.get("order_id").toString();
                                GettingData gettingData = new GettingData();
                                gettingData.execute();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // The cast requires the adapter's context to be an Activity, otherwise it throws a
                // ClassCastException. The dialog is skipped while that Activity is finishing.
                if (!((Activity) context).isFinishing()) {
                    builder.show();
                }
            }
        });
        holder.imgReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(Strings.REORDER)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                gotOrderID = orderHashMap.get("order_id").toString();
                                GettingData gettingData = new GettingData();
                                gettingData.execute();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                if (!((Activity) context).isFinishing()) {
                    builder.show();
                }
            }
        });
        holder.txtReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(Strings.REORDER)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                gotOrderID = orderHashMap.get("order_id").toString();
                                GettingData gettingData = new GettingData();
                                gettingData.execute();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                if (!((Activity) context).isFinishing()) {
                    builder.show();
                }
            }
        });
        holder.rlOrdeCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position and sendBuffer are captured when the row is bound, so the tap sends the
                // data of the entry this row showed at that time.
                completedImagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                String ORDER_ID = orderHashMap.get("order_id").toString();
                String ORDER_DATE = orderHashMap.get("order_date").toString();
                String REMARKS = orderHashMap.get("remarks").toString();
                String remarks_key=orderHashMap.get("remarks_key").toString();
                String ITEMS = sendBuffer.toString();
                String status = orderHashMap.get("order_status").toString();

                Intent i = new Intent(context, FullCompletedView.class);
                i.putExtra("order_id", ORDER_ID);
                i.putExtra("order_date", ORDER_DATE);
                i.putExtra("remarks", REMARKS);
                i.putExtra("items", ITEMS);
                i.putExtra("remarks_key", remarks_key);
                i.putExtra("order_status", status);
                // An empty "notification" extra is always sent from this screen, along with the
                // six order values.
                i.putExtra("notification","");
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views looked up once per inflated row, so each rebind only sets text, visibility
     * and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtCompletedOrderNo, txtCompletedOrderDate, txtCompletedOrderItems,btnCompStatus,txtReorder;
        RelativeLayout rlOrdeCompleted;
        LinearLayout llreorder;
        ImageView imgReorder;

        public MyViewHolder(View v) {
            super(v);
            txtCompletedOrderNo = (TextView) v.findViewById(R.id.txtCompletedOrderNo);
            txtCompletedOrderDate = (TextView) v.findViewById(R.id.txtCompletedOrderDate);
            txtCompletedOrderItems = (TextView) v.findViewById(R.id.txtCompletedOrderItems);
            rlOrdeCompleted = (RelativeLayout) v.findViewById(R.id.rlOrdeCompleted);
            llreorder = (LinearLayout) v.findViewById(R.id.llreorder);
            btnCompStatus=(TextView)v.findViewById(R.id.btnCompStatus);
            imgReorder=(ImageView)v.findViewById(R.id.imgReorder);
            txtReorder=(TextView)v.findViewById(R.id.txtReorder);
        }
    }

    /**
     * Copies the order selected by gotOrderID into the database and the static image list in the
     * background, then opens Cart on the UI thread. It takes no parameters and returns no result.
     */
    public class GettingData extends AsyncTask<String, String, String> {
        /**
         * Written by doInBackground and read in onPostExecute, which the AsyncTask runs after the
         * background work has finished.
         */
        String remarks_key="";
        String remarks="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Both delete calls run before the search, so they take effect even when no order
            // matches gotOrderID.
            database.deleteAll();
            database.deletePrescriptionData();
            // Refill the cart with the medicines and prescriptions of the selected order
            for (int k = 0; k < OrderParsingClass.getcompletedOrderList.size(); k++) {
                // The search uses the static OrderParsingClass.getcompletedOrderList, not this
                // adapter's list, so the id must be present there for anything to be inserted.
                final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getcompletedOrderList.get(k).get("orderData");
                String order_id = orderHashMap.get("order_id").toString();
                // These values are overwritten on every pass through the loop. After a match and
                // break they hold that order's remarks. If nothing matches they hold the last
                // order's values, or stay "" when the list is empty.
                remarks =orderHashMap.get("remarks").toString();
                remarks_key=orderHashMap.get("remarks_key").toString();

                if (order_id.equals(gotOrderID)) {
                    ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getcompletedOrderList.get(k).get("medicineArray");
                    for (int m = 0; m < arrayListItems.size(); m++) {
                        String medicineName = arrayListItems.get(m).get("medicine_name").toString();
                        String quantity = arrayListItems.get(m).get("quantity").toString();
                        String medicine_id = arrayListItems.get(m).get("medicine_id").toString();
                        String medicine_price = arrayListItems.get(m).get("medicine_price").toString();
                        // The quantity must be a decimal integer string, because Integer.parseInt
                        // throws on anything else, for example "2.0".
                        database.insertMedDetails(medicine_id, medicineName, medicine_price, Integer.parseInt(quantity));
                    }
                    ArrayList<HashMap<String, Object>> imagesList = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getcompletedOrderList.get(k).get("presDataArray");
                    gettingImagesFromServer=new ArrayList<HashMap<String, Object>>();
                    gettingImagesFromServer.clear();

                    for (int p = 0; p < imagesList.size(); p++) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        String file_id=imagesList.get(p).get("file_id").toString();
                        String file_name = imagesList.get(p).get("filename").toString();

                        hashMap.put("file_id",file_id);
                        // Each stored "filename" is the full URL, made by appending the server
                        // file name to URLs.BASE_IMAGE_URL. "file_id" is copied unchanged.
                        hashMap.put("filename", URLs.BASE_IMAGE_URL + file_name);
                        gettingImagesFromServer.add(hashMap);
                    }
                    // The copy stops at the first order with a matching id, and any later
                    // duplicates are ignored.
                    break;
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread whether or not an order matched. It stores the remarks through
            // SP and then starts Cart with "hasdata" set to "yes".
            SP.setRemarks(context,remarks);
            SP.setRemarksKey(context,remarks_key);
            Intent i = new Intent(context, Cart.class);
            i.putExtra("hasdata","yes");
            context.startActivity(i);
        }
    }
}
