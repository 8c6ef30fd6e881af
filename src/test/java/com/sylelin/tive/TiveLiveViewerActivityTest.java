/*
 * Checks that the live viewer fetches and shows the picture of the camera named in its intent, and
 * loads another camera's picture after a gallery tap. It also checks that a snapshot fetch gives
 * null for a non-image answer or a dead server. A local HttpServer plays the camera: startCamera
 * binds it to a free port and serves one solid-colour JPEG per path, and camera() points a stored
 * row at that port. Each test runs the viewer's queued background work with runTasks before it
 * reads the screen.
 */
package com.sylelin.tive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sylelin.mms.R;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.util.TiveUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Native graphics give bitmaps real pixels, so the JPEGs built here really encode and the viewer's
 * decoded picture can be sampled.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiveLiveViewerActivityTest extends TiveRobolectric
{
	private HttpServer mServer;

	/** A camera on this machine: each picture path answers with a JPEG of its own colour. */
	@Before
	public void startCamera() throws Exception
	{
		// Port 0 lets the system pick a free port; camera() reads the chosen one back through
		// getAddress.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/snapshot/1/snapshot.jpg", Color.RED);
		serve("/jpg/image.jpg", Color.BLUE);
		mServer.start();
	}

	private void serve(String path, int colour)
	{
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// 40 by 10 pixels is enough, since only pixel (5,5) is ever sampled.
		Bitmap bitmap = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		serve(path, jpeg.toByteArray());
	}

	private void serve(String path, byte[] body)
	{
		mServer.createContext(path, exchange -> {
			// The status is always 200 with the exact body length, whatever the body holds.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
	}

	@After
	public void stopCamera() {mServer.stop(0);}

	private TiveData camera(String name, int brand)
	{
		TiveData data = device(name, "127.0.0.1", brand, 0);
		// Overrides the "80" that device() set with the server's real port.
		data.set("_port", mServer.getAddress().getPort());
		return data;
	}

	private int pictureRed(TiveLiveViewerActivity viewer)
	{
		// JPEG is lossy, so the tests compare the red channel against thresholds: near 255 for the
		// red picture and near 0 for the blue one.
		return Color.red(((BitmapDrawable)((ImageView)viewer.findViewById(R.id.live_viewer_image)).getDrawable()).getBitmap().getPixel(5, 5));
	}

	@Test
	public void theViewerShowsTheChosenCamerasPictureAndSwitchesOnAGalleryTap()
	{
		store(1, camera("Door", 2));
		// The assertions expect this brand-1 camera to fetch the red path and the brand-2 Door to
		// fetch the blue one.
		String yard = store(1, camera("Yard", 1));
		Intent intent = new Intent(mContext, TiveLiveViewerActivity.class).putExtra("_index", yard);
		TiveLiveViewerActivity viewer = Robolectric.buildActivity(TiveLiveViewerActivity.class, intent).setup().get();
		runTasks();
		assertEquals("[Yard]", ((TextView)viewer.findViewById(R.id.info_view)).getText().toString());
		assertTrue(pictureRed(viewer) > 200);
		((Gallery)viewer.findViewById(R.id.gallery_view)).performItemClick(null, 0, 0);
		// The tap above picks gallery position 0, which is Door because it was stored first, so
		// after this the picture should be blue.
		runTasks();
		assertTrue(pictureRed(viewer) < 50);
	}

	@Test
	public void noPictureWhenTheCameraDoesNotAnswerOrAnswersNoImage()
	{
		TiveData data = camera("Door", 1);
		mServer.removeContext("/snapshot/1/snapshot.jpg");
		// A 200 answer whose body is HTML rather than a JPEG must still give null.
		serve("/snapshot/1/snapshot.jpg", "<html>401 Unauthorized</html>".getBytes());
		assertNull(TiveUtil.getSnapImage(data));
		// With the server down the connection itself fails, which must also give null.
		mServer.stop(0);
		assertNull(TiveUtil.getSnapImage(data));
	}
}
