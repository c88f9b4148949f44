/*
 * Deletes pending upload files by name prefix on a background thread and reports which prefixes
 * were removed. For each prefix it lists the matching files in the upload directory and deletes
 * them. A prefix counts as removed only when exactly two deletions succeed. onPostExecute runs on
 * the main thread and sends the result over the data channel as a JSON string array.
 */
package media.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.lanmezo.universal.internal.model.DataChannelAction;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PendingFileDeleter extends AsyncTask<Void, Void, List<String>> {

	@SuppressLint("StaticFieldLeak")
	public final Context context;
	public final List<String> prefixes;
	public final Listener listener;

	public PendingFileDeleter(Context context, List<String> prefixes, Listener listener) {
		this.context = context;
		this.prefixes = prefixes;
		this.listener = listener;
	}

	@Override
	public List<String> doInBackground(Void... voids) {
		List<String> deletedFiles = new LinkedList<>();
		for (String prefix : prefixes) {
			File[] pendingFiles = MediaFileUtils
					.getUploadDir(context)
					.listFiles(new FilenameStartsWithFilter(prefix));
			List<String> deletedPending = new ArrayList<>();
			if (pendingFiles != null) {
				for (File file : pendingFiles) {
					if (file.delete()) {
						deletedPending.add(file.getName());
					}
				}
			}
			// It must be exactly two, such as an image and its .meta file. Zero, one or three
			// successful deletes leave the prefix out of the report.
			boolean deleted = deletedPending.size() == 2;
			if (deleted) {
				deletedFiles.add(prefix);
			}
		}
		return deletedFiles;
	}

	@Override
	public void onPostExecute(List<String> deleted) {
		super.onPostExecute(deleted);
		// JSON array of the deleted prefixes
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		// The prefixes a and b give ["a","b"], and an empty list gives [].
		for (int i = 0; i < deleted.size(); i++) {
			builder.append("\"");
			builder.append(deleted.get(i));
			builder.append("\"");
			if (i != deleted.size() - 1) {
				builder.append(",");
			}
		}
		builder.append("]");
		DataChannelAction.UHD_DELETED.send(builder.toString());
	}

	public interface Listener {
	}

}
