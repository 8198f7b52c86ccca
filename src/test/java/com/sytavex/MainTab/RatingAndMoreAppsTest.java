/*
 * Checks rating votes on pager pages, the bundled web page, the section that hides ratings and the
 * more-apps list. It also checks how each of these behaves while the server is stopped. vote holds
 * back AsyncTask work, so a test can see the page both before and after the server's reply.
 */
package com.sytavex.MainTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sytavex.adapters.Pager_Fragment_of_adapter;
import com.sytavex.lib.ImageThreadloader;
import com.sytavex.povar.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.StandInServer;
import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class RatingAndMoreAppsTest {

	FragmentTabs tabs;

	@Before
	public void start() throws Exception {
		tabs = StartApp.launch();
	}

	// The vote goes over the network in the background: the tap itself changes nothing shown.
	void vote(View page, int button) {
		ArrayList<Runnable> background = new ArrayList<Runnable>();
		// Tasks are queued instead of run, so the check below sees the label before any reply.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		String shown = App.text(page, R.id.respect_id);
		page.findViewById(button).performClick();
		assertEquals(shown, App.text(page, R.id.respect_id));
		// Tasks started by the queued ones now run at once, and idle then delivers results posted
		// to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		background.forEach(Runnable::run);
		App.idle();
	}

	ListView moreApps() {
		FragmentTabs.mTabHost.setCurrentTab(2);
		App.idle();
		ListView list = App.laidOut((ListView) tabs.findViewById(R.id.MyList));
		App.idle();
		return list;
	}

	@Test
	public void votesChangeTheServersRatingOncePerItem() {
		ViewPager pager = App.openEntry(1, 0);
		View page = App.page(pager, 0);
		assertEquals("0", App.text(page, R.id.respect_id));
		vote(page, R.id.addRespect);
		assertEquals("1", App.text(page, R.id.respect_id));
		vote(page, R.id.addRespect);
		// The second vote sent nothing: the server still has 1.
		Pager_Fragment_of_adapter first = (Pager_Fragment_of_adapter) pager.getAdapter().instantiateItem(pager, 0);
		// getrespecto asks the server itself, with the package name and "1.0", instead of reading
		// the label.
		assertEquals("1", first.getrespecto(tabs.getPackageName(), "1.0"));

		// The second entry is another item, so its rating starts at 0 and dissRespect takes it to
		// -1.
		pager.setCurrentItem(1);
		page = App.page(pager, 1);
		assertEquals("0", App.text(page, R.id.respect_id));
		vote(page, R.id.dissRespect);
		assertEquals("-1", App.text(page, R.id.respect_id));
	}

	@Test
	public void webPageShowsTheBundledPageAndTakesVotes() {
		ViewPager pager = App.openEntry(1, 2);
		View page = App.page(pager, 2);
		assertEquals("file:///android_asset/pages/bliny.html", shadowOf((WebView) page.findViewById(R.id.www)).getLastLoadedUrl());
		vote(page, R.id.addRespect);
		assertEquals("1", App.text(page, R.id.respect_id));
	}

	@Test
	public void sectionWithIndicesHidesTheRatingOnlyThere() {
		// Section 3's pages hide the rating; the two back() calls then pop its pager and its list
		// before section 1 is opened.
		View page = App.page(App.openEntry(3, 0), 0);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.addRespect).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.respect_id).getVisibility());
		App.back();
		App.back();
		page = App.page(App.openEntry(1, 0), 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.addRespect).getVisibility());
	}

	@Test
	public void moreAppsListsTheFeedAndOpensAnApp() {
		ListView list = moreApps();
		assertEquals(2, list.getCount());
		View row = list.getChildAt(1);
		assertEquals("Список покупок", App.text(row, R.id.title));
		assertEquals("Что купить к ужину", App.text(row, R.id.descr));
		Bitmap picture = ((BitmapDrawable) ((moreAppsListAdapter.ViewHolder) row.getTag()).Im.getDrawable()).getBitmap();
		assertEquals(0xff16a085, picture.getPixel(24, 24));
		row.performClick();
		// A tap on the row starts an ACTION_VIEW intent with the app's market URI.
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.pokupki", intent.getDataString());
	}

	@Test
	public void withTheServerDownTheRatingReadsDotsAndNoAppsShow() throws Exception {
		String picture = "http://apps-host.example/img/kalorii.png";
		// The picture is dropped from the cache so the loader has to fetch it.
		FragmentTabs.imagecache.remove(picture);
		ImageView view = new ImageView(tabs);
		StandInServer.stop();
		try {
			// With the server stopped, the rating reads "...", the list gets no adapter and the
			// picture falls back to R.drawable.none.
			assertEquals("...", App.text(App.page(App.openEntry(1, 1), 1), R.id.respect_id));
			assertNull(moreApps().getAdapter());
			new ImageThreadloader().loadImage(picture, view, R.drawable.none, view.getId());
			App.idle();
			assertEquals(R.drawable.none, App.image(view));
		} finally {
			// Restarted in finally, so later tests have a server even when an assertion fails.
			StandInServer.start();
		}
		// With the server back, a picture that failed or was dropped from the cache is fetched again.
		new ImageThreadloader().loadImage(picture, view, R.drawable.none, view.getId());
		App.idle();
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
		// clear() empties the reference but keeps the key, as after a collection, so the loader
		// must fetch the picture again.
		FragmentTabs.imagecache.get(picture).clear();
		// Without this, the old bitmap would pass the check below.
		view.setImageDrawable(null);
		new ImageThreadloader().loadImage(picture, view, R.drawable.none, view.getId());
		App.idle();
		assertTrue(view.getDrawable() instanceof BitmapDrawable);
	}
}
