/*
 * Loads one earlier prescription into a full-screen view and offers a delete that first asks for
 * confirmation. The dialog's "Yes" calls deletePrescription, which posts the file id with the
 * stored user id and token; on success the first matching row is dropped from AllPrescriptions'
 * shared list and the screen closes. fileId is read once in onCreate and is the only state the
 * delete needs, so the delete sends whatever "file_id" extra the screen was started with.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an earlier prescription full screen (extra "file_name": its URL) and deletes it on the
 * server by its "file_id".
 */
public class ImagePreviousFullView extends AppCompatActivity {

    Context context;
    ImageView imgBack, imgFullView, imageAnimation;
    TextView txtDelete;
    RelativeLayout layProgress;
    /**
     * Read once from the intent in onCreate; deletePrescription sends it and matches the list row
     * by it.
     */
    String fileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_previous_full_view);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgFullView = (ImageView) findViewById(R.id.imgFullView);
        txtDelete = (TextView) findViewById(R.id.txtDelete);
        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Starts the animated loading image once; the request only toggles layProgress visibility.
        Glide.with(this).load(R.drawable.output).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        fileId = getIntent().getStringExtra("file_id");
        Glide.with(this).load(getIntent().getStringExtra("file_name")).into(imgFullView);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default back handling, which finishes this screen.
                onBackPressed();
            }
        });
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete runs only from the dialog's Yes; No just closes the dialog and
                // nothing is sent.
                AlertDialog.Builder builder = new AlertDialog.Builder(ImagePreviousFullView.this);
                builder.setTitle("Delete this prescription?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                deletePrescription();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog
                            }
                        });
                builder.show();
            }
        });
    }

    public void deletePrescription() {
        // Stays shown until one of the two listeners runs; both hide it.
        layProgress.setVisibility(View.VISIBLE);
        JSONObject jsonDelete = new JSONObject();
        try {
            // A JSONException from put is only printed, so the request still goes out with
            // whatever keys were added.
            jsonDelete.put("userid", SP.getUserID(context));
            jsonDelete.put("secrethash", SP.getSecretToken(context));
            jsonDelete.put("file_id", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URLs.DELETE_PRESCRIPTION, jsonDelete, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ImagePreviousFullView", "response" + response);
                layProgress.setVisibility(View.GONE);
                // optString gives "" for a missing status, which falls through to the generic
                // error toast.
                if (response.optString("status").equals("400")) {
                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    // Clearing the task drops this screen and every screen below it, so back
                    // cannot return to them after the stored login is cleared.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else if (response.optString("status").equals("200")) {
                    Toast.makeText(context, "Prescription deleted", Toast.LENGTH_SHORT).show();
                    // AllPrescriptions shows its static list again on return, so the row leaves it here.
                    for (int i = 0; i < AllPrescriptions.mainArrayList.size(); i++) {
                        // Rows are compared by their "file_id"; the break stops after the first
                        // match, so removing at index i never skips an element.
                        if (AllPrescriptions.mainArrayList.get(i).get("file_id").equals(fileId)) {
                            AllPrescriptions.mainArrayList.remove(i);
                            break;
                        }
                    }
                    // Finishes only on success; on any other status the screen stays open so the
                    // delete can be tried again.
                    finish();
                } else {
                    Toast.makeText(context, Strings.SOME_ERROR_OCCURED, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                // Network failures and timeouts arrive here once the retries run out.
                Toast.makeText(context, Strings.SLOW_INTERNET_CINNECTION, Toast.LENGTH_SHORT).show();
                Log.e("ImagePreviousFullView", "error" + error);
            }
        });
        // Volley waits 10000 ms, then retries up to 2 times, each timeout grown by 1.5 times
        // itself: 10 s, 25 s, 62.5 s, so at most three attempts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.5f));
        // The shared queue sends it asynchronously; both listeners run on the main thread, so they
        // can touch views directly.
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
