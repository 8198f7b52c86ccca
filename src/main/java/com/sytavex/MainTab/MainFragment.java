/*
 * Activity whose static helpers keep per-section reading positions and a favorites list in the
 * app's private files, and whose nested fragments form the reading navigation. A paged icon grid
 * (CatalogFragment) opens a list of a section's items (ContentFragment), which opens either a
 * sublist (SubContentFragment) or a swipeable pager (PagerFragment). The pager writes the current
 * page as that section's bookmark, and the list fragments read it back to scroll to it. Favorites
 * are a plist rewritten whole on each add or delete; FavoriteFragment and FavoritePagerFragment
 * read it to list, page and delete entries. All fragments share the static state in FragmentTabs
 * (RootCatalog, AA, CatalogList, Iknopka, __tabs), so each screen depends on what the previous one
 * set there.
 */
package com.sytavex.MainTab;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytavex.RealViewS.RealViewSwitcher;
import com.sytavex.adapters.Pager_Adapter;
import com.sytavex.adapters.ParseMoreApps;
import com.sytavex.adapters.adapter_of_list;
import com.sytavex.lib.ImageHelper;
import com.sytavex.parsers.IamParseAll;
import xmlwise.Plist;
import xmlwise.XmlParseException;
import xmlwise.Xmlwise;
import com.sytavex.povar.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainFragment extends FragmentActivity{
	
	/* Начало ваших закладок*/
	
	//Сохраняет закладку в файл.
	public static void SaveToZakladka(Context context, Integer value, String fileName) {
		// The file holds only the decimal text of value, and LoadZaklatka parses it back. Callers
		// pass Integer.toString(FragmentTabs.Iknopka) as fileName, so each section has its own
		// bookmark file.
		String Myi=Integer.toString(value);
		try {
			FileOutputStream fos;
			// MODE_PRIVATE without MODE_APPEND replaces any earlier content, so only the latest
			// position is kept.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(Myi.getBytes());// write to path
			fos.close();
		} catch (FileNotFoundException e) {
			// A failure is only logged: the position is not saved and the caller is not told.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Достает закладки из избранного
	public static ArrayList<Map<String,Object>> getfavorite(Context c) {
		// The same file name is used by CreateMyBooksXml, DeleteFavorite and SaveBooks, and all of
		// them must agree on it.
		String FILENAME="favorite.xml" ;
		String Myi = null;
		try {
			Context context = c.getApplicationContext();
			FileInputStream fos = context.openFileInput(FILENAME);
			// The buffer is sized from available(), which for a local file is the number of bytes
			// left to read.
			byte[] reader = new byte[fos.available()];
			while (fos.read(reader) != -1) {}
			// Bytes are decoded with the platform default charset, the same one getBytes() uses
			// when the file is written.
			Myi=new String(reader);
			fos.close();
		} 
		catch (IOException e) { //файл не найден, следовательно нужно создать.
			// When the file cannot be opened, an empty favorites file is created so later calls
			// find one. For this call Myi stays null.
			CreateMyBooksXml(c);
			Log.v("WRITE","печалька..");
			
			e.printStackTrace();
		}
	    ArrayList<Map<String,Object>> aa = new ArrayList<Map<String,Object>>();
		try {
			// The root dict's key "1" holds the array of entry dicts, the layout written by DoXML
			// and CreateMyBooksXml. The cast is unchecked.
			aa=(ArrayList<Map<String, Object>>) Plist.fromXml(Myi).get("1");
		} catch (XmlParseException e) {
			// On a parse error aa is still the empty list created above, so callers get an empty
			// list rather than null.
			e.printStackTrace();
		}
		return aa;
	}
	
	/**
	 * Overwrites any existing favorites with an empty array under key "1", the shape getfavorite
	 * expects. The result is an empty list, not a parse error.
	 */
	public static void CreateMyBooksXml(Context c) { // создает файл favorite.xml
		String FILENAME="favorite.xml" ;
		String Myi = "<plist><dict><key>1</key><array> </array></dict></plist>";
		try {
			FileOutputStream fos;
			fos = c.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(Myi.getBytes());
			fos.close();
		} catch (IOException e) {
			Log.v("WRITE","печалька..");
			e.printStackTrace();
		}
	}
	
	/**
	 * Entries are written in list order, and that order is the index used by DeleteFavorite and
	 * the favorites pager. Example: one entry with text "a" and name "B" gives "<plist>
	 * <dict><key>1</key> <array><dict><key>text</key><string>a</string>
	 * <key>name</key><string>B</string></dict> </array></dict></plist>".
	 */
	private static String DoXML(ArrayList<Map<String,Object>> myA) {
		     // The layout must match what getfavorite reads back: a dict whose key "1" holds an
		     // array of dicts with "text" and "name". Both values must be present in each entry, and
		     // are escaped, so markup characters in them stay text.
		     String MyS = "<plist> <dict><key>1</key> <array>";
			 for (int i=0; i < myA.size(); i++)
				 MyS=MyS + "<dict><key>text</key><string>"+Xmlwise.escapeXML(myA.get(i).get("text").toString())+"</string> <key>name</key><string>"
			 +Xmlwise.escapeXML(myA.get(i).get("name").toString())+"</string></dict> ";
			 MyS=MyS+"</array></dict></plist>";
		     return MyS;
	}

	//Вызываеться когда надо удалить книгу из избранного.
	public static void DeleteFavorite(Context c, int Num) {
		// The file is read, changed in memory and rewritten whole, so the delete takes effect only
		// after WriteToFile succeeds.
		String FILENAME="favorite.xml";
		ArrayList<Map<String,Object>> MyA;
		MyA=getfavorite(c);
		// Because Num is an int, this removes by index and shifts later entries down by one:
		// removing 1 from [A,B,C] leaves [A,C]. Num must be in 0..size-1, or ArrayList.remove
		// throws IndexOutOfBoundsException.
		MyA.remove(Num);
		String myFavorite;
		myFavorite=DoXML(MyA);
		WriteToFile(c, FILENAME, myFavorite);
	}
	
	//Вызываеться когда надо добавить книгу в избранном.
	public static boolean SaveBooks(Context c, String Text, String title) {
		String FILENAME="favorite.xml";
		ArrayList<Map<String,Object>> MyA;
		MyA=getfavorite(c);
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("text", Text);
		m.put("name", title);
		boolean NotEquals = true;
		//Если книга уже в избранном не добавлять, иначе добавить.
		for(int i=0; i<MyA.size(); i++) {
				// Duplicates are matched only on "text". Example: with an entry text "x", name
				// "Old" stored, calling with "x" and "New" returns false and keeps "Old".
				if(MyA.get(i).get("text").equals(m.get("text")))
			    	NotEquals=false;
		}
		if(NotEquals) MyA.add(m);
		String myFavorite;
		myFavorite=DoXML(MyA);
		// The file is rewritten even when nothing was added. The content is then unchanged.
		WriteToFile(c, FILENAME, myFavorite);
		return NotEquals;
	}

	/**
	 * uRLstring is used as a private file name, not a URL.
	 */
	private static void WriteToFile(Context c, String uRLstring, String myFavorite) {
		try {
			FileOutputStream fos;
			fos = c.openFileOutput(uRLstring, Context.MODE_PRIVATE);
			fos.write(myFavorite.getBytes());// write to path
			fos.close();
		} catch (FileNotFoundException e) {
			// After creating the favorites file, the method calls itself again, so the file ends
			// up holding myFavorite rather than the empty plist.
			CreateMyBooksXml(c);
			WriteToFile(c,uRLstring,myFavorite);
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the image from the app's assets through the shared FragmentTabs.__tabs activity. Only
	 * an IOException, such as a missing asset, switches to the deadfile drawable's bitmap.
	 */
	public Bitmap getBitmapfromfile(String NameFile){
		Bitmap bi=null;
		AssetManager assetManager=FragmentTabs.__tabs.getAssets();
		InputStream istr;
		try {
				istr = assetManager.open(NameFile);
				bi = BitmapFactory.decodeStream(istr);
				istr.close();
	        } catch (IOException e) {
	        	Drawable d = getResources().getDrawable(R.drawable.deadfile);
	        	bi = ((BitmapDrawable)d).getBitmap();
		   		e.printStackTrace();
	        }
			return bi;
	 }
	
	//Получаем закладку.
	public static int LoadZaklatka(Context context, String NameZ){
		// -1 is returned when no bookmark file can be read, and callers treat -1 as no bookmark.
		String Myi = "-1";
		try {
				Context context2 = context.getApplicationContext();
				FileInputStream fos = context2.openFileInput(NameZ);
				byte[] reader = new byte[fos.available()];
				// The loop reads until the end of the stream, filling the buffer sized above.
				while (fos.read(reader) != -1) {}
				Myi=new String(reader);
				fos.close();
			} catch (IOException e) {
				Log.v("WRITE","печалька..");
				e.printStackTrace();
			}
		   // Integer.decode parses the text written by SaveToZakladka back to the same value: 7 is
		   // written as "7" and read as 7. The file must hold only that number.
		   return Integer.decode(Myi); //возвращаем позицию.
		}
	
	/**
	 * Shows the root catalog as a grid of icons, split into pages that the RealViewSwitcher swipes
	 * between. Tapping an icon opens that section's list.
	 */
	public static class CatalogFragment extends Fragment {
		/**
		 * Number of catalog entries, taken when the view is built and used to decide which cells
		 * get real buttons.
		 */
		int colEem;
		int mNum;
		/**
		 * Cells per row (ElInSTROK) and rows per page (ElInSTOLB), read from integer resources in
		 * onCreate.
		 */
		public int ElInSTROK;
		public int ElInSTOLB;
		/**
		 * Private copy of FragmentTabs.RootCatalog, filled in onCreate.
		 */
		ArrayList<Map<String,Object>> myCatalog = new ArrayList<Map<String,Object>>(); 
		static CatalogFragment newInstance() {
			CatalogFragment f = new CatalogFragment();
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
			}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			ElInSTROK=0;
			super.onCreate(savedInstanceState);
			// Copies the entries present at creation, so later changes to RootCatalog's list are
			// not seen here. RootCatalog must be non-null, because ArrayList.addAll(null) throws.
			myCatalog.addAll(FragmentTabs.RootCatalog);
			ElInSTROK=0;
			ElInSTOLB=0;
			// Only the first instance created is kept in the static field, and later instances do
			// not replace it.
			if(_Mycatalog==null) _Mycatalog=this;
			 Resources res = getResources();
			 // These resource values overwrite the zeros set above and can differ per device
			 // configuration.
			 ElInSTROK = res.getInteger(R.integer.ElemntInStr);
			 ElInSTOLB = res.getInteger(R.integer.ElementInStolb);
		}

		static CatalogFragment _Mycatalog=null;
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 	 
				
			    View v = inflater.inflate(R.layout.readcontent, container, false);

			    RelativeLayout tv = (RelativeLayout)v.findViewById(R.id.rvsContent);

				RealViewSwitcher realViewSwitcher = new RealViewSwitcher(getActivity());


				// Items per page. It must not be zero, or the modulo below throws
				// ArithmeticException.
				int i = ElInSTROK * ElInSTOLB;
				colEem = myCatalog.size();
				int Countkadr=0;

				// Rounds the page count up. Example: 3×4=12 per page with 25 items gives 25/12=2
				// plus 1 for the remainder, 3 pages; 24 items give exactly 2. With no items there
				// are no pages.
				if(colEem % i==0) {
					Countkadr = colEem / i;
				}
				else Countkadr=(colEem / i)+1;

			 for(int is=0;is<Countkadr;is++){
				 // Each page gets its own index together with the page count and total item count,
				 // which it needs to compute which catalog entries it holds.
				 LinearLayout tLay = new PlaceMainLayout(getActivity(),is,Countkadr,colEem);
				 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				 tLay.setLayoutParams(params);
				 realViewSwitcher.addView(tLay);
			 }
							

			 RelativeLayout.LayoutParams switchParam = new RelativeLayout.LayoutParams(
			       RelativeLayout.LayoutParams.FILL_PARENT,
			       RelativeLayout.LayoutParams.FILL_PARENT);
			 tv.setGravity(Gravity.CENTER);
			 tv.addView(realViewSwitcher, switchParam);
				return v;
		}
		
		/**
		 * Same asset loading as the activity's method, but the deadfile fallback comes from this
		 * fragment's resources.
		 */
		public Bitmap getBitmapfromfile(String NameFile){
			Bitmap bi=null;
			AssetManager assetManager=FragmentTabs.__tabs.getAssets();
			InputStream istr;
			try {
					istr = assetManager.open(NameFile);
					bi = BitmapFactory.decodeStream(istr);
					istr.close();
		        } catch (IOException e) {
		        	Drawable d = getResources().getDrawable(R.drawable.deadfile);
		        	bi = ((BitmapDrawable)d).getBitmap();
			   		e.printStackTrace();
		        }
				return bi;
		 }
		
		/**
		 * One grid cell inflated from the alternative layout: a rounded icon above a caption. The
		 * touch listener and id passed in decide what a tap does.
		 */
		public class PlaceButtons extends RelativeLayout{
			// IDEl= id element
			
			
			public PlaceButtons(Context context, String nameFILE,String name, int IDEl,
					View.OnTouchListener buPress) {
				super(context);
				LayoutInflater ltInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = ltInflater.inflate(R.layout.alternative,null);
				addView(view,RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
				ImageView IM = (ImageView) view.findViewById(R.id.ImageV); 
				// An empty file name marks a placeholder cell, which gets no image.
				if(nameFILE.length() != 0){
					
					// The catalog file name is turned into a resolution-specific asset path, then
					// loaded and drawn with corners of radius 25.
					IM.setImageBitmap(ImageHelper.getRoundedCornerBitmap(getBitmapfromfile(DoFileOnRect(nameFILE)),25));
				}
				IM.setScaleType(ImageView.ScaleType.CENTER);
				IM.setPadding(4,4,4,4);
				// IDEl is the catalog index plus one, and ButtonPress subtracts 1 to get the index
				// back. Placeholder cells get 0.
				IM.setId(IDEl);
				IM.setTag("IBut");
				IM.setOnTouchListener(buPress);
				// Every cell, placeholders included, is appended to the shared
				// FragmentTabs._imArray.
				FragmentTabs._imArray.add(IM);
				TextView TXT = (TextView)view.findViewById(R.id.txt);
				TXT.setText(name);
				TXT.setTextSize(12);
			}
			// Отрезает расширение и добавляет суффикс разрешения: img/<имя><Ratio>.png
			private String DoFileOnRect(String nameFILE) {
			    String Subresultat = "";
			    int my = 0;
			    for (int i = 0; i < nameFILE.length(); i++) {
			        if (nameFILE.charAt(i) == '.') {
			            my=i;
			        }
			    	Subresultat = nameFILE.substring(0,my);
			    }
			    Resources res = getResources();
				String resolution = res.getString(R.string.Ratio);
				// Only the value "2x" gets an "@" prefix. Any other Ratio value is appended as it
				// is.
				if(res.getString(R.string.Ratio).equals("2x")) {
					resolution = "@"+res.getString(R.string.Ratio);
				}
				return "img/"+Subresultat+resolution+".png";
			}
		}
		
		/**
		 * One page of the grid: a vertical stack of ElInSTOLB rows, each holding ElInSTROK cells.
		 * Slots past the end of the catalog are filled with blank cells, so the last page keeps
		 * the full grid shape.
		 */
		public class PlaceMainLayout extends LinearLayout{
			/**
			 * Dims the icon while pressed. On release it restores the icon and replaces the
			 * rvsContent container with the section's list, adding the change to the back stack so
			 * Back returns to the grid.
			 */
			public final OnTouchListener ButtonPress = new OnTouchListener(){
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN){
						v.getBackground().setAlpha(200); 			
					} else if (event.getAction() == MotionEvent.ACTION_UP){
						v.getBackground().setAlpha(255); 
						v.performClick();
						Log.v("CLCK","click elemnt  "+v.getId());
					    FragmentTransaction ft = getFragmentManager().beginTransaction();
						// v.getId() - 1 turns the 1-based cell id back into the 0-based catalog
						// index that ContentFragment receives.
						ft.replace(R.id.rvsContent, ContentFragment.newInstance(v.getId() - 1),"ElTemp");
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.addToBackStack(null);
						ft.commit();
					} else if(event.getAction()== MotionEvent.ACTION_CANCEL){
						v.getBackground().setAlpha(255); 
					}
					// Consuming every event, including DOWN, is what makes the later UP and CANCEL
					// events reach this listener.
					return true;
				}
			};
			/**
			 * Given to placeholder cells: it consumes their touches so tapping a blank slot does
			 * nothing.
			 */
			public final OnTouchListener noneLis = new OnTouchListener(){
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			};
			/**
			 * k and h copy the per-row and per-page counts, and i is the column counter of the
			 * loop below.
			 */
			int k;
			int h;
			int i;
			
			/**
			 * 
			 * @param context
			 * @param frame - which frame to display
			 * @param frameCount - count of frames
			 * @param colEem - col elem
			 */
			public PlaceMainLayout(Context context,int frame,int frameCount,int colEem) {
				super(context);
				super.setGravity(Gravity.CENTER);
			k=ElInSTROK;
			h = ElInSTOLB;
				LinearLayout root = new LinearLayout(context);
				root.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1f;
				// The weight sum equals the row count and every row has weight 1, so rows share
				// the page height equally.
				root.setWeightSum(ElInSTOLB);
				root.setLayoutParams(params);
				for(int j=0;j<ElInSTOLB;j++){
					LinearLayout Vroots = new LinearLayout(context);
					Vroots.setOrientation(LinearLayout.HORIZONTAL);
					Vroots.setLayoutParams(params);				
				for(i=0;i<ElInSTROK;i++){
					// Catalog index = column i + row offset k*j + page offset k*h*frame. Example:
					// k=3, h=4, frame 1, row 2, column 1 gives 1+6+12=19. Only indices below
					// colEem get real buttons.
					if(colEem > i + k * j + k * frame * h ){
						LinearLayout Horiz = new LinearLayout(context);
						// The catalog's "icon" value goes through IamParseAll.DoName before it
						// becomes an asset path. The button id is the index plus one.
						RelativeLayout buttonLayout = new PlaceButtons(getContext(),IamParseAll.DoName(myCatalog.get(i + k * j + k * frame * h).get("icon").toString()), myCatalog.get(i + k * j + k * frame * h).get("name")
								.toString(), i + k * j + k * frame * h + 1,ButtonPress);
						Horiz.setWeightSum(ElInSTROK);
						Horiz.setLayoutParams(params);
						Horiz.addView(buttonLayout);
						Vroots.addView(Horiz);
					}
					else {
						LinearLayout Horiz = new LinearLayout(context);
						RelativeLayout buttonLayout = new PlaceButtons(getContext(),"","", 0, noneLis);
						Horiz.setWeightSum(ElInSTROK);
						Horiz.setLayoutParams(params);
						Horiz.addView(buttonLayout);
						Vroots.addView(Horiz);
					}
				
					
				}
				root.addView(Vroots);
			}
			 super.addView(root);
		}
		}
	}//End CatalogFragment
	
	//Здесь фрагмент списка статей в каталоге. (идет переключение на фрагмент статей или подкатагорий)
	public static class ContentFragment extends Fragment {
		/**
		 * mNum is the 0-based section index. ItClick is the row id of the last tapped row, and it
		 * is the value passed on when another fragment opens.
		 */
		int mNum;
		int ItClick=0;
		adapter_of_list adapter;
		ListView list;

		/**
		 * num is the 0-based catalog index from the grid tap.
		 */
		static ContentFragment newInstance(int num) {
			ContentFragment f = new ContentFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}
		/**
		 * Opens the sublist with ItClick, which the click listener sets before calling this
		 * method. The screen is added to the back stack so Back returns to this list.
		 */
		public void addFragmentListToStack(int id) {
			Log.v("CLCK","click elemnt  "+ItClick);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.rvsContent, SubContentFragment.newInstance(ItClick),"PagersS");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();	
		}
		
		/**
		 * Opens the pager at ItClick. The true flag makes its add-to-favorites button read from
		 * FragmentTabs.CatalogList.
		 */
		public void addFragmentToStack(int id) {
			Log.v("CLCK","click elemnt  "+ItClick);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.rvsContent, PagerFragment.newInstance(ItClick,true),"PagersS");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();	
		}
		
		@Override
		public void onStart(){
			int Zakladka = LoadZaklatka(FragmentTabs.__tabs.getApplicationContext(),Integer.toString(FragmentTabs.Iknopka));
			if(Zakladka!=-1){
				adapter = new adapter_of_list(getActivity(),FragmentTabs.AA,null,false);
				adapter.SetZakladka(Zakladka);
				list.setAdapter(adapter);
				// Scrolls the bookmarked row into view, 25 pixels below the top of the list.
				if (Zakladka!=-1)list.setSelectionFromTop(Zakladka, 25);
			}
			super.onStart();
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the index defaults to 1.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 	 
				// mNum + 1 converts back to the 1-based section number.
				FragmentTabs.SetSection(mNum + 1);
			    View v = inflater.inflate(R.layout.catalog, container, false);
				list = (ListView)v.findViewById(R.id.MList);
				int Zakladka = LoadZaklatka(FragmentTabs.__tabs.getApplicationContext(),Integer.toString(FragmentTabs.Iknopka));
				adapter = new adapter_of_list(getActivity(),FragmentTabs.AA,null,false);
				adapter.SetZakladka(Zakladka);
				list.setAdapter(adapter);
				if (Zakladka!=-1)list.setSelectionFromTop(Zakladka, 25);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's row id is stored and passed on, while position is passed
						// only to the helper methods.
						ItClick = (int)id; // закидываем ID
						// On tab 1, a section whose "readType" is "list" and FragmentTabs.k is
						// nonzero opens the pager directly; any other section opens a sublist. On
						// tab 2 every row opens the pager. Any other tab value does nothing.
						if(FragmentTabs.rootm.CurrentTab==1) {
							  // AAButten is indexed with Knopka-1, so Knopka counts from 1.
							  if(FragmentTabs.AAButten.get(FragmentTabs.__tabs.Knopka-1).get("readType").toString().equals("list") && (FragmentTabs.k!=0))
								  addFragmentToStack(position);
							  else{
								  			if(FragmentTabs.AA != null){
								  				// Clearing and refilling keeps the same shared
								  				// CatalogList object that other fragments hold. The
								  				// list is refilled only when AA is non-null.
								  				FragmentTabs.CatalogList.clear();
								  				FragmentTabs.CatalogList.addAll(adapter.DoThisArray(position));
								  			}
								  			addFragmentListToStack(position);
								  }
							  }		    
						else if(FragmentTabs.rootm.CurrentTab==2) {
									  addFragmentToStack(position);
									}						    
				}
				});
				
				return v;
		}
		
	}//End ContentFragment
	
	/**
	 * Reuses ContentFragment's list and click state, but shows the saved favorites instead of the
	 * section's items.
	 */
	public static class FavoriteFragment extends ContentFragment {
		@Override
		public void onResume() {
			// The inherited onStart may set an adapter over AA. onResume runs after onStart, so
			// this favorites adapter replaces it.
			if (list!=null) {
				// The favorites are reread on every resume, so a deletion made in the favorites
				// pager shows up after Back.
				adapter_of_list adapter = new adapter_of_list(getActivity(), getfavorite(getActivity()), null,true);
				list.setAdapter(adapter);
			}
			super.onResume();
		}
		
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 	 
			    View v = inflater.inflate(R.layout.catalog, container, false);
			    list = (ListView)v.findViewById(R.id.MList);
			    
		
			   list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
												// The position is used as the index into the
												// favorites file order, which is also the pager's
												// page order.
												ItClick = position;
				    	   						addFragmentToStack(position);
				}
				});
				
				return v;
		}
		
		@Override
		public  void addFragmentToStack(int id) {
			Log.v("CLCK","click elemnt  "+ItClick);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// Replaces the NZ container rather than rvsContent, the container used by the other
			// list screens.
			ft.replace(R.id.NZ, FavoritePagerFragment.newInstance(ItClick),"PagersS");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();	
		}
		
	}//End FavoriteFragment
	
	/**
	 * Pages through the saved favorites. The top button deletes the shown entry and goes back.
	 */
	public static class FavoritePagerFragment extends Fragment {
		public static Boolean favoiteb;
		int NumOfMyCatalog;
		int mNum;
		public ViewPager mPager;
		/**
		 * Classifies a drag on the top bar. DOWN records the start point. The first MOVE beyond 30
		 * px vertically returns false, so the event is not consumed. Movement beyond 30 px
		 * horizontally, or any smaller movement, is consumed. After that decision every event
		 * returns false. The vertical check comes first, so dx=40, dy=40 counts as vertical.
		 */
		View.OnTouchListener Touch = new View.OnTouchListener() {
			boolean AVOK;
			int StartX;
			int startyY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AVOK = false;
					StartX = (int) event.getX();
					startyY = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					if (!AVOK) {
						int NewPx = (int) event.getY() - startyY;
						int NewX = (int) event.getX() - StartX;
						if ((NewPx > 30) || (NewPx < -30)) {
							AVOK = true;
							return false;
						}
						if ((NewX > 30) || (NewX < -30))
							AVOK = true;
						return true;
					}

					break;

				case MotionEvent.ACTION_UP:

					break;

				case MotionEvent.ACTION_CANCEL:
					break;

				}

				return false;			
			}
		};

		public static FavoritePagerFragment newInstance(int num) {
			FavoritePagerFragment f = new FavoritePagerFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			Log.v("INClick","in function numbr = "+num);
			f.setArguments(args);
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_pagermenus, container,
					false);
			// The root view gets the fixed id 112, the same id PagerFragment uses.
			v.setId(112);
			 LinearLayout TopLay = (LinearLayout) v.findViewById(R.id.TopLay);
			 Button B = (Button)v.findViewById(R.id.universalButton);
			 B.setText("Удалить из избранного");
			 B.setOnClickListener(new OnClickListener(){
				 @Override
				public void onClick(View v) {
					 // Deletes the entry at the current page index from favorite.xml, then pops
					 // back so FavoriteFragment rereads the list on resume.
					 DeleteFavorite(FragmentTabs.__tabs, mPager.getCurrentItem());
					 getFragmentManager().popBackStack();
				 } 
			 });
			 TopLay.setOnTouchListener(Touch); 
			mPager = (ViewPager) v.findViewById(R.id.pager);
			// The favorites are read once, when the view is built. The pager shows that snapshot.
			ArrayList<Map<String,Object>> AA = getfavorite(getActivity());
			mPager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// The current page is kept in the shared activity's CurrentPosInPager. It is
					// updated on every page change and set once at creation.
					FragmentTabs.__tabs.CurrentPosInPager=position;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// The second argument is true here, while PagerFragment passes false along with
			// FragmentTabs.AA.
			FragmentStatePagerAdapter PagerAdapter = new Pager_Adapter(getFragmentManager(),true,AA);
			mPager.setAdapter(PagerAdapter);
			// The adapter must be set before setCurrentItem. false jumps straight to the chosen
			// entry without a scroll animation.
			mPager.setCurrentItem(mNum, false);
			FragmentTabs.__tabs.CurrentPosInPager=mNum;
			return v;
		}
	}//End FavoritePagerFragment
	
	
	/**
	 * Shows a list of other apps, which a background task loads and parses each time the fragment
	 * starts.
	 */
	public static class MoreAppsFragment extends Fragment {
		static MoreAppsFragment newInstance(int num) {
			MoreAppsFragment f = new MoreAppsFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}
		
		@Override
		public void onStart(){
			// onStart runs after onCreateView, so list is already set when the task captures it.
			loadMoreApps(FragmentTabs.__tabs, FragmentTabs.__tabs.getApplicationContext(), list);
			super.onStart();
		}
		
		public ListView list;
		ImageView tlay;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 	 
				  
			    View v = inflater.inflate(R.layout.favor, container, false);
				  
			  	list = (ListView)v.findViewById(R.id.MyList);
				return v;
		}
		
		 public  void loadMoreApps(Activity activity,Context context, ListView list){
				 MoreAppsLoaderTask loadtask = new MoreAppsLoaderTask(context,activity, list);
				 loadtask.execute();
		 
		 }
		 
		    /**
		     * parseFeed runs on a worker thread in doInBackground, and the adapter is set on the
		     * UI thread in onPostExecute. The references are weak so a running task does not keep
		     * the list or activity alive.
		     */
		    class MoreAppsLoaderTask extends AsyncTask<String, Void, ArrayList<Map<String,Object>> > {
		    	private final WeakReference<ListView> ListViewreference;
		    	private final WeakReference<Context> contextreference;
		    	private final WeakReference<Activity> Activityreference;
		        private String url;

		        public MoreAppsLoaderTask(Context context,Activity activity, ListView list) {
		        	ListViewreference = new WeakReference<ListView>(list);
		        	contextreference = new WeakReference<Context>(context);
		        	Activityreference = new WeakReference<Activity>(activity);
		        }


				@Override
		        protected ArrayList<Map<String,Object>> doInBackground(String... params) {
					
					ParseMoreApps pp =new ParseMoreApps();
					ArrayList<Map<String,Object>> MoreApps=pp.parseFeed();
					return MoreApps;
				}
				@Override
				protected void onPostExecute(ArrayList<Map<String,Object>>  result) {
					
					// A null result leaves the list as it was.
					if (result != null){
					    ListView My = ListViewreference.get();
					    moreAppsListAdapter ls=new moreAppsListAdapter(Activityreference.get(),result);
					    My.setAdapter(ls);
					}
					super.onPostExecute(result);
				}
				

				  
			}

	}//End MoreAppsFragment

	/**
	 * Pages through the current section's items in FragmentTabs.AA. Each page change is saved as
	 * the section's bookmark.
	 */
	public static class PagerFragment extends Fragment {
		int mNum;
		int NumOfMyCatalog;
		public ViewPager mPager;
		/**
		 * The flag belongs to the class, so the most recent newInstance call sets it for every
		 * PagerFragment.
		 */
		public static Boolean favoiteb;
		View.OnTouchListener Touch = new View.OnTouchListener() {
			boolean AVOK;
			int StartX;
			int startyY;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AVOK = false;
					StartX = (int) event.getX();
					startyY = (int) event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					if (!AVOK) {
						int NewPx = (int) event.getY() - startyY;
						int NewX = (int) event.getX() - StartX;
						if ((NewPx > 30) || (NewPx < -30)) {
							AVOK = true;
							return false;
						}
						if ((NewX > 30) || (NewX < -30))
							AVOK = true;
						return true;
					}

					break;

				case MotionEvent.ACTION_UP:

					break;

				case MotionEvent.ACTION_CANCEL:
					break;

				}

				return false;			
			}
		};



		public static PagerFragment newInstance(int num,Boolean favoite) {
			PagerFragment f = new PagerFragment();
			favoiteb= favoite;
			

			Bundle args = new Bundle();
			args.putInt("num", num);
			Log.v("INClick","in function numbr = "+num);
	
			f.setArguments(args);


			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_pagermenus, container,
					false);
			v.setId(112);
			 LinearLayout TopLay = (LinearLayout) v.findViewById(R.id.TopLay);
			 Button B = (Button)v.findViewById(R.id.universalButton);
			 B.setText("Добавить в избранное");
			 B.setOnClickListener(new OnClickListener(){
				 @Override
				public void onClick(View v) {
				  boolean myNot;
				  // true reads the entry from CatalogList and false reads it from AA. Both are
				  // indexed by the current page.
				  if(favoiteb==true)
					  myNot = SaveBooks(FragmentTabs.__tabs, FragmentTabs.CatalogList.get(mPager.getCurrentItem()).get("text").toString(),
							  FragmentTabs.CatalogList.get(mPager.getCurrentItem()).get("name").toString());
				  else  myNot =SaveBooks(FragmentTabs.__tabs, FragmentTabs.AA.get(mPager.getCurrentItem()).get("text").toString(),
						  FragmentTabs.AA.get(mPager.getCurrentItem()).get("name").toString());
				  // SaveBooks returns false when the text is already stored, which shows "Already
				  // in favorites" instead of "Added".
				  if(myNot) {
					  Toast tst = Toast.makeText(FragmentTabs.__tabs,"Добавленно в избранное",Toast.LENGTH_SHORT);
					  tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					  tst.show();
				  }
				  else {
					  Toast tst = Toast.makeText(FragmentTabs.__tabs,"Уже в избранном",Toast.LENGTH_SHORT);
					  tst.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					  tst.show();
				  }
				 } 
			 });
			 TopLay.setOnTouchListener(Touch); 
			

			mPager = (ViewPager) v.findViewById(R.id.pager);
			
			
			FragmentManager fm = getFragmentManager();
			FragmentStatePagerAdapter PagerAdapter;

			
				PagerAdapter = new Pager_Adapter(fm,false,FragmentTabs.AA);
			    // RootCatalog is indexed with Iknopka-1, so Iknopka counts from 1. NoReiting follows
			    // the section whose pager opens.
			    Pager_Adapter.NoReiting = FragmentTabs.RootCatalog!=null && FragmentTabs.RootCatalog.get(FragmentTabs.Iknopka-1).get("kEKUseIndices") != null;
			mPager.setAdapter(PagerAdapter);
			// Opens at the tapped row's index, so the pager starts on the chosen item.
			mPager.setCurrentItem(mNum, false);
			FragmentTabs.__tabs.CurrentPosInPager=mNum;
			// The listener is attached after setCurrentItem, so the initial jump does not write a
			// bookmark.
			mPager.setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Each page change overwrites the section's bookmark file. Example: Iknopka 3
					// and page 5 leave file "3" holding "5", which the list fragments read to mark
					// and scroll to that row.
					SaveToZakladka(FragmentTabs.__tabs, position, Integer.toString(FragmentTabs.Iknopka));
					FragmentTabs.__tabs.CurrentPosInPager=position;
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			return v;
		}
	}//End PagerFragment
	
	
	
	/**
	 * Lists the section's items in FragmentTabs.AA with the bookmarked row marked. Tapping a row
	 * opens the pager at it.
	 */
	public static class SubContentFragment extends Fragment {
		int mNum;
		int ItClick=0;
		adapter_of_list adapter;
		ListView list;

		static SubContentFragment newInstance(int num) {
			SubContentFragment f = new SubContentFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);
			return f;
		}
		
		public void addFragmentToStack(int id) {
			Log.v("CLCK","click elemnt  "+ItClick);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// The true flag makes the pager's add button read from CatalogList, which
			// ContentFragment filled before opening this list.
			ft.replace(R.id.rvsContent, PagerFragment.newInstance(ItClick,true),"PagersS");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();	
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) { 	 
			    View v = inflater.inflate(R.layout.catalog, container, false);
				list = (ListView)v.findViewById(R.id.MList);
				// The bookmark for the current section is read first, so the adapter can mark that
				// row.
				int Zakladka = LoadZaklatka(FragmentTabs.__tabs.getApplicationContext(),Integer.toString(FragmentTabs.Iknopka));
				adapter = new adapter_of_list(getActivity(),FragmentTabs.AA,null,false);
				adapter.SetZakladka(Zakladka);
				// Copies AA into Temp; AA stays, since the pager opened from here pages through it.
				// AA must be non-null here, because ArrayList.addAll(null) throws.
				Temp.addAll(FragmentTabs.AA);
				list.setAdapter(adapter);
				if (Zakladka!=-1)list.setSelectionFromTop(Zakladka, 25);
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's row id becomes the pager's starting page.
						ItClick = (int)id; // закидываем ID
						addFragmentToStack(position);
				}
				});
				
				return v;
		}
		/**
		 * The list is created when the fragment is constructed, so it exists before onCreateView
		 * adds to it.
		 */
		public ArrayList<Map<String, Object>> Temp = new ArrayList<Map<String, Object>>();
		
	}
}
