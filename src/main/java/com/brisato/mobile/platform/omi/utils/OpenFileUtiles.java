/*
 * Guesses a MIME type from the file extension and starts an ACTION_VIEW intent for the file's URI.
 * The system then chooses which app opens it.
 */
package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开文件，类型按扩展名判断。
 */
public class OpenFileUtiles {

	public static void openFile(Activity activity, File file) {
		String name = file.getName();
		// With no dot, lastIndexOf gives -1 and the whole name becomes the extension; lowercasing
		// turns "Guide.PDF" into "pdf" for the lookup.
		String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		activity.startActivity(intent);
	}
}
