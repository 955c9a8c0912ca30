/*
 * Shows weather alerts from an AlertsLoader as a list or as a block of subjects. In list mode the
 * adapter shows only the first alert's subject while isLoaded is false; once loaded it shows every
 * alert with its text, which loadAlertComments requests per alert id through HttpRequester and
 * AlertCommentCallback stores in commentCache. While the fragment is resumed, AlertObserver
 * listens to the loader and keeps the empty prompt and the list in step; onPause removes it again.
 */
package com.valteno.android.whitelabel.fragments.media.subfragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.fragments.media.MediaSubFragment;
import com.wvue.android.hurricane.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import unnamed.AlertsLoader;
import unnamed.WeatherAlert;

public class MediaAlertListFragment extends MediaSubFragment {

    /**
     * Holds the block mode rows; it is set only for CUSTOM_BLOCK.
     */
    private LinearLayout blockContentLayout;
    /**
     * Each row shows the alert subject, plus the cached alert text once the fragment is loaded.
     */
    static class AlertAdapter extends ArrayAdapter<WeatherAlert>{

        private int itemLayoutRes = 0;

        private WeakReference<MediaAlertListFragment> fragmentRef;

        private LayoutInflater inflater;

        public AlertAdapter(MediaAlertListFragment f, int res, List<WeatherAlert> objects) {
            super(f.getActivity(), res, objects);
            this.fragmentRef = new WeakReference<MediaAlertListFragment>(f);
            this.inflater = (LayoutInflater) f.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutRes = res;
        }

        @Override
        public int getCount() {

            // With the fragment collected the list reports no rows; while not loaded it caps at
            // one row, so 4 alerts give 1 and 0 alerts give 0.
            MediaAlertListFragment f = fragmentRef.get();
            int count = 0;
            if(f == null){
                count = 0;
            }
            else {
                count = super.getCount();
                if (!f.isLoaded()) {
                    count = count > 1 ? 1 : count;
                }

            }
            return count;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if(convertView == null){

                convertView = inflater.inflate(itemLayoutRes,parent,false);
                holder = new ViewHolder();
                holder.subjectView = (TextView)convertView.findViewById(R.id.mediaAlertSubject);
                holder.textView = (TextView)convertView.findViewById(R.id.mediaAlertText);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }

            WeatherAlert alert = getItem(position);

            holder.subjectView.setText(alert.getSubject());

            holder.alertId = alert.getAlertId();
            // Tagging the text view with the alert id lets AlertCommentCallback find this row when
            // the text arrives; a recycled row gets the new id here, so a late reply for its old
            // alert no longer finds it.
            holder.textView.setTag(alert.getAlertId());
            MediaAlertListFragment f = fragmentRef.get();
            if(f != null) {
                if (f.isLoaded()) {
                    // Before the text arrives the cache has no entry, get returns null, and the
                    // TextView shows empty text.
                    holder.textView.setText(f.commentCache.get(alert.getAlertId()));
                    holder.textView.setVisibility(View.VISIBLE);
                } else {
                    holder.textView.setVisibility(View.GONE);
                }
            }

            return convertView;

        }

        private static class ViewHolder{
            TextView subjectView;
            TextView textView;
            int alertId;
        }


    }

    /**
     * Prompt shown instead of the list when there are no alerts; it is found in onActivityCreated.
     */
    private View emptyPrompt;

    private AlertsLoader alertData;

    AlertAdapter adapter;

    ListView listView;

    /**
     * Alert text by alert id, filled by AlertCommentCallback and read by the adapter; an id
     * present here is not requested again.
     */
    final HashMap<Integer,String> commentCache = new HashMap<Integer, String>();

    /**
     * A single observer instance, so deleteObserver in onPause removes the same object that
     * onResume added.
     */
    private Observer alertObserver = new AlertObserver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = null;

        switch (super.getDisplayType()){
            case ADAPTER:
                layout = inflater.inflate(R.layout.fragment_media_alert_details_list, container, false);
                listView = super.setupListView(R.id.mediaAlertsListView,layout,alertData);
                listView.setOnItemClickListener(gridItemClickListener);
                // Before loading the list holds at most one row, so no divider is drawn.
                if(!super.isLoaded()){
                    listView.setDividerHeight(0);
                }
                break;
            case CUSTOM_BLOCK:
                layout = inflater.inflate(R.layout.fragment_media_alert_block, container, false);
                blockContentLayout = (LinearLayout)layout.findViewById(R.id.mediaAlertsBlockContentLayout);
                break;
        }

        if(layout == null){
            throw new RuntimeException("Layout not defined for WHTMediaAlertListFragment");
        }

        super.bindHeader(layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        emptyPrompt = getView().findViewById(R.id.noAlertsPrompt);
    }

    @Override
    public void onResume() {
        super.onResume();

        setupAdapter();
        updateEmptyState();
        // Added here and removed in onPause, so loader changes reach the fragment only while it is
        // resumed.
        alertData.addObserver(alertObserver);
        if(alertData != null){
            alertData.load(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        alertData.deleteObserver(alertObserver);
    }

    @Override
    protected void refreshCustomBlockLayout(List<?> data) {
        if(getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are rebuilt from scratch on every refresh.
            blockContentLayout.removeAllViews();

            for(WeatherAlert alert : (List<WeatherAlert>)data){
                // Inflating with the parent but without attaching applies the container's layout
                // params; addView below does the attaching.
                View item = inflater.inflate(R.layout.listitem_media_alert, blockContentLayout, false);
                TextView subject = (TextView)item.findViewById(R.id.mediaAlertSubject);
                TextView text = (TextView)item.findViewById(R.id.mediaAlertText);
                subject.setText(alert.getSubject());
                // Block rows show only the subject.
                text.setVisibility(View.GONE);
                blockContentLayout.addView(item);
            }

        }

    }

    @Override
    protected void refreshAdapterLayout(List<?> data) {
        if(getActivity() != null) {
            // A single alert needs no divider.
            if (data.size() == 1 && listView != null) {
                listView.setDividerHeight(0);
            }
            // setupAdapter creates the adapter only when none exists, so later refreshes keep the
            // list object it was first given.
            setupAdapter();

            // Text is requested before the redraw; rows drawn now show cached text, and the rest
            // fill in as AlertCommentCallback receives replies.
            loadAlertComments();

            adapter.notifyDataSetChanged(); //refresh the listview

        }
    }


    private void loadAlertComments(){
        // Alert text is shown only when loaded, so nothing is requested before that.
        if(isLoaded()) {
            List<WeatherAlert> alerts = alertData.getList();
            for (WeatherAlert alert : alerts) {
                // Cached ids are skipped; a request still waiting for its reply is not cached yet,
                // so a second refresh before the reply sends it again.
                if (!commentCache.containsKey(alert.getAlertId())) {
                    HttpRequester.getInstance().fetchAlertText(String.valueOf(alert.getAlertId()), new AlertCommentCallback(this));
                }
            }
        }

    }

    /**
     * Switches between the no-alerts prompt and the list by the loader's size; it is called on
     * resume and by AlertObserver.
     */
    final void updateEmptyState(){
        int size = alertData.size();
        int promptVisibility = size == 0 ? View.VISIBLE : View.GONE;
        int listVisibility = size == 0 ? View.GONE : View.VISIBLE;
        emptyPrompt.setVisibility(promptVisibility);
        listView.setVisibility(listVisibility);
    }

    /**
     * Creates the list adapter once, in list mode, from the loader's list; a null list leaves
     * adapter null so a later call tries again.
     */
    private void setupAdapter(){
        if(super.getDisplayType() == DisplayType.ADAPTER){
            if(adapter == null) {
                List<WeatherAlert> posts = alertData.getList();

                if(posts != null) {

                    adapter = new AlertAdapter(this, R.layout.listitem_media_alert, posts);
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void bindItem(Object data, String title, String subTitle) {
        // The cast throws ClassCastException for any data that is not an AlertsLoader.
        this.alertData = (AlertsLoader)data;
        super.bindSection(title,subTitle,this.alertData);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public View.OnClickListener getClickListener() {
        return null;
    }

    @Override
    protected void onItemClicked(int position) {
        //do nothing
    }
}
