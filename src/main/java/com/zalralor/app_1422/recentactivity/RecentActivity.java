/*
 * Shows one list line per activity row, with the name and the summary split by a newline. onCreate
 * sets the service url, attaches an empty adapter to the list, prepares the background and the ad,
 * and then asks for fresh data. DataAccess calls onDataReady on the main thread, and that call
 * refills the adapter.
 */
package com.zalralor.app_1422.recentactivity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalralor.app_1422.R;
import com.zalralor.dataaccess.DataAccess;
import com.zalralor.framework.AbstractActivity;
import com.zalralor.helpers.Strings;
import com.zalralor.models.DataRow;

import java.util.ArrayList;

/**
 * Lists the user feed of the recent activity: name and headline of each row.
 */
public class RecentActivity extends AbstractActivity {
	public static final String TAG = RecentActivity.class.getName();

	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// serviceUrl has to be set before the fetch at the end of onCreate, which reads it.
		serviceUrl = confMan.getRecentActivityUrl();
		setContentView(R.layout.recent_activity);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(android.R.id.list)).setAdapter(adapter);

		initBackground();
		initAdNetwork();
		requestAd();
		// The type string and a null argument go to DataAccess, and this screen is the listener
		// for the result.
		DataAccess.newInstance().getFreshData(serviceUrl, "RecentActivity", this, null);
	}

	@Override
	protected String getBackgroundImageUrl() {
		return confMan.getBackgroundUrl();
	}

	@Override
	public void onDataReady(Object data) {
		// Clearing first means a second delivery replaces the lines instead of adding to them.
		adapter.clear();
		// Only the "users" list is shown; the "official" rows are loaded but never displayed here.
		for (DataRow row : ((RecentActivityModel) data).getRecentActivity("users")) {
			adapter.add(Strings.build(row.getValue(R.string.K_NAME), "\n", row.getValue(R.string.K_SUMMARY)));
		}
	}
}
