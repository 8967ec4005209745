/*
 * Shows the prescription images of an active order in a grid, one cell per map, loading
 * BASE_IMAGE_URL plus the entry's filename with Glide. Tapping a cell opens ImageFullViewPharma
 * with that URL as the imgPath extra, started without FLAG_ACTIVITY_NEW_TASK, so context is
 * expected to be one that can start activities directly, such as an Activity.
 */
package Adapters;

import Constants.URLs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import elroza.snapower.com.elroza.ImageFullViewPharma;
import elroza.snapower.com.elroza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PharmActiveFullViewImage extends BaseAdapter {

    Context context;
    /**
     * Kept by reference from the caller, and each map needs a filename entry, or toString throws
     * when the cell is drawn.
     */
    ArrayList<HashMap<String,Object>> list;

    String imgUrl;

    public PharmActiveFullViewImage(Context context,ArrayList<HashMap<String,Object>> prescriptionList){
        this.context=context;
        this.list=prescriptionList;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // convertView is ignored; every call inflates a new cell.
        View row = layoutInflater.inflate(R.layout.custom_pres_image,parent,false);

        ImageView imgActiveOrderImages = (ImageView) row.findViewById(R.id.imgActiveOrderImages);

        // Example: a filename of a.jpg gives BASE_IMAGE_URL immediately followed by a.jpg, with no
        // separator added here.
        imgUrl=URLs.BASE_IMAGE_URL+list.get(position).get("filename").toString();

        Log.i("ActiveFullViewImage","imgUrl : "+imgUrl);
        Glide.with(context).load(imgUrl).into(imgActiveOrderImages);


        imgActiveOrderImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageFullViewPharma.class);
                // The URL is rebuilt from position because imgUrl holds the URL of whichever cell
                // was drawn last.
                intent.putExtra("imgPath",URLs.BASE_IMAGE_URL+list.get(position).get("filename").toString());
                context.startActivity(intent);
            }
        });


        return row;
    }
}
