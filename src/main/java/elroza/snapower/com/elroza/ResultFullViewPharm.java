/*
 * Shows the details of one pharmacy order passed in through intent extras. Text extras fill the
 * text views, and one-letter status and digit remarks codes are mapped to labels. Prescription
 * images come from the static RecyclerPharmFilter.filterImagesList that another screen fills, not
 * from the extras.
 */
package elroza.snapower.com.elroza;

import Adapters.PharmActiveFullViewImage;

import Constants.Strings;

import RecyclerAdapters.RecyclerPharmFilter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResultFullViewPharm extends AppCompatActivity {

    TextView txtFullOrderNo, txtFullOrderDate, txtFullOrderItems, txtFullOrderRemarks, txtFullOrderRemarksKey;
    ImageView imgBackActiveFull;
    GridView gridFullOrderPrescription;
    Button btnCancelOrder, btnSetOrderReminder, btnReorder, btnUserFullStatus;
    LinearLayout llActive, llCompleted;
    String status = "", remarksKey = "";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_full_view_pharm);

        context = this;
        txtFullOrderNo = (TextView) findViewById(R.id.txtFullOrderNo);
        txtFullOrderDate = (TextView) findViewById(R.id.txtFullOrderDate);
        txtFullOrderItems = (TextView) findViewById(R.id.txtFullOrderItems);
        txtFullOrderRemarks = (TextView) findViewById(R.id.txtFullOrderRemarks);
        txtFullOrderRemarksKey = (TextView) findViewById(R.id.txtFullOrderRemarksKey);
        imgBackActiveFull = (ImageView) findViewById(R.id.imgBackActiveFull);
        gridFullOrderPrescription = (GridView) findViewById(R.id.gridFullOrderPrescription);
        btnCancelOrder = (Button) findViewById(R.id.btnCancelOrder);
        btnSetOrderReminder = (Button) findViewById(R.id.btnSetOrderReminder);
        btnUserFullStatus = (Button) findViewById(R.id.btnUserFullStatus);

        // Without extras, status and remarksKey stay empty, so no label is set and the layout's
        // default text remains.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If a step throws, the later fields keep their defaults; for example, status stays
            // empty and the status button keeps its layout text.
            try {
                txtFullOrderNo.setText(extras.getString("order_id"));
                txtFullOrderDate.setText(extras.getString("order_date"));
                txtFullOrderItems.setText(extras.getString("items"));
                txtFullOrderRemarks.setText(extras.getString("remarks"));
                status = extras.getString("status");
                remarksKey = extras.getString("remarks_key");
                fetchUploadedPrescription();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imgBackActiveFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (status.equals("P")) {
            btnUserFullStatus.setText("PENDING");
        } else if (status.toString().equals("I")){
            btnUserFullStatus.setText("ACCEPTED");
        } else if (status.toString().equals("S")) {
            btnUserFullStatus.setText("ACCEPTED");
        } else if (status.toString().equals("Y")) {
            btnUserFullStatus.setText("COMPLETED");
        } else if (status.toString().equals("N")) {
            btnUserFullStatus.setText("CANCELLED");
        } else if (status.toString().equals("R")) {
            btnUserFullStatus.setText("REJECTED");
        }

        // Remarks codes 0 to 3 map to the four Strings constants; any other value leaves the text
        // view as laid out.
        if (remarksKey.equals("0")) {
            txtFullOrderRemarksKey.setText(Strings.KEY_NO_COMMENTS);
        } else if (remarksKey.toString().equals("1")) {
            txtFullOrderRemarksKey.setText(Strings.KEY_WANT_ALL);
        } else if (remarksKey.toString().equals("2")) {
            txtFullOrderRemarksKey.setText(Strings.KEY_SPECIFY);
        } else if (remarksKey.toString().equals("3")) {
            txtFullOrderRemarksKey.setText(Strings.KEY_INFORM_LATER);
        }

    }

    public void fetchUploadedPrescription() {
        // An empty shared list leaves the grid without an adapter, so no images appear.
        if (RecyclerPharmFilter.filterImagesList.size() > 0) {
            PharmActiveFullViewImage activeFullViewImage = new PharmActiveFullViewImage(this, RecyclerPharmFilter.filterImagesList);
            gridFullOrderPrescription.setAdapter(activeFullViewImage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
