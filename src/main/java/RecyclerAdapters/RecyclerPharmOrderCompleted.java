/*
 * Turns a list of order records into rows that show the order number, date, a shortened list of
 * medicines with quantities, and a status label. Each list entry is a map holding an "orderData"
 * map, a "medicineArray" list of medicine maps and a "presDataArray" list. Binding builds the
 * medicine text once per row. Tapping either of two areas of the row stores that row's
 * "presDataArray" in the static completedImagesList and then starts
 * PharmacistOrderCompletedFullView with the order fields and the full medicine text as string
 * extras.
 */
package RecyclerAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.PharmacistOrderCompletedFullView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerPharmOrderCompleted extends RecyclerView.Adapter<RecyclerPharmOrderCompleted.MyViewHolder>{

    /**
     * Looks up the row's views once per inflated layout, so binding a row only sets text and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtPharmCompletedOrderNo,txtPharmCompletedOrderDate,txtPharmCompletedOrderItems;
        RelativeLayout rlPharmOrdeCompleted;
        LinearLayout llPharmViewCompletedOrder;
        TextView btnPharmOrderCompleted;

        public MyViewHolder(View v) {
            super(v);
            txtPharmCompletedOrderNo=(TextView) v.findViewById(R.id.txtPharmCompletedOrderNo);
            txtPharmCompletedOrderDate=(TextView) v.findViewById(R.id.txtPharmCompletedOrderDate);
            txtPharmCompletedOrderItems=(TextView) v.findViewById(R.id.txtPharmCompletedOrderItems);
            rlPharmOrdeCompleted=(RelativeLayout) v.findViewById(R.id.rlPharmOrdeCompleted);
            llPharmViewCompletedOrder=(LinearLayout)v.findViewById(R.id.llPharmViewCompletedOrder);
            btnPharmOrderCompleted=(TextView)v.findViewById(R.id.btnPharmOrderCompleted);
        }
    }

    ArrayList<HashMap<String,Object>> list;
    Context context;
    LayoutInflater inflater;
    /**
     * Static, so it is shared by every adapter instance. Each tap sets it just before
     * startActivity, and the next tap overwrites it.
     */
    public static ArrayList<HashMap<String,Object>> completedImagesList;

    public RecyclerPharmOrderCompleted(Context context,ArrayList<HashMap<String,Object>> list){
        this.context=context;
        this.list=list;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent so its layout params apply, but with attachToRoot false
        // because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_pharm_order_completed, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Only the medicine loop below sits inside the try. A missing "orderData" or a missing
        // order field here throws out of onBindViewHolder.
        HashMap<String,Object> orderHashMap=(HashMap<String,Object>) list.get(position).get("orderData");
        holder.txtPharmCompletedOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtPharmCompletedOrderDate.setText(orderHashMap.get("order_date").toString());
        // Both buffers get the same text. nameBuffer is shortened for the row, while sendBuffer is
        // captured by the click listeners and sent whole as "items".
        final StringBuffer nameBuffer=new StringBuffer();
        final StringBuffer sendBuffer=new StringBuffer();
        try {
            ArrayList<HashMap< String, Object>> arrayListItems=(ArrayList<HashMap<String, Object>>) list.get(position).get("medicineArray");

            // Each medicine adds "name (quantity),\n". For example, Aspirin with quantity 2 adds
            // "Aspirin (2),\n", which is 13 characters.
            for (int m=0;m<arrayListItems.size();m++){

                //for showing in list

                String medicineName=arrayListItems.get(m).get("medicine_name").toString();
                String quantity=arrayListItems.get(m).get("quantity").toString();

                nameBuffer.append(medicineName);
                nameBuffer.append(" (");
                nameBuffer.append(quantity);
                nameBuffer.append("),\n");

                //for sending to the next activity

                sendBuffer.append(medicineName);
                sendBuffer.append(" (");
                sendBuffer.append(quantity);
                sendBuffer.append("),\n");

            }

            // Text longer than 15 characters is cut to 15 and gets "...". For example,
            // "Paracetamol (10),\n" (18 characters) is shown as "Paracetamol (10...". Text of 15
            // characters or fewer is shown as it is, including its trailing newline.
            if (nameBuffer.length()>15){
                String MedicineName=nameBuffer.substring(0, 15);
                MedicineName=MedicineName+"...";
                holder.txtPharmCompletedOrderItems.setText(MedicineName);
            }else {
                holder.txtPharmCompletedOrderItems.setText(nameBuffer);
            }

        }catch (Exception e){
            // On a failure, such as a missing "medicineArray", the items text is not set for this
            // binding. sendBuffer keeps only the entries appended before the failure.
            e.printStackTrace();
        }

        // Only the four codes Y, N, R and L set a label. Any other code leaves the text the view
        // already had, whether from the layout or from an earlier binding of the recycled view.
        String orderStatus =orderHashMap.get("status").toString();
        if (orderStatus.equals("Y")){
            holder.btnPharmOrderCompleted.setText("Completed");
        }else if (orderStatus.equals("N")){
            holder.btnPharmOrderCompleted.setText("Cancelled");
        }else if (orderStatus.equals("R")){
            holder.btnPharmOrderCompleted.setText("Rejected");
        }else if(orderStatus.equals("L")){
            holder.btnPharmOrderCompleted.setText("Accepted by other");
        }

        // The listener is set again on every bind, which replaces the one left on a recycled view.
        holder.llPharmViewCompletedOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the holder's adapter position at click time rather than the bound
                // parameter, so the lookup follows the row's current place in the list.
                int position=holder.getAdapterPosition();

                completedImagesList=(ArrayList<HashMap<String,Object>>) list.get(position).get("presDataArray");
                HashMap<String,Object> orderHashMap=(HashMap<String,Object>) list.get(position).get("orderData");
                String ORDER_ID=orderHashMap.get("order_id").toString();
                String ORDER_DATE=orderHashMap.get("order_date").toString();
                String REMARKS=orderHashMap.get("remarks").toString();
                String PHONE_NO=orderHashMap.get("phone").toString();
                String REMAKRS_KEY=orderHashMap.get("remarks_key").toString();
                String orderStatus=orderHashMap.get("status").toString();
                // The items text comes from the buffer built at bind time, not from the list at
                // click time.
                String ITEMS=sendBuffer.toString();

                String discount=orderHashMap.get("discount").toString();
                String coupon_discount_type=orderHashMap.get("discount_type").toString();


                // Every extra is a string. The order's "discount_type" value is sent under the key
                // "coupon_discount_type".
                Intent i =new Intent(context, PharmacistOrderCompletedFullView.class);
                i.putExtra("order_id",ORDER_ID);
                i.putExtra("order_date",ORDER_DATE);
                i.putExtra("remarks",REMARKS);
                i.putExtra("phone",PHONE_NO);
                i.putExtra("remarks_key",REMAKRS_KEY);
                i.putExtra("items",ITEMS);
                i.putExtra("orderStatus",orderStatus);
                i.putExtra("discount",discount);
                i.putExtra("coupon_discount_type",coupon_discount_type);
                i.putExtra("notification","");

                context.startActivity(i);
            }
        });

        // The outer layout gets a second listener that sends the same extras, so tapping either
        // area opens the same screen with the same data.
        holder.rlPharmOrdeCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                //finding the position of the clicked element and taking that position's imageslist to a arraylist
                completedImagesList=(ArrayList<HashMap<String,Object>>) list.get(holder.getAdapterPosition()).get("presDataArray");

                // This local position shadows the bound parameter only from here on. The images
                // list just above and the order data below both come from the current adapter
                // position.
                int position=holder.getAdapterPosition();
                HashMap<String,Object> orderHashMap=(HashMap<String,Object>) list.get(position).get("orderData");
                String ORDER_ID=orderHashMap.get("order_id").toString();
                String ORDER_DATE=orderHashMap.get("order_date").toString();
                String REMARKS=orderHashMap.get("remarks").toString();
                String PHONE_NO=orderHashMap.get("phone").toString();
                String REMAKRS_KEY=orderHashMap.get("remarks_key").toString();
                String ITEMS=sendBuffer.toString();
                String orderStatus=orderHashMap.get("status").toString();

                String discount=orderHashMap.get("discount").toString();
                String coupon_discount_type=orderHashMap.get("discount_type").toString();

                Intent i =new Intent(context, PharmacistOrderCompletedFullView.class);
                i.putExtra("order_id",ORDER_ID);
                i.putExtra("order_date",ORDER_DATE);
                i.putExtra("remarks",REMARKS);
                i.putExtra("phone",PHONE_NO);
                i.putExtra("remarks_key",REMAKRS_KEY);
                i.putExtra("items",ITEMS);
                i.putExtra("orderStatus",orderStatus);
                i.putExtra("discount",discount);
                i.putExtra("coupon_discount_type",coupon_discount_type);
                i.putExtra("notification","");

                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor. The adapter keeps that reference, so changes
        // to the list appear only once the adapter is notified.
        return list.size();
    }
}
