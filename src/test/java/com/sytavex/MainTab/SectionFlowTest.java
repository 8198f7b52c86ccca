package com.sytavex.MainTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.sytavex.povar.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SectionFlowTest {

	FragmentTabs tabs;

	@Before
	public void start() throws Exception {
		tabs = StartApp.launch();
	}

	@Test
	public void startReadsTheAssetsAndOpensTheCatalogTab() {
		assertEquals("Советы", FragmentTabs.RootCatalog.get(2).get("name"));
		assertEquals(3, ((ArrayList<?>) FragmentTabs.RootBase.get("1")).size());
		assertEquals("http://apps-host.example/moreapps.xml", FragmentTabs.MoreURL);
		assertEquals(1, tabs.CurrentTab);
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.rvsContent) instanceof MainFragment.CatalogFragment);
	}

	@Test
	public void sectionButtonListsItsEntries() {
		App.openSection(1);
		ListView list = App.list(R.id.rvsContent);
		assertEquals(1, FragmentTabs.Iknopka);
		assertEquals(3, list.getCount());
		assertEquals("Бутерброды с сыром", App.rowTitle(list, 0));
		assertEquals("Блины", App.rowTitle(list, 2));
		assertEquals(R.drawable.bookmark_empty, App.image(App.bookmarkIcon(list, 0)));
	}

	@Test
	public void subCategoryListsItsEntriesAndThePagerPagesThroughThem() {
		App.openSection(2);
		ListView list = App.list(R.id.rvsContent);
		assertEquals("Холодные супы", App.rowTitle(list, 1));
		App.clickRow(list, 0);
		list = App.list(R.id.rvsContent);
		assertEquals(2, list.getCount());
		assertEquals("Щи", App.rowTitle(list, 1));
		App.clickRow(list, 1);
		ViewPager pager = App.pager(R.id.rvsContent);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Щи", App.text(App.page(pager, 1), R.id.title));
		assertEquals("Борщ", App.text(App.page(pager, 0), R.id.title));
	}

	@Test
	public void pagingSavesTheBookmarkThatTheListShowsOnReturn() {
		App.openEntry(1, 0).setCurrentItem(2);
		assertEquals(2, MainFragment.LoadZaklatka(tabs, "1"));
		App.back();
		ListView list = App.list(R.id.rvsContent);
		assertEquals(R.drawable.bookmark, App.image(App.bookmarkIcon(list, 2)));
		assertEquals(R.drawable.bookmark_empty, App.image(App.bookmarkIcon(list, 0)));
		// Another section's pager then shows its own pages, not those of the pager before.
		App.back();
		assertEquals("Как хранить зелень", App.text(App.page(App.openEntry(3, 0), 0), R.id.title));
	}

	@Test
	public void bookmarkIconSavesTheRow() {
		App.openSection(3);
		ListView list = App.list(R.id.rvsContent);
		App.bookmarkIcon(list, 1).performClick();
		assertEquals(1, MainFragment.LoadZaklatka(tabs, "3"));
		App.back();
		App.openSection(3);
		assertEquals(R.drawable.bookmark, App.image(App.bookmarkIcon(App.list(R.id.rvsContent), 1)));
	}

	@Test
	public void addingToFavouritesTwiceKeepsOneEntry() {
		App.openEntry(1, 0);
		tabs.findViewById(R.id.universalButton).performClick();
		assertEquals("Добавленно в избранное", ShadowToast.getTextOfLatestToast());
		tabs.findViewById(R.id.universalButton).performClick();
		assertEquals("Уже в избранном", ShadowToast.getTextOfLatestToast());
		ArrayList<Map<String, Object>> favorite = MainFragment.getfavorite(tabs);
		assertEquals(1, favorite.size());
		assertEquals("Бутерброды с сыром", favorite.get(0).get("name"));
	}

	@Test
	public void favouritesListOpensAndDeletesEntries() {
		ViewPager pager = App.openEntry(1, 0);
		tabs.findViewById(R.id.universalButton).performClick();
		pager.setCurrentItem(1);
		App.page(pager, 1).findViewById(R.id.addFavorite).performClick();

		FragmentTabs.mTabHost.setCurrentTab(1);
		App.idle();
		ListView list = App.list(R.id.NZ);
		assertEquals(2, list.getCount());
		assertEquals("Овощная нарезка", App.rowTitle(list, 1));
		App.clickRow(list, 1);
		pager = App.pager(R.id.NZ);
		assertEquals("Овощная нарезка", App.text(App.page(pager, 1), R.id.title));
		assertEquals("Удалить из избранного", App.text(tabs.findViewById(R.id.NZ), R.id.universalButton));
		tabs.findViewById(R.id.NZ).findViewById(R.id.universalButton).performClick();
		App.idle();
		list = App.list(R.id.NZ);
		assertEquals(1, list.getCount());
		assertEquals("Бутерброды с сыром", App.rowTitle(list, 0));

		// A page's close icon removes its entry too.
		App.clickRow(list, 0);
		App.page(App.pager(R.id.NZ), 0).findViewById(R.id.addFavorite).performClick();
		App.idle();
		assertEquals(0, MainFragment.getfavorite(tabs).size());
		assertEquals(0, App.list(R.id.NZ).getCount());
	}

	@Test
	public void getfavoriteReadsAMissingOrBrokenFileAsEmpty() throws Exception {
		assertEquals(0, MainFragment.getfavorite(tabs).size());
		assertTrue(tabs.getFileStreamPath("favorite.xml").exists());
		FileOutputStream out = tabs.openFileOutput("favorite.xml", Context.MODE_PRIVATE);
		out.write("<plist><dict>".getBytes());
		out.close();
		assertEquals(0, MainFragment.getfavorite(tabs).size());
	}

	@Test
	public void LoadZaklatkaWithoutAFileIsMinusOne() {
		assertEquals(-1, MainFragment.LoadZaklatka(tabs, "1"));
	}
}
