/*
 * Exercises the catalog's section grid inside RealViewSwitcher, swipe paging, DoName and the
 * rounded bitmap helper. Each test starts the app through StartApp.launch. catalogOf grows
 * RootCatalog and rebuilds the catalog tab. gesture feeds a whole touch sequence to the switcher,
 * so interception and paging run as they would on a device.
 */
package com.sytavex.MainTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytavex.RealViewS.RealViewSwitcher;
import com.sytavex.lib.ImageHelper;
import com.sytavex.parsers.IamParseAll;
import com.sytavex.povar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CatalogGridTest {

	FragmentTabs tabs;

	@Before
	public void start() throws Exception {
		tabs = StartApp.launch();
	}

	RealViewSwitcher switcher() {
		View catalog = tabs.getSupportFragmentManager().findFragmentById(R.id.rvsContent).getView();
		// The catalog fragment's view holds an inner container with the same id, and that
		// container's first child is the switcher.
		return (RealViewSwitcher) ((ViewGroup) catalog.findViewById(R.id.rvsContent)).getChildAt(0);
	}

	// A catalog of count sections, shown afresh.
	RealViewSwitcher catalogOf(int count) {
		// Padding repeats section 1's map, so every copy shares its name and icon.
		while (FragmentTabs.RootCatalog.size() < count)
			FragmentTabs.RootCatalog.add(FragmentTabs.RootCatalog.get(0));
		// Going to tab 1 and back makes ShowTab(0) run again; setting tab 0 while it is already
		// current would not call the listener.
		FragmentTabs.mTabHost.setCurrentTab(1);
		FragmentTabs.mTabHost.setCurrentTab(0);
		App.idle();
		return switcher();
	}

	// A finger on the switcher: down at the view's middle, moved by dx and dy in steps, then up.
	void gesture(View on, int dx, int dy) {
		RealViewSwitcher switcher = switcher();
		int[] at = new int[2], origin = new int[2];
		on.getLocationInWindow(at);
		switcher.getLocationInWindow(origin);
		float x = at[0] - origin[0] + on.getWidth() / 2, y = at[1] - origin[1] + on.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves of a quarter each: dx -200 goes to -50, -100, -150 and -200, with 40 ms
		// between them.
		for (int step = 1; step <= 4; step++)
			switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 40, MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		App.idle();
	}

	boolean catalogShown() {
		return tabs.getSupportFragmentManager().findFragmentById(R.id.rvsContent) instanceof MainFragment.CatalogFragment;
	}

	@Test
	public void sectionsBecomeButtonsAndFillersIgnoreTaps() {
		RealViewSwitcher switcher = switcher();
		assertEquals(1, switcher.getChildCount());
		// Buttons take their section number, counting from 1, as their view id; id 0 is a filler
		// cell with empty text.
		View button = switcher.findViewById(3);
		assertEquals("Советы", App.text((View) button.getParent(), R.id.txt));
		// Section 3 ships no icon, so it shows the deadfile picture; section 1 shows its own.
		assertEquals(0xff555555, centre((ImageView) button));
		assertEquals(0xffe07b39, centre((ImageView) switcher.findViewById(1)));

		View filler = switcher.findViewById(0);
		assertEquals("", App.text((View) filler.getParent(), R.id.txt));
		// A tap on a filler leaves the catalog in place.
		gesture(filler, 0, 0);
		assertTrue(catalogShown());

		gesture(switcher.findViewById(2), 0, 0);
		assertEquals(2, FragmentTabs.Iknopka);
		assertEquals(2, App.list(R.id.rvsContent).getCount());
	}

	int centre(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void swipesPageThroughTheCatalogAndStopAtItsEnds() {
		RealViewSwitcher switcher = catalogOf(13);
		// Thirteen sections need a second page.
		assertEquals(2, switcher.getChildCount());
		int width = switcher.getWidth();
		// Dragging right on the first page is clamped at scroll 0.
		gesture(switcher.findViewById(1), 200, 0);
		assertEquals(0, switcher.getScrollX());
		// A drag that starts on a button moves the page and leaves the button's section closed.
		gesture(switcher.findViewById(3), -200, 0);
		assertEquals(width, switcher.getScrollX());
		assertTrue(catalogShown());
		// On the last page a further left drag stays at one page width.
		gesture(switcher.findViewById(13), -200, 0);
		assertEquals(width, switcher.getScrollX());
		// Section 13 has no base entry of its own, so it borrows section 3's.
		FragmentTabs.RootBase.put("13", FragmentTabs.RootBase.get("3"));
		gesture(switcher.findViewById(13), 0, 0);
		assertEquals(13, FragmentTabs.Iknopka);
		assertEquals("Как хранить зелень", App.rowTitle(App.list(R.id.rvsContent), 0));
	}

	@Test
	public void pagesHoldTwelveSectionsEach() {
		// The page count is ceil(n/12): 24 sections fill two pages, and the 25th opens a third.
		assertEquals(2, catalogOf(24).getChildCount());
		assertEquals(3, catalogOf(25).getChildCount());
	}

	@Test
	public void DoNameGivesTheFileNameOfAPath() {
		assertEquals("supy.png", IamParseAll.DoName("http://apps-host.example/icons/supy.png"));
		// Without a '/', lastIndexOf gives -1, so the whole string comes back.
		assertEquals("supy.png", IamParseAll.DoName("supy.png"));
	}

	@Test
	public void roundedBitmapKeepsItsSizeAndClearsItsCorners() {
		Bitmap square = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		Bitmap rounded = ImageHelper.getRoundedCornerBitmap(square, 10);
		assertEquals(40, rounded.getWidth());
		assertEquals(30, rounded.getHeight());
		// The corner pixel is cleared, while the middle keeps the source colour.
		assertEquals(0, Color.alpha(rounded.getPixel(0, 0)));
		assertEquals(Color.RED, rounded.getPixel(20, 15));
	}
}
