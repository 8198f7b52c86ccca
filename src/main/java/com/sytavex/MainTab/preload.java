/*
 * Loads the app's catalog data from bundled plist assets and then opens FragmentTabs. On resume it
 * records the first instance in the static _prelod and, while RootCatalog is still null, calls
 * loadME, which reads settings.plist, stores its MoreURL value statically and starts
 * PlistLoaderTask. The task parses base.plist into RootBase and catalog.plist into a list on a
 * background thread. Its onPostExecute then copies that list into RootCatalog on the UI thread and
 * starts FragmentTabs from _prelod.
 */
package com.sytavex.MainTab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.sytavex.myparsers.ParseBasePlist;
import com.sytavex.myparsers.ParsePlist;
import xmlwise.Plist;
import xmlwise.XmlParseException;
import com.sytavex.povar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class preload extends Activity {

 
  public ArrayList<Map<String, Object>>  RootCatalog = null;
  public Map<String, Object>  RootBase = null;
  public Map<String, Object>  CatalogList = null;
  public static preload _prelod =null;
  public static String MoreURL= "";
  
  
 
  
  @Override
protected void onResume() {
	  super.onResume();
	  // Kept once set, so a later instance's resume still loads and launches through the first
	  // one.
	  if (_prelod == null) 
		  _prelod=this;
	 
	// Only the first resume of this screen loads and launches FragmentTabs; back from the tabs,
	// it stays here.
	if (RootCatalog == null) loadME( _prelod , getApplicationContext());
}

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	// The window flags and the title feature are set before setContentView, because
	// requestWindowFeature throws once content has been added.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			       WindowManager.LayoutParams.FLAG_FULLSCREEN);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    
    super.setContentView(R.layout.start);

 
  }
  
  public void loadME(Activity a, Context con) {
	    PlistLoaderTask loadtask = new PlistLoaderTask("", con  ,a) ;
	    
	    String S=readFromFile(preload.this, "settings.plist");
	    Map<String, Object> properties = null ;
	    
	    try {
			properties = Plist.fromXml(S);
		} catch (XmlParseException e) {
			e.printStackTrace();
		}
	  
	    
	    // settings.plist must hold MoreURL, CatalogURL and BaseURL; a missing key throws on
	    // toString here or on the next lines.
	    Log.v("~!!", properties.toString());
	    
	    MoreURL= properties.get("MoreURL").toString() ;
	    // These two values arrive in doInBackground as params[0] and params[1].
	    loadtask.execute(properties.get("CatalogURL").toString() , properties.get("BaseURL").toString());
  }
  

  /**
   * Reads the whole asset named by string into a buffer sized by available() and decodes it with
   * the platform default charset; an IOException, such as a missing asset, becomes a
   * RuntimeException.
   */
  private String readFromFile(Activity a, String string) {
	    try{
	            InputStream is =  getAssets().open(string);
	    
	    int size = is.available();

	    byte[] buffer = new byte[size];
	    is.read(buffer);
	    is.close();
	    String text = new String(buffer);

	    Log.v("!!!" , text);
	    
	    return text;
	    }catch(IOException ex){
	                    throw new RuntimeException(ex);
	   }
	}


	/**
	 * AsyncTask finishes doInBackground before onPostExecute runs on the UI thread, so RootBase is
	 * filled before onPostExecute logs it.
	 */
	class  PlistLoaderTask extends AsyncTask<String, Void,  ArrayList<Map<String, Object>> > {
   
    private String url;
    private String url2;
    
    /**
     * Weak references, so the task holds the context and activity without keeping them alive.
     */
    private final WeakReference<Context> contextreference;
    private final WeakReference<Activity> Activityreference;

    
    public PlistLoaderTask(String URL,  Context con , Activity a ) {
        contextreference =  new WeakReference<Context>(con); 
        Activityreference =  new WeakReference<Activity>(a);

    }
    
    
    @SuppressWarnings("null")
	@Override
    protected  ArrayList<Map<String, Object>>  doInBackground(String... params) {
        
    	this.url=params[0];
    	this.url2=params[1];
    	
    	   String S=readFromFile(preload.this, "base.plist");
           ParseBasePlist  i = new ParseBasePlist();
           Map<String, Object> ARRpropertiesbase  = i.parsePlist(S);
           // RootBase is created on the first load, and each later load merges into it with
           // putAll, so keys from an earlier load stay unless overwritten.
           if (  RootBase==null) RootBase = new HashMap<String, Object>();
           RootBase.putAll(ARRpropertiesbase);
           
           String SS=readFromFile(preload.this, "catalog.plist");
           ParsePlist  ci = new ParsePlist();
           ArrayList<Map<String, Object>> AR= ci.parsePlist(SS);
           
           
           return AR;
		}
    
    
    /**
     * Reads the text at URLKA line by line and ends each line with a newline; on an IOException it
     * logs it and returns what was read so far, which may be empty, and the reader is closed in
     * either case.
     */
    public String readPlistFromURL(String URLKA)
    {
   	 StringBuffer sb = new StringBuffer();
   	 BufferedReader br = null;
   	 String temp;
   	 try 
   	 {
   		 br = new BufferedReader(new InputStreamReader(new URL(URLKA).openStream()));
   		 while ((temp = br.readLine()) != null)
   			 sb.append(temp + "\n");
   	 } 
   	 catch (IOException e) 
   	 {
   		 e.printStackTrace();
   	 } 
   	 finally 
   	 {
   		 if (br != null) 
   		 {
   			 try 
   			 {
   				 br.close();
   			 } 
   			 catch (IOException e) 
   			 {
   				 e.printStackTrace();
   			 }
   		 }
   	 }
   	 return sb.toString();
   }
    
    
    
    
   
    @Override
    protected void onPostExecute(  ArrayList<Map<String, Object>>  result ) {
    	// A null result leaves RootCatalog as it was, but FragmentTabs is still started below.
    	if (result!=null)
    		{
    			if (RootCatalog==null) 	RootCatalog = new ArrayList<Map<String, Object>> (); 	
    			// A completed load replaces the catalog entries in the same list.
    			RootCatalog.clear();
    			RootCatalog.addAll(result); 
    	    	
    		}
	    	Log.v("LOG", "  RootCatalog: "+RootCatalog);
	    	Log.v("LOG", "  RootBase: "+RootBase);
	        super.onPostExecute(result);
    	   	// Started from _prelod, the first instance recorded in onResume, which need not be
    	   	// this task's own activity.
    	   	Intent intent = new Intent( _prelod,  FragmentTabs.class);
    	   	_prelod.startActivity(intent);
    }

	
}


}
