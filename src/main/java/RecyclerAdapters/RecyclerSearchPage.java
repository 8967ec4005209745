/*
 * Shows search results as rows of name, price and quantity, and keeps a local cart database in
 * step with plus and minus taps. Each tap parses the quantity currently displayed and writes the
 * new value both to the row and to the backing map under "medicine_quantity", so a rebind shows
 * the same number. It then updates the cart row whose medicine_id matches, or inserts one if none
 * matches. Finally it refreshes the static Search.txtCartCount badge with the number of saved
 * rows, hiding the badge when that number is zero.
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

public class RecyclerSearchPage extends RecyclerView.Adapter<RecyclerSearchPage.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * etQty holds the quantity as text, and both taps read it with Integer.parseInt, so it
         * must contain only digits.
         */
        public TextView tvMedName,tvMedPrice,etQty;
        public TextView tvminus,tvplus;

        public MyViewHolder(View view) {
            super(view);

            tvMedName=(TextView)view.findViewById(R.id.tvMedName);
            tvMedPrice=(TextView)view.findViewById(R.id.tvMedPrice);
            tvminus=(TextView)view.findViewById(R.id.tvminus);
            tvplus=(TextView)view.findViewById(R.id.tvplus);
            etQty=(TextView) view.findViewById(R.id.etQty);
        }
    }

    ArrayList<HashMap<String,String>> list;
    Context context;
    /**
     * Scratch value shared by all rows. It is reassigned from the row's text at the start of every
     * tap.
     */
    int qty;
    /**
     * One database helper per adapter, created from the constructor's context.
     */
    MyDatabase database;

    public RecyclerSearchPage(Context context,ArrayList<HashMap<String,String>> list){
        this.context=context;
        this.list=list;
        database=new MyDatabase(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_search,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tvMedName.setText(list.get(position).get("medicine_name"));
        holder.tvMedPrice.setText(list.get(position).get("medicine_price"));
        // Both taps write back into this key, so the value survives when the holder is recycled
        // and rebound.
        holder.etQty.setText(list.get(position).get("medicine_quantity"));

        holder.tvminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The medicine id is taken from the position captured at bind time.
                qty=Integer.parseInt(holder.etQty.getText().toString());
                final String medicine_id= list.get(position).get("medicine_id");

                // At 0 a minus tap only deletes the medicine's cart row and refreshes the badge.
                // The displayed quantity stays 0.
                if (qty==0){

                    try {
                        database.deleteMedicine(medicine_id);
                        Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));

                        if (database.getAllMedicineData().size()>0){
                            Search.txtCartCount.setVisibility(View.VISIBLE);
                            Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                        }else {
                            Search.txtCartCount.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    // For example, a displayed 3 becomes 2, which is then saved by an update if
                    // the id is already in the cart, or else by an insert.
                    qty=qty-1;

                    holder.etQty.setText(String.valueOf(qty));
                    list.get(position).put("medicine_quantity", String.valueOf(qty));
                    try {
                        boolean existID=false;
                        ArrayList<HashMap<String, String>> medicineSavedList = database.getAllMedicineData();
                        // This branch runs when the cart is empty and the new quantity is above 0.
                        // It inserts the row and shows the badge. A quantity of 0 takes the branch
                        // below, which deletes what it writes.
                        if (medicineSavedList.size()==0 && qty>0){
                            database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                            Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                            Search.txtCartCount.setVisibility(View.VISIBLE);

                        }else {
                            // Scans every saved row and updates on each match. existID records
                            // whether any row matched, so the insert below runs only for a
                            // medicine not yet in the cart.
                            for (int k=0;k<medicineSavedList.size();k++){
                                if (medicine_id.equals(medicineSavedList.get(k).get("medicine_id"))){
                                    database.updateMed(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                                    existID=true;
                                }
                            }
                            if (!existID){
                                database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                            }

                            // When the decrement reaches 0, the row just written is deleted, so
                            // the cart keeps only positive quantities. For example, 1 becomes 0,
                            // updateMed stores 0 and deleteMedicine then removes the row.
                            if (qty==0){
                                try {
                                    database.deleteMedicine(medicine_id);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The count is read again after all writes, so the badge reflects any
                            // delete above.
                            if (database.getAllMedicineData().size()>0){
                                Search.txtCartCount.setVisibility(View.VISIBLE);
                                Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));

                            }else {
                                Search.txtCartCount.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        holder.tvplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, a displayed "4" becomes 5. There is no upper limit.
                qty=Integer.parseInt(holder.etQty.getText().toString());
                qty=qty+1;
                final String medicine_id= list.get(position).get("medicine_id");

                holder.etQty.setText(String.valueOf(qty));
                list.get(position).put("medicine_quantity", String.valueOf(qty));

                try {
                    boolean existID=false;
                    ArrayList<HashMap<String, String>> medicineSavedList = database.getAllMedicineData();
                    // With an empty cart nothing can match, so the row is inserted without
                    // scanning.
                    if (medicineSavedList.size()==0){
                        database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                    }else {
                        for (int k=0;k<medicineSavedList.size();k++){
                            if (medicine_id.equals(medicineSavedList.get(k).get("medicine_id"))){
                                database.updateMed(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                                existID=true;
                            }
                        }
                        if (!existID){
                            database.insertMedDetails(medicine_id, list.get(position).get("medicine_name"), list.get(position).get("medicine_price"), qty);
                        }

                    }

                    // The badge is shown with the saved-row count, not with the summed quantities.
                    if (database.getAllMedicineData().size()>0){
                        Search.txtCartCount.setVisibility(View.VISIBLE);
                        Search.txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                    }else {
                        Search.txtCartCount.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the search results list passed to the constructor.
        return list.size();
    }
}
