package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytavex.MainTab.FragmentTabs;
import com.sytavex.MainTab.preload;
import com.sytavex.povar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's launcher for the start command: Robolectric stands in for the Android device. With
 * the stand-in server up, it launches preload as the launcher does, opens FragmentTabs from the
 * intent that preload sends, and prints what the first screen shows: the tab labels and the
 * catalog buttons' names.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	// Starts the app as a fresh process would; background tasks run in order on the calling thread.
	public static FragmentTabs launch() throws Exception {
		StandInServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		preload._prelod = null;
		preload start = Robolectric.buildActivity(preload.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The activity that preload asks for is started, with the intent that it sends.
		Intent intent = shadowOf(start).getNextStartedActivity();
		Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity tabs = Robolectric.buildActivity(next, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return (FragmentTabs) tabs;
	}

	@Test
	public void start() throws Exception {
		FragmentTabs tabs = launch();
		// Robolectric's TabHost keeps the tabs in its shadow, not as views of the TabWidget.
		for (String tag : new String[] {"catalog", "favorite", "moreapps"})
			System.out.println("Вкладка: " + shadowOf(shadowOf(FragmentTabs.mTabHost).getSpecByTag(tag)).getIndicatorLabel());
		printButtons(tabs.findViewById(R.id.rvsContent));
	}

	private static void printButtons(View v) {
		if (v.getId() == R.id.txt && ((TextView) v).length() > 0)
			System.out.println("Кнопка: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printButtons(((ViewGroup) v).getChildAt(i));
	}
}
