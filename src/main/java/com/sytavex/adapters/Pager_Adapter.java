/*
 * Builds one Pager_Fragment_of_adapter per entry of a copied list, passing the entry's "url",
 * "text" and "name" values, its position and the favorite flag by setting the fragment's fields
 * directly.
 */
package com.sytavex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Map;

public final class Pager_Adapter extends FragmentStatePagerAdapter { 
	
	ArrayList<Map<String, Object>> MyarrayList = new ArrayList<Map<String, Object>> () ; 
	/**
	 * Static, so one setting applies to every adapter; fragments built while it is true hide their
	 * rating controls.
	 */
	public static boolean NoReiting = false;
	
	Boolean favorite =false;
	 
	public Pager_Adapter(FragmentManager fm, Boolean favoiteb,  ArrayList<Map<String, Object>> arrayList) { 
		
	  super(fm); 
	  favorite=favoiteb;
	  // A null list leaves the adapter empty, so getCount returns 0.
	  if (arrayList!=null) 
		  MyarrayList.addAll(arrayList); 
	  else 
	  {
		 MyarrayList=new ArrayList<Map<String, Object>> (); 
	  }
	  }

	  @Override
	  public Fragment getItem(int position) { 
			  	 Pager_Fragment_of_adapter f =  new Pager_Fragment_of_adapter();  
			  	 if (NoReiting) f.NoRaiting = true;
			  	 // A missing key is skipped and leaves the fragment's default; an entry without
			  	 // "url" gets the text layout in the fragment.
			  	 if  (MyarrayList.get(position).get("url")   != null)  { 
				  	 f.url = MyarrayList.get(position).get("url").toString();
			  	 }
				 f.Id= position;
			  	 if (MyarrayList.get(position).get("text")   != null) 
			  		 f.text = MyarrayList.get(position).get("text").toString();
				 if (MyarrayList.get(position).get("name") != null) 
					 f.title = MyarrayList.get(position).get("name").toString();
				 f.Favorite = favorite;
				 
		    return  f; 
		  }

	  @Override
	  public int getCount() { 
	    return MyarrayList.size();
	  } 
 
	}
