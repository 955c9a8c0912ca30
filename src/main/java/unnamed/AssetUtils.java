package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.widget.TextView;

import com.valteno.android.common.application.WDTBaseApplication;
import com.valteno.android.common.xml.PlistParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AssetUtils {

	/**
	 * Opens an asset from the assets folder and parse it as a PLIST dictionary, returning the result as a generic Map object.
	 *
	 * @param resourcePath full path to file, relative to assets folder
	 * @return A map of strings to objects for type-safe access
	 */
	public static Map<String, Object> readAssetMap(String resourcePath) {
		LinkedHashMap<String, Object> map = null;
		InputStream resourceStream = null;
		try {
			resourceStream = WDTBaseApplication.getInstance().getAssets().open(resourcePath);
			if (resourceStream != null) {
				PlistParser parser = new PlistParser(resourceStream);
				return parser.getRootDict();
			}
		} catch (IOException ex) {
		} finally {
			closeQuietly(resourceStream);
		}
		return map;
	}

	/**
	 * Opens an asset from the assets folder and reads the contents into a byte array.
	 *
	 * @param resourcePath full path to file, relative to assets folder
	 * @return A byte[] containing the contents of the asset file
	 */
	public static byte[] readAssetBytes(String resourcePath) {
		byte[] result = null;
		try {
			InputStream stream = WDTBaseApplication.getInstance().getApplicationContext().getAssets().open(resourcePath);
			// The stream is read to its end and then closed by readStreamBytes.
			result = readStreamBytes(stream);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Read an asset resource from the project's assets directory and load its contents into the specified TextView.
	 *
	 * @param resourcePath full path to file, relative to assets folder
	 * @param intoTextView the view to be filled with the loaded content
	 */
	public static void loadAssetText(String resourcePath, TextView intoTextView) {
		BufferedReader bufReader = null;
		try {
			AssetManager am = WDTBaseApplication.getInstance().getApplicationContext().getAssets();
			bufReader = new BufferedReader(new InputStreamReader(am.open(resourcePath)));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufReader.readLine()) != null) {
				// Every line, including the last, ends with '\n', whatever separators the asset
				// used.
				sb.append(line).append('\n');
			}
			intoTextView.setText(sb);
		} catch (IOException ex) {
			// not handled
		} finally {
			closeQuietly(bufReader);
		}
	}

	/**
	 * Reads a stream fully into a byte array and closes it.
	 */
	public static byte[] readStreamBytes(InputStream is) {
		byte[] result = null;

		if (is != null) {
			ByteArrayOutputStream os = null;
			try {
				os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;

				// read bytes from the input stream and store them in buffer
				while ((len = is.read(buffer)) != -1) {
					 // write bytes from the buffer into output stream
					os.write(buffer, 0, len);
				}

				result = os.toByteArray();
			} catch (IOException ex) {
				// not handled
				ex.printStackTrace();
			} finally {
            closeQuietly(is);
            closeQuietly(os);
			}
		}

		return result;
	}

	/**
	 * Returns null when the URI cannot be opened.
	 */
	public static byte[] readUriBytes(Uri resourceUri) {
		byte[] rtr = null;
		try {
			InputStream is = WDTBaseApplication.getInstance().getContentResolver().openInputStream(resourceUri);
			rtr = readStreamBytes(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return rtr;
	}

   /**
    * Close failures are swallowed so they cannot replace an earlier result or exception.
    */
   private static void closeQuietly(Closeable closeable) {
      try {
         if (closeable != null) {
            closeable.close();
         }
      } catch (IOException ignore) {
         // do nothing
      }
   }
}
