/*
 * Builds one confirmation sentence from two string extras and then closes on either the back arrow
 * or OK. It only finishes and starts nothing, so the user ends up on whichever activity lies
 * beneath it.
 */
package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Confirms an issue sent from CustomerOrderIssue, named by the "order_id" and "issue" extras. Back
 * and OK return to the screen the issue form was opened from.
 */
public class CustomerSupportIssueSubmitted extends AppCompatActivity {

    ImageView imgBack;
    TextView txtIssueSubmitted, btnIssueOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support_issue_submitted);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtIssueSubmitted = (TextView) findViewById(R.id.txtIssueSubmitted);
        btnIssueOk = (TextView) findViewById(R.id.btnIssueOk);

        // A missing extra is joined into the text as the word "null", because Java string
        // concatenation turns a null reference into "null".
        txtIssueSubmitted.setText("Your issue \"" + getIntent().getStringExtra("issue") + "\" about order no. "
                + getIntent().getStringExtra("order_id") + " has been submitted. We will get back to you soon.");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this activity directly, without going through onBackPressed.
                finish();
            }
        });
        btnIssueOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
