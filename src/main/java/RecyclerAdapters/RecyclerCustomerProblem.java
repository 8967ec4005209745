/*
 * Lists orders on the customer-problem screen, showing the number, the date, a medicine summary
 * cut to 15 characters and an uppercase status label. Only an order whose status is "Y" opens
 * CustomerOrderIssue with its order_id when the row is tapped. For "N" and "R", a tap only sets
 * the label again.
 */
package RecyclerAdapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.CustomerOrderIssue;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerCustomerProblem extends RecyclerView.Adapter<RecyclerCustomerProblem.MyViewHolder> {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, Object>> list;

    /**
     * Each list entry must hold an "orderData" map and a "medicineArray" list. The list is kept by
     * reference, not copied.
     */
    public RecyclerCustomerProblem(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_problem, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A missing "orderData", "order_id" or "order_date" throws here, outside the try, and the
        // bind fails.
        final HashMap<String, Object> orderHashMap = (HashMap<String, Object>) list.get(position).get("orderData");
        holder.txtProblemOrderNo.setText(orderHashMap.get("order_id").toString());
        holder.txtProblemOrderDate.setText(orderHashMap.get("order_date").toString());
        // sendBuffer is filled with the full text but is not read anywhere in this class.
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
            // Same cut as in the completed-order rows. "Paracetamol (2),\n" (17 characters) is
            // shown as "Paracetamol (2)...".
            if (nameBuffer.length() > 15) {
                String MedicineName = nameBuffer.substring(0, 15) + "...";
                holder.txtProblemOrderItems.setText(MedicineName);
            } else {
                holder.txtProblemOrderItems.setText(nameBuffer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.rlOrderProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again at tap time. Only "Y" navigates, and any status other
                // than "Y", "N" or "R" makes the tap do nothing.
                String status = orderHashMap.get("order_status").toString();
                if (status.equals("Y")) {
                    holder.btnIssueStatus.setText("COMPLETED");
                    String order_id = orderHashMap.get("order_id").toString();
                    Intent i = new Intent(context, CustomerOrderIssue.class);
                    i.putExtra("order_id", order_id);
                    context.startActivity(i);
                } else if (status.equals("N")) {
                    holder.btnIssueStatus.setText("CANCELLED");
                } else if (status.equals("R")) {
                    holder.btnIssueStatus.setText("REJECTED");
                }
            }
        });

        // The label is set at bind time so it is visible before any tap. An unknown status leaves
        // whatever the layout or an earlier binding shows.
        String status = orderHashMap.get("order_status").toString();
        if (status.equals("Y")) {
            holder.btnIssueStatus.setText("COMPLETED");
        } else if (status.equals("N")) {
            holder.btnIssueStatus.setText("CANCELLED");
        } else if (status.equals("R")) {
            holder.btnIssueStatus.setText("REJECTED");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Unlike the other adapters' holders, this one is static, so it keeps no reference to the
     * adapter instance.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtProblemOrderNo, txtProblemOrderDate, txtProblemOrderItems;
        RelativeLayout rlOrderProblem;
        Button btnIssueStatus;

        public MyViewHolder(View v) {
            super(v);
            txtProblemOrderNo = (TextView) v.findViewById(R.id.txtProblemOrderNo);
            txtProblemOrderDate = (TextView) v.findViewById(R.id.txtProblemOrderDate);
            txtProblemOrderItems = (TextView) v.findViewById(R.id.txtProblemOrderItems);
            rlOrderProblem = (RelativeLayout) v.findViewById(R.id.rlOrderProblem);
            btnIssueStatus = (Button) v.findViewById(R.id.btnIssueStatus);

        }
    }
}
