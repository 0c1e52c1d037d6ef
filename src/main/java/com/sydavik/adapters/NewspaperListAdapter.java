/*
 * Lists every newspaper as a row with an image, a name and an add-to-favorite icon, using the same
 * recycle-and-rebind pattern as the favorites adapter. Tapping the icon asks for confirmation. On
 * yes, the favorite table is queried for the newspaper's id, and a new favorite row is inserted
 * only when none exists; otherwise a before_added message is shown. One helper instance serves
 * both the read and the write, and each branch closes it.
 */
package com.sydavik.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
import com.sydavik.nepalnewspapers.R;

import java.util.List;

public class NewspaperListAdapter extends BaseAdapter {

	/**
	 * Replaced at the start of each getView call and used only to bind that row's image and name.
	 */
	private Newspaper newspaper;
	private LayoutInflater inflater;
	private List<Newspaper> newspaperList;
	/**
	 * Recreated per confirmation; both the duplicate check and the insert go through this one
	 * instance before it is closed.
	 */
	private CustomDatabaseHelper cDatabaseHelper;

	public NewspaperListAdapter(Activity activity, List<Newspaper> newspaperList) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.newspaperList = newspaperList;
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
		// The position doubles as the id; the newspaper's database id is read from the Newspaper
		// object instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		
		newspaper = newspaperList.get(position);
		
		// Only freshly inflated rows get a holder and a listener; recycled rows skip this block
		// and are just rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.add_favorite = (ImageView) convertView.findViewById(R.id.add_favorite);
			viewHolder.add_favorite.setId(position);
			viewHolder.add_favorite.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(final View v) {										
					// The position is taken from the clicked view through the row's own list view,
					// because a recycled row's content can change after the listener is attached.
					int positionIndex = ((ListView) parent).getPositionForView(v);									
					final Newspaper selectNewspaper = newspaperList.get(positionIndex);
				
					AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext());
					dialog.setMessage(R.string.are_you_sure_to_add_favorite);
					// Choosing no just dismisses the dialog; nothing is read or written.
					dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});
					dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {  

								cDatabaseHelper = new CustomDatabaseHelper(v.getContext());								
								SQLiteDatabase dbRead =  cDatabaseHelper.getReadableDatabase();								
								
								Cursor cursor = dbRead.rawQuery(" SELECT * FROM "+CustomDatabaseHelper.TABLE_FAVORITE+" WHERE news_id="+selectNewspaper.getId(), null);               
					            cursor.moveToFirst();
					            
					            // Only the match count decides. For example, if id 5 is already a
					            // favorite, the count is 1, result is false, and the before_added
					            // toast is shown with no insert.
					            boolean result = (cursor.getCount() == 0);					            
					            cursor.close();
					            if (result) {
						            try{
										// The writable database comes from the same helper that
										// served the read, so one close releases both.
										SQLiteDatabase dbWrite =  cDatabaseHelper.getWritableDatabase();
										ContentValues cValues = new ContentValues();
										cValues.put("news_id", selectNewspaper.getId());

										// insertOrThrow raises an exception on failure instead of
										// returning -1, so a failed insert reaches the catch and
										// shows error_occurred.
										dbWrite.insertOrThrow(CustomDatabaseHelper.TABLE_FAVORITE, null, cValues);
										Toast.makeText(v.getContext(), R.string.added_to_favorite, Toast.LENGTH_LONG).show();										
										} catch(Exception e){
											Toast.makeText(v.getContext(), R.string.error_occurred, Toast.LENGTH_LONG).show();
											} finally {
												// Closes the helper whether the insert succeeded or
												// threw.
												cDatabaseHelper.close();	
											}
					            } else {
					            	Toast.makeText(v.getContext(), R.string.before_added, Toast.LENGTH_LONG).show();
					            	// This branch is outside the try, so it has to close the
					            	// helper itself.
					            	cDatabaseHelper.close();
									}							
						  	}
						});
			      dialog.show();
				}
			});
			convertView.setTag(viewHolder);
		}
		
		viewHolder = (ViewHolder) convertView.getTag();		
		viewHolder.imageView.setImageResource(newspaper.getImageId());
		viewHolder.textView.setText(newspaper.getName());
		
		return convertView;
	}
	
	/**
	 * Holds a row's child views, stored in the row's tag when it is inflated.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public ImageView add_favorite;
	}
}
