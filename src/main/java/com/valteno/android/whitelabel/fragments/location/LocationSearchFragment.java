/*
 * Search screen for places. The user types a query into searchField, and either the search button
 * or the keyboard's done/search action calls searchLocations, which sends non-blank queries to a
 * GeoNamesGeocoder. GeocoderResultListener fills the results list that backs adapter, and
 * SearchResultClickListener opens the confirmation screen for a tapped result. The keyboard is
 * shown each time the fragment resumes.
 */
package com.valteno.android.whitelabel.fragments.location;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.common.geocoder.GeoNamesGeocoder;
import com.valteno.android.common.gui.TextStyler;
import com.valteno.android.common.location.WDTLocation;
import com.wvue.android.hurricane.R;

import java.util.ArrayList;

import unnamed.KeyboardUtil;

public class LocationSearchFragment extends Fragment {

    private ListView resultList;

    LocationResultAdapter adapter;
    EditText searchField;
    /**
     * Backing list of the adapter. It is filled in place, so the adapter picks up changes after
     * notifyDataSetChanged.
     */
    ArrayList<WDTLocation> results;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location_search, container, false);
        resultList = (ListView) view.findViewById(R.id.locationSearchListView);
        searchField = (EditText) view.findViewById(R.id.locationSearchAddress);
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));
        view.findViewById(R.id.locationSearchButton).setOnClickListener(new SearchClickListener(this));

        results = new ArrayList<>();
        // Resource id 0 is passed because getView builds its own TextView rows rather than
        // inflating a layout.
        adapter = new LocationResultAdapter(getActivity(), 0, results);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new SearchResultClickListener(this));

        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Show keyboard
        KeyboardUtil.showKeyboard();
    }

    final void searchLocations() {

        String query = searchField.getText().toString();
        // A query that is empty or only whitespace, such as "   ", starts no search and leaves the
        // current results unchanged.
        if (!query.trim().equals("")) {
            GeocoderResultListener listener = new GeocoderResultListener(this);
            new GeoNamesGeocoder().searchPlace(query, listener);
        }
    }

    /**
     * Adapter that shows each WDTLocation as a single TextView holding the location's name, styled
     * as LightText16.
     */
    static class LocationResultAdapter extends ArrayAdapter<WDTLocation> {

        /** Used to style result text. */
        private TextStyler styler;

        public LocationResultAdapter(Context context, int resource,
                ArrayList<WDTLocation> listItems) {

            super(context, resource, listItems);
            styler = new TextStyler(context, "LightText16");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Build view
            if (rowView == null) {
                Context context = getContext();
                TextView view = new TextView(getContext());
                view.setHeight(context.getResources().getDimensionPixelSize(R.dimen.adview_height));
                view.setGravity(Gravity.CENTER_VERTICAL);
                rowView = view;
            }

            // Set data
            WDTLocation location = getItem(position);
            TextView view = (TextView) rowView;
            view.setText(location.getName());
            styler.apply(view);

            return rowView;
        }
    }

}
