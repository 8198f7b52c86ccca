/*
 * Follows the app from start-up through sections, sub-categories, the pager, saved positions and
 * favourites, and also parses plist fragments directly. Each test begins with StartApp.launch, so
 * the tabs activity is already running with the bundled catalog and base. The helpers in App drive
 * taps, rows and pages. Saved positions are read back with LoadZaklatka and favourites with
 * getfavorite, so the tests check the saved files as well as the screens.
 */
package com.sytavex.MainTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytavex.adapters.adapter_of_list;
import com.sytavex.myparsers.ParseBasePlist;
import com.sytavex.povar.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
		// Index 2 is section 3, since sections count from 1.
		assertEquals("Советы", FragmentTabs.RootCatalog.get(2).get("name"));
		// RootBase is keyed by the section number written as a string.
		assertEquals(3, ((ArrayList<?>) FragmentTabs.RootBase.get("1")).size());
		assertEquals("http://apps-host.example/moreapps.xml", FragmentTabs.MoreURL);
		assertEquals(1, tabs.CurrentTab);
		assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.rvsContent) instanceof MainFragment.CatalogFragment);
	}

	@Test
	public void startScreenResumedAgainStaysAndKeepsOneCatalog() {
		// setup() takes the start screen through create, start and resume, and its load then
		// starts the tabs.
		ActivityController<preload> start = Robolectric.buildActivity(preload.class).setup();
		App.idle();
		assertNotNull(shadowOf(start.get()).getNextStartedActivity());
		// Back from the tabs: the start screen resumes and stays.
		start.pause().resume();
		App.idle();
		assertNull(shadowOf(start.get()).getNextStartedActivity());
		// A second load that completes keeps one copy of the catalog.
		start.get().loadME(start.get(), start.get());
		App.idle();
		assertEquals(3, start.get().RootCatalog.size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void basePlistPairsEachKeyWithItsOwnStringAndReadsBrokenTextAsEmpty() {
		Map<String, Object> base = new ParseBasePlist().parsePlist("<plist><dict><key>1</key><array><dict>"
				+ "<key>name</key><string>Щи</string><key>new</key><true/><key>photo</key><dict><key>url</key><string>shchi.jpg</string></dict>"
				+ "<key>text</key><string>Варить 30 минут.</string></dict></array></dict></plist>");
		// url sits in the nested photo dictionary, and the boolean new has no string, yet text
		// must still get its own value.
		Map<String, Object> row = ((ArrayList<Map<String, Object>>) base.get("1")).get(0);
		assertEquals("Щи", row.get("name"));
		assertEquals("Варить 30 минут.", row.get("text"));
		assertNull(row.get("url"));
		// Truncated XML gives an empty map, not null and not an exception.
		assertTrue(new ParseBasePlist().parsePlist("<plist><dict><key>1</key>").isEmpty());
	}

	@Test
	public void sectionButtonListsItsEntries() {
		App.openSection(1);
		ListView list = App.list(R.id.rvsContent);
		assertEquals(1, FragmentTabs.Iknopka);
		// Section 1's three entries appear in base order.
		assertEquals(3, list.getCount());
		assertEquals("Бутерброды с сыром", App.rowTitle(list, 0));
		assertEquals("Блины", App.rowTitle(list, 2));
		// No position is saved yet, so row 0 shows the empty mark.
		assertEquals(R.drawable.bookmark_empty, App.image(App.bookmarkIcon(list, 0)));
	}

	@Test
	public void subCategoryListsItsEntriesAndThePagerPagesThroughThem() {
		App.openSection(2);
		ListView list = App.list(R.id.rvsContent);
		assertEquals("Холодные супы", App.rowTitle(list, 1));
		// Row 0 of section 2 is a sub-category, so the tap opens a second list, not a pager.
		App.clickRow(list, 0);
		list = App.list(R.id.rvsContent);
		assertEquals(2, list.getCount());
		assertEquals("Щи", App.rowTitle(list, 1));
		App.clickRow(list, 1);
		ViewPager pager = App.pager(R.id.rvsContent);
		// The pager opens on the tapped row, and its neighbours are the pages on either side.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Щи", App.text(App.page(pager, 1), R.id.title));
		assertEquals("Борщ", App.text(App.page(pager, 0), R.id.title));
		// Back returns to the sub-category list, not to the section.
		App.back();
		assertEquals("Щи", App.rowTitle(App.list(R.id.rvsContent), 1));
	}

	static Map<String, Object> row(String name, String text) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", name);
		row.put("text", text);
		return row;
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnTitleTextAndMark() {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("Борщ", "Варить 40 минут."));
		rows.add(row(null, "Без названия"));
		rows.add(row("Горячие супы", null));
		// After SetZakladka(1), one view is passed as convertView through rows 0, 1 and 2, so row
		// 2 must keep nothing set for the earlier rows.
		adapter_of_list adapter = new adapter_of_list(tabs, rows, null, false);
		adapter.SetZakladka(1);
		View v = adapter.getView(2, adapter.getView(1, adapter.getView(0, null, null), null), null);
		adapter_of_list.ViewHolder holder = (adapter_of_list.ViewHolder) v.getTag();
		// Row 2's title is back at WRAP_CONTENT height and its null text shows empty, although row
		// 1 had no name and row 0 had text.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.txttitle.getLayoutParams().height);
		assertEquals("Горячие супы", holder.txttitle.getText().toString());
		assertEquals("", holder.txt1.getText().toString());
		// The view for row 2 shows no mark image.
		assertNull(holder.Im.getDrawable());
	}

	@Test
	public void pagingSavesTheBookmarkThatTheListShowsOnReturn() {
		// Paging to item 2 saves 2 for section "1".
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
		// The icon's tap saves that row's position, here 1.
		App.bookmarkIcon(list, 1).performClick();
		assertEquals(1, MainFragment.LoadZaklatka(tabs, "3"));
		App.back();
		// Reopening the section reads the saved position back.
		App.openSection(3);
		assertEquals(R.drawable.bookmark, App.image(App.bookmarkIcon(App.list(R.id.rvsContent), 1)));
	}

	@Test
	public void addingToFavouritesTwiceKeepsOneEntry() {
		App.openEntry(1, 0);
		tabs.findViewById(R.id.universalButton).performClick();
		assertEquals("Добавленно в избранное", ShadowToast.getTextOfLatestToast());
		// The second tap finds the entry already stored and adds nothing.
		tabs.findViewById(R.id.universalButton).performClick();
		assertEquals("Уже в избранном", ShadowToast.getTextOfLatestToast());
		ArrayList<Map<String, Object>> favorite = MainFragment.getfavorite(tabs);
		assertEquals(1, favorite.size());
		assertEquals("Бутерброды с сыром", favorite.get(0).get("name"));
		// Markup characters are kept as text, and the entries before them stay.
		MainFragment.SaveBooks(tabs, "Соль & перец <по вкусу>", "Суп \"Дня\"");
		favorite = MainFragment.getfavorite(tabs);
		assertEquals(2, favorite.size());
		assertEquals("Соль & перец <по вкусу>", favorite.get(1).get("text"));
		assertEquals("Суп \"Дня\"", favorite.get(1).get("name"));
	}

	@Test
	public void favouritesListOpensAndDeletesEntries() {
		ViewPager pager = App.openEntry(1, 0);
		// Entry 0 goes in through universalButton, and entry 1 through the page's addFavorite
		// icon.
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
		// In the favourites pager the same button deletes.
		assertEquals("Удалить из избранного", App.text(tabs.findViewById(R.id.NZ), R.id.universalButton));
		// Deleting item 1 leaves entry 0 alone in the list.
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
		// Reading a missing file creates favorite.xml.
		assertTrue(tabs.getFileStreamPath("favorite.xml").exists());
		FileOutputStream out = tabs.openFileOutput("favorite.xml", Context.MODE_PRIVATE);
		// A truncated plist is read as empty too.
		out.write("<plist><dict>".getBytes());
		out.close();
		assertEquals(0, MainFragment.getfavorite(tabs).size());
	}

	@Test
	public void LoadZaklatkaWithoutAFileIsMinusOne() {
		// With no saved position, the result is -1.
		assertEquals(-1, MainFragment.LoadZaklatka(tabs, "1"));
	}
}
