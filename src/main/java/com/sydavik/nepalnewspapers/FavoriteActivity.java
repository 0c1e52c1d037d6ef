/*
 * Screen that lists the favorite newspapers. onCreate selects the newspaper rows whose id appears
 * in the favorite table and turns each row into a Newspaper. It binds that list to
 * NewspaperFavoriteListAdapter; tapping a row opens WebActivity with the url, name and image. An
 * order_by extra flips the static orderByType before a name-sorted query. Because that value
 * outlives each instance, repeated sort requests alternate between ascending and descending. Menu
 * items move between screens by starting new activities, and share or rate through
 * MainActivity.recommendUrl.
 */
package com.sydavik.nepalnewspapers;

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

import com.sydavik.adapters.NewspaperFavoriteListAdapter;
import com.sydavik.database.CustomDatabaseHelper;
import com.sydavik.model.Newspaper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends ActionBarActivity {

	private Cursor cursor;
	private Newspaper selectNewspaper;
	private SQLiteDatabase db;
	private CustomDatabaseHelper cDatabaseHelper;
	private NewspaperFavoriteListAdapter newspaperFavoriteListAdapter;
	
	private int orderBy;
	/**
	 * Static, so the value survives each new instance. It starts as DESC, so the first sort
	 * request flips it to ASC and the second back to DESC. It is separate from MainActivity's own
	 * orderByType.
	 */
	private static String orderByType = "DESC";
	
	/**
	 * Replaced with a fresh list on every onCreate, so it always reflects the latest instance's
	 * query.
	 */
	public static List<Newspaper> newspaperFavoriteListShow;
	/**
	 * Static, so it holds the list view of the newest instance. Rows find their position through
	 * their own list view.
	 */
	public static ListView listViewItems;
	
	public static String getOrderByType() {
		return orderByType;
	}	
	public static void setOrderByType(String orderByType) {
		FavoriteActivity.orderByType = orderByType;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTitle(R.string.myfavorites);
		// Any failure while opening, querying or binding falls to the catch below, which only
		// shows error_occurred, possibly leaving the list unbound.
		try {			
			cDatabaseHelper = new CustomDatabaseHelper(this);
			db = cDatabaseHelper.getReadableDatabase();
			// 0, the default when the extra is absent, gives the unsorted query. Any nonzero value
			// flips the order and sorts by name.
			orderBy = getIntent().getIntExtra("order_by", 0);
			if(orderBy != 0){
				if("ASC".equals(getOrderByType())){
					setOrderByType("DESC");	
				}else{
					setOrderByType("ASC");
				}					
				cursor = db.rawQuery("SELECT * FROM " + CustomDatabaseHelper.TABLE_NEWSPAPER+" WHERE id IN(SELECT news_id FROM "+CustomDatabaseHelper.TABLE_FAVORITE+") ORDER BY name "+getOrderByType(), null);
			} else{				
				// Without ORDER BY, SQLite gives no guaranteed row order.
				cursor = db.rawQuery("SELECT * FROM " + CustomDatabaseHelper.TABLE_NEWSPAPER+" WHERE id IN(SELECT news_id FROM "+CustomDatabaseHelper.TABLE_FAVORITE+")", null);
			}			
			newspaperFavoriteListShow = new ArrayList<Newspaper>();
		    while(cursor.moveToNext()) {
		    	int news_id = cursor.getInt(cursor.getColumnIndex("id"));
		    	String news_name = cursor.getString(cursor.getColumnIndex("name"));
		    	String news_url = cursor.getString(cursor.getColumnIndex("url"));
		    	// The image column is declared TEXT but read with getInt, and the value is later
		    	// passed to setImageResource as a resource id.
		    	int news_image_id = cursor.getInt(cursor.getColumnIndex("image"));		    	
		    	newspaperFavoriteListShow.add(new Newspaper(news_id, news_name, news_url, news_image_id));
		    }
		    cursor.close();
		    // Every value has already been copied into Newspaper objects, so the adapter needs no
		    // open database.
		    cDatabaseHelper.close();
		    
		    listViewItems = (ListView) findViewById(R.id.ListViewItems);
		    newspaperFavoriteListAdapter = new NewspaperFavoriteListAdapter(this, newspaperFavoriteListShow);
		    listViewItems.setAdapter(newspaperFavoriteListAdapter);		    
			listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {																
					// The clicked view's own position is looked up and used to fetch the item
					// through the adapter.
					int positionIndex = parent.getPositionForView(view);									
					selectNewspaper = (Newspaper) parent.getItemAtPosition(positionIndex);					
					try{
						Bundle bundle = new Bundle();
						bundle.putString("url", selectNewspaper.getUrl());
						bundle.putString("name", selectNewspaper.getName());
						bundle.putInt("image", selectNewspaper.getImageId());
						Intent intentObject = new Intent(FavoriteActivity.this, WebActivity.class);
						intentObject.putExtras(bundle);
						// Any exception while building or starting the WebActivity intent is
						// swallowed, so a failed tap does nothing.
						startActivity(intentObject);
					} catch (Exception e) {}			
				}
			});	
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_bar, menu);		
		// Returns the superclass result after inflating the same action-bar menu MainActivity
		// uses.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemClickResult = true;
		// Static field set in MainActivity.onCreate; it stays null if MainActivity has not been
		// created in this process.
		String url = MainActivity.recommendUrl;
		switch (item.getItemId()) {			
			case R.id.action_home:
				Intent intentObject = new Intent(getApplication(), MainActivity.class);
				startActivity(intentObject);
				break;
			case R.id.action_favorite:
				Intent intentFavorite = new Intent(getApplication(), FavoriteActivity.class);
				startActivity(intentFavorite);
				break;
			// Restarts this screen with order_by 1, which flips orderByType in the new instance's
			// onCreate.
			case R.id.action_orderby:
				Intent intent = new Intent(getApplication(), FavoriteActivity.class);
				intent.putExtra("order_by", 1);
				startActivity(intent);
				break;		
			case R.id.action_recommend:
				Intent sendIntent = new Intent();
			    sendIntent.setAction(Intent.ACTION_SEND);
			    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
			    sendIntent.setType("text/plain");
			    startActivity(sendIntent);
				break;
			case R.id.action_comment:
				Intent intentComment = new Intent(Intent.ACTION_VIEW);
		        intentComment.setData(Uri.parse(url));
		        startActivity(intentComment);
				break;
			// Sends the user to the home screen; this activity is not finished.
			case R.id.action_close:
				Intent intentClose = new Intent(Intent.ACTION_MAIN);
	            intentClose.addCategory(Intent.CATEGORY_HOME);
	            startActivity(intentClose);
				break;
			default:
				// Unhandled items go to the superclass, and its result becomes the return value.
				itemClickResult = super.onOptionsItemSelected(item);
				break;
		}
		return itemClickResult;		
	}
}
