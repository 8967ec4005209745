/*
 * Inflates the pharmacy's completed order list. It fills the RecyclerView with an adapter built
 * from OrderParsingClass.completeorderList() when the view is created, shown in a vertical
 * LinearLayoutManager. The recycler, adapter and empty-state text are public static fields,
 * replaced each time onCreateView runs.
 */
package Fragments;

import Constants.OrderParsingClass;

import RecyclerAdapters.RecyclerPharmOrderCompleted;

import android.content.Context;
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

public class FragmentPharmOrderCompleted extends Fragment {

    public static RecyclerView recyclerOrderCompleted;
    public static RecyclerPharmOrderCompleted adapter;
    public static TextView txtPharmNotFoundCompleted;
    Context context;


    public FragmentPharmOrderCompleted() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_pharm_completed, container, false);
        // The context field is set here, but the adapter below receives getActivity() directly.
        context = getActivity();

        recyclerOrderCompleted = (RecyclerView)view.findViewById(R.id.recyclerPharmOrderCompleted);
        txtPharmNotFoundCompleted =  (TextView) view.findViewById(R.id.txtPharmNotFoundCompleted);

          // The list is read once, at view creation; the empty-state text is only looked up, and
          // its visibility stays as the layout sets it.
          adapter = new RecyclerPharmOrderCompleted(getActivity(), OrderParsingClass.completeorderList());
            recyclerOrderCompleted.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerOrderCompleted.setItemAnimator(new DefaultItemAnimator());
            recyclerOrderCompleted.setAdapter(adapter);
        // Nested scrolling is off so that an enclosing scrolling parent, rather than the recycler,
        // drives the scrolling.
        recyclerOrderCompleted.setNestedScrollingEnabled(false);
        return view;
    }

}
