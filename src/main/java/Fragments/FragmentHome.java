/*
 * Builds the home screen from fragment_home and turns three tiles into entry points: search opens
 * Search, prescription upload opens AddPrescriptions, and lab test opens ComingSoon. Each tile is
 * wired as four separate views (its container, two text views and an icon), and each view gets its
 * own listener that starts the same activity, so tapping any part of a tile does the same thing.
 * All wiring happens once in onCreateView, and the fragment keeps no fields.
 */
package Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elroza.snapower.com.elroza.AddPrescriptions;
import elroza.snapower.com.elroza.ComingSoon;
import elroza.snapower.com.elroza.R;
import elroza.snapower.com.elroza.Search;

public class FragmentHome extends Fragment {


    /**
     * The framework needs a public no-argument constructor to recreate the fragment after a
     * configuration change or process restart.
     */
    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // These casts are not null-checked, so each id must exist in fragment_home; otherwise
        // findViewById returns null and setOnClickListener throws.
        LinearLayout layoutSearch = (LinearLayout) view.findViewById(R.id.layoutSearch);
        TextView tvSearchdesc = (TextView) view.findViewById(R.id.tvSearchdesc);
        TextView tvSearch = (TextView) view.findViewById(R.id.tvSearch);
        ImageView imgSearch = (ImageView) view.findViewById(R.id.imgSearch);

        LinearLayout layoutUpload = (LinearLayout) view.findViewById(R.id.layoutUploadPrescription);
        TextView tvUploaddesc = (TextView) view.findViewById(R.id.tvUploadDesc);
        TextView tvUpload = (TextView) view.findViewById(R.id.tvUpload);
        ImageView imgUpload = (ImageView) view.findViewById(R.id.imgUpload);

        // getContext() is read when the tap happens, not when the listener is created, and each
        // click builds a new Intent.
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),Search.class);
                startActivity(i);
            }
        });

        tvSearchdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),Search.class);
                startActivity(i);
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),Search.class);
                startActivity(i);
            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),Search.class);
                startActivity(i);
            }
        });

        // All four upload views lead to AddPrescriptions, so changing the target means editing all
        // four listeners.
        layoutUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), AddPrescriptions.class);
                startActivity(i);
            }
        });

        tvUploaddesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),AddPrescriptions.class);
                startActivity(i);
            }
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),AddPrescriptions.class);
                startActivity(i);
            }
        });

        imgUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),AddPrescriptions.class);
                startActivity(i);
            }
        });

        // The lab test views are looked up after the other tiles are wired; the order does not
        // matter because each listener stands alone.
        LinearLayout layoutLabTest = (LinearLayout) view.findViewById(R.id.layoutLabTest);
        ImageView imgLabTest = (ImageView)view.findViewById(R.id.imgLabTest);
        TextView tvLabTest = (TextView) view.findViewById(R.id.tvLabTest);
        TextView tvbookingLabTest = (TextView) view.findViewById(R.id.tvbookingLabTest);

        layoutLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ComingSoon is the target for all four lab test views.
                Intent i = new Intent(getContext(),ComingSoon.class);
                startActivity(i);
            }
        });

        tvbookingLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),ComingSoon.class);
                startActivity(i);
            }
        });

        tvLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),ComingSoon.class);
                startActivity(i);
            }
        });

        imgLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(),ComingSoon.class);
                startActivity(i);
            }
        });


        // The view is returned with every listener attached; the fragment keeps no reference to
        // it.
        return view;
    }

}
