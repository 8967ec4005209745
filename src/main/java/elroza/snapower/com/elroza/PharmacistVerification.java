/*
 * Polls the server for whether the logged-in pharmacist has been verified, both when the screen
 * comes to the front and when the check button is tapped. checkStatus posts the stored user id and
 * secret token. A "400" status wipes the saved preferences and restarts at the general login. Any
 * other reply stores isVerified and then either moves on to the pharmacist login or keeps the user
 * here with a waiting message. The progress overlay is shown for each request and hidden by both
 * the success and the error callback.
 */
package elroza.snapower.com.elroza;

import Constants.MySingleton;
import Constants.SP;
import Constants.Strings;
import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
 * Shown to a registered pharmacist whom the operator has not verified yet. It asks the server on
 * every return and on a tap; once verified it leads back to the pharmacist login for the OTP.
 */
public class PharmacistVerification extends AppCompatActivity {

    /**
     * Kept so the Volley callbacks, which run after onCreate, can reach the activity for
     * preferences and intents.
     */
    Context context;
    RelativeLayout layProgress;
    ImageView imageAnimation;
    TextView txtVerificationStatus, btnCheckStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacist_verification);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        context = this;

        layProgress = (RelativeLayout) findViewById(R.id.layProgress);
        imageAnimation = (ImageView) findViewById(R.id.imageAnimation);
        // Plays a GIF resource as the waiting animation; ALL caches both the source and the
        // decoded result on disk.
        Glide.with(this).load(R.drawable.output).asGif()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageAnimation);

        txtVerificationStatus = (TextView) findViewById(R.id.txtVerificationStatus);
        btnCheckStatus = (TextView) findViewById(R.id.btnCheckStatus);
        btnCheckStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatus();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so this is the initial check as well
        // as the one on every return to the screen.
        checkStatus();
    }

    public void checkStatus() {
        layProgress.setVisibility(View.VISIBLE);
        String url = URLs.PHARMACIST_VERIFICATION;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", SP.getUserID(context));
            obj.put("secrethash", SP.getSecretToken(context));
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whichever fields were
            // added.
            e.printStackTrace();
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                layProgress.setVisibility(View.GONE);
                Log.e("PharmacistVerification", "response " + response);
                // optString gives "" for a missing field, so a reply without a status falls to the
                // else branch.
                if (response.optString("status").equals("400")) {
                    SP.clearPref(context);
                    Intent i = new Intent(context, LoginActivity.class);
                    // Clearing the task removes this screen and anything beneath it, so back
                    // cannot return to a session whose preferences were just wiped.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    String isVerified = response.optString("isVerified");
                    SP.setPharacistStatus(context, isVerified);
                    // A missing isVerified, or any value other than "1", counts as not verified.
                    if (isVerified.equals("1")) {
                        SP.setPharmacistVerify(context, true);
                        Toast.makeText(PharmacistVerification.this, "Your account is verified. Please login.", Toast.LENGTH_LONG).show();
                        Intent i = new Intent(PharmacistVerification.this, LoginAsPharmacistActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        SP.setPharmacistVerify(context, false);
                        txtVerificationStatus.setText("Your details are being verified. You can login once they are approved.");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layProgress.setVisibility(View.GONE);
                Toast.makeText(PharmacistVerification.this, Strings.connectionError, Toast.LENGTH_SHORT).show();
                Log.e("PharmacistVerification", "error " + error);
            }
        });
        // The first timeout is 10 s, with 2 retries, and each retry grows the timeout by 1.5 times
        // its value: 10 s, then 25 s, then 62.5 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.5f));
        MySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
