package com.sytavex.MainTab;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavex.adapters.adapter_of_list;
import com.sytavex.povar.R;

/** Drives the running app in tests: taps, rows, the pager's pages. */
class App {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// A finger down and up on the section's catalog button, as ButtonPress sees it.
	static void openSection(int number) {
		View button = FragmentTabs.__tabs.findViewById(R.id.rvsContent).findViewById(number);
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	// The pager that a tap on an entry of a section's list opens.
	static ViewPager openEntry(int section, int entry) {
		openSection(section);
		clickRow(list(R.id.rvsContent), entry);
		return pager(R.id.rvsContent);
	}

	// The list shown in a tab's container (R.id.rvsContent or R.id.NZ), laid out.
	static ListView list(int container) {
		return laidOut((ListView) FragmentTabs.__tabs.findViewById(container).findViewById(R.id.MList));
	}

	static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}

	static String rowTitle(ListView list, int position) {
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.list_title)).getText().toString();
	}

	static ViewPager pager(int container) {
		return (ViewPager) FragmentTabs.__tabs.findViewById(container).findViewById(R.id.pager);
	}

	// A page that the pager holds: the adapter hands back the fragment that it made for it.
	static View page(ViewPager pager, int position) {
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	static void back() {
		FragmentTabs.__tabs.getSupportFragmentManager().popBackStackImmediate();
		idle();
	}

	// A row's bookmark icon: adapter_of_list gives it the row's position as its id.
	static ImageView bookmarkIcon(ListView list, int position) {
		return ((adapter_of_list.ViewHolder) list.getChildAt(position - list.getFirstVisiblePosition()).getTag()).Im;
	}

	static int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
