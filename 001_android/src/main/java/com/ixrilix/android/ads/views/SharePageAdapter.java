/*
 * Adapter for one page of the share grid that builds every cell view in its constructor rather
 * than in getView. Each cell stacks the item's icon, scaled to itemSize on both sides, above its
 * name, and a tap goes to a PlatformClickListener for that platform id. Only the views are kept,
 * not the passed list, so the caller may clear and reuse that list.
 */
package com.ixrilix.android.ads.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilix.android.ads.util.ShareItem;
import com.ixrilix.android.share.util.BitmapCompressor;

import java.util.ArrayList;
import java.util.List;

class SharePageAdapter extends BaseAdapter{

	List items = null;
	final ShareDialog owner;
	
	public SharePageAdapter(ShareDialog shareDialog,Context context, List shares){
		super();
		this.owner = shareDialog;
		items = new ArrayList();
		
		if(shares!=null){
			fillViews(shares);
		}
	}
	
	private void fillViews(List shares){
		
		for(int i=0;i<shares.size();i++){
			
			LinearLayout cell = new LinearLayout(owner.activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			ImageView imageView = new ImageView(owner.activity);
			Bitmap bm = BitmapCompressor.compress(owner.activity, ((ShareItem)shares.get(i)).getIcon(),owner.itemSize,owner.itemSize);
			// An item whose icon cannot be compressed gets no cell, so such a page shows fewer
			// cells than items it was given.
			if(bm==null) continue;
			
			imageView.setImageBitmap(bm);
			TextView nameView = new TextView(owner.activity);
			nameView.setGravity(Gravity.CENTER);
			int platformId = ((ShareItem)shares.get(i)).getPlatformId();
			nameView.setText(((ShareItem)shares.get(i)).getName());
			nameView.setTextColor(Color.BLACK);
			cell.addView(imageView);
			cell.addView(nameView);
			bindClick(cell,platformId);
			items.add(cell);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Cells never change position, so the position itself serves as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The cells are built up front, so a recycled view is reused only at its own position.
		if(convertView!=null && convertView==items.get(position)) return convertView;
		
		return (View)items.get(position);
	}

	private void bindClick(View v,int id){
		
		v.setOnClickListener(new PlatformClickListener(this,id));	
	}
}
