/*
 * Shows the path from the "imgPath" extra in a single image view and closes when the back arrow is
 * tapped. Glide does the loading off the main thread and places the result in the view when it is
 * ready.
 */
package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picked licence photo full screen. The "imgPath" extra is the photo's path, loaded as
 * given.
 */
public class ImageFullViewLicense extends AppCompatActivity {

    ImageView imgFullViewLicense, imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view_license);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        imgFullViewLicense = (ImageView) findViewById(R.id.imgFullViewLicense);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        // Whatever the extra holds is given to Glide as it is; if the extra is missing, Glide is
        // asked to load null.
        Glide.with(this).load(getIntent().getStringExtra("imgPath")).into(imgFullViewLicense);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the activity directly rather than going through onBackPressed as
                // the other viewer does.
                finish();
            }
        });
    }
}
