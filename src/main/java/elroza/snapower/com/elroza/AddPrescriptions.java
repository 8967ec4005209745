/*
 * Gathers prescription photos for the cart. A camera capture writes straight into a new file in
 * the Elroza folder through a FileProvider URI, and a gallery pick is copied into such a file.
 * After each insert, lastPositionAddImage puts the add-more placeholder row back at the end and
 * refreshes HomeActivity's two static lists, which feed the grid. Proceed opens Cart with
 * CLEAR_TOP and finishes this screen.
 */
package elroza.snapower.com.elroza;

import Adapters.AdapterAddPrescription;

import Constants.SP;
import Constants.Strings;

import Database.MyDatabase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds prescription photos from the camera or the gallery, kept as files in the Elroza folder, or
 * reuses earlier ones through AllPrescriptions. Each photo becomes a Precription row with an empty
 * file_id, which YourDetails uploads when the order is placed.
 */
public class AddPrescriptions extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    static final int REQUEST_CAMERA = 1;
    static final int REQUEST_GALLERY = 2;

    Context context;
    MyDatabase database;
    GridView grid;
    ImageView imgBack;
    LinearLayout llCamera, llGallery, llPrevious, llProceed;
    /**
     * Static, so AllPrescriptions can switch this screen after a reuse. rlAddPres shows the added
     * photos and the way on to the cart; llAddPres shows the choices while none is added.
     */
    public static RelativeLayout rlAddPres;
    public static LinearLayout llAddPres;
    /**
     * Holds the camera's target file between openCamera and its result; a gallery pick replaces it
     * with the copy's file.
     */
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_prescriptions);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;
        database = new MyDatabase(context);

        rlAddPres = (RelativeLayout) findViewById(R.id.rlAddPres);
        llAddPres = (LinearLayout) findViewById(R.id.llAddPres);
        grid = (GridView) findViewById(R.id.grid_add_pres);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        llCamera = (LinearLayout) findViewById(R.id.llCamera);
        llGallery = (LinearLayout) findViewById(R.id.llGallery);
        llPrevious = (LinearLayout) findViewById(R.id.llPrevious);
        llProceed = (LinearLayout) findViewById(R.id.llProceed);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_PICK on the external images collection returns the chosen image's content
                // URI in the result's data.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REQUEST_GALLERY);
            }
        });
        llPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens AllPrescriptions with this flag true (view only); reuse needs it false.
                SP.setAllPrescription(context, false);
                Intent i = new Intent(AddPrescriptions.this, AllPrescriptions.class);
                startActivity(i);
            }
        });
        llProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AddPrescriptions.this, Cart.class);
                // Any activities above an existing Cart in the back stack are cleared instead of a
                // second Cart being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so photos reused in AllPrescriptions show up on return.
        grid.setAdapter(new AdapterAddPrescription(this, HomeActivity.mainPresList));
    }

    public void openCamera() {
        try {
            // The file is named before the camera starts so its URI can be given to the camera app
            // as the output target.
            imageFile = newImageFile();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority string must match the FileProvider authority declared for this
            // package, or getUriForFile throws and the catch below shows the error.
            i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", imageFile));
            // Without this grant the camera app could not write into the URI that this app owns.
            i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(i, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns here, so no row is inserted.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // The camera returns no data because the photo is already in imageFile; only a gallery
            // pick needs copying.
            if (requestCode == REQUEST_GALLERY) {
                // The picked image is copied into the Elroza folder, so the upload reads a plain file.
                imageFile = newImageFile();
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(imageFile);
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, so the loop copies in chunks of up to 8 KB
                // until the input is used up.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            }
            // The photo row goes in before the placeholder is rebuilt, which leaves the
            // placeholder after it.
            database.insertPrescriptionData("", imageFile.getAbsolutePath());
            lastPositionAddImage();
            grid.setAdapter(new AdapterAddPrescription(this, HomeActivity.mainPresList));
            // Once a photo exists, the grid and the Proceed button are shown and the first-time
            // choices are hidden.
            rlAddPres.setVisibility(View.VISIBLE);
            llAddPres.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
        }
    }

    File newImageFile() {
        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Elroza");
        // The result of mkdirs is ignored; it is false when the folder already exists.
        myDir.mkdirs();
        // The millisecond timestamp gives each capture or copy its own file name.
        return new File(myDir, "pres_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Re-inserts the "addImage.png" placeholder row after the others and rebuilds both
     * HomeActivity lists from the database; mainPresListThisSide leaves the placeholder out.
     */
    public void lastPositionAddImage() {
        try {
            ArrayList<HashMap<String, Object>> rows = database.getPrescriptionData();
            // Every row with the placeholder name is removed, however many there are, so one
            // reinsert leaves a single placeholder row.
            for (int i = 0; i < rows.size(); i++) {
                HashMap<String, Object> row = rows.get(i);
                if (row.get("filename").toString().contains("addImage.png")) {
                    database.deletePlusPic(row.get("filename").toString());
                }
            }
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Elroza");
            myDir.mkdirs();
            // The placeholder PNG is written again from the drawable each time, overwriting the
            // previous file.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.add_pres_cart);
            File file = new File(myDir, "addImage.png");
            FileOutputStream outStream = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
            database.insertPrescriptionData("", file.getAbsoluteFile().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so both lists are refreshed even when writing the placeholder
        // failed.
        HomeActivity.mainPresList = database.getPrescriptionData();
        HomeActivity.mainPresListThisSide.clear();
        for (int i = 0; i < HomeActivity.mainPresList.size(); i++) {
            HashMap<String, Object> row = HomeActivity.mainPresList.get(i);
            // Photo files are named pres_ followed by a timestamp, so only the placeholder row
            // matches this filter.
            if (!row.get("filename").toString().contains("addImage")) {
                HomeActivity.mainPresListThisSide.add(row);
            }
        }
    }
}
