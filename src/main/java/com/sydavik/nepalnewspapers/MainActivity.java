/*
 * Main list screen showing every newspaper. It opens the database file through
 * ExternalDbOpenHelper, copies all newspaper rows into Newspaper objects and binds them to
 * NewspaperListAdapter; tapping a row opens WebActivity with the url, name and image. onCreate
 * also sets the static recommendUrl that both activities use for sharing and rating. On an
 * unsorted start it requests an interstitial ad, which is shown as soon as it loads. Sorting works
 * as in FavoriteActivity: an order_by extra flips this class's own static orderByType before a
 * name-sorted query.
 */
package com.sydavik.nepalnewspapers;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sydavik.adapters.NewspaperListAdapter;
import com.sydavik.database.CustomDatabaseHelper;
import com.sydavik.database.ExternalDbOpenHelper;
import com.sydavik.model.Newspaper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {

	private List<Newspaper> newspaperList;
	private Newspaper selectNewspaper;
	private Cursor cursor;
	private SQLiteDatabase db;
	private CustomDatabaseHelper cDatabaseHelper;
	/**
	 * Static and rebuilt on every onCreate, so it holds the newest instance's rows.
	 */
	public static List<Newspaper> newspaperListShow;
	/**
	 * Built from the package name on each onCreate and read by both activities' share and rate
	 * menu items.
	 */
	public static String recommendUrl;
	/**
	 * Static, so it holds the list view of the newest instance. Rows find their position through
	 * their own list view.
	 */
	public static ListView listViewItems;
	private NewspaperListAdapter newspaperListAdapter;
	private int orderBy;
	/**
	 * Starts as DESC, so the first sort gives ASC, the next DESC, and so on. Being static, it
	 * keeps its value across restarts of this screen.
	 */
	private static String orderByType = "DESC";
	public static String getOrderByType() {
		return orderByType;
	}
	public static void setOrderByType(String orderByType) {
		MainActivity.orderByType = orderByType;
	}
	public static void setRecommendLink(String orderByType) {
		MainActivity.orderByType = orderByType;
	}
		
	private InterstitialAd myInterstitialAd;
	private static final String MY_TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Requests an ad with the emulator and one configured device marked as test devices. It needs
	 * myInterstitialAd, which is created in onCreate.
	 */
	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
									.addTestDevice(MY_TEST_DEVICE_ID)
									.build();
		myInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Shows the ad only if loading finished; the listener calls this from onAdLoaded, so the ad
	 * appears as soon as it is ready.
	 */
	public void showInterstitialAd() {
		if (myInterstitialAd.isLoaded()) {
			myInterstitialAd.show();}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		recommendUrl = "https://play.google.com/store/apps/details?id="+getPackageName();
		//Ad
		myInterstitialAd = new InterstitialAd(this); 
		myInterstitialAd.setAdUnitId(MY_AD_UNIT_ID);
		// A loaded ad is shown at once; load failures and closing are ignored.
		myInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitialAd();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {}
			@Override
			public void onAdClosed() {}
		});

		try {		
			// Uses the same database name as CustomDatabaseHelper, so this screen and the favorite
			// logic work on the same file.
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, CustomDatabaseHelper.DATABASE_NAME);
			db = dbOpenHelper.openDataBase();
			orderBy = getIntent().getIntExtra("order_by", 0);
			if(orderBy != 0){
				if("ASC".equals(getOrderByType())){
					setOrderByType("DESC");					
				}else{
					setOrderByType("ASC");
				}
				cursor = db.rawQuery("SELECT * FROM " + CustomDatabaseHelper.TABLE_NEWSPAPER+" ORDER BY name "+getOrderByType(), null);
			} else{
				// Only the unsorted start requests an ad, so restarts triggered by the sort menu
				// never show one.
				loadInterstitialAd();
				cursor = db.rawQuery("SELECT * FROM " + CustomDatabaseHelper.TABLE_NEWSPAPER, null);
			}			
			newspaperListShow = new ArrayList<Newspaper>();
		    while(cursor.moveToNext()) {
		    	int news_id = cursor.getInt(cursor.getColumnIndex("id"));
		    	String news_name = cursor.getString(cursor.getColumnIndex("name"));
		    	String news_url = cursor.getString(cursor.getColumnIndex("url"));
		    	int news_image_id = cursor.getInt(cursor.getColumnIndex("image"));		    	
		    	newspaperListShow.add(new Newspaper(news_id, news_name, news_url, news_image_id));
		    }
		    cursor.close();
		    // The list already holds copies of every row, so the database can be closed before
		    // binding.
		    db.close();
		    

		    listViewItems = (ListView) findViewById(R.id.ListViewItems);
		    newspaperListAdapter = new NewspaperListAdapter(this, newspaperListShow);
		    listViewItems.setAdapter(newspaperListAdapter);		    
			listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
					// As in FavoriteActivity, the item is fetched through the adapter at the
					// clicked view's position.
					int positionIndex = parent.getPositionForView(view);									
					selectNewspaper = (Newspaper) parent.getItemAtPosition(positionIndex);					
					try{
						Bundle bundle = new Bundle();
						bundle.putString("url", selectNewspaper.getUrl());
						bundle.putString("name", selectNewspaper.getName());
						bundle.putInt("image", selectNewspaper.getImageId());
						Intent intentObject = new Intent(MainActivity.this, WebActivity.class);
						intentObject.putExtras(bundle);
						startActivity(intentObject);
					} catch (Exception e) {}			
				}
			});	
		}catch(Exception e){
			// Any failure in opening, querying or binding ends up here and only shows
			// error_occurred.
			Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Inserts each entry of newspaperList into the newspaper table, reusing one ContentValues
	 * whose keys are overwritten on each pass. It shows success after the loop or error_occurred
	 * on any exception, and closes the helper in finally.
	 */
	private void initialDataList() {
		newspaperList = new ArrayList<Newspaper>();
		SQLiteDatabase db =  cDatabaseHelper.getWritableDatabase();
		ContentValues cValues = new ContentValues();
		try{			
			for(Newspaper newspaper : newspaperList) {
				cValues.put("name", newspaper.getName());
				cValues.put("url", newspaper.getUrl());
				cValues.put("image", newspaper.getImageId());
				db.insertOrThrow(CustomDatabaseHelper.TABLE_NEWSPAPER, null, cValues);					
			}
			Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_LONG).show();
			} catch(Exception e){
				Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_LONG).show();
			}
			finally{
				cDatabaseHelper.close();
			}			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_bar, menu);
		// Returns true so the inflated menu is displayed.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemClickResult = true;
		String url = recommendUrl;
		switch (item.getItemId()) {			
			case R.id.action_home:
				Intent intentObject = new Intent(getApplication(), MainActivity.class);
				startActivity(intentObject);
				break;
			case R.id.action_favorite:
				Intent intentFavorite = new Intent(getApplication(), FavoriteActivity.class);
				startActivity(intentFavorite);
				break;
			// Restarts this screen with order_by 1, so the new instance flips orderByType and
			// sorts by name.
			case R.id.action_orderby:
				Intent intent = new Intent(getApplication(), MainActivity.class);
				intent.putExtra("order_by", 1);
				startActivity(intent);
				break;
			// Offers recommendUrl as plain text to any app that accepts a send.
			case R.id.action_recommend:
				Intent sendIntent = new Intent();
			    sendIntent.setAction(Intent.ACTION_SEND);
			    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
			    sendIntent.setType("text/plain");
			    startActivity(sendIntent);
				break;
			// Opens recommendUrl with whatever app handles viewing it.
			case R.id.action_comment:
				Intent intentComment = new Intent(Intent.ACTION_VIEW);
		        intentComment.setData(Uri.parse(url));
		        startActivity(intentComment);
				break;
			case R.id.action_close:
				// Brings up the home screen; this activity stays alive.
				Intent intentClose = new Intent(Intent.ACTION_MAIN);
	            intentClose.addCategory(Intent.CATEGORY_HOME);
	            startActivity(intentClose);
				break;
			default:
				// Items not handled here go to the superclass, and its result is returned.
				itemClickResult = super.onOptionsItemSelected(item);
				break;
		}
		return itemClickResult;		
	}
}
