/*
 * Builds a three-tab screen and keeps static state that the tab fragments read. onCreate copies
 * the catalog, the base and the more-apps URL from preload._prelod into statics, then adds the
 * tabs. Each tab change goes to ShowTab, which empties the back stack and puts a new fragment into
 * that tab's container. SetSection fills AA and CatalogList for one section, so onCreate must run
 * first: SetSection writes through __tabs and reads RootBase.
 */
package com.sytavex.MainTab;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.sytavex.povar.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Три вкладки: каталог, избранное, другие приложения. Держит общее состояние, которое читают
 * фрагменты MainFragment: каталог, базу, текущий раздел и его записи.
 */
public class FragmentTabs extends FragmentActivity {

	/**
	 * Both point at the most recently created instance, and SetSection writes Knopka through
	 * __tabs.
	 */
	public static FragmentTabs __tabs = null;
	public static FragmentTabs rootm = null;
	public int Knopka;
	public Integer CurrentPosInPager = 0;
	// Номер выбранной вкладки, считая с 1: 1 - каталог.
	public int CurrentTab;

	// Номер текущего раздела, считая с 1.
	public static int Iknopka;
	public static int k;
	public static ArrayList<Map<String, Object>> RootCatalog = null;
	/**
	 * onCreate sets this to the same list object as RootCatalog, not to a copy.
	 */
	public static ArrayList<Map<String, Object>> AAButten = null;
	public static ArrayList<Map<String, Object>> AA = null;
	/**
	 * Created once; SetSection only clears and refills it, so any holder of this reference sees
	 * the current section.
	 */
	public static ArrayList<Map<String, Object>> CatalogList = new ArrayList<Map<String, Object>>();
	public static Map<String, Object> RootBase = null;
	public static String MoreURL = "";
	/**
	 * A key can outlive its drawable: once the collector clears the SoftReference, get() on it
	 * yields null.
	 */
	public static Map<String, SoftReference<Drawable>> imagecache = new HashMap<String, SoftReference<Drawable>>();
	public static ArrayList<ImageView> _imArray = new ArrayList<ImageView>();
	public static TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		__tabs = this;
		rootm = this;
		RootCatalog = preload._prelod.RootCatalog;
		AAButten = RootCatalog;
		RootBase = preload._prelod.RootBase;
		MoreURL = preload.MoreURL;
		setContentView(R.layout.fragment_tabs);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.addTab(mTabHost.newTabSpec("catalog").setIndicator("Каталог").setContent(R.id.rvsContent));
		mTabHost.addTab(mTabHost.newTabSpec("favorite").setIndicator("Избранное").setContent(R.id.NZ));
		mTabHost.addTab(mTabHost.newTabSpec("moreapps").setIndicator("Другие приложения").setContent(R.id.MoreApps));
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				ShowTab(mTabHost.getCurrentTab());
			}
		});
		// The listener is set only after the tabs are added, so the first tab's fragment has to be
		// shown here by hand.
		ShowTab(0);
	}

	// Показывает первый экран вкладки заново, сняв всё со стека возврата.
	void ShowTab(int tab) {
		CurrentTab = tab + 1;
		FragmentManager fm = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so a detail screen opened in
		// any tab is dropped on each switch.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Fragment f;
		int container;
		if (tab == 0) {
			f = MainFragment.CatalogFragment.newInstance();
			container = R.id.rvsContent;
		} else if (tab == 1) {
			f = new MainFragment.FavoriteFragment();
			container = R.id.NZ;
		} else {
			f = MainFragment.MoreAppsFragment.newInstance(tab);
			container = R.id.MoreApps;
		}
		// This replace is not added to the back stack, so back presses do not undo the tab's first
		// screen.
		fm.beginTransaction().replace(container, f).commit();
	}

	// Делает текущим раздел num (считая с 1): его записи из base.plist становятся AA и CatalogList.
	// Раздела нет в base.plist (файл не прочитан) - список пуст.
	@SuppressWarnings("unchecked")
	public static void SetSection(int num) {
		Iknopka = num;
		__tabs.Knopka = num;
		k = num;
		// Keys are decimal strings: section 3 is read as "3".
		AA = (ArrayList<Map<String, Object>>) RootBase.get(Integer.toString(num));
		CatalogList.clear();
		if (AA != null) CatalogList.addAll(AA);
	}
}
