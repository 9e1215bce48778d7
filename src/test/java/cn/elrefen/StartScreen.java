/*
 * Opens the launcher GuideActivity under Robolectric with native graphics on a 360x640dp xhdpi
 * screen and waits for its pending work to settle. It then walks the visible view tree, and the
 * latest popup if it is showing, printing every non-empty text it finds. It draws the window into
 * a bitmap the size of the display, dims it, draws the popup content pinned to the bottom edge and
 * saves the result as a PNG. The test passes only if one collected text equals "同意".
 */
package cn.elrefen;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's screen (see start.sh): opens the launcher GuideActivity as Android would,
 * prints the texts it shows and writes a picture of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends AppTestBase {

	@Test
	public void showStartScreen() throws Exception {
		// setup() takes the activity through create, start and resume, so its view tree exists
		// before texts are read.
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		awaitAnswers();
		idleFor(400);
		View screen = activity.getWindow().getDecorView();
		// The popup is read only after the waits, so a popup opened by the settled work is
		// included.
		PopupWindow popup = latestPopup();

		List<String> texts = new ArrayList<String>();
		collectTexts(screen, texts);
		if (popup != null && popup.isShowing()) {
			collectTexts(popup.getContentView(), texts);
		}
		System.out.println("== GuideActivity shows: " + texts);

		// With the configured 360x640dp at xhdpi (scale 2), this gives a 720x1280 pixel bitmap.
		int w = screen.getResources().getDisplayMetrics().widthPixels;
		int h = screen.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(screen, canvas, w, h, 0);
		if (popup != null && popup.isShowing()) {
			canvas.drawColor(0x99000000); // the screen is dimmed while the popup is open
			View content = popup.getContentView().getRootView();
			// AT_MOST lets the popup take its own height up to the screen height. That measured
			// height sets both its draw height and its top, h minus height: 400 pixels of content
			// on a 1280 screen is drawn from y 880.
			content.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			draw(content, canvas, w, content.getMeasuredHeight(), h - content.getMeasuredHeight());
		}
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getAbsolutePath());
		// The match is on whole texts, so a view whose text only contains "同意" among other words
		// does not count.
		assertTrue(texts.contains("同意"));
	}

	/**
	 * Measures the view to exactly w by h, lays it out at the origin and draws it shifted down by
	 * top. save and restore keep the translation from reaching later draws on the same canvas.
	 */
	private static void draw(View view, Canvas canvas, int w, int h, int top) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		canvas.save();
		canvas.translate(0, top);
		view.draw(canvas);
		canvas.restore();
	}

	/**
	 * Walks depth-first in child order. A view that is not VISIBLE ends the descent, so its
	 * children are skipped even if they are visible themselves, and empty texts are dropped.
	 */
	private static void collectTexts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), into);
			}
		}
	}
}
