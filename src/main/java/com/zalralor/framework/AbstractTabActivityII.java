/*
 * On creation it registers the app context, loads the config and adds one tab for each configured
 * section id that MenuHelper maps to a screen class. Sections with no screen are skipped, and so
 * is a section that maps to the host's own class. The accepted ids are kept in order, so the
 * options menu lists the same sections, and a chosen item is passed to MenuHelper.
 */
package com.zalralor.framework;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.zalralor.config.ConfigManager;
import com.zalralor.helpers.App;
import com.zalralor.helpers.MenuHelper;

import java.util.ArrayList;

/**
 * A tab host with a tab for each configured section that has a screen, other than the host's own.
 * Its child screens (AbstractActivity) show the options menu it builds: one item per tab.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractTabActivityII extends TabActivity {
	public static final String TAG = AbstractTabActivityII.class.getName();

	protected ConfigManager confMan;

	private ArrayList<String> sections = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before ConfigManager.get(), because a first call reads the config through this
		// context.
		App.set(getApplicationContext());
		confMan = ConfigManager.get();

		TabHost tabHost = getTabHost();
		// Hashtable iteration order is unspecified, so tabs do not follow the order of the config
		// file.
		for (String sectionId : confMan.getControllerToSectionMap().values()) {
			Class<?> screen = MenuHelper.get().getSectionScreen(this, sectionId);
			// Leaving out the host's own class stops it from being nested as one of its own tabs.
			if (screen != null && screen != getClass()) {
				sections.add(sectionId);
				tabHost.addTab(tabHost.newTabSpec(sectionId).setIndicator(sectionId).setContent(new Intent(this, screen)));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (String sectionId : sections) {
			// Each item's title is the section id, which handleMenuOption receives back through
			// the MenuItem.
			menu.add(sectionId);
		}
		// Returning true is what makes the menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuHelper.get().handleMenuOption(item, this);
		// Every item is reported as handled, so the selection goes no further.
		return true;
	}
}
