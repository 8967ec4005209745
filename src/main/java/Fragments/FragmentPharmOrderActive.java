/*
 * Inflates the pharmacy's active order list. It fills the RecyclerView, in a vertical
 * LinearLayoutManager, with an adapter built from whatever OrderParsingClass.activeorderList()
 * returns when the view is created. The recycler, adapter and empty-state text are public static
 * fields, replaced on each onCreateView.
 */
package Fragments;

import Constants.OrderParsingClass;

import RecyclerAdapters.RecyclerPharmOrderActive;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elroza.snapower.com.elroza.R;

public class FragmentPharmOrderActive extends Fragment {

    public static RecyclerView recyclerPharmOrderActive;
    public static RecyclerPharmOrderActive adapterActive;
    public static TextView txtPharmActiveNotFound;

    public FragmentPharmOrderActive() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_pharm_active, container, false);

        recyclerPharmOrderActive = (RecyclerView)view.findViewById(R.id.recyclerPharmOrderActive);
        txtPharmActiveNotFound = (TextView) view.findViewById(R.id.txtPharmActiveNotFound);

        // The list is fetched once here; to show later changes, the adapter must be replaced or
        // notified through the static field.
        adapterActive = new RecyclerPharmOrderActive(getActivity(), OrderParsingClass.activeorderList());
        recyclerPharmOrderActive.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerPharmOrderActive.setItemAnimator(new DefaultItemAnimator());
        recyclerPharmOrderActive.setAdapter(adapterActive);
        // Turning off nested scrolling keeps the recycler out of nested scroll dispatch, so an
        // enclosing scrolling parent drives the scrolling.
        recyclerPharmOrderActive.setNestedScrollingEnabled(false);
        return view;
    }

}
