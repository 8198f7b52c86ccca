/*
 * Shows one pager page. When url is set it loads that page in a WebView; otherwise it shows text
 * and title and starts getRaiting to fetch the item's rating. Each page has a favorite button that
 * saves or deletes an entry. Unless Favorite or NoRaiting is set, it also has plus and minus
 * buttons that post a vote and then show the refreshed rating. Item ids sent to the rating service
 * are FragmentTabs.Iknopka, a dot and a position. The buttons take that position from
 * FragmentTabs.__tabs.CurrentPosInPager, while getRaiting uses this page's Id. Network calls run
 * in AsyncTasks, whose onPostExecute writes the result to txt_reiting on the UI thread.
 */
package com.sytavex.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.MainTab.FragmentTabs;
import com.sytavex.MainTab.MainFragment;
import com.sytavex.povar.R;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Pager_Fragment_of_adapter extends Fragment   { 
	
	/**
	 * Shown in the rating view until getRaiting replaces it; getRaiting also overwrites this field
	 * from its background thread.
	 */
	String reiting = "...";
	String text= "???";
	String title = " T ";
	/**
	 * Null selects the text layout in onCreateView; any other value selects the web layout.
	 */
	String url = null;
	Boolean Favorite=false;
	public TextView txt_reiting;
	ImageView addRespect;
	ImageView DissRespect;
	/**
	 * The page's position in the adapter list, used by getRaiting to build the item id.
	 */
	Integer Id;
	Boolean NoRaiting = false;
	
	public Pager_Fragment_of_adapter() { 
	  // A retained instance survives activity re-creation, so the fields Pager_Adapter sets
	  // directly, without an argument bundle, are kept.
	  setRetainInstance(true);
	}


	 @Override 
	 public void onStart() { 
	   super.onStart(); 
	 
	 } 

	  @Override 
	  public void onCreate(final Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    Log.v("TEST:", "выполнено create"+this);
	  } 
  
  
  @Override 
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) { 
   
    View v= null;
    
    if (this.url != null)
     {
      	v = inflater.inflate(R.layout.wwwhello, container, false);
      	TextView ttle = (TextView) v.findViewById(R.id.title);

      	if (ttle !=null)	 {
      		ttle.setText(this.title);
      	}

      	
      	txt_reiting = (TextView) v.findViewById(R.id.respect_id);
      	WebView www = (WebView) v.findViewById(R.id.www);
      	WebSettings webSettings = www.getSettings();
    	webSettings.setJavaScriptEnabled(true);

      	www.setClickable(false);
      	
      	//Включаем зум
      	www.getSettings().setBuiltInZoomControls(true);


      	String Bundl = "bundle://" ;
      	String myurl = this.url.toLowerCase();
      	
      	if (myurl.contains(Bundl))
      	www.loadUrl("file:///android_asset/" + this.url.substring( Bundl.length()));
      	else www.loadUrl( this.url );

      }
    else 
    {
    	v = inflater.inflate(R.layout.hello, container, false);
    	TextView tv = (TextView) v.findViewById(R.id.text);
    	TextView ttle = (TextView) v.findViewById(R.id.title);
    	tv.setText(this.text);
    	tv.setTag("TXT");
    	ttle.setText(this.title);
    	ttle.setTag("TITLE");
    	txt_reiting = (TextView) v.findViewById(R.id.respect_id);
    	txt_reiting.setText(reiting);
    	txt_reiting.setTag("RE");
    	
    	// The rating is fetched only for text pages; on web pages txt_reiting is not given a value
    	// here.
    	getRaiting Mytaskreiting = new getRaiting(); 
    	Mytaskreiting.execute();
    	Log.v("TEST:", "oncreateview: "+ this+" View:" +v +"contener "+container);
    }
    ImageView addfavorite = (ImageView) v.findViewById(R.id.addFavorite);
    // On a favorites page the button shows the close drawable, and its click deletes instead of
    // saving.
    if (Favorite) addfavorite.setImageResource(R.drawable.close);
    addfavorite.setOnTouchListener(MyListner);
    addfavorite.setOnClickListener( new View.OnClickListener() {
         public void onClick(View v) {
        	if (!Favorite)
        	{
	    		// Text and name come from the FragmentTabs.AA entry at the pager's current
	    		// position, not from this fragment's own fields; an entry missing either key
	    		// throws.
	    		String Text = FragmentTabs.AA.get(FragmentTabs.__tabs.CurrentPosInPager).get("text").toString() ;
	    		String Title = FragmentTabs.AA.get(FragmentTabs.__tabs.CurrentPosInPager).get("name").toString() ;

				MainFragment.SaveBooks(FragmentTabs.__tabs.getApplicationContext(), Text, Title) ;
	    		
        		Context context = FragmentTabs.__tabs.getApplicationContext();
        		CharSequence text = "Добавленно в избранное";
        		int duration = Toast.LENGTH_SHORT;
        		
        		Toast toast = Toast.makeText(context, text, duration);
        		toast.show();
        	}
        	else
        	{
        		MainFragment.DeleteFavorite( FragmentTabs.__tabs.getApplicationContext() ,  FragmentTabs.__tabs.CurrentPosInPager);
        		// TabHost ignores setCurrentTab for the tab already shown, so switching to 0 and
        		// back to 1 makes tab 1 selected anew after the deletion.
        		FragmentTabs.mTabHost.setCurrentTab(0);
        		FragmentTabs.mTabHost.setCurrentTab(1);  
        	}

         }
    });
    
  
	addRespect = (ImageView) v.findViewById(R.id.addRespect);
	addRespect.setOnTouchListener(MyListner);
	addRespect.setOnClickListener( new View.OnClickListener() {
	     public void onClick(View v) {
	    	final String BundleId = FragmentTabs.__tabs.getPackageName();
	    	// Item is Iknopka, a dot and the current pager position: if Iknopka were 3 and the
	    	// position 5, Item would be "3.5". The key "golos" plus Item is both checked below and
	    	// saved after an accepted vote.
	    	final String Item = FragmentTabs.Iknopka+"."+FragmentTabs.__tabs.CurrentPosInPager.toString();
	    	final Integer Pos = FragmentTabs.__tabs.CurrentPosInPager;
	    	
	    	//НЕ ЗАКЛАДКА----------
	    	if ( MainFragment.LoadZaklatka(FragmentTabs.__tabs.getApplicationContext(), "golos"+Item) == -1	)
	      	{
	      	// The vote and the rating read after it go over the network off the UI thread, and
	      	// onPostExecute shows the answer.
	      	new AsyncTask<Void, Void, String>() {
	      	// Set on the background thread and read in onPostExecute; AsyncTask orders the two, so
	      	// the toast shows only after a 200 response.
	      	boolean Accepted = false;
	      	@Override
	      	protected String doInBackground(Void... params) {
    	    HttpClient httpclient = new DefaultHttpClient();
    	    
    	    HttpPost httppost = new HttpPost("http://rating-host.example/api/rateServise/addRate.php?appid="+BundleId+ "&itemid="+Item+"&rate=plus");
            
    		HttpResponse responser;
    		try {
    		
				responser = httpclient.execute(httppost);
				
				// Only a 200 response counts as accepted, and then Pos is saved under the same key
				// the check above reads.
				if (responser.getStatusLine().getStatusCode() == 200){
					String RespStrService = EntityUtils.toString(  responser.getEntity());
					Accepted = true;
					MainFragment.SaveToZakladka( FragmentTabs.__tabs.getApplicationContext(), Pos ,"golos"+Item);
					
					Log.v("!", "голос учтен");
				}
			} catch (ClientProtocolException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();		}
    		
    		
    		// The rating is read again whether or not the vote was accepted, so a failed vote
    		// still refreshes the shown value.
    		return getrespecto(BundleId, Item);
	      	}
	      	@Override
	      	protected void onPostExecute(String reiting) {
	      	if (Accepted) {
					Toast toast = Toast.makeText(FragmentTabs.__tabs.getApplicationContext(), "Вас голос учтен", Toast.LENGTH_SHORT);toast.show();
	      	}
    		Log.v("!", reiting);
    		txt_reiting.setText(reiting);
	      	}
	      	}.execute();
    		}
    		else
    		{
    			Log.v("!", "Голосовали уже!");	
    		}
	     }
	});
	
	
	DissRespect = (ImageView) v.findViewById(R.id.dissRespect);
	DissRespect.setOnTouchListener(MyListner);
	// Same flow as addRespect, except the request sends rate=minus.
	DissRespect.setOnClickListener( new View.OnClickListener() {
	     public void onClick(View v) {
	    	final String BundleId = FragmentTabs.__tabs.getPackageName();
	    	final String Item = FragmentTabs.Iknopka+"."+FragmentTabs.__tabs.CurrentPosInPager.toString();
	    	final Integer Pos = FragmentTabs.__tabs.CurrentPosInPager;
	    	
	    	//НЕ ЗАКЛАДКА----------
	    	if ( MainFragment.LoadZaklatka(FragmentTabs.__tabs.getApplicationContext(), "golos"+Item) == -1)
	    	{
	      	// The vote and the rating read after it go over the network off the UI thread, and
	      	// onPostExecute shows the answer.
	      	new AsyncTask<Void, Void, String>() {
	      	boolean Accepted = false;
	      	@Override
	      	protected String doInBackground(Void... params) {
    	    HttpClient httpclient = new DefaultHttpClient();
    	    
    	    HttpPost httppost = new HttpPost("http://rating-host.example/api/rateServise/addRate.php?appid="+BundleId+ "&itemid="+Item+"&rate=minus");
            
    		HttpResponse responser;
			try {
				responser= httpclient.execute(httppost);
				if (responser.getStatusLine().getStatusCode() == 200){
					String RespStrService = EntityUtils.toString(  responser.getEntity());
					Accepted = true;
					
					MainFragment.SaveToZakladka(FragmentTabs.__tabs.getApplicationContext(), Pos , "golos"+Item)	;
				}
			} catch (ClientProtocolException e) {e.printStackTrace();} catch (IOException e) {e.printStackTrace();}
			
    	
    		return getrespecto(BundleId, Item);
	      	}
	      	@Override
	      	protected void onPostExecute(String reiting) {
	      	if (Accepted) {
					Toast toast = Toast.makeText(FragmentTabs.__tabs.getApplicationContext(), "Вас голос учтен", Toast.LENGTH_SHORT);
					toast.show();
	      	}
    		Log.v("!", reiting);
    		txt_reiting.setText(reiting);
	      	}
	      	}.execute();
    	}
	     }
	});
	
	
	
	// INVISIBLE hides the vote buttons and the rating but keeps their space in the layout.
	if (Favorite || NoRaiting)
	{
		addRespect.setVisibility(View.INVISIBLE);
		DissRespect.setVisibility(View.INVISIBLE);
		txt_reiting.setVisibility(View.INVISIBLE);
	}
   
	
	
	
    return v; 
 
  } 

  /**
   * Shared by all three buttons: a press applies one SCREEN colour filter, and a release or cancel
   * applies another. Returning false leaves the event to the click listeners.
   */
  View.OnTouchListener  MyListner = new View.OnTouchListener() {
	public boolean onTouch(View v, MotionEvent event) {
	
	switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				((ImageView)v).setColorFilter(-8355712, android.graphics.PorterDuff.Mode.SCREEN);
				
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				((ImageView)v).setColorFilter(16777215, android.graphics.PorterDuff.Mode.SCREEN);
				break;
		}
	
		
		
	return false;
	}
	};
  
  
  
  
 /**
  * Makes a blocking network call, so it is called here only from doInBackground. It returns the
  * response body on status 200, "" for any other status and "..." when the request throws.
  */
 public  String getrespecto(String BundleId, String  Item)
  {
	    	String reiting="";
	    	HttpClient httpclient = new DefaultHttpClient();

      	    HttpPost httppost = new HttpPost("http://rating-host.example/api/rateServise/getRate.php?appid="+BundleId+ "&itemid="+Item);
            HttpResponse responser;
			try {
				responser= httpclient.execute(httppost);
				if (responser.getStatusLine().getStatusCode() == 200){
					reiting = EntityUtils.toString(  responser.getEntity());
				}
			} catch (ClientProtocolException e) {e.printStackTrace(); reiting = "..."; } catch (IOException e) {e.printStackTrace();reiting = "...";}
			return reiting;

  }
 
 /**
  * Fetches the rating for this page's own Id rather than the current pager position, writing it to
  * reiting and then, on the UI thread, to txt_reiting.
  */
 class getRaiting extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			 reiting = getrespecto(FragmentTabs.__tabs.getPackageName(),FragmentTabs.Iknopka+"." +Id);
			 return reiting;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			txt_reiting.setText(result);
		}
		
		
	  
}
  
}
