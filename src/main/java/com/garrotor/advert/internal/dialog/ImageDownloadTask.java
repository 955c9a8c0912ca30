/*
 * Downloads one image on a background thread into a directory and reports to a DownloadListener on
 * the UI thread. doInBackground runs the HTTP GET, picks a non-clashing file name from the URL and
 * Content-Type, and streams the body to that file while publishing ProgressInfo about every 300
 * ms. onProgressUpdate and onPostExecute pass the progress, the saved path, or the failing URL to
 * the listener. Any I/O, protocol or argument error gives a null result, which becomes onFailure
 * unless the task was cancelled.
 */
package com.garrotor.advert.internal.dialog;

import android.os.AsyncTask;

import com.garrotor.advert.internal.HttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * A concrete implementation of a background image download task - the one
 * that downloads one image given by the url, and periodically notifies the
 * listener of the progress.
 */
public class ImageDownloadTask extends AsyncTask<Void, ProgressInfo, String> {
	
	private String url;
	private File targetDir;    
	private DownloadListener listener;
	
	public ImageDownloadTask(String url, File targetDir,
			DownloadListener lst) {
		this.url = url;
		this.targetDir = targetDir;
		this.listener = lst;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return downloadImage(params);
	}
	
	protected String downloadImage(Void[] params) {
		HttpClient r = HttpClientProvider.getClient();
		HttpContext c = new BasicHttpContext();
		HttpEntity e = null;
		try {
			HttpGet req = new HttpGet(url);
			HttpResponse rsp = r.execute(req, c);

			e = rsp.getEntity();
			if(e == null) {
				return null;
			}
			InputStream in = e.getContent();
			// Host and file name come from the request the client stored in the execution context
			// under "http.request", not from req directly.
			HttpUriRequest r1 = (HttpUriRequest) c.getAttribute("http.request");
			String host = r1.getURI().getHost();

			// -1 marks an unknown size and is kept when Content-Length is missing or not a number;
			// the first update then also reports -1 done instead of 0.
			double total = -1;
			Header eLen = rsp.getFirstHeader("Content-Length");
			if(eLen != null) {
				try {
					total = Double.parseDouble(eLen.getValue());
				} catch(NumberFormatException e1) {
				}
			}
			File target = chooseTargetFile(r1.getURI().toString(), rsp);
			publishProgress(new ProgressInfo(total, total==-1 ? 
					-1 : 0, host, target.getName()));
			long lastTime = System.currentTimeMillis();
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(target);
				byte[] buf = new byte[4096];
				int cnt;
				double done = 0;
				while((cnt = in.read(buf)) >= 0) {
					done += cnt;
					fos.write(buf, 0, cnt);
					long t1 = System.currentTimeMillis();
					// A chunk of up to 4096 bytes triggers an update only when more than 300 ms
					// have passed since the last one.
					if(t1 - lastTime > 300) {
						publishProgress(new ProgressInfo(total, 
							done, host, target.getName()));
						lastTime = t1;
					}
				}
			}
			finally {
				if(fos != null) {
					fos.close();
				}
			}
			return target.toString();
		} catch(IllegalStateException e1) {
			return null;
		} catch(IllegalArgumentException e1) {
			return null;
		} catch(ClientProtocolException e1) {
			return null;
		} catch(IOException e1) {
			return null;
		}
		finally {
			try {
				if(e != null) {
					// Runs on every exit path, including the early return and the catches, so the
					// entity's content stream is consumed and released.
					e.consumeContent();
				}
			} catch(IOException e1) {
			}
		}
	}
	
	/**
	 * Example: a url ending in /pics/cat.jpg with Content-Type image/png gives cat.png; if that
	 * exists it tries cat-1.png up to cat-19.png, and from 20 on cat-20-xxxxx.png with five random
	 * letters. An empty last path segment becomes image.
	 */
	private File chooseTargetFile(String url, HttpResponse r) {
		String fname = "";
		String ext;
		if(url != null) {
			File f = new File(url);
			fname = f.getName();
		}
		if(fname.equals("")) {
			fname = "image";
		}
		int dotix = fname.lastIndexOf(".");
		// dotix > 0 keeps a leading dot as part of the name, so .jpg is treated as having no
		// extension.
		if(dotix > 0) {
			ext = fname.substring(dotix);
			fname = fname.substring(0, dotix);
		}
		else {
			ext = "";
		}

		Header h = r.getFirstHeader("Content-Type");
		if(h != null) {
			String cType = h.getValue();
			String[] ctParts = cType.split(";");
			for(String s : ctParts) {
				String[] typeToks = s.split("/");
				if(typeToks.length == 2) {
					if(typeToks[0].equals("image")) {
						String tExt = "." + typeToks[1];
						if(!ext.equals(tExt)) {
							ext = tExt;
						}
						break;
					}
				}
			}
		}
		File target = new File(targetDir, fname + ext);
		int cnt = 1;
		while(target.exists()) {
			if(cnt < 20) {
				target = new File(targetDir, fname + "-" + cnt + 
						ext);
			}
			else {
				target = new File(targetDir, fname + "-" + cnt +
				        "-" + generateRandomSuffix() + ext);
			}
			++cnt;
		}
		return target;
	}
	
	/**
	 * Generates a meaningless random suffix for filename to try to avoid 
	 * clashing 
	 */
	private String generateRandomSuffix() {
		StringBuilder sb = new StringBuilder();
		Random r = new Random();
		final int count = 5;
		for (int i = 0; i < count; i++) {
			// nextInt(20) limits each character to a through t.
			sb.append((char) ('a' + r.nextInt(20)));
		}
		return sb.toString();
	}
	
        @Override
	protected void onProgressUpdate(ProgressInfo... values) {
		handleProgress(values);
	}
	protected void handleProgress(ProgressInfo... values) {
		listener.onProgress(values[0]);
	}

        @Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	/**
	 * A cancelled task reports nothing, neither success nor failure.
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		if(!isCancelled()) {
			if(result != null)
				listener.onSuccess(result);
			else
				listener.onFailure(url);
		}
	}
	
	public static interface DownloadListener {
		public void onSuccess(String path);
		public void onProgress(ProgressInfo i);
		public void onFailure(String url);
	}

}
