/*
 * Shows license images from a plain list of strings. Each string is passed to Glide as the image
 * source with no prefix added. Tapping a tile opens ImageFullViewLicense with that string in the
 * "imgPath" extra. The index and IMAGES_NAME fields record the last tap, and imgAddedPres holds
 * the image view of the last tile inflated.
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

import elroza.snapower.com.elroza.ImageFullViewLicense;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;

public class AdapterLicense extends BaseAdapter {

    Context context;
    ArrayList<String> presImages;
    int index;
    String IMAGES_NAME;
    ImageView imgAddedPres;
    public AdapterLicense(Context context, ArrayList<String> presImages) {
        this.context=context;
        this.presImages=presImages;
    }

    @Override
    public int getCount() {
        return presImages.size();
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed, so callers get null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses the tile layout of the prescription grid, and a fresh view is inflated on every
        // call.
        View v = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_addpres_grid_image, viewGroup, false);
        imgAddedPres = (ImageView)v.findViewById(R.id.img_grid_image);

        // Logs every path as its tile is drawn.
        Log.i("ImagePath :",""+presImages.get(i).toString());

        Glide.with(context).load(presImages.get(i).toString()).into(imgAddedPres);

        imgAddedPres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Failures while starting the preview are logged under the "AdapterAddPres" tag,
                // and the tap then does nothing.
                try{
                    index=i;
                    IMAGES_NAME = presImages.get(i).toString();
                    Intent intent=new Intent(context, ImageFullViewLicense.class);
                    intent.putExtra("imgPath",IMAGES_NAME);
                    context.startActivity(intent);
                }
                catch (Exception e){
                    Log.e("AdapterAddPres","Exception in imageADDED" +e);
                }
            }
        });

        return v;
    }
}
