// Stand-in for AndroidX's FileProvider (androidx is not served here); written from its one caller.
// It builds the content URI of a file under the given authority; it serves no files.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
	public static Uri getUriForFile(Context context, String authority, File file) {
		return new Uri.Builder().scheme("content").authority(authority)
				.encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
	}
}
