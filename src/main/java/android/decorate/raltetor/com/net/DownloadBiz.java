/*
 * Downloads a URL to a local file on a shared thread pool with a blocking OkHttp call and reports
 * the outcome through a CompletionCallback. downloadFile accepts only 2xx responses, writes the
 * body through saveFile, then registers the file with the media store and the media scanner.
 * downloadFileToChache writes any response body through saveFileToCache without touching the
 * gallery. Both count a download as done only when the file length on disk equals the length the
 * response body declared.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.content.Intent;
import android.decorate.raltetor.com.callback.CompletionCallback;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBiz {
	private static final String TAG = "DownloadBiz";
	/**
	 * One client, created in the constructor, serves every download.
	 */
	private final OkHttpClient okHttpClient;
	private final Context context;
	private static DownloadBiz downloadBiz;

	private DownloadBiz(Context context) {
		this.context = context;
		okHttpClient = new OkHttpClient();

	}


	/**
	 * Same double-checked lazy singleton as DecorationBiz: the Context from the first call is kept
	 * and later ones are ignored.
	 */
	public static DownloadBiz getInstance(Context context) {
		if(downloadBiz == null) {
			synchronized (DownloadBiz.class) {
				if(downloadBiz == null) {
					downloadBiz = new DownloadBiz(context);
				}
			}
		}
		return downloadBiz;

	}

	/**
	 * The work and both callback calls run on the pool thread, so onDone and onFailure execute off
	 * the main thread.
	 */
	public void downloadFile(final String url, final File file, final CompletionCallback callback ) {

		ThreadPool.getMultipleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Request request = new Request.Builder()
						.url(url)
						.build();

				//success描述下载是否成功
				boolean success = false;
				try {
					// execute returns null when the call throws IOException; the body access that
					// follows then throws, and the catch below turns that into failure.
					Response response = execute(request);
					long l = response.body().contentLength();
					// Only values of code() from 200 to 299 lead to saving. Anything else reports
					// failure without touching the file.
					if (200 <= response.code() && response.code() < 300) {
						saveFile(response, file);
						long length = file.length();

						// Example: a declared length of 5000 with 5000 bytes on disk succeeds. A
						// length of -1, which OkHttp reports when the size is unknown, never
						// matches a file length and counts as failure.
						success = l == length;

					} else {
						// Closing the unread body releases the response's connection.
						response.body().close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(success) {
					callback.onDone();
				} else {
					callback.onFailure();
				}
			}
		});
	}
	public void downloadFileToChache(final String url, final File file, final CompletionCallback callback ) {

		ThreadPool.getMultipleThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Request request = new Request.Builder()
						.url(url)
						.build();

				//success描述下载是否成功
				boolean success = false;
				try {
					Response response = execute(request);
					long l = response.body().contentLength();
					// There is no status check here: an error body is written too and counts as
					// success if its length matches.
					saveFileToCache(response, file);
					long length = file.length();
					success = l == length;
				} catch (Exception e) {
					JLog.e("downloadBiz",e.toString());
				}
				if(success) {
					callback.onDone();
				} else {
					callback.onFailure();
				}
			}
		});
	}
	private Response execute(Request request) {
		Response response = null;
		try {


			response = okHttpClient.newCall(request).execute();
			JLog.d(TAG,"execute,response##"+response);


		} catch (IOException e) {


			JLog.e(TAG, "", e);


		}
		return  response;
	}
	/**
	 * Deletes and recreates the target before writing. Exceptions inside are logged, not rethrown,
	 * so a partially written file is left for the caller's length check to reject.
	 */
	private void saveFileToCache(Response response, File file) throws IOException {
		byte[] buf = new byte[2048];
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File tempFile = new File(file.getAbsolutePath());
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile.createNewFile();

			is = response.body().byteStream();
			fos = new FileOutputStream(file);
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}

			fos.flush();

		} catch (Exception e) {
			JLog.e("DownloadBiz",e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}
	/**
	 * After writing, the file is inserted into the MediaStore images and a scan broadcast is sent
	 * so the gallery picks it up; downloadFile ignores the returned path.
	 */
	private String saveFile(Response response, File file) throws IOException {
		InputStream is = null;
		byte[] buf = new byte[2048];
		int len = 0;
		RandomAccessFile savedFile = null;
		try {
			// 删除本地含有的文件
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			is = response.body().byteStream();
			savedFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
			savedFile.seek(0);
			while ((len = is.read(buf)) != -1) {
				savedFile.write(buf, 0, len);

			}


			savedFile.close();

			// 最后通知图库更新
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						file.getAbsolutePath(), file.getName(), null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
			return file.getAbsolutePath();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (savedFile != null) {
				try {
					savedFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
