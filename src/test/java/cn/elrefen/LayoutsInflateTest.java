/*
 * Inflates every layout whose name in R.layout has a matching XML file under src/main/res/layout,
 * and collects all failures before asserting. needsCompat picks the AppCompat theme for layouts
 * holding support widgets other than v4 ones.
 */
package cn.elrefen;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every layout of the app (R.layout's names with a file in src/main/res/layout; the rest are the support
 * libraries') inflates with the app's theme (AppCompat's where it holds support widgets).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> failed = new ArrayList<>();
		int count = 0;
		for (Field f : R.layout.class.getFields()) {
			// The relative path depends on the working directory. If it is wrong, every field is
			// skipped and the count check below fails.
			if (!new File("src/main/res/layout/" + f.getName() + ".xml").isFile()) {
				continue;
			}
			int id = f.getInt(null);
			count++;
			// An android.support.v7 tag selects the compat theme, while a layout with only
			// android.support.v4 tags keeps the plain theme.
			Context themed = new ContextThemeWrapper(app, needsCompat(app, id) ? R.style.AppTheme_Compat : R.style.AppTheme);
			try {
				// Passing the parent with attachToRoot false applies the layout parameters without
				// adding the view.
				LayoutInflater.from(themed).inflate(id, new FrameLayout(themed), false);
			} catch (Throwable e) {
				failed.add(f.getName() + ": " + e);
			}
		}
		// Requiring more than 400 layouts guards against a run that found almost none.
		assertTrue("no layouts found", count > 400);
		assertTrue("layouts that do not inflate: " + failed, failed.isEmpty());
	}

	private static boolean needsCompat(Context context, int id) throws Exception {
		XmlResourceParser parser = context.getResources().getLayout(id);
		try {
			// The first matching start tag decides the result; the parser is closed in every case.
			for (int t = parser.next(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
				if (t == XmlPullParser.START_TAG && parser.getName().startsWith("android.support.")
						&& !parser.getName().startsWith("android.support.v4.")) {
					return true;
				}
			}
			return false;
		} finally {
			parser.close();
		}
	}
}
