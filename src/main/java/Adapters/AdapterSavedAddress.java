/*
 * Lists a user's saved addresses, one row per map in the list, and lets the user pick one with a
 * check box, open one for editing, or delete one on the server. The chosen row is stored in the
 * static SavedAddress.lastTimeAddressSelectedPosition. Each check change writes that field and
 * calls notifyDataSetChanged, so every row is rebuilt in getView and checks itself only if its
 * position matches. Flags read from SP decide whether check boxes show at all and whether the last
 * row starts out selected after an address was just added. Deleting posts to URLs.DELETE_ADDRESS
 * and, on success, removes the entry from SavedAddress.addressList and shifts the stored
 * selection.
 */
package Adapters;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import elroza.snapower.com.elroza.AddAddress;
import elroza.snapower.com.elroza.LoginActivity;
import elroza.snapower.com.elroza.R;
import elroza.snapower.com.elroza.SavedAddress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterSavedAddress extends BaseAdapter{

    Context context;
    /**
     * Each map holds one address under the keys address, address_id, house_no, street_no, city,
     * zipcode and city_id, and getCount follows its size.
     */
    ArrayList<HashMap<String,String>> list;

    TextView txtSavedAddress;
    /**
     * Static and reassigned on every getView call, so it refers to the check box of whichever row
     * was inflated last, not to a particular row.
     */
    public static CheckBox radioSavedAddress;
    LinearLayout llSavedAddress;
    ImageView imgRemoveAddress;

    /**
     * Position treated as selected: the last row when a new address was added, or the stored
     * selection when its row is drawn.
     */
    public static int index;
    /**
     * Per-position check flags, recreated in the constructor and filled by getView through append.
     */
    public static SparseBooleanArray arrChk = new SparseBooleanArray();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from list by position, so no item object or stable id is
        // supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Keeps a reference to the caller's list, so changes made to it show after
     * notifyDataSetChanged; it also replaces the shared static arrChk, dropping flags left by an
     * earlier adapter.
     */
    public AdapterSavedAddress(Context context, ArrayList<HashMap<String, String>> addressList) {
        this.context=context;
        this.list=addressList;


        // create the check state array sized to the list
        arrChk = new SparseBooleanArray(list.size());


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so listeners and check
        // state are set anew for every row whenever the list redraws.
        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View row = layoutInflater.inflate(R.layout.custom_saved_address,parent,false);

        txtSavedAddress=(TextView)row.findViewById(R.id.txtSavedAddress);
        llSavedAddress=(LinearLayout)row.findViewById(R.id.llSavedAddress);
        radioSavedAddress = (CheckBox) row.findViewById(R.id.radioSavedAddress);
        imgRemoveAddress=(ImageView)row.findViewById(R.id.imgRemoveAddress);



        txtSavedAddress.setText(list.get(position).get("address"));



        // In saved-address mode the check box is hidden, while tapping the text and the delete
        // icon still work.
        if (SP.isSavedAddress(context)){
            radioSavedAddress.setVisibility(View.GONE);
        }


        // Tapping the address text opens AddAddress with all of the row's fields as extras and
        // then finishes the host; context must be an Activity or the cast throws
        // ClassCastException.
        txtSavedAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, AddAddress.class);
                String address=list.get(position).get("address");
                String address_id=list.get(position).get("address_id");
                String house_no=list.get(position).get("house_no");
                String street_no=list.get(position).get("street_no");
                String city=list.get(position).get("city");
                String zipcode=list.get(position).get("zipcode");
                String city_id=list.get(position).get("city_id");

                i.putExtra("address",address);
                i.putExtra("address_id",address_id);
                i.putExtra("house_no",house_no);
                i.putExtra("street_no",street_no);
                i.putExtra("city",city);
                i.putExtra("zipcode",zipcode);
                i.putExtra("city_id",city_id);
                context.startActivity(i);

                ((Activity) context).finish();

            }
        });

        // a newly added address gets selected
        if (SP.isNewAddress(context)){
            Log.i("sizee"," "+list.size());
            // Example: with 3 addresses the new one sits at index 2, so flag 2 is set and row 2 is
            // checked while each row is drawn.
            arrChk.append(list.size()-1,true);
            index=list.size()-1;
            if (position == index){
                radioSavedAddress.setChecked(true);
            }
            updateCheck();
        }
        // A row matching the stored selection is checked, and the new-address flag is cleared, so
        // later redraws stop forcing the last row.
        if (position == SavedAddress.lastTimeAddressSelectedPosition){
            index=position;
            SP.setaddNewAddress(context,false);

            radioSavedAddress.setChecked(true);
            arrChk.append(position,true);
            updateCheck();

        }else if (!SP.isNewAddress(context)){
            updateCheck();
            arrChk.append(position,false);

            radioSavedAddress.setChecked(false);

        }



        // Attached after the setChecked calls above, so drawing a row does not fire it; a user tap
        // records the position, or -1 when unchecked, and the redraw then unchecks every other
        // row.
        radioSavedAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SavedAddress.lastTimeAddressSelectedPosition=position;
                    }
                else {
                    SavedAddress.lastTimeAddressSelectedPosition=-1;
                }
                notifyDataSetChanged();
                   }
        });

        // Deletion needs confirmation, and only Yes sends the request.
        imgRemoveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Are you sure you want to delete this address?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String url=URLs.DELETE_ADDRESS;

                                // The selection is cleared before the request if it points at this
                                // row, so a deleted address cannot stay chosen, even when the
                                // request later fails.
                                if (SavedAddress.lastTimeAddressSelectedPosition == position){
                                    SavedAddress.lastTimeAddressSelectedPosition=-1;
                                    notifyDataSetChanged();
                                }

                                JSONObject jsonDeleteAddress = new JSONObject();
                                try {
                                    // The user id and secret token from SP are sent along with the
                                    // address_id of this row.
                                    jsonDeleteAddress.put("userid",SP.getUserID(context));
                                    jsonDeleteAddress.put("secrethash",SP.getSecretToken(context));
                                    jsonDeleteAddress.put("address_id",list.get(position).get("address_id"));

                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,url,jsonDeleteAddress,new Response.Listener<JSONObject>(){
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.e("AdapterSavedAddress", "response"+response);
                                        // A status of 400 clears all stored preferences and opens
                                        // LoginActivity in a new task with the back stack cleared.
                                        if (response.optString("status").equals("400")) {
                                            SP.clearPref(context);
                                            Intent i = new Intent(context, LoginActivity.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(i);
                                        }else if (response.optString("message").equals("address is deleted")){
                                            Toast.makeText(context,"Address deleted successfully",Toast.LENGTH_SHORT).show();
                                            try {
                                                // position is the index the row had when getView
                                                // ran; if it no longer fits the list, the exception
                                                // is only logged.
                                                SavedAddress.addressList.remove(position);
                                                // the chosen row below the removed one moves up with it
                                                if (SavedAddress.lastTimeAddressSelectedPosition > position) {
                                                    // Example: deleting row 1 while row 3 is chosen
                                                    // moves the choice to row 2, which is the same
                                                    // address.
                                                    SavedAddress.lastTimeAddressSelectedPosition--;
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            notifyDataSetChanged();
                                        }

                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(context, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();

                                        Log.e("AdapterSavedAddress", "error"+error);

                                    }
                                });
                                // 10-second first timeout, up to 2 retries, and a backoff
                                // multiplier of 1.5 lengthening the timeout on each retry.
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));

                                // The request is queued through MySingleton, and the callbacks
                                // above run later, after the dialog has closed.
                                MySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                builder.show();
            }
        });

        return row;
    }

    /**
     * Logs how many check flags are stored, then reads the flag at index once per stored flag.
     */
    public static void updateCheck() {
        Log.i("sizee",": selected"+arrChk.size());
        for(int i = 0; i < arrChk.size(); i++) {
            if(arrChk.get(index)){

            }
        }
    }
}
