/*
 * Shows one finished order (completed, cancelled or rejected) and lets the user reorder it.
 * onCreate fills the screen in one of two ways: from intent extras, with prescription images taken
 * from RecyclerAdapterOrderCompleted.completedImagesList, or, when the extra notification is
 * "yes", from a Volley POST whose response is parsed by OrderParsingClass. Reorder asks for
 * confirmation, then GettingData clears MyDatabase through deleteAll and deletePrescriptionData,
 * copies the order's medicines and image rows into it from OrderParsingClass's static lists,
 * rebuilds HomeActivity's static prescription lists and opens Cart. lastPositionAddImage keeps a
 * placeholder image row behind the prescription rows. backHome is set only by a successful
 * notification load, and it makes back navigation restart HomeActivity instead of finishing.
 */
package elroza.snapower.com.elroza;

import Adapters.CompletedFullViewImage;

import Constants.MySingleton;
import Constants.OrderParsingClass;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import RecyclerAdapters.RecyclerAdapterOrderCompleted;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * Launched with extras order_id and either notification="yes" or the order fields order_date,
 * items, remarks, order_status, remarks_key and optional filter_order; with no extras at all
 * nothing is filled in and order_id stays null.
 */
public class FullCompletedView extends AppCompatActivity {

    TextView txtCompletedOrderNo,txtCompletedOrderDate,txtCompletedOrderItems,txtCompletedOrderRemarks;
    GridView gridCompletedOrderPrescription;
    ImageView imgBackCompleted,imageAnimation;
    Context context;
    ProgressDialog progressDialog;
    TextView btnPending,btnReorder;
    /**
     * strMedId mirrors the order number text; statusCide holds the status code from extras (Y, N
     * or R picks the label); remarks_key is handed to SP on reorder and is overwritten from the
     * server response on the notification path.
     */
    String strMedId,remarks_key,statusCide;
    /**
     * Shared by GettingData and lastPositionAddImage; notificationOrder opens its own instance
     * instead.
     */
    MyDatabase database;
    /**
     * Overlay holding the loading GIF; shown while the network request or GettingData runs and
     * hidden when either finishes.
     */
    RelativeLayout  layProgress;

    /**
     * Empty means GettingData searches OrderParsingClass.getcompletedOrderList for the order; any
     * other value makes it search OrderParsingClass.getfilterList. Kept non-null so equals can be
     * called on it.
     */
    String filter_order="";
    /**
     * Order number from extras; GettingData compares it with each stored order's order_id.
     */
    String order_id;
    /**
     * Becomes true once a notification-driven load succeeds, so back starts a fresh HomeActivity
     * task rather than finishing.
     */
    boolean backHome=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_completed_view);
        // Applies the slide animations to the transition into this activity.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right );


        context=this;

        database=new MyDatabase(context);
        layProgress=(RelativeLayout)findViewById(R.id.layProgress);


        imageAnimation=(ImageView)findViewById(R.id.imageAnimation);
        // Glide 3 API: plays the loading GIF, caching both the source and the decoded result on
        // disk.
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);



        txtCompletedOrderNo =(TextView)findViewById(R.id.txtCompletedOrderNo);
        txtCompletedOrderDate =(TextView)findViewById(R.id.txtCompletedOrderDate);
        txtCompletedOrderItems =(TextView)findViewById(R.id.txtCompletedOrderItems);
        txtCompletedOrderRemarks =(TextView)findViewById(R.id.txtCompletedOrderRemarks);
        btnPending = (TextView)findViewById(R.id.btnPending);
        btnReorder = (TextView)findViewById(R.id.btnReorderFull);


        gridCompletedOrderPrescription=(GridView)findViewById(R.id.gridCompletedOrderPrescription);
        gridCompletedOrderPrescription.setFocusable(false);

        // From here on every main-thread policy violation detected, such as disk or network
        // access, is logged but does not crash the app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        progressDialog=new ProgressDialog( this);
        progressDialog.setCancelable(false);
        imgBackCompleted=(ImageView) findViewById(R.id.imgBackCompleted);

        // Without extras none of the fields below are set, and Reorder would then match no order
        // because order_id is null.
        Bundle extras=this.getIntent().getExtras();
        if (extras!=null){

            order_id=extras.getString("order_id");

            txtCompletedOrderNo.setText(order_id);

            // A missing notification extra is treated as empty so the equals check below cannot
            // throw.
            String notification=extras.getString("notification");
            if(notification==null){
                notification="";
            }
            // Any value other than "yes" means the caller passed the whole order in extras; "yes"
            // means only the order number is known and the rest is fetched.
            if(!notification.equals("yes")){


                txtCompletedOrderNo.setText(order_id);
                txtCompletedOrderDate.setText(extras.getString("order_date"));
                txtCompletedOrderItems.setText(extras.getString("items"));
                txtCompletedOrderRemarks.setText(extras.getString("remarks"));

               statusCide = extras.getString("order_status");
                remarks_key = extras.getString("remarks_key");

             try{

                 // filter_order is optional; null is normalised to empty on both the normal and
                 // the exception path so GettingData can compare it.
                 filter_order=extras.getString("filter_order");

                 if(filter_order==null){
                     filter_order = "";
                 }

             } catch (Exception e1) {
                 if(filter_order==null){
                     filter_order = "";
                 }
             }


                strMedId = txtCompletedOrderNo.getText().toString();

                // A missing order_status throws inside the try and is only logged. Example: "N"
                // shows Cancelled and makes Reorder visible; any other code leaves the label and
                // button as laid out.
                try{
                    if(statusCide.toString().equals("Y")){
                        btnPending.setText("Completed");
                        btnReorder.setVisibility(View.VISIBLE);
                    }else if(statusCide.toString().equals("N")){
                        btnPending.setText("Cancelled");
                        btnReorder.setVisibility(View.VISIBLE);
                    }else if (statusCide.toString().equals("R")){
                        btnPending.setText("Rejected");
                        btnReorder.setVisibility(View.VISIBLE);
                    }


                }catch (Exception e1){
                    e1.printStackTrace();
                }



                // The grid reads the static list filled by RecyclerAdapterOrderCompleted, so that
                // list must already hold this order's images when the activity starts; nothing
                // here checks it.
                CompletedFullViewImage completedFullViewImage=new CompletedFullViewImage(getApplication(),RecyclerAdapterOrderCompleted.completedImagesList);
                gridCompletedOrderPrescription.setAdapter(completedFullViewImage);
                gridCompletedOrderPrescription.setFocusable(false);
            }else {
                // Fills the screen asynchronously; until the response arrives only the order
                // number is shown.
                notificationOrder();
            }



            }

        // Reorder only asks for confirmation; the copy into the cart happens in GettingData.
        btnReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMedicineOrders();
            }
        });



        imgBackCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Same choice as onBackPressed.
              if(backHome){
                  Intent i=new Intent(context,HomeActivity.class);
                  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  startActivity(i);
              }else {
                  FullCompletedView.this.finish();
              }





            }
        });





    }
    /**
     * Builds a Yes/No dialog titled with Strings.REORDER. Yes starts a new GettingData task; No
     * only dismisses the dialog.
     */
    public void setMedicineOrders()
    {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(Strings.REORDER)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        new GettingData().execute();


                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }



    @Override
    public void onBackPressed() {

       // NEW_TASK together with CLEAR_TASK discards every activity in the task, this one included,
       // before HomeActivity starts.
       if(backHome){
           Intent i=new Intent(context,HomeActivity.class);
           i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
           startActivity(i);
       }else {
           FullCompletedView.this.finish();
       }




    }





    /**
     * Copies the chosen order into the local tables off the main thread, then opens Cart. It reads
     * and writes the static lists of HomeActivity and OrderParsingClass, so those lists must
     * already hold the order, filled by earlier screens or by notificationOrder, for a match to be
     * found.
     */
    public class GettingData extends AsyncTask<String,String,String>{


        @Override
        protected void onPreExecute() {


          // Shows the overlay before the background work begins; onPostExecute hides it.
          layProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts from empty tables and lists so the cart ends up holding only the reordered
            // order.
            database.deleteAll();

            HomeActivity.mainPresList.clear();
            HomeActivity.mainPresListThisSide.clear();


            database.deletePrescriptionData();




            // Reloads both lists from the prescription table just cleared; the lists are replaced,
            // not appended to.
            HomeActivity.mainPresListThisSide=database.getPrescriptionData();
            HomeActivity.mainPresList=database.getPrescriptionData();



            // With mainPresList empty this writes the placeholder image and adds its row first.
            lastPositionAddImage();

            // Chooses the list to search: the completed-order list when no filter was passed, the
            // filtered list otherwise. Both branches do the same work and stop at the first order
            // whose order_id matches; with no match nothing is inserted and Cart still opens.
            if(filter_order.equals("")){
                for (int k=0;k<OrderParsingClass.getcompletedOrderList.size();k++){

                    HashMap<String,Object> orderHashMap=new HashMap<String, Object>();
                    // Each entry holds the order header under orderData, its lines under
                    // medicineArray and its images under presDataArray.
                    orderHashMap=(HashMap<String, Object>)OrderParsingClass.getcompletedOrderList.get(k).get("orderData");


                    String order_ids=orderHashMap.get("order_id").toString();

                    if(order_ids.equals(order_id)){

                        ArrayList<HashMap<String,Object>> arrayListItems=new ArrayList<HashMap<String, Object>>();
                        arrayListItems=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getcompletedOrderList.get(k).get("medicineArray");

                        for (int m=0;m<arrayListItems.size();m++){
                            String medicineName=arrayListItems.get(m).get("medicine_name").toString();
                            String quantity=arrayListItems.get(m).get("quantity").toString();
                            String medicine_id=arrayListItems.get(m).get("medicine_id").toString();
                            String medicine_price=arrayListItems.get(m).get("medicine_price").toString();

                            // quantity must hold a plain integer such as "3"; Integer.parseInt
                            // rejects anything else with NumberFormatException.
                            database.insertMedDetails(medicine_id,medicineName,medicine_price,Integer.parseInt(quantity));


                        }



                        ArrayList<HashMap<String,Object>>imagesList=new ArrayList<>();
                        imagesList=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getcompletedOrderList.get(k).get("presDataArray");

                        // Server filenames are relative; each row is stored as BASE_IMAGE_URL
                        // followed by the filename. A failure on one image is swallowed, so the
                        // remaining images are still stored.
                        for (int p=0;p<imagesList.size();p++){
                            String file_id=imagesList.get(p).get("file_id").toString();
                            String ImagePath=imagesList.get(p).get("filename").toString();


                            try {
                                HashMap<String,Object>hashmap=new HashMap<String, Object>();
                                hashmap.put("file_id",file_id);

                                hashmap.put("filename",URLs.BASE_IMAGE_URL+ImagePath);

                                database.insertPrescriptionData(file_id,URLs.BASE_IMAGE_URL+ImagePath);




                            }catch (Exception e){


                            }


                        }


                        // Rebuilds both static lists from the table. mainPresListThisSide skips
                        // any path containing addImage and so holds only real prescriptions, while
                        // mainPresList keeps every row, placeholder included. getPrescriptionData
                        // is queried again on each pass.
                        for (int ll=0;ll<database.getPrescriptionData().size();ll++){
                            HashMap<String,Object>hashMaps=database.getPrescriptionData().get(ll);

                            String filename=hashMaps.get("filename").toString();

                            if(!filename.contains("addImage")){

                                HomeActivity.mainPresListThisSide.add(hashMaps);
                            }



                            HomeActivity.mainPresList.add(hashMaps);
                        }

                        // Called now with a non-empty list, so it takes the branch that re-inserts
                        // the placeholder row after the rows just added and rebuilds mainPresList
                        // from the table.
                        lastPositionAddImage();

                        // Order ids are treated as unique; later entries are not examined.
                        break;

                    }

                }
            }else {

                // Same steps as the branch above, run against the filtered list.
                for (int k=0;k<OrderParsingClass.getfilterList.size();k++){

                    HashMap<String,Object> orderHashMap=new HashMap<String, Object>();
                    orderHashMap=(HashMap<String, Object>)OrderParsingClass.getfilterList.get(k).get("orderData");


                    String order_ids=orderHashMap.get("order_id").toString();

                    if(order_ids.equals(order_id)){

                        ArrayList<HashMap<String,Object>> arrayListItems=new ArrayList<HashMap<String, Object>>();
                        arrayListItems=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getfilterList.get(k).get("medicineArray");

                        for (int m=0;m<arrayListItems.size();m++){
                            String medicineName=arrayListItems.get(m).get("medicine_name").toString();
                            String quantity=arrayListItems.get(m).get("quantity").toString();
                            String medicine_id=arrayListItems.get(m).get("medicine_id").toString();
                            String medicine_price=arrayListItems.get(m).get("medicine_price").toString();

                            database.insertMedDetails(medicine_id,medicineName,medicine_price,Integer.parseInt(quantity));


                        }



                        ArrayList<HashMap<String,Object>>imagesList=new ArrayList<>();
                        imagesList=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getfilterList.get(k).get("presDataArray");

                        for (int p=0;p<imagesList.size();p++){
                            String file_id=imagesList.get(p).get("file_id").toString();
                            String ImagePath=imagesList.get(p).get("filename").toString();


                            try {
                                HashMap<String,Object>hashmap=new HashMap<String, Object>();
                                hashmap.put("file_id",file_id);

                                hashmap.put("filename",URLs.BASE_IMAGE_URL+ImagePath);

                                database.insertPrescriptionData(file_id,URLs.BASE_IMAGE_URL+ImagePath);




                            }catch (Exception e){


                            }


                        }


                        for (int ll=0;ll<database.getPrescriptionData().size();ll++){
                            HashMap<String,Object>hashMaps=database.getPrescriptionData().get(ll);

                            String filename=hashMaps.get("filename").toString();

                            if(!filename.contains("addImage")){

                                HomeActivity.mainPresListThisSide.add(hashMaps);
                            }



                            HomeActivity.mainPresList.add(hashMaps);
                        }

                        lastPositionAddImage();

                        break;

                    }

                }

            }






            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);



            // Carries the displayed remarks and their key to Cart through SP; on the notification
            // path these are the server values written into the views.
            SP.setRemarks(context, txtCompletedOrderRemarks.getText().toString());
            SP.setRemarksKey(context, remarks_key);

           layProgress.setVisibility(View.GONE);
            // Cart is started on top of this activity, which stays in the back stack.
            Intent i =new Intent(FullCompletedView.this,Cart.class);
            startActivity(i);
        }
    }

    // Puts the "add prescription" placeholder image at the end of the prescription list

    private void lastPositionAddImage() {

        // Empty list: writes the add_pres_cart drawable as addImage.png to a folder on external
        // storage, stores its absolute path with an empty file_id, and copies every table row into
        // mainPresList. Any failure, such as unwritable storage, is only logged, and the list then
        // stays empty.
        if(HomeActivity.mainPresList.size()==0){

            try {

                String root = Environment.getExternalStorageDirectory().toString();

                File myDir = new File(root + "/Elroza");
                // mkdirs does nothing harmful when the folder already exists.
                myDir.mkdirs();


                Bitmap bm = BitmapFactory.decodeResource(getResources(),
                        R.drawable.add_pres_cart);

                File file = new File(myDir, "addImage.png");


                FileOutputStream outStream = new FileOutputStream(file);

                // Quality 100 has no effect for PNG, which is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();

                database.insertPrescriptionData("", file.getAbsoluteFile().toString());


                for(int p=0;p<database.getPrescriptionData().size();p++){

                    HashMap<String,Object>hashmap=new HashMap<String, Object>();
                    hashmap = database.getPrescriptionData().get(p);
                    HomeActivity.mainPresList.add(hashmap);
                }


            }catch (Exception e){
                e.printStackTrace();
            }


        }else {
            // Non-empty list: scans the table for the placeholder row, deletes it by path, writes
            // the image again and re-inserts it so it is added after the rows stored since, then
            // rebuilds mainPresList from the table. With no placeholder row present, the list is
            // left as it is.
            for (int i=0;i<database.getPrescriptionData().size();i++){
                HashMap<String,Object>hashMap=database.getPrescriptionData().get(i);
                String checkPath=hashMap.get("filename").toString();
                if(checkPath.contains("addImage.png")){

                    database.deletePlusPic(checkPath);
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
                        // Cleared before copying so the list matches the table instead of gaining
                        // duplicates.
                        HomeActivity.mainPresList.clear();

                        for(int p=0;p<database.getPrescriptionData().size();p++){

                            HashMap<String,Object>hashmap=new HashMap<String, Object>();
                            hashmap = database.getPrescriptionData().get(p);
                            HomeActivity.mainPresList.add(hashmap);

                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }
        }

    }

    /**
     * Fetches one order by number for the notification path. readNotification is called with the
     * order number before the request is sent, so it runs even if the request fails.
     */
    public void notificationOrder(){


        MyDatabase  database=new MyDatabase(this);
        database.readNotification(txtCompletedOrderNo.getText().toString());

        layProgress.setVisibility(View.VISIBLE);

        String url = URLs.NOTIFICATION_FULL_VIEW;

        // The body carries the user id and token from SP plus the order number; a JSONException
        // while building it is only logged, and the request is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", SP.getUserID(context));
            obj.put("secrethash", SP.getSecretToken(context));


            obj.put("order_id",txtCompletedOrderNo.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        JsonObjectRequest jsObjRequest = new JsonObjectRequest

                (Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("FullActiveView","Notification response"+response);
                        layProgress.setVisibility(View.GONE);

                        // Status "400" signs the user out: SP is cleared and LoginActivity starts
                        // in a fresh task.
                        if (response.optString("status").equals("400")) {

                            SP.clearPref(context);

                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }else {
                            try {

                                // Set before parsing, so back goes to HomeActivity even if the
                                // parsing below throws.
                                backHome=true;


                                // The response is handed to OrderParsingClass.orderList, and entry
                                // 0 of getcompletedOrderList is then read as this order. If that
                                // list is empty, get(0) throws, the outer catch logs it, and the
                                // screen keeps only the order number.
                                OrderParsingClass.orderList(context,response);


                                HashMap<String,Object> orderHashMap=new HashMap<String, Object>();
                                orderHashMap=(HashMap<String, Object>)OrderParsingClass.getcompletedOrderList.get(0).get("orderData");

                                String medicine_items="",MedicineName;



                                StringBuffer nameBuffer=new StringBuffer();
                                StringBuffer sendBuffer=new StringBuffer();

                                try{
                                    ArrayList<HashMap<String,Object>> arrayListItems=new ArrayList<HashMap<String, Object>>();
                                    arrayListItems=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getcompletedOrderList.get(0).get("medicineArray");

                                    for (int m=0;m<arrayListItems.size();m++){
                                        String medicineName=arrayListItems.get(m).get("medicine_name").toString();
                                        String quantity=arrayListItems.get(m).get("quantity").toString();

                                        // Each line has the form "name (qty)," followed by a
                                        // newline.
                                        nameBuffer.append(medicineName).append(" (").append(quantity).append("),\n");
                                        Log.i("nameBuffer",": "+nameBuffer.toString());
                                        sendBuffer.append(medicineName).append(" (").append(quantity).append("),\n");
                                    }



                                    // The summary is cut to 15 characters plus "...". Example:
                                    // "Paracetamol (2),\n" is 17 characters long, so the view
                                    // shows "Paracetamol (2)...". If the loop throws, the summary
                                    // stays empty.
                                    if(nameBuffer.length()>15){
                                        MedicineName=nameBuffer.substring(0, 15)+"...";
                                        medicine_items=MedicineName;
                                    }else {
                                        MedicineName=nameBuffer.toString();
                                        medicine_items=MedicineName;
                                    }



                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                              // A missing key here throws before any view is updated, and the
                              // outer catch only logs it.
                              String ORDER_ID=orderHashMap.get("order_id").toString();
                              String ORDER_DATE=orderHashMap.get("order_date").toString();
                              String REMARKS=orderHashMap.get("remarks").toString();
                              remarks_key=orderHashMap.get("remarks_key").toString();
                              String status=orderHashMap.get("order_status").toString();





                                txtCompletedOrderNo.setText(ORDER_ID);
                                txtCompletedOrderDate.setText(ORDER_DATE);
                                txtCompletedOrderItems.setText(medicine_items);
                                txtCompletedOrderRemarks.setText(REMARKS);
                                strMedId = txtCompletedOrderNo.getText().toString();


                                try{
                                    // Same mapping as in onCreate, but with upper-case labels.
                                    if(status.toString().equals("Y")){
                                        btnPending.setText("COMPLETED");
                                        btnReorder.setVisibility(View.VISIBLE);
                                    }else if(status.toString().equals("N")){
                                        btnPending.setText("CANCELLED");
                                        btnReorder.setVisibility(View.VISIBLE);
                                    }else if (status.toString().equals("R")){
                                        btnPending.setText("REJECTED");
                                        btnReorder.setVisibility(View.VISIBLE);
                                    }


                                }catch (Exception e1){
                                    e1.printStackTrace();
                                }


                                try{
                                    ArrayList<HashMap<String,Object>>completedImagesList=new ArrayList<>();
                                    // Unlike the extras path, the grid here shows the images from
                                    // this response.
                                    completedImagesList=(ArrayList<HashMap<String, Object>>)OrderParsingClass.getcompletedOrderList.get(0).get("presDataArray");


                                    CompletedFullViewImage completedFullViewImage=new CompletedFullViewImage(getApplication(),completedImagesList);
                                    gridCompletedOrderPrescription.setAdapter(completedFullViewImage);
                                    gridCompletedOrderPrescription.setFocusable(false);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }



                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }




                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // After the last retry fails, the overlay is hidden and only the error is
                        // logged; the screen keeps just the order number.
                        layProgress.setVisibility(View.GONE);
                        Log.e("FullActiveView","Notification : "+error);
                    }
                });

        // Volley timeouts: 10000 ms, then two retries, each adding 1.5 times the current timeout,
        // giving 25000 ms and then 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));

        // Queued on the app-wide Volley queue from MySingleton; Volley delivers both callbacks on
        // the main thread.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }





}
