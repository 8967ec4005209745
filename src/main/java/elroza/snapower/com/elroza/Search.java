/*
 * Lets a user type a medicine keyword and search for it. Once the field holds at least three
 * characters, the keyword is posted to a search endpoint and the results are shown in a
 * RecyclerView, with quantities filled in from the local cart database. searchWatcher drives this
 * flow: it fills the shared med_data JSON, cancels earlier queued requests to the same URL, and
 * queues a Volley request whose callbacks switch between the progress layout, the no-result text
 * and the list. Two global-layout listeners compare the visible window height with the root height
 * to follow the soft keyboard: one updates keyboardClose, which the clear button reads, and the
 * other hides the bottom bar while the keyboard is up. funProceed and the bottom buttons lead on
 * to the cart, home or prescription screens, depending on stored tour preferences.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.SPTour;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import RecyclerAdapters.RecyclerSearchPage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends AppCompatActivity {

    //Bottom status
    LinearLayout bottomLayout;
    /**
     * Built in onCreate with the progress_status layout; funProceed declares a local Dialog with
     * the same name, which shadows this field inside that method.
     */
    Dialog openDialog;

    /**
     * Search result rows as string maps with the keys medicine_id, medicine_name, medicine_price
     * and medicine_quantity; cleared before each request, refilled in onResponse and then handed
     * to RecyclerSearchPage.
     */
    ArrayList<HashMap<String, String>> medicineList = new ArrayList<>();

    LinearLayout llMainId;
    Context context;

    RelativeLayout layProgress, rlcart;
    ImageView imageAnimation;

    ImageView imgProceed, imgHome, imgCart, imgBack;
    TextView txtNoMedicineFound, txtProceed, txtHome;

    EditText etSearch;
    /**
     * True while the measured keyboard height is at most 15% of the root view height; set by the
     * layout listener on llMainId and read by the clear button.
     */
    boolean keyboardClose = true;
    /**
     * Static, so it can be reached through the class name; onCreate sets it to the number of cart
     * rows, or hides it when that number is zero.
     */
    public static TextView txtCartCount;

    TextView txtClear;
    MyDatabase database;
    LinearLayout llresultScreen, llProceed, llHome;
    RecyclerView listSearch;
    int cartCount;


    /**
     * Fixed search endpoint; the cancelAll filter also compares against it to find pending
     * searches.
     */
    String url = URLs.SEARCH_MEDICINE;
    /**
     * One object reused for every request; each put replaces the value under its key, so "search"
     * always carries the current text.
     */
    JSONObject med_data = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The same slide_left animation is given for both the incoming and the outgoing screen.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_left);
        context = Search.this;

        // Resets the stored all-prescription flag to false each time this activity is created.
        SP.setAllPrescription(context, false);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        //Open progress download dialog
        openDialog = new Dialog(Search.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.progress_status);

        llMainId = (LinearLayout) findViewById(R.id.llMainId);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Plays the GIF resource into imageAnimation, with DiskCacheStrategy.ALL caching both the
        // source and the decoded result on disk.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        llresultScreen = (LinearLayout) findViewById(R.id.llresultScreen);
        txtNoMedicineFound = (TextView) findViewById(R.id.txtNoMedicineFound);
        // Hidden at start; it is shown only when the server reports no match or returns an empty
        // list.
        txtNoMedicineFound.setVisibility(View.GONE);
        rlcart = (RelativeLayout) findViewById(R.id.rlcart);
        txtProceed = (TextView) findViewById(R.id.txtProceed);
        llProceed = (LinearLayout) findViewById(R.id.llProceed);
        imgProceed = (ImageView) findViewById(R.id.imgProceed);
        txtHome = (TextView) findViewById(R.id.txtHome);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        listSearch = (RecyclerView) findViewById(R.id.listSearch);
        txtCartCount = (TextView) findViewById(R.id.txtCartCount);

        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(searchWatcher); //Add listener
        txtClear = (TextView) findViewById(R.id.txtClear);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgCart = (ImageView) findViewById(R.id.imgCart);

        //Database initialize
        try {
            // Any exception from opening or reading the database is printed, and the badge then
            // keeps its layout default.
            database = new MyDatabase(context);
            // Badge text is the count of cart rows; with zero rows the badge is hidden rather than
            // showing "0".
            if (database.getAllMedicineData().size() > 0) {
                txtCartCount.setText(String.valueOf(database.getAllMedicineData().size()));
                txtCartCount.setVisibility(View.VISIBLE);
            } else {
                txtCartCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        llMainId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background closes the keyboard.
                hideSoftKeyboard(Search.this);
            }
        });

        // keypadHeight is the root height minus the bottom of the visible frame. For example, a
        // root height of 2000 with r.bottom at 1200 gives 800, which is more than 300, so
        // keyboardClose becomes false; with r.bottom at 1900 it gives 100, and keyboardClose
        // becomes true.
        llMainId.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                llMainId.getWindowVisibleDisplayFrame(r);
                int screenHeight = llMainId.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    keyboardClose = false;
                } else {
                    keyboardClose = true;
                }
            }
        });


        // The list stays hidden until the first response makes it visible.
        listSearch.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard(Search.this);
                onBackPressed();
            }
        });

        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires searchWatcher; because the length is then below
                // three, it sends no request and clears the adapter.
                etSearch.setText("");
                listSearch.setAdapter(null);
                etSearch.setFocusable(true);
                // showKeyboard toggles the input method, so it is called only when the keyboard is
                // closed; calling it while the keyboard is open would close it.
                if (keyboardClose) {
                    showKeyboard(Search.this, view);
                }
            }
        });

        rlcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Search.this, Cart.class);
                // Sends an empty string under the "response" key to Cart.
                intent.putExtra("response", "");
                startActivity(intent);
            }
        });

        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Search.this, HomeActivity.class);
                // NEW_TASK with CLEAR_TASK empties the existing task, so Home becomes the only
                // activity and this search screen is removed.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        llProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                funProceed();
            }
        });

//         *************For Soft keyboard Bottom buttons hide************//
        final View view = getWindow().getDecorView();
        // Same 15% height test as the llMainId listener, here on the decor view: the bottom
        // buttons are hidden while the keyboard takes up the lower part of the screen.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    // keyboard is closed
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Scrolling the results closes the keyboard, which reveals the bottom bar again through
        // the listener above.
        listSearch.addOnScrollListener(new CustomScrollListener());

    }
    //Add recycle custom listener
    class CustomScrollListener extends RecyclerView.OnScrollListener {
        public CustomScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Of the three scroll states, only DRAGGING hides the keyboard; IDLE and SETTLING just
            // print.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    System.out.println("Scrolling now");
                    hideSoftKeyboard(Search.this);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    System.out.println("Scroll Settling");
                    break;

            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any nonzero dx or dy hides the keyboard, so a diagonal scroll calls hideSoftKeyboard
            // twice in one callback.
            if (dx > 0) {
                System.out.println("Scrolled Right");
                hideSoftKeyboard(Search.this);

            } else if (dx < 0) {
                System.out.println("Scrolled Left");
                hideSoftKeyboard(Search.this);
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            if (dy > 0) {
                System.out.println("Scrolled Downwards");
                hideSoftKeyboard(Search.this);
            } else if (dy < 0) {
                System.out.println("Scrolled Upwards");
                hideSoftKeyboard(Search.this);
            } else {
                System.out.println("No Vertical Scrolled");
            }
        }
    }

    /**
     * Two-stage routing. While isFirstTimeSearch is false, a dialog asks about uploading a
     * prescription, and the flag is set to true before the user answers, so later taps skip the
     * dialog. The stored answer then picks the route: for example, answering No stores false and
     * opens Cart, and every later tap goes straight to Cart.
     */
    public void funProceed() {
        if (SPTour.isFirstTimeSearch(context)) {
            hideSoftKeyboard(Search.this);
            if (!SPTour.isShowPrecription(context)) {
                Intent intent = new Intent(Search.this, Cart.class);
                intent.putExtra("response", "");
                startActivity(intent);
            } else {
                Intent i = new Intent(Search.this, AddPrescriptions.class);
                startActivity(i);
            }
        }
        else {
            final Dialog openDialog = new Dialog(Search.this);
            openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            openDialog.setContentView(R.layout.dialog_upload_prescription);
            TextView txtPresUploadYes = (TextView) openDialog.findViewById(R.id.txtPresUploadYes);
            TextView txtPresUploadNo = (TextView) openDialog.findViewById(R.id.txtPresUploadNo);
            // Set when the dialog opens, not when it is answered; if the dialog is dismissed
            // without a choice, the previously stored showPrecription value decides later taps.
            SPTour.setFirstTimeSearch(context, true);
            txtPresUploadYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPTour.setShowPrecription(context, true);
                    Intent i = new Intent(Search.this, AddPrescriptions.class);
                    startActivity(i);
                    openDialog.dismiss();
                }
            });
            txtPresUploadNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPTour.setShowPrecription(context, false);
                    Intent intent = new Intent(Search.this, Cart.class);
                    startActivity(intent);
                    openDialog.dismiss();
                }
            });

            openDialog.show();
        }

    }


    @Override
    protected void onResume() {
        // On first launch the field is empty, so the watcher call below only clears the adapter
        // and sends no request.
        super.onResume();
        // Quantities may have changed in the cart meanwhile: searching again takes them over
        searchWatcher.afterTextChanged(etSearch.getText());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard(Search.this);
        finish();
    }

    /**
     * When nothing has focus, getCurrentFocus returns null; the resulting NullPointerException is
     * caught and printed, and nothing else happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard if it is hidden; the call toggles, so an already open
            // keyboard would close instead.
            inputMethodManager.toggleSoftInputFromWindow(view.getApplicationWindowToken(), inputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all stored preferences through SP.clearPref and opens the login screen as the only
     * activity in a fresh task.
     */
    public void logOut() {
        SP.clearPref(context);
        Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    //Search watcher
    public final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Three characters is the threshold: "pa" sends nothing, while "par" shows progress,
            // hides the cursor and the list, and sends a request; the callbacks undo these
            // changes.
            if (etSearch.length() >= 3) {

                layProgress.setVisibility(View.VISIBLE);
                etSearch.setCursorVisible(false);
                listSearch.setVisibility(View.GONE);

                try {
                    // Three payload cases: a user who skipped login sends user_type "t" without
                    // userid; a logged-in customer or a pharmacist sends user_type "p" with
                    // userid. Every case sends the stored secret token under "secrethash".
                    if (!SP.isPharmacist(context)) {
                        if (SP.isSkipedLogin(context)) {
                            med_data.put("search", etSearch.getText().toString());
                            med_data.put("user_type", "t");
                            med_data.put("secrethash", SP.getSecretToken(context));
                        } else {
                            med_data.put("search", etSearch.getText().toString());
                            med_data.put("user_type", "p");
                            med_data.put("userid", SP.getUserID(context));
                            med_data.put("secrethash", SP.getSecretToken(context));
                        }

                    } else {
                        System.out.println("- ###### - No match found.");
                        // A pharmacist searches with their session, as a logged-in customer does
                        med_data.put("search", etSearch.getText().toString());
                        med_data.put("user_type", "p");
                        med_data.put("userid", SP.getUserID(context));
                        med_data.put("secrethash", SP.getSecretToken(context));
                    }
                    // Cleared before sending, so the rows of the new response are not appended to
                    // the previous results.
                    medicineList.clear();

                    // POSTs med_data as the JSON body; the response listener and the error
                    // listener both run on the main thread through Volley's delivery.
                    JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, med_data, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            layProgress.setVisibility(View.GONE);
                            txtNoMedicineFound.setVisibility(View.GONE);
                            listSearch.setVisibility(View.VISIBLE);
                            etSearch.setCursorVisible(true);
                            etSearch.setEnabled(true);
                            Log.e("Medicine response", "" + response);
                            // After any response, the window asks for the soft keyboard to stay
                            // hidden.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            // The checks run in this order: authentication message, then status
                            // 400, then the no-match message, then parsing. optString gives an
                            // empty string for a missing "message", so a response without one
                            // falls through to the list parsing.
                            if (response.optString("message").equals("User not authenticate")) {
                                logOut();
                            } else if (response.optInt("status") == 400) {
                                SP.clearPref(context);
                                Intent i = new Intent(context, LoginActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            }
                            else if (response.optString("message").equals("Not found any medicine correspond to this keyword")) {
                                layProgress.setVisibility(View.GONE);
                                txtNoMedicineFound.setVisibility(View.VISIBLE);
                                listSearch.setVisibility(View.GONE);
                            }
                            else {
                                try {
                                    JSONArray responseArray = new JSONArray();
                                    // optJSONArray yields null when "list" is absent or not an
                                    // array; the NullPointerException on the next line is then
                                    // caught below and only logged.
                                    responseArray = response.optJSONArray("list");
                                    Log.e("responseArray", "" + responseArray.toString());
                                    if (responseArray.length() > 0) {
                                        for (int i = 0; i < responseArray.length(); i++) {
                                            JSONObject objectData = responseArray.optJSONObject(i);
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("medicine_id", objectData.optString("medicine_id"));
                                            map.put("medicine_name", objectData.optString("medicine_name"));
                                            map.put("medicine_price", objectData.optString("medicine_price"));
                                            // Every row starts at quantity "0" and is overwritten
                                            // in the next loop when the cart holds the same
                                            // medicine.
                                            map.put("medicine_quantity", "0");
                                            // Adding hashlist to ArrayList
                                            medicineList.add(map);
                                        }

                                        // Take over quantities of medicines already in the cart
                                        for (int k = 0; k < medicineList.size(); k++) {
                                            // Ids are compared as strings. For example, with
                                            // results for ids 5 and 9 and a cart row for id 9 with
                                            // quantity 2, the row for 9 gets "2" and the row for 5
                                            // keeps "0".
                                            String medicineid = medicineList.get(k).get("medicine_id");
                                            for (int l = 0; l < database.getAllMedicineData().size(); l++) {
                                                if (medicineid.equals(database.getAllMedicineData().get(l).get("medicine_id"))) {
                                                    String medicine_quantity = database.getAllMedicineData().get(l).get("medicine_quantity");
                                                    medicineList.get(k).put("medicine_quantity", medicine_quantity);
                                                }
                                            }
                                        }

                                        // A new adapter and layout manager are attached on every
                                        // successful response, replacing the previous list.
                                        RecyclerSearchPage adapterSearchPage = new RecyclerSearchPage(Search.this, medicineList);
                                        listSearch.setLayoutManager(new LinearLayoutManager(Search.this));
                                        listSearch.setItemAnimator(new DefaultItemAnimator());
                                        listSearch.setAdapter(adapterSearchPage);
                                        Log.e("cart count", "Searchpage : " + cartCount);

                                    } else {
                                        // A "list" array with no items gives the same no-match
                                        // view as the server's no-match message.
                                        txtNoMedicineFound.setVisibility(View.VISIBLE);
                                        listSearch.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    Log.e("Search error", "" + e);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Runs after the retries are used up or on other request errors:
                            // progress, no-match text and list are all hidden, and a short
                            // server-error toast is shown.
                            error.printStackTrace();
                            etSearch.setCursorVisible(true);
                            etSearch.setEnabled(true);
                            layProgress.setVisibility(View.GONE);
                            txtNoMedicineFound.setVisibility(View.GONE);
                            listSearch.setVisibility(View.GONE);
                            Toast.makeText(Search.this, Strings.SERVER_ERROR, Toast.LENGTH_SHORT).show();
                            Log.e("Search-Med error", "" + error);
                        }
                    });

                    // 10000 ms initial timeout, two retries and a 1.5 backoff multiplier; Volley
                    // adds the timeout times the multiplier on each retry, so the attempts wait
                    // 10000, then 25000, then 62500 ms.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5F));
                    // Drop any pending search so only the latest keyword is requested
                    MySingleton.getInstance(Search.this).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            // Every search posts to the same url, so this filter matches every
                            // earlier pending search; Volley delivers no callbacks for cancelled
                            // requests.
                            return request.getUrl().equals(url);
                        }
                    });
                    // Queued on the shared queue held by MySingleton, the same queue the cancelAll
                    // call above searched.
                    MySingleton.getInstance(Search.this).addToRequestQueue(jsObjRequest);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            // Checked separately from the branch above: shortening "par" to "pa" removes the shown
            // results without sending a request.
            if (etSearch.length() < 3) {
                listSearch.setAdapter(null);
            }
        }
    };

}
