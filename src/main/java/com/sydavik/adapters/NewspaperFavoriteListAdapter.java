/*
 * Shows the saved favorite newspapers as rows, each with an image, a name and a delete icon.
 * getView builds a row and its ViewHolder only when no recycled view is passed in, and rebinds the
 * image and name on every call. Tapping the delete icon opens a yes/no dialog. On yes, the
 * favorite row is deleted by news_id. If exactly one row went, a new FavoriteActivity is started
 * so the list is read again from the database. The constructor's activity supplies the inflater
 * and the context used for that restart.
 */
package com.sydavik.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavik.database.CustomDatabaseHelper;
import com.sydavik.model.Newspaper;
import com.sydavik.nepalnewspapers.FavoriteActivity;
import com.sydavik.nepalnewspapers.R;

import java.util.List;

public class NewspaperFavoriteListAdapter extends BaseAdapter {

	/**
	 * Overwritten at the start of every getView call and read only inside that call, so it always
	 * holds the item for the row being bound.
	 */
	private Newspaper newspaper;
	private LayoutInflater inflater;
	private List<Newspaper> newspaperList;
	/**
	 * A new helper is created for each confirmed delete and closed in that delete's finally block.
	 */
	private CustomDatabaseHelper cDatabaseHelper;
	/**
	 * The activity passed to the constructor, kept to start FavoriteActivity after a successful
	 * delete.
	 */
	public Context context;

	
	public NewspaperFavoriteListAdapter(Activity activity, List<Newspaper> newspaperList) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newspaperList = newspaperList;
		context = activity;
	}

	@Override
	public int getCount() {
		return newspaperList.size();
	}

	@Override
	public Object getItem(int position) {
		return newspaperList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; the favorite's database id comes from getItem(position)
		// cast to Newspaper and its getId().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		newspaper = newspaperList.get(position);
		
		// The holder and click listener are set up only when a row is inflated. A recycled row
		// keeps both and only gets the rebinding below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_favorite_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.delete_favorite = (ImageView) convertView.findViewById(R.id.delete_favorite);
			viewHolder.delete_favorite.setId(position);
			viewHolder.delete_favorite.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(final View v) {										
					// The row's position is found from the clicked view when the click happens,
					// because a recycled row may show a different newspaper than when the listener
					// was attached. The row's own list view is asked, as a newer FavoriteActivity
					// may have replaced FavoriteActivity.listViewItems.
					int positionIndex = ((ListView) parent).getPositionForView(v);									
					final Newspaper selectNewspaper = newspaperList.get(positionIndex);
				
					AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
					dialog.setMessage(R.string.are_you_sure_to_delete_from_favorite);
					// The negative button has no action of its own; the dialog closes and nothing
					// is deleted.
					dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});
					dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {  								
								cDatabaseHelper = new CustomDatabaseHelper(v.getContext());
								SQLiteDatabase dbWrite =  cDatabaseHelper.getWritableDatabase();
								try{
									// result is the number of rows removed. 1 is the normal case,
									// since adding first checks for an existing row. 0, meaning no
									// favorite matched, or any other count shows the dont_delete
									// message.
									int result = dbWrite.delete(CustomDatabaseHelper.TABLE_FAVORITE, " news_id="+selectNewspaper.getId(), null);
									if(result == 1){
										Toast.makeText(v.getContext(), R.string.deleted, Toast.LENGTH_LONG).show();		
										// newspaperList is not changed here, so the deleted row
										// leaves the screen only because the new activity
										// re-queries the favorites. No order_by extra is passed,
										// so that query is unsorted.
										Intent intent = new Intent(context, FavoriteActivity.class);
										context.startActivity(intent);
									} else {
										Toast.makeText(v.getContext(), R.string.dont_delete, Toast.LENGTH_LONG).show();
									}
								} catch(Exception e){
									Toast.makeText(v.getContext(), R.string.error_occurred, Toast.LENGTH_LONG).show();
									}finally {
										// Runs after a successful delete, a non-matching delete,
										// or an exception, so the helper is closed on every path.
										cDatabaseHelper.close();	
									}															
						  	}
						});
			      dialog.show();
				}
			});
			// Storing the holder in the tag lets the line below fetch it the same way for new and
			// recycled rows.
			convertView.setTag(viewHolder);
		}		
		
		viewHolder = (ViewHolder) convertView.getTag();		
		viewHolder.imageView.setImageResource(newspaper.getImageId());
		viewHolder.textView.setText(newspaper.getName());				
		return convertView;
	}
	
	/**
	 * Caches a row's child views so rebinding a recycled row needs no findViewById lookups.
	 */
	static class ViewHolder {
			public ImageView imageView;
			public TextView textView;
			public ImageView delete_favorite;
		}
}
