/*
 * Shows the shopping cart: medicines read from the local database, a grid of prescription images
 * held in HomeActivity's static lists, and a remarks field. Each of the three proceed controls and
 * the keyboard Done action call cartFunProceed. It turns away a cart with no medicines and no real
 * images, asks a user who skipped login to log in, and otherwise opens YourDetails, saving the
 * remarks to SP in every case. On a reorder, GettingImages copies the listed images into the
 * prescription table and rebuilds the static lists, and lastPositionAddImage keeps one add-image
 * placeholder row in that table. The grid adapter is rebuilt in onResume and the medicine list in
 * onRestart, so changes made on other screens show up when the user comes back.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterAddPrescription;

import Constants.SP;
import Constants.URLs;

import Database.MyDatabase;

import RecyclerAdapters.RecyclerAdapterOrderCompleted;
import RecyclerAdapters.RecyclerCartMedList;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class Cart extends AppCompatActivity {


    LinearLayout bottomLayout;
    RecyclerView listMed;
    GridView grid;
    ImageView imgBack, imgAddMore,imgAddMorePrescription;

    TextView tvAddMore, txtHome,txtTermsConditions, txtProceed;
    ImageView imgProceed, imgHome;
    EditText etResponse;
    ScrollView mainScrollView;
    LinearLayout llHome, llProceed, llCartMain;
    /**
     * Static copy of the last remarks text, set only by cartFunProceed together with the SP
     * remarks entry.
     */
    public static String editTextString = "";
    MyDatabase database;

    Context context;
    AdapterAddPrescription adapterAddPrescription;
    String s = "";
    /**
     * Reorder image entries, each read for its "filename" and "file_id" keys by GettingImages on a
     * background thread.
     */
    ArrayList<HashMap<String, Object>> getImagefromCompletedAdapter;


    /**
     * Overlay made visible by GettingImages.onPreExecute and hidden in onPostExecute, covering the
     * whole import.
     */
    RelativeLayout layProgress;
    ImageView imageAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        context = this;
        database = new MyDatabase(context);
        // Both SP flags are set to false each time the cart is created, before any listener here
        // can run.
        SP.setSavedAddress(context, false);
        SP.setAllPrescription(context,false);
        grid = (GridView) findViewById(R.id.grid_pres_images1);

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);

        // Loads the drawable as an animated GIF, with the disk cache keeping every form Glide
        // derives from it.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);


        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgAddMore = (ImageView) findViewById(R.id.imgAddMore);

        tvAddMore = (TextView) findViewById(R.id.tvAddMore);

        listMed = (RecyclerView) findViewById(R.id.listMed);
        // The list takes no part in window resizing as a scroll container, and nested scrolling is
        // turned off further down.
        listMed.setScrollContainer(false);
        llCartMain = (LinearLayout) findViewById(R.id.llCartMain);
        // A tap on empty space in the main layout closes the keyboard.
        llCartMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(Cart.this);
            }
        });

        txtTermsConditions = (TextView)findViewById(R.id.txtTermsConditions);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        imgAddMorePrescription = (ImageView)findViewById(R.id.imgAddMorePrescription);
        txtProceed = (TextView) findViewById(R.id.txtProceed);


        // Opens the prescription screen. The grid picks up any added images because onResume
        // rebuilds its adapter from HomeActivity.mainPresList.
        imgAddMorePrescription.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Cart.this,AddPrescriptions.class);
                startActivity(i);

            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The icon and the text label both open Search. Medicines added there appear once
        // onRestart re-reads the database.
        imgAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Cart.this, Search.class);
                startActivity(i);

            }
        });
        tvAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Cart.this, Search.class);
                startActivity(i);

            }
        });

        // Html.fromHtml turns the font and bold tags into spans, and the entity &amp; is shown as
        // a plain ampersand.
        String text = "By clicking Proceed you accept the  <font color='#777777' ><b>Terms &amp; conditions </b></font>";
        txtTermsConditions.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);

        txtHome = (TextView) findViewById(R.id.txtHome);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        etResponse = (EditText) findViewById(R.id.etResponse);

        // Restores the remarks that cartFunProceed saved on an earlier visit.
        String remarks = SP.getRemarks(context);
        etResponse.setText(remarks);

        // Home clears the task, so Back from HomeActivity can't return to this cart, and finish()
        // closes it as well.
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Cart.this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

        // llProceed, imgProceed and txtProceed all run the same cartFunProceed.
        llProceed = (LinearLayout) findViewById(R.id.llProceed);
        llProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cartFunProceed();

            }
        });

        imgProceed = (ImageView) findViewById(R.id.imgProceed);
        imgProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                cartFunProceed();


            }
        });
        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cartFunProceed();
            }
        });


        // The medicine list is read here and again on every return to this screen (see onRestart).
        RecyclerCartMedList adapterCartMedList = new RecyclerCartMedList(this, database.getAllMedicineData());
        listMed.setLayoutManager(new LinearLayoutManager(this));
        listMed.setItemAnimator(new DefaultItemAnimator());
        listMed.setAdapter(adapterCartMedList);
        listMed.setNestedScrollingEnabled(false);

        final View view=getWindow().getDecorView();
        // Runs on every layout pass and hides the bottom bar while the keyboard is open. Worked
        // example: root height 1920 and visible bottom 1100 give 820, which exceeds 1920 * 0.15 =
        // 288, so the bar is hidden. A 126-pixel navigation bar alone stays under 288, so the bar
        // stays visible.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                view.getWindowVisibleDisplayFrame(r);

                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened

                    bottomLayout.setVisibility(View.GONE);


                }
                else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (bundle != null && "yes".equals(bundle.getString("hasdata"))) {
                // Only a reorder ("hasdata" = "yes") triggers the import. The image list comes from
                // a static field in RecyclerAdapterOrderCompleted. If it is null, the exception is
                // caught below and only logged.
                getImagefromCompletedAdapter = RecyclerAdapterOrderCompleted.gettingImagesFromServer;
                // Only a non-empty list starts the import task.
                if (getImagefromCompletedAdapter.size()>0)
                {
                    new GettingImages().execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Done runs the same checks as the proceed controls. Returning false leaves the action to
        // the editor's default handling as well.
        etResponse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId== EditorInfo.IME_ACTION_DONE){
                    cartFunProceed();
                }
                return false;
            }
        });



        mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);
        // Any touch down or up on the scroll view closes the keyboard. Returning false lets the
        // scroll view still scroll.
        mainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){

                    case MotionEvent.ACTION_DOWN:
                        Log.i("move","down");
                        hideSoftKeyboard(Cart.this);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("move","up");
                        hideSoftKeyboard(Cart.this);
                        break;

                }
                return false;
            }
        });

    }

    /**
     * Checks the cart and routes the user onward. The empty test uses mainPresListThisSide, which
     * leaves out the placeholder. Example: 0 medicines and only the addImage row make both sizes
     * 0, so the toast is shown. One medicine or one real image passes the check.
     */
    public void cartFunProceed() {
        if (database.getAllMedicineData().size() == 0 && HomeActivity.mainPresListThisSide.size() == 0) {
            Toast.makeText(Cart.this, "There is no item in the cart", Toast.LENGTH_SHORT).show();
        } else {
            if (SP.isSkipedLogin(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Cart.this);
                builder.setTitle("Please login to place order.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(Cart.this, LoginActivity.class);
                                // "cart" is stored as the redirect value before LoginActivity
                                // opens, so the login flow can tell where it came from.
                                SP.setRedirect(context, "cart");
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });

                builder.show();

            } else {

                Intent i = new Intent(Cart.this, YourDetails.class);
                startActivity(i);

            }
        }
        // Runs after any dialog or navigation has been started, because startActivity doesn't end
        // this method. The remarks are therefore saved on all three paths, including the
        // empty-cart toast.
        editTextString = etResponse.getText().toString();
        SP.setRemarks(context, editTextString);
    }

    @Override
    protected void onRestart() {
        // onCreate has already built the list on first start. onRestart covers returns from a
        // stopped state, such as coming back from Search.
        super.onRestart();
        // Back on this screen, the medicine list is read again, so quantities changed in Search
        // show up.
        listMed.setAdapter(new RecyclerCartMedList(this, database.getAllMedicineData()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return, so images changed on another screen are shown
        // from the current static list.
        adapterAddPrescription = new AdapterAddPrescription(this, HomeActivity.mainPresList);
        grid.setAdapter(adapterAddPrescription);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Imports reorder images in three steps. onPreExecute makes sure the placeholder row exists
     * and shows the overlay on the UI thread. doInBackground inserts one table row per entry.
     * onPostExecute rebuilds both static lists and the grid on the UI thread.
     */
    public class GettingImages extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lastPositionAddImage();
            layProgress.setVisibility(View.VISIBLE);



        }

        @Override
        protected String doInBackground(String... params) {

            // The table receives the bare file name with its id. A failed insert is logged, and
            // the loop goes on to the next entry.
            for (int i = 0; i < getImagefromCompletedAdapter.size(); i++) {
                String file_name = getImagefromCompletedAdapter.get(i).get("filename").toString();
                String file_id = getImagefromCompletedAdapter.get(i).get("file_id").toString();
                try {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("file_id", file_id);
                    hashMap.put("filename", URLs.BASE_IMAGE_URL + file_name);

                    database.insertPrescriptionData(file_id, file_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both lists are rebuilt from the database once the inserts are done, here on the UI
            // thread, where the grid reads them. Only mainPresListThisSide leaves out rows whose
            // filename contains "addImage".
            HomeActivity.mainPresList.clear();
            HomeActivity.mainPresListThisSide.clear();
            for (int ll = 0; ll < database.getPrescriptionData().size(); ll++) {

                HashMap<String, Object> hashMap1 = database.getPrescriptionData().get(ll);
                HomeActivity.mainPresList.add(hashMap1);
                if (!hashMap1.get("filename").toString().contains("addImage")) {
                    HomeActivity.mainPresListThisSide.add(hashMap1);
                }
            }

            // Runs a second time so the placeholder inserted in onPreExecute is deleted and
            // inserted again after the newly imported rows.
            lastPositionAddImage();

            adapterAddPrescription = new AdapterAddPrescription(Cart.this, HomeActivity.mainPresList);
            grid.setAdapter(adapterAddPrescription);
            layProgress.setVisibility(View.GONE);

        }
    }


    /**
     * Keeps one "addImage.png" placeholder row in the prescription table, re-inserted after the
     * other rows. With an empty table, it writes the placeholder bitmap to Elroza/addImage.png
     * on external storage and inserts a row for it. Otherwise, each matching row is deleted and a
     * fresh one inserted. Any failure is only logged.
     */
    public void lastPositionAddImage() {


        // Replaces the static list with a fresh read of the table. The branches below refill it
        // after changing the table.
        HomeActivity.mainPresList = database.getPrescriptionData();
        // An empty table gets its first placeholder: the drawable is written as a lossless PNG
        // into a folder under external storage and recorded with an empty file id.
        if (HomeActivity.mainPresList.size() == 0) {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Elroza");
                myDir.mkdirs();

                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.add_pres_cart);

                File file = new File(myDir, "addImage.png");
                FileOutputStream outStream = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                database.insertPrescriptionData("", file.getAbsoluteFile().toString());
                // After the single insert, the table holds only the placeholder, so this loop adds
                // one row.
                for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                    HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);
                    HomeActivity.mainPresList.add(hashmap);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only rows whose filename contains "addImage.png" are rewritten. The file is
            // regenerated each time, then the list is reloaded from the table.
            for (int i = 0; i < database.getPrescriptionData().size(); i++) {


                String checkPath = database.getPrescriptionData().get(i).get("filename").toString();
                if (checkPath.contains("addImage.png")) {
                    try {
                        String root = Environment.getExternalStorageDirectory().toString();
                        File myDir = new File(root + "/Elroza");
                        myDir.mkdirs();

                        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                                R.drawable.add_pres_cart);

                        File file = new File(myDir, "addImage.png");
                        FileOutputStream outStream = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                        outStream.flush();
                        outStream.close();
                        // The old row goes only once the file is written, so a failed write keeps it
                        database.deletePlusPic(checkPath);
                        database.insertPrescriptionData("", file.getAbsoluteFile().toString());
                        HomeActivity.mainPresList.clear();
                        for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                            HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);
                            HomeActivity.mainPresList.add(hashmap);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }


    }

    /**
     * Hides the keyboard using the window token of the given view. Any exception is logged rather
     * than thrown.
     */
    public static void hideSoftKeyboard(Activity activity, View viewToHide) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewToHide.getWindowToken(),0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Uses the focused view's token. When nothing has focus, getCurrentFocus returns null, and the
     * resulting exception is caught and logged, so calling this with the keyboard closed does no
     * harm.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
