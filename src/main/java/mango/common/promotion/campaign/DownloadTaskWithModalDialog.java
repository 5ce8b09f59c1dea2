/*
 * Downloads a URL off the main thread under a progress dialog the user cannot cancel, then opens
 * the saved file in a viewer. download() starts the task. onPreExecute shows the dialog that
 * onPostExecute later dismisses. doInBackground saves the file into the app's external downloads
 * folder and returns null on any failure, which becomes a toast instead of a viewer.
 */
package mango.common.promotion.campaign;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.common.NetworkUtil;

import java.io.File;
import java.util.Locale;

/**
 * Downloads a file a web page links to while a modal progress dialog is shown, then opens it
 * (an apk goes to the installer).
 */
public class DownloadTaskWithModalDialog extends AsyncTask<String, Void, File> {
	private final Activity activity;
	private ProgressDialog dialog;

	public DownloadTaskWithModalDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * As with any AsyncTask, an instance runs once; a second call throws, so each download needs a
	 * new task.
	 */
	public void download(String url) {
		execute(url);
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载...");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected File doInBackground(String... urls) {
		String url = urls[0];
		// For "/dl/app.apk?v=2" the last segment is "app.apk". getName() drops any directory part,
		// and a null, empty, "." or ".." name falls back to download.apk.
		String name = Uri.parse(url).getLastPathSegment();
		if (name != null) {
			name = new File(name).getName();
			if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
				name = null;
			}
		}
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				name == null ? "download.apk" : name);
		try {
			NetworkUtil.urlToFile(url, file);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (file == null) {
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = file.getName();
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider declared as package name plus ".provider"; the
		// read grant lets the viewer open the content URI.
		intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file),
				type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
