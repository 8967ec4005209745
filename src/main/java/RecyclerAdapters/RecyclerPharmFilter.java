/*
 * Binds a list of pharmacy orders, as returned by a filter, to rows that show order number, date,
 * a shortened item summary and a status label. Each list entry is a map holding "orderData",
 * "addressInfo", "medicineArray" and "presDataArray". Tapping either of two row areas opens one of
 * two full-view screens, chosen by the order's status code. Before each launch, the click handler
 * stores the row's prescription list in a static field of the matching adapter
 * (RecyclerPharmOrderActive or RecyclerPharmOrderCompleted), and passes the other order fields as
 * intent extras.
 */
package RecyclerAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.PharmacistOrderActiveFullView;
import elroza.snapower.com.elroza.PharmacistOrderCompletedFullView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the caller's list reference as given, so rows reflect whatever that list holds when
 * RecyclerView next binds them.
 */
public class RecyclerPharmFilter extends RecyclerView.Adapter<RecyclerPharmFilter.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    public static ArrayList<HashMap<String, Object>> filterImagesList;
    String filterStatus="";

    public RecyclerPharmFilter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the row's layout params take effect.
        View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_filter_pharm_result, parent, false);
        return new MyViewHolder(postView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Both maps are read once per bind and captured by the click listeners below. If an entry
        // lacks "orderData", the calls on it below throw, because they sit outside the try block.
        final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(position).get("orderData");
        final HashMap<String, Object> addressHashMap = (HashMap<String, Object>) list.get(position).get("addressInfo");
        // nameBuffer feeds the shortened label and sendBuffer keeps the full text for the intent's
        // "items" extra. Both are final so the anonymous listeners can capture them.
        final StringBuffer nameBuffer = new StringBuffer();
        final StringBuffer sendBuffer = new StringBuffer();

        holder.txtPharmOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtPharmOrderDate.setText(orderHashMap.get("order_date").toString());

        // Covers only the medicine summary. A missing "medicineArray" or a medicine entry without
        // "medicine_name" or "quantity" is printed and skipped, leaving the items label unset and
        // sendBuffer holding only the items appended before the failure.
        try {
            ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");
            for (int i = 0; i < arrayListItems.size(); i++) {
                String medicineName = arrayListItems.get(i).get("medicine_name").toString();
                String quantity = arrayListItems.get(i).get("quantity").toString();
                // Each item becomes "name (qty),\n", so the text always ends with a comma and
                // newline, even after the last item.
                nameBuffer.append(medicineName).append(" (").append(quantity).append(")").append(",\n");
                sendBuffer.append(medicineName).append(" (").append(quantity).append (")").append(",\n");
            }
            // Shorten the item summary shown in the list row
            if (nameBuffer.length() > 15) {
                // With one item "Aspirin (2)" the buffer is "Aspirin (2),\n" (13 chars) and is
                // shown whole. Adding "Ibuprofen (1)" makes it 28 chars, so the label shows the
                // first 15, "Aspirin (2),\nIb", followed by "...".
                String MedicineName = nameBuffer.substring(0, 15)+"...";
                holder.txtPharmOrderItems.setText(MedicineName);
            } else {
                holder.txtPharmOrderItems.setText(nameBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String orderStatus = orderHashMap.get("status").toString();

        if (orderStatus.equals("P")) {
            holder.btnPharmStatus.setText("Pending");
        } else if (orderStatus.equals("I")) {
            holder.btnPharmStatus.setText("Accepted");
        }else if (orderStatus.equals("S")) {
            holder.btnPharmStatus.setText("Accepted");
        }else if (orderStatus.equals("Y")) {
            holder.btnPharmStatus.setText("Completed");
        }else if (orderStatus.equals("N")) {
            holder.btnPharmStatus.setText("Cancelled");
        }else if (orderStatus.equals("R")) {
            holder.btnPharmStatus.setText("Rejected");
        }else if (orderStatus.equals("L")) {
            holder.btnPharmStatus.setText("Accepted by other");
        }



        // Decides on each click which screen to open, from the order's status code.
        holder.rlPharmViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ORDER_STATUS = orderHashMap.get("status").toString();
                if (ORDER_STATUS.equals("P") || ORDER_STATUS.equals("I") || ORDER_STATUS.equals("S")) {
                    // The prescription list goes through a static field rather than through the
                    // intent. It is assigned just before startActivity, so it holds this row's
                    // data when the new screen starts.
                    RecyclerPharmOrderActive.imagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID = orderHashMap.get("order_id").toString();
                    String ORDER_DATE = orderHashMap.get("order_date").toString();
                    String REMARKS = orderHashMap.get("remarks").toString();
                    String ITEMS = sendBuffer.toString();
                    // Only this branch needs "addressInfo"; a row without it throws here when
                    // clicked.
                    String address = addressHashMap.get("address_title").toString();
                    Log.i("address",": "+address);

                    String status = orderHashMap.get("status").toString();
                    String PhoneNo = orderHashMap.get("phone").toString();
                    String RemarksKey = orderHashMap.get("remarks_key").toString();
                    String discount_type = orderHashMap.get("discount_type").toString();
                    String discount = orderHashMap.get("discount").toString();


                    // The extras are all strings taken with toString(), so every listed key must
                    // be present in orderData or the click throws before the activity starts.
                    Intent activeIntent = new Intent(context, PharmacistOrderActiveFullView.class);
                    activeIntent.putExtra("order_id", ORDER_ID);
                    activeIntent.putExtra("order_date", ORDER_DATE);
                    activeIntent.putExtra("remarks", REMARKS);
                    activeIntent.putExtra("items", ITEMS);
                    activeIntent.putExtra("address_title", address);
                    activeIntent.putExtra("status", status);
                    activeIntent.putExtra("phone", PhoneNo);
                    activeIntent.putExtra("remarks_key", RemarksKey);
                    activeIntent.putExtra("discount_type", discount_type);
                    activeIntent.putExtra("discount", discount);
                    // This adapter sends "yes" here, while RecyclerPharmOrderActive sends an empty
                    // string to the same screen.
                    activeIntent.putExtra("filterStatus",  "yes");
                    activeIntent.putExtra("notification", "");
                    context.startActivity(activeIntent);
                }else {
                    // The completed-order screen takes its prescription list from a different
                    // static field than the active branch uses.
                    RecyclerPharmOrderCompleted.completedImagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID = orderHashMap.get("order_id").toString();
                    String ORDER_DATE = orderHashMap.get("order_date").toString();
                    String REMARKS = orderHashMap.get("remarks").toString();
                    String PHONE_NO = orderHashMap.get("phone").toString();
                    String REMAKRS_KEY = orderHashMap.get("remarks_key").toString();
                    String status = orderHashMap.get("status").toString();
                    String ITEMS = sendBuffer.toString();

                    // Sends fewer extras than the active branch: no address or discount fields,
                    // and the status goes under "orderStatus" instead of "status".
                    Intent completedIntent = new Intent(context, PharmacistOrderCompletedFullView.class);
                    completedIntent.putExtra("order_id", ORDER_ID);
                    completedIntent.putExtra("order_date", ORDER_DATE);
                    completedIntent.putExtra("remarks", REMARKS);
                    completedIntent.putExtra("phone", PHONE_NO);
                    completedIntent.putExtra("remarks_key", REMAKRS_KEY);
                    completedIntent.putExtra("items", ITEMS);
                    completedIntent.putExtra("orderStatus", status);
                    completedIntent.putExtra("notification", "");
                    context.startActivity(completedIntent);
                }
            }
        });

        // Repeats the same status-based navigation for a second clickable area of the row, so both
        // areas open the same screen with the same extras.
        holder.rlPharmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String ORDER_STATUS = orderHashMap.get("status").toString();
                if (ORDER_STATUS.equals("P") || ORDER_STATUS.equals("I") || ORDER_STATUS.equals("S")) {
                    RecyclerPharmOrderActive.imagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID = orderHashMap.get("order_id").toString();
                    String ORDER_DATE = orderHashMap.get("order_date").toString();
                    String REMARKS = orderHashMap.get("remarks").toString();
                    String ITEMS = sendBuffer.toString();
                    String address = addressHashMap.get("address_title").toString();
                    Log.i("address",": "+address);
                    String status = orderHashMap.get("status").toString();
                    String PhoneNo = orderHashMap.get("phone").toString();
                    String RemarksKey = orderHashMap.get("remarks_key").toString();
                    String discount_type = orderHashMap.get("discount_type").toString();
                    String discount = orderHashMap.get("discount").toString();

                    Intent activeIntent = new Intent(context, PharmacistOrderActiveFullView.class);
                    activeIntent.putExtra("order_id", ORDER_ID);
                    activeIntent.putExtra("order_date", ORDER_DATE);
                    activeIntent.putExtra("remarks", REMARKS);
                    activeIntent.putExtra("items", ITEMS);
                    activeIntent.putExtra("address_title", address);
                    activeIntent.putExtra("status", status);
                    activeIntent.putExtra("phone", PhoneNo);
                    activeIntent.putExtra("remarks_key", RemarksKey);
                    activeIntent.putExtra("discount_type", discount_type);
                    activeIntent.putExtra("discount", discount);
                    activeIntent.putExtra("filterStatus",  "yes");
                    activeIntent.putExtra("notification", "");
                    context.startActivity(activeIntent);
                }else {
                    RecyclerPharmOrderCompleted.completedImagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                    String ORDER_ID = orderHashMap.get("order_id").toString();
                    String ORDER_DATE = orderHashMap.get("order_date").toString();
                    String REMARKS = orderHashMap.get("remarks").toString();
                    String PHONE_NO = orderHashMap.get("phone").toString();
                    String REMAKRS_KEY = orderHashMap.get("remarks_key").toString();
                    String ITEMS = sendBuffer.toString();
                    String status = orderHashMap.get("status").toString();

                    Intent completedIntent = new Intent(context, PharmacistOrderCompletedFullView.class);
                    completedIntent.putExtra("order_id", ORDER_ID);
                    completedIntent.putExtra("order_date", ORDER_DATE);
                    completedIntent.putExtra("remarks", REMARKS);
                    completedIntent.putExtra("phone", PHONE_NO);
                    completedIntent.putExtra("remarks_key", REMAKRS_KEY);
                    completedIntent.putExtra("items", ITEMS);
                    completedIntent.putExtra("orderStatus", status);
                    completedIntent.putExtra("notification", "");
                    context.startActivity(completedIntent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return list.size();
    }

    /**
     * The casts require both rlPharmViewOrdr and rlPharmOrder to be RelativeLayouts in
     * custom_filter_pharm_result. rlPharmViewOrder is bound to R.id.rlPharmViewOrdr.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPharmOrderNo, txtPharmOrderDate, txtPharmOrderItems;
        TextView btnPharmStatus;
        RelativeLayout rlPharmViewOrder;
        RelativeLayout rlPharmOrder;


        /**
         * Looks up every child view once per holder, so onBindViewHolder only sets text and
         * listeners on recycled rows.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            txtPharmOrderNo = (TextView) itemView.findViewById(R.id.txtPharmOrderNo);
            txtPharmOrderDate = (TextView) itemView.findViewById(R.id.txtPharmOrderDate);
            txtPharmOrderItems = (TextView) itemView.findViewById(R.id.txtPharmOrderItems);
            rlPharmViewOrder = (RelativeLayout) itemView.findViewById(R.id.rlPharmViewOrdr);
            rlPharmOrder = (RelativeLayout) itemView.findViewById(R.id.rlPharmOrder);
            btnPharmStatus = (TextView) itemView.findViewById(R.id.btnPharmStatus);
        }
    }
}
