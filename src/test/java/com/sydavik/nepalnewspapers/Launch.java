/*
 * Builds MainActivity through its full lifecycle and prints what a user would see: the title, each
 * row's newspaper name with its logo's resource entry name, and the titles of the options menu
 * items. It only prints and asserts nothing.
 */
package com.sydavik.nepalnewspapers;

import android.view.Menu;
import android.widget.ListView;

import com.sydavik.model.Newspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The app's start here: Robolectric hosts MainActivity, and this prints what its screen shows.
 * Run by `mvn -q test -Dtest=Launch`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// setup runs create through resume, so the list is filled and laid out before it is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Title: " + activity.getTitle());
		ListView list = (ListView) activity.findViewById(R.id.ListViewItems);
		for (int i = 0; i < list.getCount(); i++) {
			Newspaper newspaper = (Newspaper) list.getItemAtPosition(i);
			System.out.println("Row " + (i + 1) + ": " + newspaper.getName() + " ["
					+ activity.getResources().getResourceEntryName(newspaper.getImageId()) + "]");
		}
		// RoboMenu takes the place of the menu the framework would pass, so calling
		// onCreateOptionsMenu directly fills it with the activity's items.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
	}
}
