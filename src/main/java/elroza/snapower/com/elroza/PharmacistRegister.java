/*
 * Collects the form across several screens: photo picks come back through onActivityResult into
 * two static path lists, the address is read from SP on each onResume, and the map point is kept
 * by SPTour. Register first checks the fields in a fixed order, then UploadImages sends both photo
 * lists on a background thread, one multipart request each, and back on the main thread calls
 * registerPharmacist with the returned id strings. Success stores the business name and tax number
 * in SP, so the form comes back filled on a later visit.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterLicense;
import Adapters.AdapterShowRoom;

import Constants.MySingleton;
import Constants.SP;
import Constants.SPTour;
import Constants.Strings;
import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration form of a new pharmacist: business name, sales tax number, licence and showroom
 * photos, the shop's address (PharmacistAddAddress) and its point on the map (PinPointLocation).
 * The photos go up through upload.php first; their file ids and the rest go to
 * URLs.PHARMACIST_REGISTER, and the pharmacist then waits in PharmacistVerification.
 */
public class PharmacistRegister extends AppCompatActivity {

    /**
     * Paths of the photos picked so far. They outlive this screen; LoginAsPharmacistActivity clears
     * them when another pharmacist logs in.
     */
    public static ArrayList<String> mainListofLicense = new ArrayList<>();
    /**
     * Same lifetime and clearing as the licence list.
     */
    public static ArrayList<String> mainListofShowRoom = new ArrayList<>();
    /**
     * True once the shop's address is saved, so PinPointLocation keeps the address's point instead
     * of fetching the current location.
     */
    public static boolean checkAddress = false;

    /**
     * Request codes for the picker; onActivityResult uses them to choose the list a photo joins.
     */
    static final int PICK_LICENSE = 1, PICK_SHOW_ROOM = 2;

    Context context;
    EditText etBusinessName, etSaleTaxNumber;
    GridView gridLicense, gridShowRoom;
    ImageView imgBack, imgAddLicense, imgAddShowRoom, imageAnimation;
    TextView txtRegisterAddress, txtRegisterPinPoint, btnRegister;
    RelativeLayout layProgress;
    AdapterLicense adapterLicense;
    AdapterShowRoom adapterShowRoom;
    /**
     * The uploaded photos' file ids, each followed by a comma ("12,15,").
     */
    String licenseIds, showRoomIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_register);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        etBusinessName = (EditText) findViewById(R.id.etBusinessName);
        etSaleTaxNumber = (EditText) findViewById(R.id.etSaleTaxNumber);
        gridLicense = (GridView) findViewById(R.id.gridLicense);
        gridShowRoom = (GridView) findViewById(R.id.gridShowRoom);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgAddLicense = (ImageView) findViewById(R.id.imgAddLicense);
        imgAddShowRoom = (ImageView) findViewById(R.id.imgAddShowRoom);
        txtRegisterAddress = (TextView) findViewById(R.id.txtRegisterAddress);
        txtRegisterPinPoint = (TextView) findViewById(R.id.txtRegisterPinPoint);
        btnRegister = (TextView) findViewById(R.id.btnRegister);

        // Filled from the values a successful registration stores (see registerPharmacist).
        etBusinessName.setText(SP.getBusinessName(context));
        etSaleTaxNumber.setText(SP.getSaleTaxNumber(context));

        // The adapters wrap the static lists themselves, so an add followed by
        // notifyDataSetChanged shows the new photo, and photos picked on an earlier visit are
        // still listed.
        adapterLicense = new AdapterLicense(context, mainListofLicense);
        gridLicense.setAdapter(adapterLicense);
        adapterShowRoom = new AdapterShowRoom(context, mainListofShowRoom);
        gridShowRoom.setAdapter(adapterShowRoom);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgAddLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_LICENSE);
            }
        });

        imgAddShowRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(PICK_SHOW_ROOM);
            }
        });

        txtRegisterAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PharmacistRegister.this, PharmacistAddAddress.class);
                startActivity(i);
            }
        });

        txtRegisterPinPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PharmacistRegister.this, PinPointLocation.class);
                startActivity(i);
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure with its own toast; only
                // when all pass do the uploads start.
                if (etBusinessName.getText().toString().trim().length() == 0) {
                    Toast.makeText(PharmacistRegister.this, "Please enter business name", Toast.LENGTH_SHORT).show();
                } else if (etSaleTaxNumber.getText().toString().trim().length() == 0) {
                    Toast.makeText(PharmacistRegister.this, "Please enter sales tax number", Toast.LENGTH_SHORT).show();
                } else if (mainListofLicense.size() == 0) {
                    Toast.makeText(PharmacistRegister.this, "Please add licence photo", Toast.LENGTH_SHORT).show();
                } else if (mainListofShowRoom.size() == 0) {
                    Toast.makeText(PharmacistRegister.this, "Please add showroom photo", Toast.LENGTH_SHORT).show();
                } else if (SP.getAddressID(context).equals("")) {
                    Toast.makeText(PharmacistRegister.this, "Please add address", Toast.LENGTH_SHORT).show();
                } else {
                    new UploadImages().execute();
                }
            }
        });
    }

    /**
     * The address is saved by PharmacistAddAddress, so it is read again on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each return rather than once, because the address screen saves to SP while
        // this one is paused.
        checkAddress = !SP.getAddressID(context).equals("");
        txtRegisterAddress.setText(SP.getAddress(context));
    }

    public void pickImage(int requestCode) {
        // ACTION_GET_CONTENT with an image type lets any picker app answer; the request code comes
        // back unchanged to onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // The code chosen decides which grid the picked photo joins.
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored silently.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The photo is copied first; the list stores the copy's path, not the picker's URI.
            String path = copyImage(data.getData());
            if (path == null) {
                Toast.makeText(PharmacistRegister.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
            } else if (requestCode == PICK_LICENSE) {
                mainListofLicense.add(path);
                adapterLicense.notifyDataSetChanged();
            } else if (requestCode == PICK_SHOW_ROOM) {
                mainListofShowRoom.add(path);
                adapterShowRoom.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies the picked photo into this app's files, so the upload has a plain file to send.
     * Returns its path, or null when it cannot be read.
     */
    public String copyImage(Uri uri) {
        try {
            // createTempFile adds a unique part between "pharm" and ".jpg", so picks never
            // overwrite each other in the app's files directory.
            File file = File.createTempFile("pharm", ".jpg", getFilesDir());
            InputStream in = getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each pass writes only
            // the len bytes actually read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a URI that cannot be opened, gives null, which the caller
            // shows as an error toast.
            return null;
        }
    }

    /**
     * Sends the photos through upload.php and returns their file ids as "12,15,", or null when the
     * upload fails.
     */
    public String uploadFiles(ArrayList<String> paths) {
        try {
            // A blocking call; it is only used from UploadImages.doInBackground, off the main
            // thread.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(URLs.MULTIPART_UPLOAD);
            // The progress callback is empty, so no upload progress is shown.
            AndroidMultiPartEntity multipartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                @Override
                public void transferred(long num) {

                }
            });
            // The stored user id and token go as plain-text parts beside the files.
            multipartEntity.addPart("userid", new StringBody(SP.getUserID(context), ContentType.TEXT_PLAIN));
            multipartEntity.addPart("secrethash", new StringBody(SP.getSecretToken(context), ContentType.TEXT_PLAIN));
            for (int i = 0; i < paths.size(); i++) {
                // Every path is sent under the same field "image[]", one file part each, in list
                // order.
                multipartEntity.addPart("image[]", new FileBody(new File(paths.get(i))));
            }
            httpPost.setEntity(multipartEntity);

            HttpResponse response = httpClient.execute(httpPost);
            // The whole body is read as text and printed before parsing.
            String getData = EntityUtils.toString(response.getEntity());
            System.out.println("Register upload data: " + getData);
            // Example: {"fileid":[{"fileid":"12"},{"fileid":"15"}]} becomes "12,15,". A missing
            // array throws and returns null; an empty one returns "".
            JSONArray arrImageId = new JSONObject(getData).optJSONArray("fileid");
            StringBuffer ids = new StringBuffer();
            for (int i = 0; i < arrImageId.length(); i++) {
                ids.append(arrImageId.optJSONObject(i).optString("fileid") + ",");
            }
            return ids.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the two uploads off the main thread, then continues the registration on it.
     */
    public class UploadImages extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Licence photos go first and showroom photos second, each in its own request; both
            // always run, even if the first fails.
            licenseIds = uploadFiles(mainListofLicense);
            showRoomIds = uploadFiles(mainListofShowRoom);
            // One null is enough to fail the whole step.
            if (licenseIds == null || showRoomIds == null) {
                return null;
            }
            // registerPharmacist reads the ids from the fields; the result only signals success by
            // being non-null.
            return licenseIds;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden here; registerPharmacist shows it again for the second step.
            layProgress.setVisibility(View.GONE);
            if (result == null) {
                // Either upload failing lands here, and the register call is not made.
                Toast.makeText(PharmacistRegister.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
            } else {
                registerPharmacist();
            }
        }
    }

    /**
     * Takes the id strings UploadImages left in licenseIds and showRoomIds, so it must run after
     * both uploads succeed.
     */
    public void registerPharmacist() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PHARMACIST_REGISTER;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", SP.getUserID(context));
            obj.put("secrethash", SP.getSecretToken(context));
            obj.put("b_name", etBusinessName.getText().toString().trim());
            obj.put("salesTaxNumber", etSaleTaxNumber.getText().toString().trim());
            // Sent with their trailing commas, e.g. "12,15,".
            obj.put("license", licenseIds);
            obj.put("showroom", showRoomIds);
            obj.put("address_id", SP.getAddressID(context));
            // The map point is sent as text from SPTour, whether or not PinPointLocation was
            // opened.
            obj.put("latitude", String.valueOf(SPTour.getLatitude(context)));
            obj.put("longitude", String.valueOf(SPTour.getLongitude(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while building the body above is only printed, and the request goes out
        // with what was added.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);
                Log.e("PharmacistRegister", "response " + response);
                // Only the exact "400" clears the login; a missing status falls to the generic
                // error toast.
                if (response.optString("status").equals("400")) {
                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else if (response.optString("status").equals("200")) {
                    // Marks the account as registered and saves the two fields, which onCreate
                    // reads back into the form next time.
                    SP.setPharmacistRegister(context, true);
                    SP.setBusinessName(context, etBusinessName.getText().toString().trim());
                    SP.setSaleTaxNumber(context, etSaleTaxNumber.getText().toString().trim());
                    Intent i = new Intent(PharmacistRegister.this, PharmacistVerification.class);
                    startActivity(i);
                    // Finishing keeps back from PharmacistVerification away from this form.
                    finish();
                } else {
                    Toast.makeText(PharmacistRegister.this, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                // Network errors and timeouts arrive here after all retries.
                Toast.makeText(PharmacistRegister.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
                Log.e("PharmacistRegister", "error " + error);
            }
        });
        // Timeouts of 10 s, 25 s and 62.5 s for the first try and up to 2 retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to LoginAsPharmacistActivity, started anew, rather than to the screen
        // below; the picked photo paths stay in the static lists.
        Intent i = new Intent(PharmacistRegister.this, LoginAsPharmacistActivity.class);
        startActivity(i);
        finish();
    }
}
