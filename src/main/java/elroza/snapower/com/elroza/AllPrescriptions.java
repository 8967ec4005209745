/*
 * Shows the signed-in user's earlier uploaded prescriptions in a grid, loaded by a POST request to
 * the server, and lets selected ones be reused by storing them in the local database. The fetch
 * fills the static mainArrayList, which the response handler and onResume bind to an
 * AdapterAllPres. Selections are read from the adapter's static imagesSelectedFromAllPres. Reuse
 * runs SaveImages, which inserts rows, rebuilds HomeActivity's static lists, calls
 * lastPositionAddImage and then finishes. State is shared through static fields on
 * AddPrescriptions, AdapterAllPres and HomeActivity, so those must already be set up before reuse
 * is called.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterAllPres;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import Database.MyDatabase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPrescriptions extends AppCompatActivity {
    Context context;
    GridView grid;
    ImageView imgBack , imgResuse;
    MyDatabase database;
    TextView tvAllPres , tvReuse;
    RelativeLayout layProgress;
    ImageView imageAnimation;
    LinearLayout llHome , llReuse;
    /**
     * Static, so it outlives this activity and is shared by every instance; each entry holds
     * file_id, filename and a selected flag stored as a string.
     */
    public static ArrayList<HashMap<String , String>> mainArrayList = new ArrayList<>();
    ProgressDialog progressBarLoadImage;
    ImageView imageRefersh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_prescriptions);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;
        database = new MyDatabase(context);
        grid = (GridView)findViewById(R.id.grid_all_Presc);
        layProgress = (RelativeLayout)findViewById(R.id.layProgress);
        imageAnimation = (ImageView)findViewById(R.id.imageAnimation);
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);
        imageRefersh = (ImageView)findViewById(R.id.imageRefersh) ;
        llHome = (LinearLayout)findViewById(R.id.llHome) ;
        tvAllPres = (TextView)findViewById(R.id.tvAllPres) ;
        llReuse = (LinearLayout)findViewById(R.id.llReuse) ;
        tvReuse = (TextView)findViewById(R.id.tvReuse) ;
        progressBarLoadImage = new ProgressDialog(this);
        imgBack = (ImageView)findViewById(R.id.imgBack) ;
        imgResuse = (ImageView)findViewById(R.id.imgResuse) ;
        imageRefersh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPreviousPrescription();
            }
        });
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AllPrescriptions.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        });
        // A skipped login gets only the message text: no request is sent, and the grid, refresh
        // and reuse controls stay hidden.
        if (SP.isSkipedLogin(context)){
                tvAllPres.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);
                imageRefersh.setVisibility(View.GONE);
                imgResuse.setVisibility(View.GONE);
                tvReuse.setVisibility(View.GONE);
        }else {
            // The request is asynchronous, so the visibility changes below run before any response
            // arrives.
            fetchPreviousPrescription();
            tvAllPres.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            // The refresh icon stays hidden here and is shown only by the request's error handler.
            imageRefersh.setVisibility(View.GONE);
            // When SP.isAllPrescription is true the reuse controls are hidden; otherwise they are
            // shown and the reuse row is enabled.
            if (SP.isAllPrescription(context)){
                imgResuse.setVisibility(View.GONE);
                tvReuse.setVisibility(View.GONE);
            }
            else{
                    imgResuse.setVisibility(View.VISIBLE);
                    tvReuse.setVisibility(View.VISIBLE);
                tvReuse.setText("R e u s e");
                        llReuse.setEnabled(true);
            }
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        llReuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reuse();
            }
        });
    }

    @Override
    protected void onResume() {
        // Rebinds the static list when it already has entries, so items are shown without a new
        // request; on first start fetchPreviousPrescription has just cleared it, so nothing is
        // bound here.
        if (mainArrayList.size() > 0){
            AdapterAllPres adapterAllPres = new AdapterAllPres(AllPrescriptions.this, mainArrayList);
            grid.setAdapter(adapterAllPres);
        }
        super.onResume();
    }

    public void reuse(){
        // The AddPrescriptions views are switched before anything is saved, even when nothing is
        // selected.
        AddPrescriptions.rlAddPres.setVisibility(View.VISIBLE);
        AddPrescriptions.llAddPres.setVisibility(View.GONE);
        // With no selection the activity just closes; otherwise SaveImages closes it once its
        // inserts and list rebuild are done.
        if (AdapterAllPres.imagesSelectedFromAllPres.size() > 0) {
            new SaveImages().execute();
        }
        else {
            finish();
        }
    }

    public void fetchPreviousPrescription(){
        // Cleared first so that a refresh replaces the entries instead of appending duplicates.
        mainArrayList.clear();
        grid.setVisibility(View.VISIBLE);
        imageRefersh.setVisibility(View.GONE);
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.FETCH_PREVIOUS_PRESCRIPTION;
        JSONObject getoploadedpres = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request is still sent with
            // whatever fields were added.
            getoploadedpres.put("userid", SP.getUserID(context));
            getoploadedpres.put("secrethash", SP.getSecretToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body carries the secret token, so only the user id is logged
        Log.e("PREVIOUS_PRESCRIPTION"," getuploadedpres userid " + SP.getUserID(context));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, url, getoploadedpres,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        layProgress.setVisibility(View.GONE);

                        Log.e("PREVIOUS_PRESCRIPTION", " response : " + response);
                        // optString returns "" for a missing field, so a reply without status
                        // falls through to the message check. Status "400" wipes the preferences
                        // and opens LoginActivity on a fresh task.
                        if (response.optString("status").equals("400")) {
                            SP.clearPref(context);
                            Intent i = new Intent(context, LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                        }else{
                        // Only this exact message counts as "no prescriptions"; it shows a toast
                        // and leaves the grid's adapter unchanged.
                        if (response.optString("message").equals("Not found any prescription")){
                            Toast.makeText(AllPrescriptions.this, "No images found", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            try {
                                JSONArray arrayImageName = new JSONArray();
                                // optJSONArray returns null when the key is absent; the length()
                                // call then throws, and the catch below shows the generic error
                                // toast.
                                arrayImageName = response.optJSONArray("prescription");
                                HashMap<String, String> hashMap;
                                if (arrayImageName.length() > 0) {
                                    for (int i = 0; i < arrayImageName.length(); i++) {
                                        JSONObject objectData = arrayImageName.optJSONObject(i);
                                        hashMap = new HashMap<>();
                                        hashMap.put("file_id", objectData.optString("file_id"));
                                        hashMap.put("filename", objectData.optString("filename"));
                                        // Every fetched entry starts unselected, with the flag
                                        // kept as the string "false".
                                        hashMap.put("selected", "false");
                                        mainArrayList.add(hashMap);
                                    }
                                }

                                // The adapter is rebuilt even for an empty array, which leaves an
                                // empty grid.
                                AdapterAllPres adapterAllPres = new AdapterAllPres(AllPrescriptions.this, mainArrayList);
                                grid.setAdapter(adapterAllPres);
                            }
                            catch (Exception e) {
                                Toast.makeText(AllPrescriptions.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                                Log.e("Exception", "AllPres : " + e);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After Volley has used up its retries, the grid is hidden and the refresh
                    // icon is shown; tapping it calls fetchPreviousPrescription, which reverses
                    // this.
                    layProgress.setVisibility(View.GONE);
                    Toast.makeText(AllPrescriptions.this, Strings.SLOW_INTERNET_CINNECTION, Toast.LENGTH_SHORT).show();
                    Log.e("PREVIOUS_PRESCRIPTION", " error : "+error);
                    grid.setVisibility(View.GONE);
                    imageRefersh.setVisibility(View.VISIBLE);
                }
            });
        // Volley's DefaultRetryPolicy allows up to three attempts. It grows the timeout by itself
        // times 1.5 before each retry, so 10000 ms, then 25000 ms, then 62500 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        // Sent through the application-wide request queue held by MySingleton.
        MySingleton.getInstance(this).
                addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The database writes run off the main thread, the list rebuild on it in onPostExecute. The
     * progress view covers the screen until then.
     */
    private class SaveImages extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. Each selected entry is stored with its file_id and a full
            // URL, BASE_IMAGE_URL plus the filename. A failure on one row is printed and the loop
            // moves on to the next.
            for (int i = 0; i < AdapterAllPres.imagesSelectedFromAllPres.size(); i++) {
                try {
                    database.insertPrescriptionData(AdapterAllPres.imagesSelectedFromAllPres.get(i).get("file_id").toString(), URLs.BASE_IMAGE_URL + AdapterAllPres.imagesSelectedFromAllPres.get(i).get("filename").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The result is not used by onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Both HomeActivity lists are rebuilt from the database once the inserts are done, here
            // on the UI thread, where the grids read them. The second one leaves out rows whose
            // filename contains "addImage".
            HomeActivity.mainPresList.clear();
            HomeActivity.mainPresListThisSide.clear();
            // Both lists receive the same HashMap objects, so a change to a map shows in both.
            for (int k = 0; k < database.getPrescriptionData().size(); k++) {
                HashMap<String, Object> hashMap = database.getPrescriptionData().get(k);
                HomeActivity.mainPresList.add(hashMap);
                if (!hashMap.get("filename").toString().contains("addImage")) {
                    HomeActivity.mainPresListThisSide.add(hashMap);
                }
            }
            // Run after the inserts so the placeholder ends up after the rows just added.
            lastPositionAddImage();
            layProgress.setVisibility(View.GONE);
            // The selection is emptied so that the next visit starts with nothing selected.
            AdapterAllPres.imagesSelectedFromAllPres.clear();
            finish();
        }
    }

    // Keeps the "add image" placeholder entry as the last stored prescription
    public void lastPositionAddImage() {
        // Replaces the reference with the current database rows. Only mainPresList is refreshed
        // here; mainPresListThisSide keeps what onPostExecute built.
        HomeActivity.mainPresList = database.getPrescriptionData();
        // An empty table gets a placeholder: the add_pres_cart drawable is written as
        // Elroza/addImage.png under external storage, stored with an empty file_id, and the
        // table's rows are then appended to the list.
        if (HomeActivity.mainPresList.size() == 0) {
            try {
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Elroza");
                myDir.mkdirs();
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.add_pres_cart);
                File file = new File(myDir, "addImage.png");
                FileOutputStream outStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
                // The stored filename is the absolute path of the written file, which is the name
                // the else branch later looks for.
                database.insertPrescriptionData("", file.getAbsoluteFile().toString());
                for (int p = 0; p < database.getPrescriptionData().size(); p++) {
                    HashMap<String, Object> hashmap = database.getPrescriptionData().get(p);
                    HomeActivity.mainPresList.add(hashmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The bound is read again on each pass. A move deletes one row and inserts one, so the
            // count stays the same; with three rows the loop runs three passes.
            for (int i = 0; i < database.getPrescriptionData().size(); i++) {
                    String checkPath = database.getPrescriptionData().get(i).get("filename").toString();
                    // Any row whose filename contains addImage.png has its file rewritten and is
                    // stored again as a new row after the rows added by the reuse.
                    if (checkPath.contains("addImage.png")){
                        try {
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/Elroza");
                            myDir.mkdirs();
                            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.add_pres_cart);
                            File file = new File(myDir, "addImage.png");
                            FileOutputStream outStream = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                            outStream.close();
                            // The old row goes only once the file is written, so a failed write
                            // keeps it
                            database.deletePlusPic(checkPath);
                            database.insertPrescriptionData("", file.getAbsoluteFile().toString());
                            // The list is rebuilt from the database after each move so that it
                            // matches the new row order.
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
}
