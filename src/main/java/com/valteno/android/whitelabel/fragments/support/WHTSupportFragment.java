/*
 * Support screen fragment that shows the app version, links to the terms and acknowledgements
 * screens, and offers a button that emails the recent AndroidRuntime device log. Below those, it
 * lists contact entries taken from the "contact" config map. Every setup step reads views through
 * getView(), so all of them run from onActivityCreated, after onCreateView has returned the
 * layout. Tapping a contact row reads the label and detail text back from that row and picks an
 * email or browser intent by label. The log email and the Email row both append the text from
 * buildDiagnosticInfo.
 */
package com.valteno.android.whitelabel.fragments.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valteno.android.pushlib.HttpRequester;
import com.valteno.android.whitelabel.WHTMainActivity;
import com.valteno.android.whitelabel.gui.WHTHeaderBar;
import com.wvue.android.hurricane.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppLogger;
import unnamed.BaseMediaFragment;
import unnamed.DecoratedAdapter;
import unnamed.LocationUtils;
import unnamed.SharedPrefs;
import unnamed.StringUtils;

/**
 * Registers itself as the contact list's item click listener in setupContactList.
 */
public class WHTSupportFragment extends BaseMediaFragment implements AdapterView.OnItemClickListener
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_support, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        // Order among these steps is free, but all of them need the view returned by onCreateView
        // to exist.
        updateActionBar();
        showVersionInfo();
        bindClickListeners();
        bindSendLogButton();
		setupContactList();
	}

    private void updateActionBar() {
        Activity activity = getActivity();
        // Only a WHTMainActivity host gets its header bar cleared and retitled; other hosts are
        // left unchanged.
        if (activity != null && activity instanceof WHTMainActivity) {
            WHTMainActivity mainActivity = (WHTMainActivity) activity;
            WHTHeaderBar headerBar = mainActivity.getHeaderBar();
            if (headerBar != null) {
                headerBar.clearItems();
                headerBar.setTitle(getTitle());
            }
        }
    }

    @Override
    public String getMediaKey() {
        return "Support";
    }

    private void showVersionInfo() {
        View root = getView();
        TextView versionTextView = (TextView) root.findViewById(R.id.versionInfo);
        // Produces the app name, the version name, then the build number in parentheses; %d
        // requires getBuildNumber to return an integer type.
        String version = String.format("%s %s (%d)",
                AppConfig.getInstance().getAppName(),
                AppConfig.getInstance().getVersionName(),
                AppConfig.getInstance().getBuildNumber());
        versionTextView.setText(version);
    }

    private void bindClickListeners() {
        View root = getView();
        root.findViewById(R.id.termsOfUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(WHTSupportTermsOfUseActivity.class);
            }
        });
        root.findViewById(R.id.acknowledgements).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(WHTSupportAcknowledgementsActivity.class);
            }
        });
    }

    private void launchActivity(Class<?> type) {
        Intent intent = new Intent(getActivity(), type);
        // REORDER_TO_FRONT brings an existing instance of the target activity to the top instead
        // of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void bindSendLogButton() {
        View root = getView();
        final Button sendLogButton = (Button) root.findViewById(R.id.buttonSendLog);
        if (sendLogButton != null) {
            sendLogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects device log lines for the AndroidRuntime tag and emails them once
                    // the callback delivers the text.
                    AppLogger.readDeviceLog("AndroidRuntime", new AppLogger.LogCallback() {
                        @Override
                        public void onLogReady(StringBuilder log) {
                            sendLogEmail(log);
                        }
                    });
                }
            });
        }
    }

    private void sendLogEmail(StringBuilder log) {
        final Activity activity = getActivity();
        // An empty log produces a toast instead of an email.
        if (log.length() > 0) {

            // Send a small chunk of log (250K)
            int start = Math.max(log.length() - (1000 * 250), 0);
            if (start > 0) {
                log.delete(0, start);
            }

            String info = buildDiagnosticInfo();
            // Each insert goes at index 0, so they run in reverse; the final text is the
            // diagnostic info, two newlines, then the log.
            log.insert(0, StringUtils.newline);
            log.insert(0, StringUtils.newline);
            log.insert(0, info);
            Intent email = buildEmailIntent(log);
            // Uses the activity captured on entry, so the fragment must still be attached when the
            // log arrives.
            activity.startActivity(Intent.createChooser(email, "Choose:"));

        } else {
            Toast.makeText(activity, "No crash information recently logged.", Toast.LENGTH_SHORT).show();
        }
    }

    private Intent buildEmailIntent(StringBuilder content) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        Map<String, Object> contactList = AppConfig.getInstance().getMap("contact");
        // With no contact map the recipient array is empty, leaving the user to enter an address.
        // A map without "Email" yields an array holding null.
        String[] supportEmail = contactList != null
                ? new String[] { (String) contactList.get("Email") }
                : new String[0];
        email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                String.format("%s %s Device Log",
                        AppConfig.getInstance().getAppName(),
                        AppConfig.getInstance().getVersionName()));
        email.setType("text/plain");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, supportEmail);
        email.putExtra(android.content.Intent.EXTRA_TEXT, content.toString());
        return email;
    }

    @Override
	public String getTitle()
	{
		return "Support";
	}

    @Override
    public String getImage()
    {
        return "support";
    }

	private void setupContactList()
	{
		Map<String, Object> contactList = AppConfig.getInstance().getMap("contact");
		// Without a contact config the list gets no adapter and keeps its layout height.
		if (contactList == null) return;
        String email = (String) contactList.get("Email");
        String help = (String) contactList.get("Help");
        String twitter = (String) contactList.get("Twitter");
        String facebook = (String) contactList.get("Facebook");
        String youtube = (String) contactList.get("YouTube");
        List<Map<String, String>> aboutList = new LinkedList<Map<String, String>>();
        
        // Always equals aboutList.size(), and it sizes the list height below.
        int aboutCount = 0;
        // Build contact list
        if (email != null) {
        	// Rows appear in the fixed order Email, Help, Twitter, Facebook, YouTube, skipping any
        	// key that is absent.
        	aboutList.add(buildDetailMap("Email", email));
        	aboutCount ++;
        }
        if (help != null) {
        	aboutList.add(buildDetailMap("Help", help));	
        	aboutCount ++;
        }
        if (twitter != null) {
        	aboutList.add(buildDetailMap("Twitter", twitter));	
        	aboutCount ++;
        }
        if (facebook != null) {
        	aboutList.add(buildDetailMap("Facebook", facebook));    	
        	aboutCount ++;
        }
        if (youtube != null) {
        	aboutList.add(buildDetailMap("YouTube", youtube));
        	aboutCount ++;
        }
        
        // from and to pair up by index: the label key fills alertLabel and the detail key fills
        // alertDetail in each row.
        String[] from = new String[] 
                { 
        		FACET_SUPPORT_TYPE, 
        		FACET_SUPPORT_DESC, 
                };
        int[] to = new int[] 
                { 
        		R.id.alertLabel, 
        		R.id.alertDetail 
                };
        int template = R.layout.listitem_support_details;

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), aboutList, template, from, to);
        DecoratedAdapter decoratedAdapter = new DecoratedAdapter(adapter, null);
        ListView list = (ListView) getView().findViewById(android.R.id.list);
        list.setAdapter(decoratedAdapter);
        list.setOnItemClickListener(this);
        ViewGroup.LayoutParams params = list.getLayoutParams();
        // Sizes the list to fit every row plus 10 pixels; for example, 3 entries with a 48-pixel
        // row height give 154 pixels.
        params.height = getResources().getDimensionPixelSize(R.dimen.support_row_height) * aboutCount + 10;
    }
    
    /**
     * Shared map keys, used both by buildDetailMap and by the adapter's from array.
     */
    private static final String FACET_SUPPORT_TYPE = "supportType";
    private static final String FACET_SUPPORT_DESC = "supportDesc";
    
    private static Map<String, String> buildDetailMap(String label, String value) {
        Map<String, String> detail = new HashMap<String, String>();
        detail.put(FACET_SUPPORT_TYPE, label);
        // An empty value leaves the detail key out of the row map, so that row shows no detail
        // text.
        if (StringUtils.isNotEmpty(value)) detail.put(FACET_SUPPORT_DESC, value);
        return detail;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		TextView typeView = (TextView) view.findViewById(R.id.alertLabel);
		TextView descView = (TextView) view.findViewById(R.id.alertDetail);
		// Dispatch uses the displayed label, so these strings must match the labels passed to
		// buildDetailMap exactly.
		String type = typeView.getText().toString();
		String desc = descView.getText().toString();
		
		Intent intent = null;
        if (type.equals("Email"))
        {
        	String[] supportEmail = new String[]{ desc };
            Intent email = new Intent(android.content.Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_SUBJECT, String.format("Android %s Support %s (%d)",
                AppConfig.getInstance().getAppName(),
                AppConfig.getInstance().getVersionName(),
                AppConfig.getInstance().getBuildNumber()));
            email.putExtra(Intent.EXTRA_EMAIL, supportEmail);
            email.setType("text/plain");
            email.putExtra(android.content.Intent.EXTRA_TEXT, buildDiagnosticInfo());
            // Starts the email directly without a chooser; intent stays null, so the flag block
            // below is skipped for this row.
            startActivity(email);
        }
        else if (type.equals("Help"))
        {
            if (!desc.startsWith("http"))
                desc = "http://" + desc;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(desc));
        }
        else if (type.equals("Twitter"))
        {
            intent = new Intent(Intent.ACTION_VIEW);
            // The Twitter, Facebook and YouTube values are appended as path names on the fixed
            // site base.
            intent.setData(Uri.parse("http://twitter.com/" + desc));
        }
        else if (type.equals("Facebook"))
        {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.facebook.com/" + desc));
        }
        else if (type.equals("YouTube"))
        {
        	intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.youtube.com/user/" + desc));
        }
        // Only the Help, Twitter, Facebook and YouTube rows set intent, so only they get reordered
        // to the front; an unrecognised label does nothing.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
	}

    /**
     * Builds a text block that opens with a blank line and a separator, then device, registration,
     * push and location tracking details. A null device UUID or push token is shown as "invalid".
     * The text ends without a trailing newline after the accuracy value, which defaults to 0.
     */
    private String buildDiagnosticInfo() {
        final AppConfig config = AppConfig.getInstance();
        final HttpRequester requester = HttpRequester.getInstance();

        StringBuilder log = new StringBuilder();
        log.append("\n\n---\n");
        log.append("Please include the following diagnostic information:").append('\n');
        log.append(config.getDeviceModel()).append(' ').append(config.getOsVersion()).append('\n');
        log.append(config.getDeviceId()).append('\n');

        String networkId = SharedPrefs.getString("MEDIA_STATION_ID");
        log.append("Media Provider: ").append(networkId).append('\n');

        String registeredDevice = requester.getDeviceUuid();
        log.append("Registered Device: ").append(registeredDevice != null ? registeredDevice : "invalid").append('\n');

        String pushToken = requester.getPushToken();
        log.append("Push Token: ").append(pushToken != null ? pushToken : "invalid").append('\n');

        log.append("GPS Provider Tracking: ").append(LocationUtils.isGpsEnabled(getActivity()) ? "Enabled" : "Disabled").append('\n');
        log.append("Network Provider Tracking: ").append(LocationUtils.isNetworkEnabled(getActivity()) ? "Enabled" : "Disabled").append('\n');
        log.append("Background Tracking: ").append(SharedPrefs.getBoolean("backgroundTracking") ? "On" : "Off").append('\n');
        log.append("Tracking Accuracy: ").append(SharedPrefs.getInt("backgroundTrackingAccuracy", 0));

        return log.toString();
    }
}
