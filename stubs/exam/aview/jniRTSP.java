/*
 * STAND-IN for the native camera library exam.aview.jniRTSP, which cannot be had here.
 * Only the members the app calls. GetSnapshotImg does the real work over HTTP; the feature
 * answers come from the rule table below, so each branch of the app can be reached.
 */
package exam.aview;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class jniRTSP
{
	/* Rule table: which brands or model types offer each feature. */
	private static final int[] DISCOVERY_BRANDS = {2};
	private static final int[] CHANNEL_MODEL_TYPES = {5};
	private static final int[] PATH_BRANDS = {1, 2};
	private static final int[] SETUP_BRANDS = {1};
	private static final int[] REPLAY_MODEL_TYPES = {5};

	private static jniRTSP mInstance = null;

	public static synchronized jniRTSP getInstance()
	{
		if (mInstance == null) {
			mInstance = new jniRTSP();
		}
		return mInstance;
	}

	private static int has(int[] values, int value)
	{
		for (int v : values) {
			if (v == value) {
				return 1;
			}
		}
		return 0;
	}

	/** Option flags: [0] discovery, [1] channel, [2] video/image path. */
	public int[] GetOptionList(int brand, int modelType, int model, int media)
	{
		return new int[] {has(DISCOVERY_BRANDS, brand), has(CHANNEL_MODEL_TYPES, modelType), has(PATH_BRANDS, brand)};
	}

	public int GetEnableFuncSetup(int reserved, int brand, int modelType, int model, int media)
	{
		return has(SETUP_BRANDS, brand);
	}

	public int GetEnableFuncReplay(String url, String port, String id, String pw, int reserved, int brand, int modelType, int model, int media)
	{
		return has(REPLAY_MODEL_TYPES, modelType);
	}

	/** The picture at http://url:port/picPath, fetched with Basic auth; null on any failure. */
	public byte[] GetSnapshotImg(String url, String port, String id, String pw, int brand, int modelType, int model, int media, String picPath, int channel)
	{
		try {
			HttpURLConnection connection = (HttpURLConnection)new URL("http://" + url + ":" + port + "/" + picPath).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((id + ":" + pw).getBytes(StandardCharsets.UTF_8)));
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int len; (len = in.read(buffer)) > 0;) {
				out.write(buffer, 0, len);
			}
			in.close();
			connection.disconnect();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
