package com.dg.uc.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * 压缩图片: writes a smaller JPEG of the picture at oldPath to newPath.
	 * A picture that can't be read is left as it is and its own file comes back.
	 */
	public static File compressFile(String oldPath, String newPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(oldPath);
		if (bitmap == null) return new File(oldPath);
		File file = new File(newPath);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		} catch (IOException e) {
			e.printStackTrace();
			return new File(oldPath);
		}
		return file;
	}

	public static void delFile(String path) {
		File file = new File(path);
		if (file.exists()) file.delete();
	}
}
