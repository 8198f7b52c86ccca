/*
 * Backs a ListView whose rows come either from a list of maps with name and text entries or, when
 * that list is null, from the keys of a second map. The constructor copies those keys out once;
 * getCount and getView then pick the source by whether myArrayList is null. Rows reuse inflated
 * views through ViewHolder, and text rows carry a bookmark icon: the row at zakladka shows it
 * filled, and a tap moves the bookmark and saves it. The static SELF and zakl are shared across
 * all instances, so they reflect the last adapter built and the last icon filled.
 */
package com.sytavex.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytavex.MainTab.FragmentTabs;
import com.sytavex.MainTab.MainFragment;
import com.sytavex.povar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class adapter_of_list extends BaseAdapter {
    /**
     * Static, so each constructor call replaces the inflater used by every instance.
     */
    private static LayoutInflater inflater = null;
    public ArrayList<Map<String,Object>> myArrayList = null;
    Map<String,Object> myMapArrayList = new HashMap<String,Object>();
    /**
     * Points at the most recently constructed adapter; the bookmark click handler writes through
     * it.
     */
    public static  adapter_of_list SELF;
    Activity myActivity;
    /**
     * The icon currently showing the filled bookmark, kept so the next tap can empty it.
     */
    public static  ImageView zakl;
    /**
     * Position of the bookmarked row. The value -1 marks none, since positions start at 0.
     */
    public int zakladka = -1;
    /**
     * Keys of Alternative, shown as rows when no list is given.
     */
    ArrayList<String> KeyArrayMap = null;
    Boolean FavoriteS;


    /**
     * Favorite must not be null, because getView compares it with true, which unboxes it.
     */
    public adapter_of_list(Activity a,  ArrayList<Map<String,Object>> Categery ,Map<String,Object>  Alternative, Boolean Favorite ) {
        myActivity = a;

        myArrayList = Categery;
        if(Alternative != null)
        myMapArrayList.putAll(Alternative);

        inflater = LayoutInflater.from(myActivity);
        SELF = this;
        FavoriteS = Favorite;

        // myMapArrayList is created at its declaration, so this block always runs and KeyArrayMap
        // is never null afterwards.
        if(myMapArrayList != null ){
            KeyArrayMap = new ArrayList<String>();
            Iterator it = myMapArrayList.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                KeyArrayMap.add(pairs.getKey().toString()) ;
                // Removing through the iterator empties myMapArrayList as the keys are copied out,
                // so only the key list survives. The keys come in HashMap iteration order, not in
                // the order of the caller's map.
                it.remove(); // avoids a ConcurrentModificationException
            }
        }


    }

    // Строка раздела с подкатегориями: её записи из RootBase под именем строки становятся AA.
    @SuppressWarnings("unchecked")
    public ArrayList<Map<String,Object>> DoThisArray(int position)
    {
        // Throws if the row has no name. Returns null when RootBase holds nothing under that name,
        // and fails with a ClassCastException when the stored value is not an ArrayList.
        FragmentTabs.AA = (ArrayList<Map<String,Object>>) FragmentTabs.RootBase.get(myArrayList.get(position).get("name").toString());
        return FragmentTabs.AA;
    }

    /**
     * Only records the position; rows already on screen show the change the next time getView
     * draws them.
     */
    public void SetZakladka(int Num)
    {
        zakladka = Num;
    }

    @Override
    public int getCount() {

        if(myArrayList != null) {
            return myArrayList.size();
        }else {
            return KeyArrayMap.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified by position only; getItem does not return the row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder; // переиспользуемые элементы
        View vi= convertView;
        String text = "";

        if(convertView==null )
        {
            vi = inflater.inflate(R.layout.listview, null);
            holder = new ViewHolder();
            holder.txt1 = (TextView) vi.findViewById(R.id.txt1); // находим поле TextView для мелкой надписи
            holder.txttitle = (TextView) vi.findViewById(R.id.list_title);// находим поле TextView для крупной надписи
            holder.Im = (ImageView) vi.findViewById(R.id.Im); // находим поле ImageView для вывода иконки папки
            vi.setTag(holder);
        }else{

            holder = (ViewHolder)vi.getTag();
        }

        // Key mode fills only the small text field, so the title and icon stay as the layout or a
        // reused row left them.
        if(myArrayList == null){
            if(KeyArrayMap!=null)
                holder.txt1.setText(KeyArrayMap.get(position));
        }else {
            if (myArrayList.get(position).get("name") != null) {
                // The height is restored explicitly because a reused row may have been collapsed
                // to 0 for a row with no name.
                holder.txttitle.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.txttitle.setText(myArrayList.get(position).get("name").toString());
            } else {
                holder.txttitle.getLayoutParams().height = 0;
            }


            if (myArrayList.get(position).get("text") != null) {
                text = myArrayList.get(position).get("text").toString();
            }
             // The icon's id becomes its row position, which the click handler reads back with
             // getId.
             holder.Im.setId(position);


            // Rows without a text entry keep the initial empty literal and take the else branch,
            // which clears their icon.
            if (text != "") {

                // Both CRLF and LF become <br /> because HTML rendering would otherwise fold line
                // breaks into spaces.
                String formattedText = text.replaceAll("(\\r\\n|\\n)", "<br />");
                holder.txt1.setText(Html.fromHtml(formattedText));
                if(position == zakladka)
                {
                    zakl = holder.Im;
                    holder.Im.setImageResource(R.drawable.bookmark);
                }else
                {
                    holder.Im.setImageResource(R.drawable.bookmark_empty);
                }
            } else {
                holder.txt1.setText("");
                holder.Im.setImageDrawable(null);
            }
            // The bookmark icon is clickable only when the adapter was not built in favourite
            // mode.
            if (FavoriteS != true) {
                // A tap empties the previous bookmark icon and records this row's position on
                // SELF. It then saves that position with MainFragment.SaveToZakladka, together
                // with FragmentTabs.Iknopka as text, fills this icon and remembers it.
                holder.Im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (zakl != null) {
                            zakl.setImageResource(R.drawable.bookmark_empty);
                        }
                        SELF.zakladka = v.getId();
                        MainFragment.SaveToZakladka(FragmentTabs.__tabs.getApplicationContext(), SELF.zakladka, Integer.toString(FragmentTabs.Iknopka));

                        ((ImageView) v).setImageResource(R.drawable.bookmark);
                        zakl = (ImageView) v;
                    }
                });
            }
        }

       return vi;
   }

    /**
     * Holds the views looked up once per inflated row. It is stored as the row's tag so that reuse
     * skips findViewById.
     */
    public static class ViewHolder {
        public TextView txt1;
        public TextView txttitle;
        public ImageView Im;
        public RelativeLayout rel1;
    }
}
