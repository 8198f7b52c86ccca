/*
 * Feeds a list view with one row per map entry, showing the entry's "name", "description" and
 * "picture" values and opening its "URL" value in a browser when the row is tapped. The
 * constructor copies the given entries into the adapter's own list, so later changes to the
 * caller's list do not reach the rows. getView inflates a row only when no recycled one is passed
 * in, and keeps that row's child views in a ViewHolder stored as the row's tag, so a recycled row
 * is refilled without new lookups.
 */
package com.sytavex.MainTab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavex.lib.ImageThreadloader;
import com.sytavex.povar.R;

import java.util.ArrayList;
import java.util.Map;

public class moreAppsListAdapter extends BaseAdapter {
	ArrayList<Map<String,Object>> data   = new ArrayList<Map<String,Object>>();
	Activity activ;
	/**
	 * Static, so every adapter shares one inflater, and each constructor call replaces it with one
	 * built from its own activity.
	 */
	private static LayoutInflater inflater=null;
	
	public moreAppsListAdapter(Activity a, ArrayList<Map<String, Object>> result) {
		activ = a ;
		data.addAll(result);
		inflater = LayoutInflater.from(activ);
	}

	@Override
	public int getCount() { 
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder; 
	    if (convertView == null) {
	    	vi = inflater.inflate(R.layout.moreappslist, null);
	    		    	
		 	holder = new ViewHolder();
		 	holder.Title = (TextView) vi.findViewById(R.id.title);
		 	holder.descr = (TextView) vi.findViewById(R.id.descr);
		 	holder.Im = (ImageView) vi.findViewById(R.id.im);
		 	// This position tag is set only when the row is first inflated, while setId below is
		 	// renewed on every bind.
		 	holder.Im.setTag(position);
		 	holder.rel1 = (LinearLayout) vi.findViewById(R.id.rel1);
		    vi.setTag(holder);
	    }
	    else 
	        holder = (ViewHolder)vi.getTag();
	
	    // recycled rows must open the link of the row they now show
	    holder.UrlString = data.get(position).get("URL").toString();
	    // Every entry must hold "URL", "description", "name" and "picture"; a missing key makes
	    // toString throw here.
	    holder.descr.setText(data.get(position).get("description").toString());
	    holder.Title.setText(data.get(position).get("name").toString());
	    
	    ImageThreadloader Iloar = new ImageThreadloader();
	    String ImageURL = data.get(position).get("picture").toString();
	    holder.Im.setId(position);
	    // The loader gets the image address, the target view, R.drawable.none as the placeholder
	    // and the row position.
	    Iloar.loadImage(ImageURL, holder.Im , R.drawable.none,  position );
		
	    vi.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(holder.UrlString) );
                        activ.startActivity( browse );
                 }
          });
	   return vi;
	}
	
	public static class ViewHolder {
	    public   ImageView Im;
	    public   LinearLayout rel1;
	    public   TextView Title;
	    public   TextView descr; 
	    public 	String UrlString  ;
	
	}	


}
