/*
 * Streams a file through a GZIPOutputStream in 4096-byte chunks into a sibling file named path +
 * ".gzip", overwriting any existing one.
 */
package cn.obvifen.service;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip压缩
 */
public class USGZipUtil {

	/**
	 * 把path文件压缩为path + ".gzip"；文件不存在时抛出异常
	 */
	public static void compress(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(path + ".gzip"));
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Closing the gzip stream writes its trailer, so the archive is complete only
				// after this runs; the outer finally still closes the source if compression fails.
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
