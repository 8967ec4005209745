/*
 * Takes one path from the starting intent, hands it to Glide for the single full-screen ImageView,
 * and closes on the back arrow; no state is kept, so each launch shows only the photo its intent
 * names.
 */
package elroza.snapower.com.elroza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picked showroom photo full screen. The "imgPath" extra is the photo's path, loaded as
 * given.
 */
public class ImageFullViewShowRoom extends AppCompatActivity {

    ImageView imgFullViewShowRoom, imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view_show_room);
        // Applies the slide pair to the transition that opened this screen.
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);

        imgFullViewShowRoom = (ImageView) findViewById(R.id.imgFullViewShowRoom);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        Glide.with(this).load(getIntent().getStringExtra("imgPath")).into(imgFullViewShowRoom);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
