/*
 * Loads stub plist feeds through DataAccess and DataThreadNetwork, and checks how they become
 * typed models, that a cache file is written per url, and which errors reach the listener.
 */
package com.zalralor.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalralor.TestSupport;
import com.zalralor.app_1422.news.NewsModel;
import com.zalralor.app_1422.recentactivity.RecentActivityModel;
import com.zalralor.events.OnDataReadyAdapter;
import com.zalralor.events.OnNetworkDataListener;
import com.zalralor.models.DataRow;

import java.io.ObjectInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataFeedTest {

	private static String url(String file) {
		return "http://localhost:18080/" + file;
	}

	/**
	 * Collects what the network thread reports, and fields stay null for callbacks that are not
	 * made.
	 */
	private static class Result implements OnNetworkDataListener {
		Object data;
		Exception error;
		String url;
		String type;

		@Override
		public void onCacheReady(Object data, Integer key, String url, String type, Object arg) {
			this.data = data;
		}

		@Override
		public void onCacheError(Exception e, Integer key, String url, String type, Object arg) {
			this.error = e;
			this.url = url;
			this.type = type;
		}
	}

	private static Result load(String file, String type) {
		Result result = new Result();
		// run is called directly, so loading happens on the test thread and the result is filled
		// when it returns.
		new DataThreadNetwork(url(file), type, result, 1, null).run();
		return result;
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void aFeedReachesTheListenerAndTheCache() throws Exception {
		final Object[] ready = new Object[1];
		// The type "News" gives a NewsModel.
		DataAccess.newInstance().getFreshData(url("two_rows.plist"), "News", new OnDataReadyAdapter() {
			@Override
			public void onDataReady(Object data) {
				ready[0] = data;
			}
		}, null);
		// Delivery passes through the main looper, so await idles it until the data arrives.
		TestSupport.await("the feed", () -> ready[0] != null);

		List<DataRow> rows = ((NewsModel) ready[0]).getData();
		assertEquals(2, rows.size());
		assertEquals("Two", rows.get(1).getValue("title"));
		// The cache file is named after the url's String hashCode.
		String key = String.valueOf(url("two_rows.plist").hashCode());
		// Reading the file back by Java serialization shows that the model and its rows survive
		// the cache.
		try (ObjectInputStream in = new ObjectInputStream(RuntimeEnvironment.getApplication().openFileInput(key))) {
			List<DataRow> cached = ((NewsModel) in.readObject()).getData();
			assertEquals("One", cached.get(0).getValue("title"));
			assertEquals("Two", cached.get(1).getValue("title"));
		}
	}

	@Test
	public void theRecentActivityFeedKeepsItsListsApart() {
		// Rows are grouped by list name.
		RecentActivityModel model = (RecentActivityModel) load("recent_activity.plist", "RecentActivity").data;
		assertEquals(1, model.getRecentActivity("official").size());
		assertEquals(2, model.getRecentActivity("users").size());
		assertEquals("bob", model.getRecentActivity("users").get(1).getValue("name"));
		// A key missing from bob's row reads as "".
		assertEquals("", model.getRecentActivity("users").get(1).getValue("message"));
	}

	@Test
	public void errorsAreReported() {
		// An unknown type gives no model, and an empty feed is reported as an error instead of
		// empty data.
		assertEquals("DataModel is Null", load("two_rows.plist", "NoSuchType").error.getMessage());
		assertEquals("Zero Records", load("empty.plist", "News").error.getMessage());
		// A missing file and an unparsable one both report their url and type with no data.
		for (String file : new String[] {"missing.plist", "malformed.plist"}) {
			Result result = load(file, "News");
			assertNull(result.data);
			assertTrue(result.error != null);
			assertEquals(url(file), result.url);
			assertEquals("News", result.type);
		}
	}
}
