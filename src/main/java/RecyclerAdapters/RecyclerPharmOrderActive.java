package RecyclerAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.PharmacistOrderActiveFullView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerPharmOrderActive extends RecyclerView.Adapter<RecyclerPharmOrderActive.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, Object>> list;
    /**
     * Shared, static handoff slot. It is written by this adapter's click handler and by
     * RecyclerPharmFilter just before each launches the active-order screen, so it always holds
     * the most recently clicked row's data.
     */
    public static ArrayList<HashMap<String, Object>> imagesList;

    public RecyclerPharmOrderActive(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pharm_order_active, parent, false);
        return new MyViewHolder(postView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Read at bind time. addressHashMap stays captured from this bind, while the click handler
        // rereads orderData itself.
        final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(position).get("orderData");
        final HashMap<String, Object> addressHashMap = (HashMap<String, Object>) list.get(position).get("addressInfo");
        // nameBuffer is shortened for display; sendBuffer keeps the untruncated item text for the
        // intent.
        final StringBuffer nameBuffer = new StringBuffer();
        final StringBuffer sendBuffer = new StringBuffer();


        holder.txtPharmActiveOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtPharmActiveOrderDate.setText(orderHashMap.get("order_date").toString());

        try {
            ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");
            for (int i = 0; i < arrayListItems.size(); i++) {
                String medicineName = arrayListItems.get(i).get("medicine_name").toString();
                String quantity = arrayListItems.get(i).get("quantity").toString();
                nameBuffer.append(medicineName).append(" (").append(quantity).append(")").append(",\n");
                // Logs the whole accumulated buffer on every iteration, so the last log line shows
                // the complete list.
                Log.i("nameBuffer",": "+nameBuffer.toString());
                sendBuffer.append(medicineName).append(" (").append(quantity).append (")").append(",\n");
            }
            // Shorten the item summary shown in the list row
            if (nameBuffer.length() > 15) {
                // Example: "Paracetamol (10),\n" is 18 chars, so the row shows "Paracetamol (10"
                // followed by "...".
                String MedicineName = nameBuffer.substring(0, 15)+"...";
                holder.txtPharmActiveOrderItems.setText(MedicineName);
            } else {
                String MedicineName = nameBuffer.toString();
                holder.txtPharmActiveOrderItems.setText(MedicineName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String orderStatus = orderHashMap.get("status").toString();

        if (orderStatus.equals("P")) {
            holder.btnPharmOrderActive.setText("Pending");
        } else if (orderStatus.equals("I")) {
            holder.btnPharmOrderActive.setText("Accepted");
        }else if (orderStatus.equals("S")) {
            holder.btnPharmOrderActive.setText("Accepted");
        }

        holder.llPharmFullActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagesList = (ArrayList<HashMap<String, Object>>) list.get(position).get("presDataArray");
                // Takes the holder's position at click time and rereads orderData from that list
                // entry. The prescription list, address and items text still come from values
                // captured at bind.
                int currentPosition = holder.getAdapterPosition();
                final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(currentPosition).get("orderData");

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
                String coupon_discount_type = orderHashMap.get("discount_type").toString();

                // Every extra is a String built with toString(), so each key read above must be
                // present in its map or the click throws before startActivity.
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
                activeIntent.putExtra("coupon_discount_type", coupon_discount_type);
                // An empty filterStatus here, versus "yes" from RecyclerPharmFilter, lets the full
                // view tell which list it was opened from.
                activeIntent.putExtra("filterStatus", "");
                activeIntent.putExtra("notification", "");
                context.startActivity(activeIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on each call.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPharmActiveOrderNo, txtPharmActiveOrderDate, txtPharmActiveOrderItems;
        TextView btnPharmOrderActive;
        LinearLayout llPharmFullActive;

        /**
         * Finds each child view once, when the holder is created, so later binds only update text
         * and the click listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            txtPharmActiveOrderNo = (TextView) itemView.findViewById(R.id.txtPharmActiveOrderNo);
            txtPharmActiveOrderDate = (TextView) itemView.findViewById(R.id.txtPharmActiveOrderDate);
            txtPharmActiveOrderItems = (TextView) itemView.findViewById(R.id.txtPharmActiveOrderItems);
            btnPharmOrderActive = (TextView) itemView.findViewById(R.id.btnPharmOrderActive);
            llPharmFullActive = (LinearLayout) itemView.findViewById(R.id.llPharmFullActive);
        }
    }
}
