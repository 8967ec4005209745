/*
 * Shows the medicines in the cart, each with a name, price and quantity, and lets the user change
 * the quantity with minus and plus controls. Each click reads the number currently shown in the
 * row and writes the new value into MyDatabase, updating the entry with the same medicine_id or
 * inserting a new one. It then refreshes the static badge Search.txtCartCount with the number of
 * stored medicines. On the minus side, a shown quantity of zero, or a step down to zero while the
 * database already holds medicines, removes the medicine from both the database and this adapter's
 * list.
 */
package RecyclerAdapters;

import Database.MyDatabase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elroza.snapower.com.elroza.R;
import elroza.snapower.com.elroza.Search;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerCartMedList extends RecyclerView.Adapter<RecyclerCartMedList.MyViewHolder> {
    Context context;
    ArrayList<HashMap<String, String>> list;
    /**
     * Scratch value shared by every row's listeners. Each click reloads it from the row's text
     * before using it, so nothing carries over from one click to the next.
     */
    int qty;
    MyDatabase database;

    public RecyclerCartMedList(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        database = new MyDatabase(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_search, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Entries must be string maps with "medicine_name", "medicine_price", "medicine_quantity"
        // and "medicine_id". The quantity text put here is what the click handlers parse later.
        holder.tvMedName.setText(list.get(position).get("medicine_name"));
        holder.tvMedPrice.setText(list.get(position).get("medicine_price"));
        holder.etQty.setText(list.get(position).get("medicine_quantity"));

        holder.tvminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown text must be an integer. Any other text makes Integer.parseInt throw,
                // and that exception is not caught here.
                qty = Integer.parseInt(holder.etQty.getText().toString());
                final String medicine_id=list.get(position).get("medicine_id");
                // A quantity that is already zero is not stepped down to -1. Instead the medicine
                // is deleted and its row is dropped.
                if(qty==0){
                    try {
                        database.deleteMedicine(medicine_id);
                        Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                        // The remove is followed by notifyDataSetChanged(), which rebinds every
                        // row so that each listener captures the row's new position.
                        list.remove(position);
                        notifyDataSetChanged();
                        if(database.getAllMedicineData().size()>0){
                            Search.txtCartCount.setVisibility(View.VISIBLE);
                            Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                        }
                        else Search.txtCartCount.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    qty = qty - 1;
                    holder.etQty.setText(String.valueOf(qty));
                    try {
                        ArrayList<HashMap<String, String>> medicineSavedList = database.getAllMedicineData();
                        // When the database holds no medicines, the decremented value is inserted
                        // as a new entry and only the badge text is updated.
                        if (medicineSavedList.size()==0) {
                            database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                            Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                        }else {
                            boolean existID = false;
                            // The loop has no break, so every stored entry with this medicine_id
                            // is updated, and existID records whether there was at least one.
                            for (int k = 0; k < medicineSavedList.size(); k++) {
                                if (medicine_id.equals(medicineSavedList.get(k).get("medicine_id"))) {
                                    database.updateMed(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                                    existID = true;
                                }
                            }

                            if (!existID) {
                                database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                            }
                            // For example, a shown "1" becomes 0, is first written to the
                            // database, and is then deleted together with its row.
                            if (qty == 0) {
                                try {
                                    database.deleteMedicine(medicine_id);
                                    list.remove(position);
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The badge counts stored medicines, not units. Quantities of 3 and 1
                            // show "2", and an empty database hides the badge.
                            if(database.getAllMedicineData().size()>0){
                                Search.txtCartCount.setVisibility(View.VISIBLE);
                                Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                            }
                            else Search.txtCartCount.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });
        holder.tvplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike minus, plus has no upper limit here. It adds one and then updates the
                // entry with the same medicine_id, or inserts one if none exists.
                qty = Integer.parseInt(holder.etQty.getText().toString());
                qty = qty + 1;
                final String medicine_id = list.get(position).get("medicine_id");
                holder.etQty.setText(String.valueOf(qty));
                try {
                    ArrayList<HashMap<String, String>> medicineSavedList = database.getAllMedicineData();
                    if (medicineSavedList.size()==0) {
                        database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                    }else {
                        boolean existID = false;
                        for (int k = 0; k < medicineSavedList.size(); k++) {
                            if (medicine_id.equals(medicineSavedList.get(k).get("medicine_id"))) {
                                database.updateMed(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                                existID = true;
                            }
                        }

                        if (!existID) {
                            database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                        }
                    }
                    // The badge is refreshed the same way as for minus, except that plus never
                    // deletes, so the count can only stay the same or grow by one.
                    if(database.getAllMedicineData().size()>0){
                        Search.txtCartCount.setVisibility(View.VISIBLE);
                        Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                    }
                    else Search.txtCartCount.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * etQty is looked up as a TextView, matching how the listeners read and write it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMedName, tvMedPrice, tvminus, tvplus, etQty;

        public MyViewHolder(View view) {
            super(view);

            tvMedName = (TextView) view.findViewById(R.id.tvMedName);
            tvMedPrice = (TextView) view.findViewById(R.id.tvMedPrice);
            tvminus = (TextView) view.findViewById(R.id.tvminus);
            tvplus = (TextView) view.findViewById(R.id.tvplus);
            etQty = (TextView) view.findViewById(R.id.etQty);
        }
    }
}
