/*
 * Shows a grid of prescription images from a list of path strings, loading each with Glide into a
 * freshly inflated cell. Tapping a cell whose path contains addImage.png opens AddPrescriptions,
 * and tapping any other cell opens ImageFullViewShowRoom with the path as the imgPath extra.
 */
package Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import elroza.snapower.com.elroza.AddPrescriptions;
import elroza.snapower.com.elroza.ImageFullViewShowRoom;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;

public class AdapterShowRoom extends BaseAdapter {

    /**
     * Paths are handed to Glide as given, and an entry containing addImage.png marks the add-new
     * tile.
     */
    ArrayList<String> presImages;
    Context context;
    ImageView imgAddedPres;
    String IMAGES_NAME;
    int index;


    public AdapterShowRoom(Context context, ArrayList<String> presImages) {
        this.context = context;
        this.presImages = presImages;
    }

    @Override
    public int getCount() {
        return presImages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused; each call inflates a new cell.
        View row = layoutInflater.inflate(R.layout.custom_addpres_grid_image, parent, false);

        imgAddedPres = (ImageView) row.findViewById(R.id.img_grid_image);

        Log.i("ImagePath :",""+presImages.get(position).toString());

        Glide.with(context).load(presImages.get(position).toString()).into(imgAddedPres);



        imgAddedPres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener captured position when the cell was drawn, so the tap always
                    // refers to this cell's entry.
                    index = position;
                    IMAGES_NAME = presImages.get(position).toString();
                    // The add tile is recognised by a substring of the path, so any path
                    // containing addImage.png opens the add screen.
                    if (IMAGES_NAME.contains("addImage.png")) {
                        Intent i = new Intent(context, AddPrescriptions.class);
                        context.startActivity(i);
                    } else {
                        notifyDataSetChanged();
                        Intent intent = new Intent(context, ImageFullViewShowRoom.class);
                        intent.putExtra("imgPath", IMAGES_NAME);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("AdapterAddPres", "Exception in imageADDED" + e);
                }
            }
        });

        return row;
    }
}
