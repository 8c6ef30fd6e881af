/*
 * Launches MainActivity from a launcher intent through its whole start-up and waits while the
 * loading dialog is up. It then prints every shown text or hint in the window and saves a PNG of
 * it. It does not extend the shared test base, so AsyncTasks run on their own threads rather than
 * on a paused executor. The wait loop therefore sleeps to give them time, then drains the main
 * looper so their results reach the screen.
 */
package com.sylelin.tive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelin.tive.util.TiveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does (launcher intent, whole lifecycle) in Robolectric, prints the
 * texts on screen and writes the screen to target/tive-start.png. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiveStart
{
	@Test
	public void start() throws Exception
	{
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// At most 50 rounds of 100 ms, about five seconds; the capture goes ahead even if the
		// dialog is still up.
		for (int i = 0; i < 50 && isLoading(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		print(screen);
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if its folder is missing, the stream
		// throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/tive-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/tive-start.png");
	}

	private static boolean isLoading() {return TiveUtil.mLoadingDialog != null;}

	private static void print(View view)
	{
		// A hidden view is skipped together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView)view).getText();
			CharSequence hint = ((TextView)view).getHint();
			if (text.length() > 0) {
				System.out.println("[" + view.getClass().getSimpleName() + "] " + text);
			} else if (hint != null) {
				System.out.println("[" + view.getClass().getSimpleName() + "] (hint) " + hint);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				print(((ViewGroup)view).getChildAt(i));
			}
		}
	}
}
