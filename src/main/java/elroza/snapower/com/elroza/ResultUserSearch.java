/*
 * Shows orders from the shared list OrderParsingClass.getfilterList and filters them live as the
 * user types, either by order number or by medicine name. A TextWatcher on the search field does
 * all the filtering: for a non-empty query it copies each matching order into a fresh per-mode
 * result list and binds a new RecyclerUserFilter adapter to it. For an empty query it binds the
 * adapter to the source list itself. The two mode methods set isOrderNo and then clear the field,
 * which fires the watcher again, and onResume re-applies the current text the same way. Scrolling
 * or dragging the list hides the soft keyboard.
 */
package elroza.snapower.com.elroza;

import Constants.OrderParsingClass;

import RecyclerAdapters.RecyclerUserFilter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultUserSearch extends AppCompatActivity {

    Context context;
    /**
     * Static fields outlive this instance. The list and progress layout are reassigned in each
     * onCreate, and adapter is replaced on every keystroke and resume, so it always wraps the list
     * shown last.
     */
    public static RecyclerView recyclerOrder;
    public static RecyclerUserFilter adapter;
    public static RelativeLayout layProgress;
    ImageView imageAnimation,imgPharmaFilterBack,imgUserFilterSearch;
    EditText editFilterSearchBy;
    TextView txtfilterSearchHeader,txtOrderNotFound;
    LinearLayout llSearchOptions;
    Button btnSearchByMedicineName,btnSearchByOrderNo;
    /**
     * Chooses which branch afterTextChanged takes. It starts true, and each mode method sets it
     * before clearing the field so the watcher sees the new mode.
     */
    Boolean isOrderNo=true;
    View editTextLine;
    /**
     * One result list per mode, cleared and refilled on each non-empty query and handed to the
     * adapter as is rather than copied.
     */
    ArrayList<HashMap<String, Object>> searchOrderNofilterList=new ArrayList<>();
    ArrayList<HashMap<String, Object>> searchOrderNamefilterList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_pharma_filter_search);
        context=this;

        recyclerOrder=(RecyclerView)findViewById(R.id.recyclerPharmFilter);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation=(ImageView)findViewById(R.id.imageAnimation);
        // Glide plays the bundled drawable as an animated GIF in imageAnimation, caching with
        // every disk strategy.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        imgPharmaFilterBack=(ImageView)findViewById(R.id.imgPharmaFilterBack);
        imgUserFilterSearch=(ImageView)findViewById(R.id.imgUserFilterSearch);
        editFilterSearchBy=(EditText)findViewById(R.id.editFilterSearchBy);

        txtfilterSearchHeader=(TextView)findViewById(R.id.txtfilterSearchHeader);
        llSearchOptions=(LinearLayout)findViewById(R.id.llSearchOptions);
        btnSearchByMedicineName=(Button)findViewById(R.id.btnSearchByMedicineName);
        btnSearchByOrderNo=(Button)findViewById(R.id.btnSearchByOrderNo);
        editTextLine=(View)findViewById(R.id.editTextLine);
        txtOrderNotFound=(TextView) findViewById(R.id.txtOrderNotFound);
        // The search icon swaps the header text for the mode buttons, the input field and its
        // underline; nothing hides them again in this class.
        imgUserFilterSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llSearchOptions.setVisibility(View.VISIBLE);
                txtfilterSearchHeader.setVisibility(View.GONE);
                editFilterSearchBy.setVisibility(View.VISIBLE);
                editTextLine.setVisibility(View.VISIBLE);
            }
        });

        btnSearchByMedicineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchByMedicineName();
            }
        });
        btnSearchByOrderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchByOrderNo();
            }
        });

        // Only afterTextChanged does work; it reads the whole field each time rather than using
        // the change ranges.
        TextWatcher searchWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The query is lower-cased. Name mode also lower-cases each medicine name, while
                // order mode compares order_id as stored, which works because that mode uses a
                // numeric keyboard.
                String searching_string=editFilterSearchBy.getText().toString().toLowerCase();
                if(!isOrderNo) {
                    Log.e("ResultUserFilterSearch","filter search Name- "+searching_string);
                    // An empty query skips filtering and falls through to the full-list branch
                    // below.
                    if(searching_string.length()>0){
                        searchOrderNamefilterList.clear();
                        // Each source order must hold medicineArray, orderData, presDataArray and
                        // addressInfo. A missing entry makes the cast or toString throw.
                        for(int i=0;i<OrderParsingClass.getfilterList.size();i++){

                            ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getfilterList.get(i).get("medicineArray");
                            for(int j=0;j<arrayListItems.size();j++) {
                                // Prefix match on lower-cased names. With medicines "Paracetamol"
                                // and "Aspirin" and the query "asp", j=0 fails, j=1 matches and
                                // the order is taken.
                                String medicine_name = arrayListItems.get(j).get("medicine_name").toString();
                                // Built fresh for every medicine checked, but it is filled and
                                // used only when that medicine matches.
                                ArrayList<HashMap<String, Object>> medicineArrayList=new ArrayList<>();
                                Log.i("medicine_name", "medicine_name :" + medicine_name);
                                if (medicine_name.toLowerCase().startsWith(searching_string)) {
                                    // On a match, every medicine of the order is copied, not just
                                    // the matching one, so the row lists the full order.
                                    for(int l=0;l<arrayListItems.size();l++){
                                        String medicine_name1 = arrayListItems.get(l).get("medicine_name").toString();
                                        Log.i("medicine_name1:", "" + medicine_name1);
                                        String quantity = arrayListItems.get(l).get("quantity").toString();

                                        HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                        hashMapMedicine.put("medicine_name", medicine_name1);
                                        hashMapMedicine.put("quantity", quantity);
                                        medicineArrayList.add(hashMapMedicine);
                                    }
                                    // A new map per result keeps the source entries untouched; it
                                    // carries the same four keys the adapter gets from the
                                    // unfiltered list.
                                    HashMap<String, Object> tempHashList = new HashMap<>();

                                    tempHashList.put("medicineArray", medicineArrayList);

                                        HashMap<String, Object> hashMapOrders = new HashMap<>();
                                        // The order details are copied key by key as Strings. Each
                                        // of the eight keys must be present, or toString throws.
                                        HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("orderData");
                                        hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                        hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                        hashMapOrders.put("order_status", orderHashMap.get("order_status").toString());
                                        hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                        hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                        hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                        hashMapOrders.put("discount_type", orderHashMap.get("discount_type").toString());
                                        hashMapOrders.put("discount", orderHashMap.get("discount").toString());

                                        tempHashList.put("orderData", hashMapOrders);
                                            ArrayList<HashMap<String, Object>> presDataArray=new ArrayList<>();

                                            // Prescription files keep only file_id and filename,
                                            // copied as the original objects.
                                            ArrayList<HashMap<String, Object>> arrayListpres=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getfilterList.get(i).get("presDataArray");
                                            for(int k=0;k<arrayListpres.size();k++){

                                                HashMap<String,Object> hashImages=new HashMap<>();
                                                hashImages.put("file_id",arrayListpres.get(k).get("file_id"));
                                                hashImages.put("filename",arrayListpres.get(k).get("filename"));
                                                presDataArray.add(hashImages);
                                            }

                                        tempHashList.put("presDataArray", presDataArray);
                                    // The address is reduced to address_title alone.
                                    HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("addressInfo");
                                    HashMap<String, String> addressMap = new HashMap<>();
                                    addressMap.put("address_title", addressHashMap.get("address_title").toString());
                                    tempHashList.put("addressInfo", addressMap);

                                    searchOrderNamefilterList.add(tempHashList);
                                    // The break stops the medicine scan, so an order is added at
                                    // most once even when several of its medicines match.
                                    break;
                                }
                            }//for j
                        }//for i
                        // Both branches bind a new adapter over the result list; they differ only
                        // in showing or hiding txtOrderNotFound. Binding the empty list also
                        // clears rows left from the previous query.
                        if(searchOrderNamefilterList.size()==0){
                            txtOrderNotFound.setVisibility(View.VISIBLE);

                            adapter=new RecyclerUserFilter(ResultUserSearch.this,searchOrderNamefilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }else {
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter=new RecyclerUserFilter(ResultUserSearch.this,searchOrderNamefilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // With no query, the adapter wraps the shared source list directly, not a
                        // copy.
                        adapter=new RecyclerUserFilter(ResultUserSearch.this,OrderParsingClass.getfilterList);
                        recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                        recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                        recyclerOrder.setAdapter(adapter);
                        recyclerOrder.setNestedScrollingEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                }else{

                    // Order-number mode: same copying as name mode, but the match is decided on
                    // order_id alone.
                    if(searching_string.length()>0){
                        searchOrderNofilterList.clear();
                        for(int i=0;i<OrderParsingClass.getfilterList.size();i++){

                            HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("orderData");

                              String order_id = orderHashMap.get("order_id").toString();

                            // Prefix match: the query "12" matches order_id "12" and "1234" but
                            // not "312".
                            if(order_id.startsWith(searching_string)) {

                                HashMap<String,Object> tempHashList=new HashMap<>();
                                HashMap<String,Object> hashMapOrders=new HashMap<>();
                                ArrayList<HashMap<String,Object>> medicineArrayList=new ArrayList<>();

                                hashMapOrders.put("order_id",orderHashMap.get("order_id").toString());
                                hashMapOrders.put("order_date",orderHashMap.get("order_date").toString());
                                hashMapOrders.put("order_status",orderHashMap.get("order_status").toString());
                                hashMapOrders.put("remarks",orderHashMap.get("remarks").toString());
                                hashMapOrders.put("phone",orderHashMap.get("phone").toString());
                                hashMapOrders.put("remarks_key",orderHashMap.get("remarks_key").toString());
                                hashMapOrders.put("discount_type",orderHashMap.get("discount_type").toString());
                                hashMapOrders.put("discount",orderHashMap.get("discount").toString());
                                tempHashList.put("orderData",hashMapOrders);

                                // Here medicine_name and quantity are copied as the stored
                                // objects, without the toString used in name mode.
                                ArrayList<HashMap<String, Object>> arrayListItems=(ArrayList<HashMap<String,Object>>)OrderParsingClass.getfilterList.get(i).get("medicineArray");
                                for(int k=0;k< arrayListItems.size();k++){
                                    HashMap<String,Object> hashMapMedicine=new HashMap<>();

                                    hashMapMedicine.put("medicine_name",arrayListItems.get(k).get("medicine_name"));
                                    hashMapMedicine.put("quantity",arrayListItems.get(k).get("quantity"));
                                    medicineArrayList.add(hashMapMedicine);
                                }
                                tempHashList.put("medicineArray",medicineArrayList);

                                ArrayList<HashMap<String, Object>> presDataArray=new ArrayList<>();

                                ArrayList<HashMap<String, Object>> arrayListpres=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getfilterList.get(i).get("presDataArray");
                                for(int k=0;k<arrayListpres.size();k++){

                                    HashMap<String,Object> hashImages=new HashMap<>();
                                    hashImages.put("file_id",arrayListpres.get(k).get("file_id"));
                                    hashImages.put("filename",arrayListpres.get(k).get("filename"));
                                    presDataArray.add(hashImages);
                                }

                                tempHashList.put("presDataArray", presDataArray);

                                HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getfilterList.get(i).get("addressInfo");
                                HashMap<String, String> addressMap = new HashMap<>();
                                addressMap.put("address_title", addressHashMap.get("address_title").toString());
                                tempHashList.put("addressInfo", addressMap);

                                searchOrderNofilterList.add(tempHashList);
                            }
                        }
                        // As in name mode, only the visibility of txtOrderNotFound differs between
                        // the branches.
                        if(searchOrderNofilterList.size()==0){
                            txtOrderNotFound.setVisibility(View.VISIBLE);

                            adapter=new RecyclerUserFilter(ResultUserSearch.this,searchOrderNofilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }else{
                            txtOrderNotFound.setVisibility(View.GONE);
                            adapter=new RecyclerUserFilter(ResultUserSearch.this,searchOrderNofilterList);
                            recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                            recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                            recyclerOrder.setAdapter(adapter);
                            recyclerOrder.setNestedScrollingEnabled(false);
                            adapter.notifyDataSetChanged();
                        }

                    }else{
                        adapter=new RecyclerUserFilter(ResultUserSearch.this,OrderParsingClass.getfilterList);
                        recyclerOrder.setLayoutManager(new LinearLayoutManager(ResultUserSearch.this));
                        recyclerOrder.setItemAnimator(new DefaultItemAnimator());
                        recyclerOrder.setAdapter(adapter);
                        recyclerOrder.setNestedScrollingEnabled(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        // The watcher is attached before searchByOrderNo below, so that method's setText("") fires
        // it and fills the list with every order.
        editFilterSearchBy.addTextChangedListener(searchWatcher);
        imgPharmaFilterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Starts in order-number mode with an empty query and a numeric keyboard.
        searchByOrderNo();
        // Attached once; this listener hides the keyboard whenever the list moves.
        recyclerOrder.addOnScrollListener(new CustomScrollListener());
    }

    @Override
    protected void onResume() {
        // Every resume rebuilds the adapter over the full source list, then applies the query still
        // in the field again through the watcher. This also runs right after onCreate.
        adapter=new RecyclerUserFilter(ResultUserSearch.this,OrderParsingClass.getfilterList);
        recyclerOrder.setLayoutManager(new LinearLayoutManager(this));
        recyclerOrder.setItemAnimator(new DefaultItemAnimator());
        recyclerOrder.setAdapter(adapter);
        recyclerOrder.setNestedScrollingEnabled(false);
        adapter.notifyDataSetChanged();
        // Setting the same text fires afterTextChanged, so the current query is applied again over
        // the adapter just built. setText leaves the cursor at the start, and the next line moves
        // it to the end.
        editFilterSearchBy.setText(editFilterSearchBy.getText().toString());
        editFilterSearchBy.setSelection(editFilterSearchBy.length());
        super.onResume();
    }

    /**
     * The flag is set before the field is cleared, so the watcher fired by setText("") runs the
     * new mode's empty-query branch and shows the full list.
     */
    public void searchByOrderNo(){
        isOrderNo=true;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.red_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.inactive_button);
        editFilterSearchBy.setText("");
        // The input type is applied after clearing, so the new keyboard opens on an empty field.
        // Order numbers are matched as digits.
        editFilterSearchBy.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
    /**
     * This mirrors searchByOrderNo: the flag comes first, then the cleared field fires the watcher
     * for the full list, and a text keyboard is set for names.
     */
    public void searchByMedicineName(){
        isOrderNo=false;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.inactive_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.red_button);
        editFilterSearchBy.setText("");
        editFilterSearchBy.setInputType(InputType.TYPE_CLASS_TEXT);
    }
    @Override
    public void onBackPressed() {
        // finish is called after the default back handling closes the activity.
        super.onBackPressed();
        finish();
    }
    /**
     * Any scroll state or movement is written to standard output. Starting a drag, or any non-zero
     * horizontal or vertical movement, hides the keyboard.
     */
    class CustomScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    // Hiding here covers a touch drag even before any distance has been scrolled.
                    ResultUserSearch.hideSoftKeyboard(ResultUserSearch.this);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Each axis is checked on its own; zero movement on both axes only logs and leaves the
            // keyboard as it is.
            if (dx > 0) {
                System.out.println("Scrolled Right");
                ResultUserSearch.hideSoftKeyboard(ResultUserSearch.this);
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
                ResultUserSearch.hideSoftKeyboard(ResultUserSearch.this);
            } else {
                System.out.println("No Horizontal Scrolled");
            }
            if (dy > 0) {
                System.out.println("Scrolled Downwards");
                ResultUserSearch.hideSoftKeyboard(ResultUserSearch.this);
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
                ResultUserSearch.hideSoftKeyboard(ResultUserSearch.this);
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }
    /**
     * Static, so it works from any activity. It hides the keyboard using the window token of the
     * focused view. If nothing has focus, getCurrentFocus returns null and the resulting exception
     * is caught and printed instead of thrown.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
