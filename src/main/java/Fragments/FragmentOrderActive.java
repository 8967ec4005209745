/*
 * Inflates the active orders screen and starts an animated GIF from R.drawable.output in
 * imageAnimation via Glide. For a user who skipped login, it shows the NOT_LOGIN_ACTIVE message.
 * Its views are published through public static fields so other classes can reach them without a
 * reference to the fragment. Each onCreateView overwrites those fields with the newest view's
 * widgets.
 */
package Fragments;

import Constants.SP;
import Constants.Strings;

import RecyclerAdapters.RecyclerAdapterOrderActive;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import elroza.snapower.com.elroza.R;

public class FragmentOrderActive extends Fragment {


    /**
     * These static fields hold the widgets of the most recent view only, and they outlive that
     * view.
     */
    public static RelativeLayout layProgress;
    public static RecyclerView recyclerOrderActive;
    public static RecyclerAdapterOrderActive adapterActive;
    public static TextView txtNotFound;
    Context context;
    ImageView imageAnimation;

    public FragmentOrderActive() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_active, container, false);

        txtNotFound = (TextView) view.findViewById(R.id.txtActiveNotFound);

        context = getActivity();

        layProgress = (RelativeLayout)view.findViewById(R.id.layProgress);
        imageAnimation = (ImageView)view.findViewById(R.id.imageAnimation);

        // DiskCacheStrategy.ALL keeps both the source and the decoded result in Glide's disk
        // cache, so later loads of the same GIF can skip work.
        Glide.with(this)
                .load(R.drawable.output)
                .asGif().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageAnimation);

        recyclerOrderActive = (RecyclerView)view.findViewById(R.id.recyclerOrderActive);

        // Only the message changes here; the recycler and the progress layout keep the visibility
        // the layout file gives them.
        if(SP.isSkipedLogin(context)){
            txtNotFound.setText(Strings.NOT_LOGIN_ACTIVE);
            txtNotFound.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
