/*
 * Runs the main screen: a ViewPager of pages 0 to 3 (home, orders, reminders, profile) kept in
 * step with a bottom tab bar by openHome, openOrders, openReminders and openProfile, plus a
 * right-side drawer, a notification bell and an order search bar. onCreate wires the views, then
 * fetchAPIs posts for the user's orders. The response goes to OrderParsingClass.orderList, after
 * which setActiveAdapter and setCompletedAdapter bind its lists into static views of
 * FragmentOrderActive and FragmentOrderCompleted. A text watcher filters those same lists by
 * order-number or medicine-name prefix and rebinds on each keystroke, while lastPositionAddImage
 * refreshes a placeholder row in the prescription table.
 */
package elroza.snapower.com.elroza;

import Adapters.HomeSliderAdapter;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import Fragments.FragmentOrderActive;
import Fragments.FragmentOrderCompleted;
import Fragments.FragmentOrders;

import RecyclerAdapters.RecyclerAdapterOrderActive;
import RecyclerAdapters.RecyclerAdapterOrderCompleted;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NavigationView.OnNavigationItemSelectedListener so that clicks on the drawer menu
 * arrive in onNavigationItemSelected. onCreate passes this activity as that listener twice; the
 * second call sets the same listener again.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;

    boolean flagActive = true;
    boolean flagCompleted = false;
    /**
     * Both lists are static, so their contents outlive any one HomeActivity instance.
     * lastPositionAddImage replaces mainPresList with the database rows, including the
     * placeholder, and appends to mainPresListThisSide only the rows whose filename lacks
     * "addImage".
     */
    public static ArrayList<HashMap<String, Object>> mainPresList = new ArrayList<>();
    public static ArrayList<HashMap<String, Object>> mainPresListThisSide= new ArrayList<>();
    /**
     * Static so that the page listener can reach it as HomeActivity.viewPager. Each onCreate
     * reassigns it, so it always refers to the pager of the most recently created instance.
     */
    public static ViewPager viewPager;
    MyDatabase database;
    TextView nav_user;
    ImageView imgFilter;
    TextView txtReminders, txtOrders, txtProfile, txtHome, txtHometitle, txtNavUserName, txtHomeTitle, txtNotificationCount;
    ImageView imgHome, imgReminders, imgOrders, imgProfile, imgNavDrawer, imgSearch, imgSearch1, imgCross;
    RelativeLayout rlBell;
    LinearLayout llHome, llSearchOptions, llReminders, llOrders, llProfile,llHomeFull;
    EditText editTextSearchBy;
    Button btnSearchByOrderNo, btnSearchByMedicineName;
    /**
     * Selects the rule the text watcher uses: true matches order_id prefixes and false matches
     * medicine_name prefixes. It starts false and changes only through searchByOrderNo and
     * searchByMedicineName, which also switch the keyboard type.
     */
    boolean isOrderNo;
    View viewEditText;
    TextView btnNavLogin, btnNavProfile;
    Context context;
    /**
     * These result lists are rebuilt by the text watcher. Each is cleared at the start of a
     * non-empty search and then handed directly to a new adapter, so the adapter shows exactly the
     * entries collected for the current query.
     */
    ArrayList<HashMap<String, Object>> searchOrderNofilterList=new ArrayList<>();
    ArrayList<HashMap<String, Object>> searchOrderNamefilterList=new ArrayList<>();
    LinearLayout lltabs;
    /**
     * The order of steps matters. The context field is set before anything passes it to SP or
     * MyDatabase, and the static prescription lists are cleared before lastPositionAddImage
     * refills them. All views are looked up before the listeners that use them are attached. The
     * tab requested by the intent is applied only after the pager and its adapter exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
         context = HomeActivity.this;
        // lastPositionAddImage appends to mainPresListThisSide without clearing it, so without
        // this clear a second onCreate would duplicate the entries left by the previous instance.
        mainPresList.clear();
        mainPresListThisSide.clear();
        database = new MyDatabase(context);

        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        //Prescription position with image - addImage need to add last every time
        lastPositionAddImage();

        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy( DiskCacheStrategy.ALL);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer's header is a separate view. Its name label and its login and profile buttons
        // are therefore looked up through hView rather than through the activity layout.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView =  navigationView.getHeaderView(0);

        // Restyles every top-level menu item and, one level down, every item of its submenu with
        // the bundled font. Items nested more deeply are not visited.
        Menu m = navigationView.getMenu();
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for aapplying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }
            applyFontToMenuItem(mi);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
       nav_user = (TextView) hView.findViewById(R.id.txtNavUserName);
        btnNavLogin = (TextView) hView.findViewById(R.id.btnNavLogin);
        btnNavProfile = (TextView) hView.findViewById(R.id.btnNavProfile);
        editTextSearchBy = (EditText) findViewById(R.id.editTextSearchBy);
        viewEditText = (View) findViewById(R.id.viewEditText);
        imgSearch1 = (ImageView) findViewById(R.id.imgSearch1);
        llHomeFull=(LinearLayout)findViewById(R.id.llHomeFull);
        // txtNavUserName is searched for in the activity layout, while nav_user is searched for in
        // the drawer header. The user name is written only through nav_user.
        txtNavUserName = (TextView) findViewById(R.id.txtNavUserName);
        // txtHomeTitle and txtHometitle are found by the same id, so both refer to one view. The
        // open methods set its text through the first field and its visibility through the second.
        txtHomeTitle = (TextView) findViewById(R.id.txtHometitle);
        txtHometitle = (TextView) findViewById(R.id.txtHometitle);
        txtHome = (TextView) findViewById(R.id.txtHome);
        txtOrders = (TextView) findViewById(R.id.txtOrder);
        txtProfile = (TextView) findViewById(R.id.txtProfile);
        txtReminders = (TextView) findViewById(R.id.txtRemainders);
        txtNotificationCount = (TextView) findViewById(R.id.txtNotificationCount);
        llSearchOptions = (LinearLayout) findViewById(R.id.llSearchOptions);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        llOrders = (LinearLayout) findViewById(R.id.llOrders);
        llProfile = (LinearLayout) findViewById(R.id.llProfile);
        llReminders = (LinearLayout) findViewById(R.id.llRemainders);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgOrders = (ImageView) findViewById(R.id.imgOrders);
        imgProfile = (ImageView) findViewById(R.id.imgProfile);
        imgReminders = (ImageView) findViewById(R.id.imgRemainders);
        rlBell = (RelativeLayout) findViewById(R.id.rlBell);
        imgNavDrawer = (ImageView) findViewById(R.id.imgNavDrawer);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgCross = (ImageView) findViewById(R.id.imgCross);
        imgFilter= (ImageView) findViewById(R.id.imgFilter);
        lltabs=(LinearLayout)findViewById(R.id.lltabs);

        // Runs before the listeners and the pager are set up. Volley delivers the reply later on
        // the main thread, after onCreate has returned, so the response handler can rely on every
        // field assigned below.
        fetchAPIs();


        // This button is visible only for a user who skipped login. It opens LoginActivity and
        // finishes this screen, so pressing back from login does not return here.
        btnNavLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });


        // The filter screen is opened only for a logged-in user. When SP.isSkipedLogin(context) is
        // true, only a toast is shown.
        imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SP.isSkipedLogin(context)) {
                    Toast.makeText(HomeActivity.this, "Please login", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(HomeActivity.this, CustomerFilterSearch.class);
                    startActivity(i);
                }
            }
        });


        // Marks every stored notification as read by its order_id before opening the notification
        // list. When this screen comes back, onResume recounts the unread rows, so the badge
        // clears after the visit.
        rlBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDatabase database = new MyDatabase(HomeActivity.this);
                // getdataOfNotification is called again for each loop test and for each row read,
                // so the table is queried once per step rather than once overall.
                for (int i = 0; i < database.getdataOfNotification().size(); i++) {
                    String order_id = database.getdataOfNotification().get(i).get("order_id");
                    database.readNotification(order_id);
                }

                Intent i = new Intent(context, ActivityNotification.class);
                startActivity(i);

            }
        });

        // Swaps the title for the search bar and always starts in order-number mode through
        // searchByOrderNo. Its setText("") also fires the watcher, which rebinds the full list of
        // the current tab.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SP.isSkipedLogin(context)) {
                    Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show();
                } else {
                    llSearchOptions.setVisibility(View.VISIBLE);
                    txtHometitle.setVisibility(View.GONE);
                    imgSearch.setVisibility(View.GONE);
                    editTextSearchBy.setVisibility(View.VISIBLE);
                    imgSearch1.setVisibility(View.VISIBLE);
                    imgCross.setVisibility(View.VISIBLE);
                    viewEditText.setVisibility(View.VISIBLE);
                    searchByOrderNo();
                    //Fix imgfilter on various sizes mobile -----------
                    DisplayMetrics metrics = new DisplayMetrics();
                    // The padding is chosen in pixels by screen-width band. For example, a screen
                    // 1080 pixels wide falls into the second band and gets 20 on each side. A
                    // screen narrower than 480 pixels keeps whatever padding imgFilter already
                    // had.
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int width = metrics.widthPixels;
                    if (width >= 1440) {
                        imgFilter.setPadding(26, 26, 26, 26);
                    } else if (width >= 1080) {
                        imgFilter.setPadding(20, 20, 20, 20);
                    } else if (width >= 720) {
                        imgFilter.setPadding(14, 14, 14, 14);
                    } else if (width >= 480) {
                        imgFilter.setPadding(10, 10, 10, 10);
                    }
                    // Forces the soft keyboard up for the search field; the clicked view only
                    // supplies the window token.
                    showKeyboard(HomeActivity.this, v);

                }
            }
        });

        // Closes the search bar and restores the title, the search icon and the tab layout.
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llSearchOptions.setVisibility(View.GONE);
                txtHometitle.setVisibility(View.VISIBLE);
                imgSearch.setVisibility(View.VISIBLE);
                editTextSearchBy.setVisibility(View.GONE);
                // Clearing the text fires the watcher with an empty query, which rebinds the
                // unfiltered list of the current tab before the keyboard is hidden.
                editTextSearchBy.setText("");
                imgSearch1.setVisibility(View.GONE);
                imgCross.setVisibility(View.GONE);
                viewEditText.setVisibility(View.GONE);
                hideSoftKeyboard(HomeActivity.this);

            }
        });

        // Closes the drawer, then moves to page 3 through openProfile.
        btnNavProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
                openProfile();
            }
        });

        flagActive = true;
        flagCompleted = false;

        btnSearchByOrderNo = (Button) findViewById(R.id.btnSearchByOrderNo);
        btnSearchByOrderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchByOrderNo();

            }
        });

        // All filtering happens in afterTextChanged, so every edit reruns a full search over the
        // parsed lists held by OrderParsingClass, including edits made in code such as
        // setText("").
        TextWatcher searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any exception raised during the search is caught at the end and only logged, and
                // the list last bound stays on screen. One example is a missing map key, which
                // makes toString throw.
                try {
                    String searching_string = null;
                    // FragmentOrders.fragmentPosition chooses which tab is searched: 0 searches
                    // active orders and any other value searches completed orders. The query is
                    // lower-cased, and each medicine name is lower-cased before it is compared, so
                    // name matching ignores case. Order ids are compared exactly as stored.
                    if (FragmentOrders.fragmentPosition == 0) {
                        //ACTIVE ORDER
                        searching_string = editTextSearchBy.getText().toString().toLowerCase();

                        // In each mode, a non-empty query builds a filtered list and an empty
                        // query rebinds the whole parsed active list.
                        if (isOrderNo == false) {
                            // SEARCH ACTIVE BY MEDICINE NAME
                            if (searching_string.length() > 0) {

                                // Each order is tested one medicine at a time. The first name that
                                // starts with the query copies the order's full medicine list, its
                                // order fields, its prescription images and its address title into
                                // a new map. The break then stops further tests, so an order is
                                // added at most once. Example: the query "par" against Aspirin and
                                // Paracetamol fails on the first name, matches the second, and
                                // adds the order with both medicines.
                                searchOrderNamefilterList.clear();
                                for (int i = 0; i < OrderParsingClass.activeorderList().size(); i++) {

                                    ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.activeorderList().get(i).get("medicineArray");
                                    for (int j = 0; j < arrayListItems.size(); j++) {
                                        String medicine_name = arrayListItems.get(j).get("medicine_name").toString();
                                        // A new list is created for each medicine tested, so it is
                                        // empty for every candidate and is filled only when that
                                        // name matches.
                                        ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
                                        Log.i("medicine_name", "medicine_name :" + medicine_name);

                                        if (medicine_name.toLowerCase().startsWith(searching_string)) {
                                            for (int k = 0; k < arrayListItems.size(); k++) {
                                                String medicine_name1 = arrayListItems.get(k).get("medicine_name").toString();
                                                Log.i("medicine_name1:", "" + medicine_name1);
                                                String quantity = arrayListItems.get(k).get("quantity").toString();

                                                HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                                hashMapMedicine.put("medicine_name", medicine_name1);
                                                hashMapMedicine.put("quantity", quantity);

                                                medicineArrayList.add(hashMapMedicine);
                                            }

                                            HashMap<String, Object> tempHashList = new HashMap<>();
                                            tempHashList.put("medicineArray", medicineArrayList);

                                            // Only these eight orderData keys are copied into the
                                            // map given to RecyclerAdapterOrderActive. Each value
                                            // is converted with toString, so a key that is absent
                                            // throws, and the outer catch logs the exception.
                                            HashMap<String, Object> hashMapOrders = new HashMap<>();
                                            HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.activeorderList().get(i).get("orderData");
                                            hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                            hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                            hashMapOrders.put("order_status", orderHashMap.get("order_status").toString());
                                            hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                            hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                            hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                            hashMapOrders.put("discount_type", orderHashMap.get("discount_type").toString());
                                            hashMapOrders.put("discount", orderHashMap.get("discount").toString());

                                            tempHashList.put("orderData", hashMapOrders);

                                            //-------------- PRESCRIPTION IMAGES -------------------
                                            ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                            // Copies only file_id and filename from each
                                            // prescription image, into fresh maps.
                                            ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(i).get("presDataArray");
                                            for (int k1 = 0; k1 < arrayListpres.size(); k1++) {

                                                HashMap<String, Object> hashImages = new HashMap<>();
                                                hashImages.put("file_id", arrayListpres.get(k1).get("file_id"));
                                                hashImages.put("filename", arrayListpres.get(k1).get("filename"));

                                                presDataArray.add(hashImages);
                                            }

                                            tempHashList.put("presDataArray", presDataArray);

                                            HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(i).get("addressInfo");
                                            // Only address_title is carried over from the address,
                                            // as a String in a HashMap of strings.
                                            HashMap<String, String> addressMap = new HashMap<>();
                                            addressMap.put("address_title", addressHashMap.get("address_title").toString());

                                            tempHashList.put("addressInfo", addressMap);

                                            searchOrderNamefilterList.add(tempHashList);
                                            break;
                                        }
                                    }
                                }
                                // When nothing matches, the not-found text is shown. The adapter
                                // is still rebound to the empty list, so rows left from the
                                // previous query disappear.
                                if (searchOrderNamefilterList.size() == 0) {
                                    FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.txtNotFound.setText("There are no active orders");
                                    FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);

                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, searchOrderNamefilterList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                } else {
                                    // When there are matches, the message and spinner are hidden
                                    // and the filtered rows are bound through a new adapter with a
                                    // fresh LinearLayoutManager.
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                    FragmentOrderActive.txtNotFound.setVisibility(View.GONE);
                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, searchOrderNamefilterList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                }
                            } else {
                                // An empty query rebinds the unfiltered list from
                                // OrderParsingClass.getactiveOrderList. The no-orders message is
                                // shown only when that list itself is empty.
                                if (OrderParsingClass.getactiveOrderList.size() == 0) {
                                    FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.txtNotFound.setText("There are no active orders");
                                    FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);

                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                } else {
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                    FragmentOrderActive.txtNotFound.setVisibility(View.GONE);
                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // SEARCH ACTIVE BY ORDER NO
                            if (searching_string.length() > 0) {
                                // Every order whose order_id starts with the query is copied. No
                                // break is needed because each order has a single id. Example: the
                                // query "10" matches ids 10, 104 and 1045, but not 210.
                                searchOrderNofilterList.clear();
                                for (int i = 0; i < OrderParsingClass.getactiveOrderList.size(); i++) {

                                    HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(i).get("orderData");
                                    String order_id = orderHashMap.get("order_id").toString();

                                    // Lower-casing the query leaves digits unchanged, and the
                                    // numeric input type keeps the query to digits, so this is a
                                    // plain prefix test on the id string.
                                    if (order_id.startsWith(searching_string)) {

                                        HashMap<String, Object> tempHashList = new HashMap<>();

                                        HashMap<String, Object> hashMapOrders = new HashMap<>();
                                        ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
                                        hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                        hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                        hashMapOrders.put("order_status", orderHashMap.get("order_status").toString());
                                        hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                        hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                        hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                        hashMapOrders.put("discount_type", orderHashMap.get("discount_type").toString());
                                        hashMapOrders.put("discount", orderHashMap.get("discount").toString());

                                        tempHashList.put("orderData", hashMapOrders);

                                        // Here the medicine values are copied as Objects without
                                        // toString, unlike the name search, which converts name
                                        // and quantity to Strings before storing them.
                                        ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(i).get("medicineArray");
                                        for (int j = 0; j < arrayListItems.size(); j++) {

                                            HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                            hashMapMedicine.put("medicine_name", arrayListItems.get(j).get("medicine_name"));
                                            hashMapMedicine.put("quantity", arrayListItems.get(j).get("quantity"));

                                            medicineArrayList.add(hashMapMedicine);
                                        }

                                        tempHashList.put("medicineArray", medicineArrayList);

                                        //-------------- PRESCRIPTION IMAGES -------------------
                                        ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                        ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getactiveOrderList.get(i).get("presDataArray");
                                        for (int k1 = 0; k1 < arrayListpres.size(); k1++) {

                                            HashMap<String, Object> hashImages = new HashMap<>();
                                            hashImages.put("file_id", arrayListpres.get(k1).get("file_id"));
                                            hashImages.put("filename", arrayListpres.get(k1).get("filename"));

                                            presDataArray.add(hashImages);
                                        }

                                        tempHashList.put("presDataArray", presDataArray);

                                        HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getactiveOrderList.get(i).get("addressInfo");
                                        HashMap<String, String> addressMap = new HashMap<>();
                                        addressMap.put("address_title", addressHashMap.get("address_title").toString());

                                        tempHashList.put("addressInfo", addressMap);
                                        searchOrderNofilterList.add(tempHashList);
                                    }
                                }

                                // An empty result shows "No Orders found" over an empty adapter,
                                // which clears the rows left from the previous query.
                                if (searchOrderNofilterList.size() == 0) {
                                    FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.txtNotFound.setText("No Orders found");
                                    FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);

                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, searchOrderNofilterList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                } else {
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                    FragmentOrderActive.txtNotFound.setVisibility(View.GONE);
                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, searchOrderNofilterList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                }
                            } else {
                                // An empty order-number query rebinds the whole parsed active
                                // list. The message appears only when that list has no orders.
                                if (OrderParsingClass.getactiveOrderList.size() == 0) {
                                    FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.txtNotFound.setText("No orders found");
                                    FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);

                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                } else {
                                    FragmentOrderActive.txtNotFound.setVisibility(View.GONE);
                                    FragmentOrderActive.layProgress.setVisibility(View.GONE);
                                    FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                                    FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                                    FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                                    FragmentOrderActive.adapterActive.notifyDataSetChanged();
                                }
                            }

                        }

                    } else {
                        //COMPLETED ORDER
                        searching_string = editTextSearchBy.getText().toString().toLowerCase();

                        // The completed tab uses the same two modes as the active tab. It reads
                        // the completed lists from OrderParsingClass and rebinds
                        // RecyclerAdapterOrderCompleted into FragmentOrderCompleted's views.
                        if (isOrderNo == false) {
                            // SEARCH COMPLETED BY MEDICINE NAME
                            if (searching_string.length() > 0) {

                                // As with active orders, the first matching medicine copies the
                                // whole order, and the break keeps each order to a single entry in
                                // searchOrderNamefilterList.
                                searchOrderNamefilterList.clear();
                                for (int i = 0; i < OrderParsingClass.getcompletedOrderList.size(); i++) {

                                    ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getcompletedOrderList.get(i).get("medicineArray");
                                    for (int j = 0; j < arrayListItems.size(); j++) {
                                        String medicine_name = arrayListItems.get(j).get("medicine_name").toString();
                                        ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
                                        Log.i("medicine_name", "medicine_name :" + medicine_name);

                                        // The test is a case-insensitive prefix match. For
                                        // example, the query "amo" matches "Amoxicillin" but not
                                        // "Co-amoxiclav".
                                        if (medicine_name.toLowerCase().startsWith(searching_string)) {
                                            for (int k = 0; k < arrayListItems.size(); k++) {
                                                String medicine_name1 = arrayListItems.get(k).get("medicine_name").toString();
                                                String quantity = arrayListItems.get(k).get("quantity").toString();

                                                HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                                hashMapMedicine.put("medicine_name", medicine_name1);
                                                hashMapMedicine.put("quantity", quantity);

                                                medicineArrayList.add(hashMapMedicine);
                                            }

                                            HashMap<String, Object> tempHashList = new HashMap<>();
                                            tempHashList.put("medicineArray", medicineArrayList);

                                            HashMap<String, Object> hashMapOrders = new HashMap<>();
                                            HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.completeorderList().get(i).get("orderData");
                                            hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                            hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                            hashMapOrders.put("order_status", orderHashMap.get("order_status").toString());
                                            hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                            hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                            hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                            hashMapOrders.put("discount_type", orderHashMap.get("discount_type").toString());
                                            hashMapOrders.put("discount", orderHashMap.get("discount").toString());

                                            tempHashList.put("orderData", hashMapOrders);

                                            //-------------- PRESCRIPTION IMAGES -------------------
                                            ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                            ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getcompletedOrderList.get(i).get("presDataArray");
                                            for (int k1 = 0; k1 < arrayListpres.size(); k1++) {

                                                HashMap<String, Object> hashImages = new HashMap<>();
                                                hashImages.put("file_id", arrayListpres.get(k1).get("file_id"));
                                                hashImages.put("filename", arrayListpres.get(k1).get("filename"));

                                                presDataArray.add(hashImages);
                                            }

                                            tempHashList.put("presDataArray", presDataArray);

                                            HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getcompletedOrderList.get(i).get("addressInfo");
                                            HashMap<String, String> addressMap = new HashMap<>();
                                            addressMap.put("address_title", addressHashMap.get("address_title").toString());

                                            tempHashList.put("addressInfo", addressMap);


                                            searchOrderNamefilterList.add(tempHashList);
                                            break;
                                        }
                                    }
                                }
                                // Unlike the active tab, the visibility of the completed
                                // RecyclerView is not changed here; the not-found text is shown
                                // alongside an adapter over the empty result.
                                if (searchOrderNamefilterList.size() == 0) {

                                    FragmentOrderCompleted.txtNotFoundCompleted.setText("There are no completed orders.");
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                                    FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, searchOrderNamefilterList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                } else {
                                    // When there are matches, only the not-found text is hidden
                                    // before the new adapter is bound; the spinner is left as it
                                    // is.
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, searchOrderNamefilterList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty name query rebinds the full parsed completed list. Its
                                // message differs from the empty-result text of the order-number
                                // mode below.
                                if (OrderParsingClass.getcompletedOrderList.size() == 0) {

                                    FragmentOrderCompleted.txtNotFoundCompleted.setText("No orders found");
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                                    FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                } else {
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            // SEARCH COMPLETED BY ORDER NO

                            if (searching_string.length() > 0) {
                                // Each completed order whose order_id starts with the query is
                                // copied whole, in the same way as for active orders.
                                searchOrderNofilterList.clear();
                                for (int i = 0; i < OrderParsingClass.completeorderList().size(); i++) {

                                    HashMap<String, Object> orderHashMap = (HashMap<String, Object>) OrderParsingClass.completeorderList().get(i).get("orderData");
                                    String order_id = orderHashMap.get("order_id").toString();

                                    // The comparison is on the id as stored, against the
                                    // lower-cased query, which contains only digits.
                                    if (order_id.startsWith(searching_string)) {

                                        HashMap<String, Object> tempHashList = new HashMap<>();

                                        HashMap<String, Object> hashMapOrders = new HashMap<>();
                                        ArrayList<HashMap<String, Object>> medicineArrayList = new ArrayList<>();
                                        hashMapOrders.put("order_id", orderHashMap.get("order_id").toString());
                                        hashMapOrders.put("order_date", orderHashMap.get("order_date").toString());
                                        hashMapOrders.put("order_status", orderHashMap.get("order_status").toString());
                                        hashMapOrders.put("remarks", orderHashMap.get("remarks").toString());
                                        hashMapOrders.put("phone", orderHashMap.get("phone").toString());
                                        hashMapOrders.put("remarks_key", orderHashMap.get("remarks_key").toString());
                                        hashMapOrders.put("discount_type", orderHashMap.get("discount_type").toString());
                                        hashMapOrders.put("discount", orderHashMap.get("discount").toString());

                                        tempHashList.put("orderData", hashMapOrders);

                                        ArrayList<HashMap<String, Object>> arrayListItems = (ArrayList<HashMap<String, Object>>) OrderParsingClass.completeorderList().get(i).get("medicineArray");
                                        for (int j = 0; j < arrayListItems.size(); j++) {

                                            HashMap<String, Object> hashMapMedicine = new HashMap<>();
                                            hashMapMedicine.put("medicine_name", arrayListItems.get(j).get("medicine_name"));
                                            hashMapMedicine.put("quantity", arrayListItems.get(j).get("quantity"));

                                            medicineArrayList.add(hashMapMedicine);
                                        }

                                        tempHashList.put("medicineArray", medicineArrayList);

                                        //-------------- PRESCRIPTION IMAGES -------------------
                                        ArrayList<HashMap<String, Object>> presDataArray = new ArrayList<>();
                                        ArrayList<HashMap<String, Object>> arrayListpres = (ArrayList<HashMap<String, Object>>) OrderParsingClass.getcompletedOrderList.get(i).get("presDataArray");
                                        for (int k1 = 0; k1 < arrayListpres.size(); k1++) {

                                            HashMap<String, Object> hashImages = new HashMap<>();
                                            hashImages.put("file_id", arrayListpres.get(k1).get("file_id"));
                                            hashImages.put("filename", arrayListpres.get(k1).get("filename"));

                                            presDataArray.add(hashImages);
                                        }

                                        tempHashList.put("presDataArray", presDataArray);

                                        HashMap<String, Object> addressHashMap = (HashMap<String, Object>) OrderParsingClass.getcompletedOrderList.get(i).get("addressInfo");
                                        HashMap<String, String> addressMap = new HashMap<>();
                                        addressMap.put("address_title", addressHashMap.get("address_title").toString());

                                        tempHashList.put("addressInfo", addressMap);
                                        searchOrderNofilterList.add(tempHashList);
                                    }
                                }

                                // An empty result still binds a new adapter, so the rows from the
                                // earlier query are removed.
                                if (searchOrderNofilterList.size() == 0) {

                                    FragmentOrderCompleted.txtNotFoundCompleted.setText("No orders found");
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                                    FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, searchOrderNofilterList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                } else {
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, searchOrderNofilterList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                }
                            } else {

                                // An empty order-number query restores the whole completed list.
                                // The empty-list message appears only when there are no completed
                                // orders at all.
                                if (OrderParsingClass.getcompletedOrderList.size() == 0) {

                                    FragmentOrderCompleted.txtNotFoundCompleted.setText("There are no completed orders.");
                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                                    FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                } else {


                                    FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                                    FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                                    FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                                    FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                                    FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                                    FragmentOrderCompleted.adapter.notifyDataSetChanged();
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                    // The exception is logged under the tag "HOme", and the displayed list stays
                    // as it was after the last successful bind.
                    Log.e("HOme", "Exception in searching - " + e);
                }

            }
        };




        // From here on, every setText on editTextSearchBy runs the watcher, including the calls in
        // searchByOrderNo, searchByMedicineName and the close button.
        editTextSearchBy.addTextChangedListener(searchWatcher);

        btnSearchByMedicineName = (Button) findViewById(R.id.btnSearchByMedicineName);
        // Switches to name search. searchByMedicineName clears the text, which reruns the watcher
        // and shows the full list.
        btnSearchByMedicineName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByMedicineName();

            }
        });

        // Each tab calls its open method, which moves the pager. When that changes the page,
        // onPageSelected calls the same open method again, so the header is set twice with the
        // same values.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });

        llProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });

        llReminders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReminders();
            }
        });
        llOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrders();
            }
        });

        // The drawer opens from the right. The user name is read again from
        // SP.getUserName(context) each time it opens, so a name changed elsewhere shows up.
        imgNavDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    // The name is set before openDrawer, so the header already shows it while the
                    // drawer slides in.
                    nav_user.setText(SP.getUserName(context));
                    drawer.openDrawer(Gravity.RIGHT);
                }
            }
        });
        // HomeSliderAdapter supplies the pages through the support fragment manager. The switch in
        // onPageSelected relies on positions 0 to 3 being home, orders, reminders and profile.
        viewPager = (ViewPager) findViewById(R.id.pager);
        HomeSliderAdapter adapter = new HomeSliderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab bar in step with swipes. Positions outside 0 to 3 change only the
            // pager call and leave the tabs as they were.
            @Override
            public void onPageSelected(int position) {
                HomeActivity.viewPager.setCurrentItem(position);
                switch (position) {
                    case 0:
                        openHome();
                        break;
                    case 1:
                        openOrders();
                        break;
                    case 2:
                        openReminders();
                        break;
                    case 3:
                        openProfile();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A launching intent may carry "fragment_number" as a string. It selects the page and then
        // the matching open method: "1" opens orders, "2" reminders, "3" profile, and any other
        // number opens home. If the key is missing, parseInt receives null and throws, the catch
        // prints the trace, and no open method runs.
        try {
            Bundle bundle = getIntent().getExtras();
            // With no extras at all, for example when onBackPressed relaunches this activity, the
            // screen opens on home.
            if (bundle != null) {

                String pos = bundle.getString("fragment_number");
                viewPager.setCurrentItem(Integer.parseInt(pos));
                if (pos.equals("1")) {

                    openOrders();
                } else if (pos.equals("2")) {

                    openReminders();
                } else if (pos.equals("3")) {

                    openProfile();
                } else {
                    openHome();
                }
            } else {
                openHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        navigationView.setNavigationItemSelectedListener(this);

        // The visibility of these items is set from the login state right after the menu is read.
        Menu menu = navigationView.getMenu();
        MenuItem menuLogin = menu.findItem(R.id.navLOGOUT);
        MenuItem menuFAQ = menu.findItem(R.id.navFAQs);
        MenuItem menuMyAddress = menu.findItem(R.id.navMyAddress);
        MenuItem menuMyPres=menu.findItem(R.id.navMyPrescriptions);

        MenuItem navCustomerSupport= menu.findItem(R.id.navCustomerSupport);

        // A user who skipped login sees the login button and FAQs, but not logout, addresses,
        // prescriptions or customer support.
        if (SP.isSkipedLogin(context)) {
            nav_user.setVisibility(View.GONE);

            btnNavLogin.setVisibility(View.VISIBLE);
            btnNavProfile.setVisibility(View.GONE);
            menuLogin.setVisible(false);
            menuFAQ.setVisible(true);
            menuMyAddress.setVisible(false);
            menuMyPres.setVisible(false);
            navCustomerSupport.setVisible(false);

        } else {
            // A logged-in user sees the name, logout, FAQs, addresses and prescriptions. Customer
            // support keeps whatever visibility the menu resource gives it.
            nav_user.setVisibility(View.VISIBLE);
            nav_user.setText(SP.getUserName(context));

            menuLogin.setVisible(true);
            menuFAQ.setVisible(true);
            menuMyAddress.setVisible(true);
            menuMyPres.setVisible(true);
        }
        // Detects the soft keyboard by comparing the visible window frame with the height of the
        // root view, and hides the bottom tabs while the keyboard is up. The check runs on every
        // global layout pass.
        final View view = getWindow().getDecorView();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                view.getWindowVisibleDisplayFrame(r);

                final int screenHeight = view.getRootView().getHeight();
                // The hidden height is the root height minus the bottom of the visible frame.
                final int keypadHeight = screenHeight - r.bottom;

                // Example: a root 2000 pixels high with the visible frame ending at 1200 gives
                // 800, above the 300-pixel threshold of 15 percent, so the tabs hide. A frame
                // ending at 1900 gives 100, so the tabs stay and a navigation bar is not taken for
                // the keyboard.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    lltabs.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    lltabs.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Replaces the item's title with a SpannableString. A CustomTypefaceSpan built from the
     * poppins_medium.ttf asset covers the whole text. The font is loaded from assets again on
     * every call.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "poppins_medium.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Back first closes an open drawer. Otherwise, after the default handling, page 0 finishes the
     * activity. Any other page starts a fresh HomeActivity in a cleared task. That intent has no
     * extras, so the new instance lands on home.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
            // The page is read after super.onBackPressed() has run, from the static pager, which
            // still holds the page that was showing.
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else {
                Intent i = new Intent(this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();

            }
        }
    }

    /**
     * Inflates the navigation_drawer menu resource into the options menu and returns true so that
     * the menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    /**
     * action_settings is consumed without any action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item starts its own screen. Ids not listed here do nothing but still close the
     * drawer, and the method always returns true, so the item is treated as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.navAbout) {
            //about
            Intent intent = new Intent(this, About.class);
            startActivity(intent);

        } else if (id == R.id.navCustomerSupport) {
            //Customer Support
            Intent intent = new Intent(this, CustomerSupport.class);
            startActivity(intent);

        } else if (id == R.id.navTermsOfUse) {
            //Terms of Use

            Intent intent = new Intent(this, TermsOfUse.class);
            startActivity(intent);

        } else if (id == R.id.navFAQs) {
            // FAQs
            Intent intent = new Intent(this, FAQs.class);
            startActivity(intent);

        } else if (id == R.id.navPrivacy) {
            //Privacy Policy
            Intent intent = new Intent(this, PrivacyPolicy.class);
            startActivity(intent);

        } else if (id == R.id.navRateUS) {
            //Rate US

            Uri uri = Uri.parse("http://www.shop.example/API/rateus.php");
            // Opens the rating page in whichever app handles ACTION_VIEW. If no app can,
            // ActivityNotFoundException is caught and a toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open this link", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.navLOGOUT) {

            //Logout
            SP.clearPref(context);

            // After SP.clearPref, NEW_TASK together with CLEAR_TASK starts login as the only
            // activity in a fresh task, so back cannot return to this screen.
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            Toast.makeText(this, "Logged out!", Toast.LENGTH_SHORT).show();

        } else if (id == R.id.navMyAddress) {

            //My Address
            Intent i = new Intent(this, SavedAddress.class);
            // The SP flag is set before the activity starts, so it is already stored when
            // SavedAddress launches. The prescriptions item below does the same through
            // SP.setAllPrescription.
            SP.setSavedAddress(context, true);
            startActivity(i);
        } else if(id==R.id.navMyPrescriptions){

            Intent i = new Intent(this, AllPrescriptions.class);
            SP.setAllPrescription(context, true);
            startActivity(i);
        }

        // The drawer is closed after every item, including those that start another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.END);
        return true;
    }

    /**
     * Shows page 0 and resets the header. The search UI is hidden, the title is restored, only the
     * Home tab is highlighted, the bell is shown, and the filter and search icons are hidden.
     */
    public void openHome() {

        viewPager.setCurrentItem(0);
        editTextSearchBy.setVisibility(View.GONE);
        imgSearch1.setVisibility(View.GONE);
        viewEditText.setVisibility(View.GONE);
        llSearchOptions.setVisibility(View.GONE);
        txtHometitle.setVisibility(View.VISIBLE);

        llHome.setBackgroundResource(R.drawable.top_visible);
        llOrders.setBackgroundResource(R.drawable.top_trans);
        llReminders.setBackgroundResource(R.drawable.top_trans);
        llProfile.setBackgroundResource(R.drawable.top_trans);
        imgHome.setImageResource(R.drawable.home_active);
        imgOrders.setImageResource(R.drawable.orders);
        imgReminders.setImageResource(R.drawable.reminders);
        imgProfile.setImageResource(R.drawable.profile);
        txtHome.setTextColor(getResources().getColor(R.color.white));
        txtOrders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtReminders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtProfile.setTextColor(getResources().getColor(R.color.inactivetext));
        txtHomeTitle.setText("H  O  M  E");
        rlBell.setVisibility(View.VISIBLE);
        imgFilter.setVisibility(View.GONE);

        imgSearch.setVisibility(View.GONE);
        imgCross.setVisibility(View.GONE);
        // The filter padding is set to 45 on each side even though the icon is hidden. Screens
        // narrower than 480 pixels keep this value when openOrders later shows the icon, because
        // no band there covers them.
        imgFilter.setPadding(45, 45, 45, 45);

    }

    /**
     * Shows page 1 with the search and filter icons visible and the bell hidden. It then rebinds
     * both order lists, unless the user skipped login.
     */
    public void openOrders() {

        viewPager.setCurrentItem(1);
        editTextSearchBy.setVisibility(View.GONE);
        imgSearch1.setVisibility(View.GONE);
        viewEditText.setVisibility(View.GONE);
        llSearchOptions.setVisibility(View.GONE);
        txtHometitle.setVisibility(View.VISIBLE);

        llHome.setBackgroundResource(R.drawable.top_trans);
        llOrders.setBackgroundResource(R.drawable.top_visible);
        llReminders.setBackgroundResource(R.drawable.top_trans);
        llProfile.setBackgroundResource(R.drawable.top_trans);
        imgHome.setImageResource(R.drawable.home);
        imgOrders.setImageResource(R.drawable.orders_active);
        imgReminders.setImageResource(R.drawable.reminders);
        imgProfile.setImageResource(R.drawable.profile);
        txtHome.setTextColor(getResources().getColor(R.color.inactivetext));
        txtOrders.setTextColor(getResources().getColor(R.color.white));
        txtReminders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtProfile.setTextColor(getResources().getColor(R.color.inactivetext));
        txtHomeTitle.setText("M  Y    O  R  D  E  R  S");

        // The bell is GONE here, so its space is given to the filter icon shown next.
        rlBell.setVisibility(View.GONE);
        imgFilter.setVisibility(View.VISIBLE);
        //Fix imgfilter on various sizes mobile -----------
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The width bands are the same as in the search click, with larger paddings. For example,
        // a screen 720 pixels wide gets 25 on each side.
        if (width >= 1440) {
            imgFilter.setPadding(45, 45, 45, 45);
        } else if (width >= 1080) {
            imgFilter.setPadding(35, 35, 35, 35);
        } else if (width >= 720) {
            imgFilter.setPadding(25, 25, 25, 25);
        } else if (width >= 480) {
            imgFilter.setPadding(18, 18, 18, 18);
        }
        imgSearch.setVisibility(View.VISIBLE);
        // A user who skipped login gets no adapters, because fetchAPIs never requests orders for
        // such a user.
        if (SP.isSkipedLogin(context)) {

        } else {
            setActiveAdapter();
            setCompletedAdapter();
        }

    }

    /**
     * Shows page 2. Here the bell is made INVISIBLE rather than GONE, so it keeps its space in the
     * header, unlike in openOrders.
     */
    public void openReminders() {
        viewPager.setCurrentItem(2);
        editTextSearchBy.setVisibility(View.GONE);
        imgSearch1.setVisibility(View.GONE);
        viewEditText.setVisibility(View.GONE);
        llSearchOptions.setVisibility(View.GONE);
        txtHometitle.setVisibility(View.VISIBLE);


        llHome.setBackgroundResource(R.drawable.top_trans);
        llOrders.setBackgroundResource(R.drawable.top_trans);
        llReminders.setBackgroundResource(R.drawable.top_visible);
        llProfile.setBackgroundResource(R.drawable.top_trans);
        imgHome.setImageResource(R.drawable.home);
        imgOrders.setImageResource(R.drawable.orders);
        imgReminders.setImageResource(R.drawable.reminders_active);
        imgProfile.setImageResource(R.drawable.profile);
        txtHome.setTextColor(getResources().getColor(R.color.inactivetext));
        txtOrders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtReminders.setTextColor(getResources().getColor(R.color.white));
        txtProfile.setTextColor(getResources().getColor(R.color.inactivetext));
        // The filter, search and close icons are all hidden, so the search bar cannot be opened
        // from this page.
        rlBell.setVisibility(View.INVISIBLE);
        imgFilter.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        imgCross.setVisibility(View.GONE);
        txtHomeTitle.setText("R  E  M  I  N  D  E  R  S");
    }

    /**
     * Shows page 3 with the same header treatment as openReminders, but with the Profile tab
     * highlighted.
     */
    public void openProfile() {
        viewPager.setCurrentItem(3);
        editTextSearchBy.setVisibility(View.GONE);
        imgSearch1.setVisibility(View.GONE);
        viewEditText.setVisibility(View.GONE);
        llSearchOptions.setVisibility(View.GONE);
        txtHometitle.setVisibility(View.VISIBLE);

        llHome.setBackgroundResource(R.drawable.top_trans);
        llOrders.setBackgroundResource(R.drawable.top_trans);
        llReminders.setBackgroundResource(R.drawable.top_trans);
        llProfile.setBackgroundResource(R.drawable.top_visible);
        imgHome.setImageResource(R.drawable.home);
        imgOrders.setImageResource(R.drawable.orders);
        imgReminders.setImageResource(R.drawable.reminders);
        imgProfile.setImageResource(R.drawable.profile_active);
        txtHome.setTextColor(getResources().getColor(R.color.inactivetext));
        txtOrders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtReminders.setTextColor(getResources().getColor(R.color.inactivetext));
        txtProfile.setTextColor(getResources().getColor(R.color.white));
        txtHomeTitle.setText("P  R  O  F  I  L  E");
        rlBell.setVisibility(View.INVISIBLE);
        imgFilter.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        imgCross.setVisibility(View.GONE);
    }

    /**
     * Switches the watcher to order-number matching and highlights its button. isOrderNo is set
     * before setText(""), so the watcher runs in order-number mode with an empty query and rebinds
     * the full list before the numeric keyboard type is applied.
     */
    public void searchByOrderNo() {

        isOrderNo = true;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.red_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.inactive_button);
        // Clearing the text runs the watcher at once, with an empty query.
        editTextSearchBy.setText("");
        editTextSearchBy.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Switches the watcher to medicine-name matching. As in searchByOrderNo, the flag is set
     * before the text is cleared, so the empty-query rebind uses the new mode.
     */
    public void searchByMedicineName() {
        isOrderNo = false;
        btnSearchByOrderNo.setBackgroundResource(R.drawable.inactive_button);
        btnSearchByMedicineName.setBackgroundResource(R.drawable.red_button);
        editTextSearchBy.setText("");
        editTextSearchBy.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Recomputes the bell badge on every resume by counting the notification rows whose read value
     * equals "No". Example: rows marked No, Yes and No show a badge of 2. When there are no rows,
     * or no unread rows, the badge is hidden. Any exception is printed and the badge is left
     * unchanged; for example, a row without a read value makes equals throw.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            MyDatabase database = new MyDatabase(this);
            int count = database.getdataOfNotification().size();
            // With no rows there is nothing to count, so the badge is hidden directly.
            if (count > 0) {
                int unreadCount = 0;
                // getdataOfNotification is queried again for each loop test and for each row read.
                for (int i = 0; i < database.getdataOfNotification().size(); i++) {
                    String read = database.getdataOfNotification().get(i).get("read");
                    if (read.equals("No")) {
                        unreadCount++;
                    }
                }
                if (unreadCount > 0) {
                    txtNotificationCount.setVisibility(View.VISIBLE);
                    txtNotificationCount.setText(String.valueOf(unreadCount));
                } else {
                    txtNotificationCount.setVisibility(View.GONE);
                }
            } else {
                txtNotificationCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Fetch APIs Code
    public void fetchAPIs() {

        // Only a logged-in user requests orders. When SP.isSkipedLogin(context) is true, nothing
        // is fetched and the order views keep their initial state.
        if (SP.isSkipedLogin(context)) {

        } else {
            fetchCompleteOrder();
        }

    }

    //Fetch Completed Orders
    public void fetchCompleteOrder() {

        // One POST serves both tabs. Its response is passed to OrderParsingClass.orderList, and
        // setActiveAdapter and setCompletedAdapter then read the lists it fills.
        String url = URLs.MAIN_ORDER_LIST;

        // The request body holds the stored user id and secret token, plus the string "-1" for
        // sDate, eDate, status and addressid. A JSONException while building it is only printed,
        // and the request is sent with whichever fields were already put.
        JSONObject order = new JSONObject();

        try {
            order.put("userid", SP.getUserID(context));
            order.put("secrethash", SP.getSecretToken(context));
            order.put("sDate", "-1");
            order.put("eDate", "-1");
            order.put("status", "-1");
            order.put("addressid", "-1");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                url, order,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Home", "response   " + response);
                        // Two replies are treated as a rejected session: the message "User not
                        // authenticate", or status 400. Both clear SP and restart at login in a
                        // cleared task. optString and optInt return "" and 0 for absent fields, so
                        // any other reply falls through to parsing.
                        if (response.optString("message").equals("User not authenticate")) {
                            SP.clearPref(context);
                            Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        } else if (response.optInt("status") == 400) {
                            SP.clearPref(context);
                            Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                        } else {

                            try {
                                // Parsing must finish before the adapters are set, because both
                                // read the lists it fills. An exception during parsing skips both
                                // and is only printed.
                                OrderParsingClass.orderList(context,response);
                                setActiveAdapter();
                                setCompletedAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The stack trace is printed and Strings.SERVER_ERROR is shown as a toast
                        // before the empty states are set.
                        error.printStackTrace();
                        Toast.makeText(HomeActivity.this, Strings.SERVER_ERROR, Toast.LENGTH_SHORT).show();
                        Log.e("Fragment order Active", ":" + error);

                        // On failure, both tabs show their empty messages and both spinners stop.
                        FragmentOrderActive.txtNotFound.setText("There are no active orders");
                        FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                        FragmentOrderActive.layProgress.setVisibility(View.GONE);

                        FragmentOrderCompleted.txtNotFoundCompleted.setText("There are no completed orders.");
                        FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                        // Only the completed RecyclerView is hidden; the active one keeps its
                        // current visibility.
                        FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
                        FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                    }
                }
        );
        // Uses Volley's DefaultRetryPolicy with a first timeout of 10000 ms and at most 2 retries,
        // each increasing the timeout by 1.5 times its current value. The attempts therefore wait
        // about 10 s, then 25 s, then 62.5 s before onErrorResponse is called.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));

        // The request is added to the queue that MySingleton returns for this activity.
        MySingleton.getInstance(HomeActivity.this).addToRequestQueue(jsObjRequest);

    }

    //ACTIVE ORDER ADAPTER SET
    public void setActiveAdapter() {

        // Binds OrderParsingClass.getactiveOrderList into FragmentOrderActive's RecyclerView, with
        // a new adapter, layout manager and animator on each call. An empty list still gets an
        // adapter, so old rows vanish, and the no-orders message is shown.
        try {

            if (OrderParsingClass.getactiveOrderList.size() == 0) {
                FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
                FragmentOrderActive.txtNotFound.setText("There are no active orders");
                FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
                FragmentOrderActive.layProgress.setVisibility(View.GONE);

                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                FragmentOrderActive.adapterActive.notifyDataSetChanged();
            } else {
                FragmentOrderActive.txtNotFound.setVisibility(View.GONE);
                FragmentOrderActive.layProgress.setVisibility(View.GONE);
                FragmentOrderActive.adapterActive = new RecyclerAdapterOrderActive(HomeActivity.this, OrderParsingClass.getactiveOrderList);
                FragmentOrderActive.recyclerOrderActive.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                FragmentOrderActive.recyclerOrderActive.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderActive.recyclerOrderActive.setAdapter(FragmentOrderActive.adapterActive);
                FragmentOrderActive.recyclerOrderActive.setNestedScrollingEnabled(false);
                FragmentOrderActive.adapterActive.notifyDataSetChanged();
            }
        }catch (Exception e){
            // If reading the list or binding it throws, the tab shows "Please Wait..." together
            // with the spinner.
            FragmentOrderActive.recyclerOrderActive.setVisibility(View.VISIBLE);
            FragmentOrderActive.txtNotFound.setText("Please Wait...");
            FragmentOrderActive.txtNotFound.setVisibility(View.VISIBLE);
            FragmentOrderActive.layProgress.setVisibility(View.VISIBLE);
        }
        // Clearing the scroll listeners before adding one keeps a single CustomScrollListener,
        // since this method runs after each fetch and on every openOrders.
        FragmentOrderActive.recyclerOrderActive.clearOnScrollListeners();
        FragmentOrderActive.recyclerOrderActive.addOnScrollListener(new CustomScrollListener());

    }
    //COMPLETED ORDER ADAPTER SET

    public void setCompletedAdapter() {

        // Works like setActiveAdapter but for completed orders.
        try {
            if (OrderParsingClass.getcompletedOrderList.size() == 0) {

                FragmentOrderCompleted.txtNotFoundCompleted.setText("There are no completed orders.");
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
                // Unlike the active tab, the RecyclerView is hidden when the list is empty and
                // shown again in the branch below.
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);

                FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                FragmentOrderCompleted.adapter.notifyDataSetChanged();
            } else {

                FragmentOrderCompleted.layProgress.setVisibility(View.GONE);
                FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.GONE);
                FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.VISIBLE);
                FragmentOrderCompleted.adapter = new RecyclerAdapterOrderCompleted(HomeActivity.this, OrderParsingClass.getcompletedOrderList);
                FragmentOrderCompleted.recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(HomeActivity.this));
                FragmentOrderCompleted.recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
                FragmentOrderCompleted.recyclerOrderCompleted.setAdapter(FragmentOrderCompleted.adapter);
                FragmentOrderCompleted.recyclerOrderCompleted.setNestedScrollingEnabled(false);
                FragmentOrderCompleted.adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            FragmentOrderCompleted.txtNotFoundCompleted.setText("Please Wait...");
            FragmentOrderCompleted.txtNotFoundCompleted.setVisibility(View.VISIBLE);
            FragmentOrderCompleted.recyclerOrderCompleted.setVisibility(View.GONE);
            FragmentOrderCompleted.layProgress.setVisibility(View.VISIBLE);
        }

        // Clearing first leaves exactly one CustomScrollListener, however often this method is
        // called.
        FragmentOrderCompleted.recyclerOrderCompleted.clearOnScrollListeners();
        FragmentOrderCompleted.recyclerOrderCompleted.addOnScrollListener(new CustomScrollListener());


    }

    //Custom Scroll Listener
    class CustomScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Only the start of a drag hides the keyboard; the idle and settling states are just
         * printed to stdout.
         */
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    hideSoftKeyboard(HomeActivity.this);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }

        /**
         * Any nonzero movement on either axis hides the keyboard, so scrolling the results during
         * a search dismisses it. A call with both deltas zero, which RecyclerView makes after a
         * layout, leaves the keyboard alone.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                System.out.println("Scrolled Right");
                hideSoftKeyboard(HomeActivity.this);
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
                hideSoftKeyboard(HomeActivity.this);
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            if (dy > 0) {
                System.out.println("Scrolled Downwards");
                hideSoftKeyboard(HomeActivity.this);
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
                hideSoftKeyboard(HomeActivity.this);
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Loads the prescription rows and keeps a placeholder "addImage" row in the table.
     * mainPresList is replaced by the database result, and mainPresListThisSide collects the rows
     * that are not placeholders. With no rows at all, the placeholder is created; otherwise each
     * existing placeholder row is rewritten.
     */
    public void lastPositionAddImage() {

        mainPresList = database.getPrescriptionData();
        for(int i = 0; i < database.getPrescriptionData().size(); i++) {
            HashMap<String, Object> hashMap = database.getPrescriptionData().get(i);
            // A placeholder is recognised only by "addImage" in its filename, so any row whose
            // path contains that text is left out of mainPresListThisSide.
            if (hashMap.get("filename").toString().contains("addImage")) {


            }else{
                mainPresListThisSide.add(hashMap);

            }


        }
        // With an empty table, the add_pres_cart drawable is saved as a PNG in a fixed folder
        // under the external storage root, its path is inserted with an empty first argument, and
        // the table is copied into mainPresList. The quality value 100 has no effect on PNG
        // output, which is lossless.
        if(mainPresList.size()==0){
            try {

                // Create a path where we will place our List of objects on external storage
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Elroza");
                // mkdirs returns false when the folder already exists. The result is not checked,
                // and the write goes ahead either way.
                myDir.mkdirs();

                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.add_pres_cart);

                String fname = "addImage" + ".png";
                File file = new File(myDir, fname);
                FileOutputStream outStream = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                // Any failure while writing the file or inserting the row is printed by the catch,
                // and mainPresList stays as it was loaded.
                database.insertPrescriptionData("", file.getAbsoluteFile().toString());

                for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                    HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);

                    mainPresList.add(hashmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // When rows already exist, each row whose filename contains "addImage.png" is removed
            // through deletePlusPic(checkPath). A fresh file and row are then written, so the
            // placeholder is inserted after the rows already present.
            String checkPath;
            for(int i = 0; i < database.getPrescriptionData().size(); i++) {
                checkPath=database.getPrescriptionData().get(i).get("filename").toString();
                if (checkPath.contains("addImage.png")) {
                    // The row is deleted before the new one is inserted, so each rewrite removes
                    // the row it found before adding another.
                    database.deletePlusPic(checkPath);

                    try {
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Elroza");
                        myDir.mkdirs();

                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.add_pres_cart);

                        String fname = "addImage" + ".png";
                        File file = new File(myDir, fname);
                        FileOutputStream outStream = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        database.insertPrescriptionData("", file.getAbsoluteFile().toString());

                        // mainPresList is cleared before being refilled from the table, so it ends
                        // up matching the table after the rewrite.
                        mainPresList.clear();
                        for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                            HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);

                            mainPresList.add(hashmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }
    // method to hide a soft keyboard
    public static void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard for whichever view has focus. If no view has focus, getCurrentFocus
        // returns null, the call throws, and the catch only prints the trace.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // method to show keyboard
    public static void showKeyboard(Activity activity, View view) {
        // toggleSoftInputFromWindow with SHOW_FORCED toggles the keyboard, so calling it while the
        // keyboard is already showing can hide it. The view only supplies the window token.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
