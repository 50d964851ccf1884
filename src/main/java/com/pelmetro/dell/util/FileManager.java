/*
 * Reads and writes whole files as byte arrays. It also supplies the cache path parts that
 * AsyncImageLoader joins with the MD5 of an image URL.
 */
package com.pelmetro.dell.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

	public static String PRIVATE_ROOT = "/data/data/com.loocon.flowcontrol";
	public static String PRIVATE_IMAGE_PATH = "/cache/imagecache/";

	public static byte[] readFile(String filename) {
		byte[] ant = null;
		File file = new File(filename);
		if (file.exists()) {
			try {
				FileInputStream f = new FileInputStream(file);
				// The buffer is sized from the file length cast to int; a missing file or an I/O
				// error gives null.
				ant = new byte[(int) file.length()];
				f.read(ant);
				f.close();
			} catch (FileNotFoundException e) {
				ant = null;
			} catch (IOException e) {
				ant = null;
			}
		} else {
			ant = null;
		}
		return ant;
	}

	public static void saveFile(byte[] ant, String filename) {
		File file = new File(filename);
		// An existing file is never overwritten. If the parent directory is missing, createNewFile
		// throws, and the error is only printed.
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream f = new FileOutputStream(file, false);
				f.write(ant);
				f.flush();
				f.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
