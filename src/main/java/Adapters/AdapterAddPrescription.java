/*
 * Backs the grid of prescription images being added. Unlike the URL-based adapters, each row map's
 * "filename" value is handed to Glide as is, with no base URL in front. Tapping a tile whose name
 * contains "addImage.png" launches AddPrescriptions. Any other tile opens ImageFullView with that
 * name in "imgPath". The index and IMAGES_NAME fields record the most recent tap. imgAddedPres is
 * reassigned on every getView call, so it refers to the last tile inflated.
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
import elroza.snapower.com.elroza.ImageFullView;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddPrescription extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,Object>> presImages;
    int index;
    String IMAGES_NAME;
    /**
     * Shared by all rows. Listeners must use the local view they captured, not this field.
     */
    ImageView imgAddedPres;


    public AdapterAddPrescription(Context context, ArrayList<HashMap<String, Object>> presImages) {
        this.context=context;
        this.presImages=presImages;
    }

    @Override
    public int getCount() {
        return presImages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh tile is inflated on every call, and the passed-in view is not reused.
        View v = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_addpres_grid_image, viewGroup, false);

         imgAddedPres = (ImageView)v.findViewById(R.id.img_grid_image);

        if(presImages.size() >= position){
            Glide.with(context).load(presImages.get(position).get("filename").toString()).into(imgAddedPres);
        }


        imgAddedPres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row without "filename" would throw a NullPointerException on toString. The
                // catch logs it and leaves the grid unchanged, and no screen opens.
                try{
                    index=position;
                    IMAGES_NAME = presImages.get(position).get("filename").toString();

                    // The "add image" tile opens the picker instead of a preview
                    if(IMAGES_NAME.contains("addImage.png")){
                        Intent i=new Intent(context, AddPrescriptions.class);
                        context.startActivity(i);
                    }
                    else {
                        // Asks the grid to redraw every tile before the preview activity starts.
                        // No list data changes in this handler.
                        notifyDataSetChanged();
                        Intent i=new Intent(context, ImageFullView.class);
                        i.putExtra("imgPath",IMAGES_NAME);
                        context.startActivity(i);
                    }

                }
                catch (Exception e){
                    Log.e("AdapterAddPres","Exception in imageADDED" +e);
                }
            }
        });


        return v;
    }

}
