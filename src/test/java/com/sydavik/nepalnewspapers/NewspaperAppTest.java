/*
 * Drives MainActivity, FavoriteActivity and WebActivity under Robolectric and checks three things:
 * the app's SQLite tables through query, the intents that were started, and the toasts and log
 * lines. Each test starts activities with launch and acts through tap, menu, addFavorite and
 * removeFavorite. tap and menu return the intent a click started, and a test launches that intent
 * itself when it needs the next screen, so chains of activities are built by hand. Favorites rows
 * are checked by news_id, which for an unsorted list is the position plus one.
 */
package com.sydavik.nepalnewspapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydavik.database.CustomDatabaseHelper;
import com.sydavik.model.Newspaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the app does, run from MainActivity as a user would: taps, menu items and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class NewspaperAppTest {

	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.sydavik.nepalnewspapers";

	@Test
	public void browseListsEveryNewspaperInTableOrder() {
		MainActivity main = launch(MainActivity.class, null);
		ListView list = list(main);
		// The query has no ORDER BY, so a freshly launched MainActivity must list the rows in the
		// table's own order.
		assertEquals(query("SELECT name FROM newspaper"), names(list));
		assertTrue(list.getCount() > 1);
		// getChildAt counts only rows that are laid out, so row 1 must be on screen; it is checked
		// against the adapter item at the same position.
		View row = list.getChildAt(1);
		Newspaper newspaper = (Newspaper) list.getItemAtPosition(1);
		assertEquals(newspaper.getName(), ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.image);
		assertEquals(newspaper.getImageId(), shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals("drawable", main.getResources().getResourceTypeName(newspaper.getImageId()));
		// The favorite button in row 1 has id 1, the position-as-id rule that addFavorite relies
		// on.
		assertTrue(row.findViewById(1).hasOnClickListeners());
	}

	@Test
	public void readOpensTappedNewspaperInWebActivity() {
		MainActivity main = launch(MainActivity.class, null);
		// This is read before the sort below, so the later checks compare against what this list
		// showed at position 2.
		Newspaper newspaper = (Newspaper) list(main).getItemAtPosition(2);
		// A newer, sorted list leaves the older one opening its own rows.
		launch(MainActivity.class, menu(main, R.id.action_orderby));
		WebActivity web = launch(WebActivity.class, tap(main, 2));
		assertEquals(newspaper.getName(), web.getTitle().toString());
		// The support action bar shows the icon from setIcon as the toolbar's logo, so the logo
		// drawable is what gets compared.
		Toolbar actionBar = (Toolbar) web.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertEquals(newspaper.getImageId(), shadowOf(actionBar.getLogo()).getCreatedFromResId());
		WebView webView = (WebView) web.findViewById(R.id.webView);
		assertEquals(newspaper.getUrl(), shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void addFavoriteStoresOnceOnYesOnly() {
		MainActivity main = launch(MainActivity.class, null);
		launch(MainActivity.class, menu(main, R.id.action_orderby));
		// Position 2 of the unsorted list is news_id 3, the only id expected in the table at the
		// end.
		addFavorite(main, 2, true);
		assertEquals(main.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
		// A second yes on the same row must not add a duplicate row and must toast before_added.
		addFavorite(main, 2, true);
		assertEquals(main.getString(R.string.before_added), ShadowToast.getTextOfLatestToast());
		// Answering no on row 0 must leave the table unchanged.
		addFavorite(main, 0, false);
		assertEquals(Arrays.asList("3"), query("SELECT news_id FROM favorite"));
	}

	@Test
	public void favoritesListsOnlyFavoritesAndOpensThem() {
		MainActivity main = launch(MainActivity.class, null);
		addFavorite(main, 1, true);
		Newspaper newspaper = (Newspaper) list(main).getItemAtPosition(1);
		FavoriteActivity favorites = launch(FavoriteActivity.class, menu(main, R.id.action_favorite));
		assertEquals(main.getString(R.string.myfavorites), favorites.getTitle().toString());
		assertEquals(Arrays.asList(newspaper.getName()), names(list(favorites)));
		// A newer favorites list, with one more row before it, leaves the older one opening its own.
		addFavorite(main, 0, true);
		launch(FavoriteActivity.class, menu(favorites, R.id.action_favorite));
		// Position 0 of this older list still maps to the first favorite, so its url extra is the
		// one checked.
		Intent web = tap(favorites, 0);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(newspaper.getUrl(), web.getStringExtra("url"));
	}

	@Test
	public void removeFavoriteDeletesOnYesOnly() {
		MainActivity main = launch(MainActivity.class, null);
		addFavorite(main, 0, true);
		FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent(main, FavoriteActivity.class));
		removeFavorite(favorites, false);
		// Answering no keeps the row of main-list position 0, which is news_id 1.
		assertEquals(Arrays.asList("1"), query("SELECT news_id FROM favorite"));
		removeFavorite(favorites, true);
		assertEquals(main.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.emptyList(), query("SELECT news_id FROM favorite"));
		// After a delete the activity starts a fresh FavoriteActivity, and launching that intent
		// shows the now empty list.
		Intent reopened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(0, list(launch(FavoriteActivity.class, reopened)).getCount());
		// Back on the older, stale list, its row is gone from the table.
		removeFavorite(favorites, true);
		// The stale row's delete must report dont_delete rather than deleted.
		assertEquals(main.getString(R.string.dont_delete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sortFlipsOnEachToggleAndEachListKeepsItsOwn() {
		// The sort order is a static value per activity class and outlives each activity, so both
		// start from a known DESC before the flips counted below.
		MainActivity.setOrderByType("DESC");
		FavoriteActivity.setOrderByType("DESC");
		MainActivity main = launch(MainActivity.class, null);
		addFavorite(main, 0, true);
		addFavorite(main, 1, true);
		List<String> names = names(list(main));
		// The sorted copy is the expected ascending order, and reversing it gives the descending
		// one.
		Collections.sort(names);
		MainActivity ascending = launch(MainActivity.class, menu(main, R.id.action_orderby));
		assertEquals(names, names(list(ascending)));
		// Each toggle is clicked on the newest list, so the static value flips a second time.
		MainActivity descending = launch(MainActivity.class, menu(ascending, R.id.action_orderby));
		Collections.reverse(names);
		assertEquals(names, names(list(descending)));

		FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent(main, FavoriteActivity.class));
		FavoriteActivity sorted = launch(FavoriteActivity.class, menu(favorites, R.id.action_orderby));
		// The favorites are rows 0 and 1, and one flip from DESC lists them ascending.
		assertEquals(Arrays.asList("Kantipur", "The Kathmandu Post"), names(list(sorted)));
		// FavoriteActivity was flipped once and MainActivity twice, so each class keeps its own
		// value.
		assertEquals("ASC", FavoriteActivity.getOrderByType());
		assertEquals("DESC", MainActivity.getOrderByType());
	}

	@Test
	public void navigateHomeAndClose() {
		MainActivity main = launch(MainActivity.class, null);
		assertEquals(MainActivity.class.getName(), menu(main, R.id.action_home).getComponent().getClassName());
		// Close starts the home screen through ACTION_MAIN with CATEGORY_HOME, not another
		// activity of the app.
		Intent close = menu(main, R.id.action_close);
		assertEquals(Intent.ACTION_MAIN, close.getAction());
		assertTrue(close.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void recommendAndCommentCarryStoreLinkFromBothLists() {
		MainActivity main = launch(MainActivity.class, null);
		FavoriteActivity favorites = launch(FavoriteActivity.class, new Intent(main, FavoriteActivity.class));
		for (Activity activity : new Activity[] { main, favorites }) {
			Intent send = menu(activity, R.id.action_recommend);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
			Intent view = menu(activity, R.id.action_comment);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(STORE_LINK, view.getDataString());
		}
	}

	@Test
	public void interstitialAdShowsOnPlainLaunchOnly() {
		MainActivity main = launch(MainActivity.class, null);
		// A plain launch must load the interstitial and then show it, both seen through the stub's
		// log lines.
		assertEquals(Arrays.asList("loaded YOUR_AD_UNIT_ID", "shown YOUR_AD_UNIT_ID"), adLog());
		// Clearing the log keeps the first launch's lines out of the next check.
		ShadowLog.clear();
		launch(MainActivity.class, menu(main, R.id.action_orderby));
		// A launch that carries the sort intent must neither load nor show an ad.
		assertEquals(Collections.emptyList(), adLog());
	}

	@Test
	public void unreadableDatabaseToastsError() {
		// A directory at the database file's path makes opening fail, and MainActivity must report
		// that with the error_occurred toast.
		RuntimeEnvironment.getApplication().getDatabasePath(CustomDatabaseHelper.DATABASE_NAME).mkdirs();
		MainActivity main = launch(MainActivity.class, null);
		assertEquals(main.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favoritesSurviveRelaunch() {
		// Position 4 of the unsorted list is news_id 5.
		addFavorite(launch(MainActivity.class, null), 4, true);
		// The second launch finds the existing file and must keep it, so the favorite is still
		// there.
		launch(MainActivity.class, null);
		assertEquals(Arrays.asList("5"), query("SELECT news_id FROM favorite"));
	}

	private static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
		// A null intent lets Robolectric build a default intent aimed at the class.
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		// Both list screens use the same view id.
		return (ListView) activity.findViewById(R.id.ListViewItems);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Reads adapter items rather than row views, so rows that are off screen count too.
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Newspaper) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private static Intent tap(Activity activity, int position) {
		shadowOf(list(activity)).performItemClick(position);
		// getNextStartedActivity removes the oldest intent not yet read, so every click's intent
		// must be taken here, or a later call would return it instead. The result is null if the
		// click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent menu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The row buttons carry their position as id, as the adapters set it. */
	private static void addFavorite(MainActivity main, int position, boolean yes) {
		// The list must be scrolled to its top and the position must be a visible row, because
		// getChildAt counts only laid-out rows.
		list(main).getChildAt(position).findViewById(position).performClick();
		answer(yes);
	}

	private static void removeFavorite(FavoriteActivity favorites, boolean yes) {
		// Always presses the first row, whose button has id 0.
		list(favorites).getChildAt(0).findViewById(0).performClick();
		answer(yes);
	}

	private static void answer(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted from the dialog button, such as database
		// changes, toasts and restarts, before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> adLog() {
		List<String> messages = new ArrayList<String>();
		// Only lines logged under the InterstitialAd stub's tag count.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static List<String> query(String sql) {
		// Opens a separate helper on the same app database. Column 0 is read as a string, so ids
		// come back as text such as "3".
		CustomDatabaseHelper helper = new CustomDatabaseHelper(RuntimeEnvironment.getApplication());
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		helper.close();
		return values;
	}
}
