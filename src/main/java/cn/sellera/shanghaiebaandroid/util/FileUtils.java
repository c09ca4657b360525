/*
 * Small file helpers: writeFile creates missing parent folders through makeDirs, which uses
 * getParentPath, then writes text, while readFile reads a file back as one string.
 */
package cn.sellera.shanghaiebaandroid.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

	/**
	 * 向制定文件中写入数据
	 * @param filePath 存储文件地址
	 * @param content  要写入的内容
	 * @param append   是否追加标识
	 * @return 是否写入成功
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		// A null or empty path returns false; an IO failure throws RuntimeException rather than
		// returning false, so true means the text was written.
		if (null == filePath || 0 == filePath.length()) {
			return false;
		}
		FileWriter fwriter = null;
		try {
			// 文件不存在就自动创建相应路径
			makeDirs(filePath);
			// append false truncates the file first; the two-argument writeFile always uses that
			// mode.
			fwriter = new FileWriter(filePath, append);
			fwriter.write(content);
			fwriter.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (fwriter != null) {
				try {
					fwriter.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return true;
	}

	/**
	 * 如果文件不存在就自动创建相应路径
	 * @param filePath 文件路径
	 * @return 是否创建
	 */
	public static boolean makeDirs(String filePath) {
		String folderName = getParentPath(filePath);
		if (null == filePath || 0 == filePath.length()) {
			return false;
		}

		File folder = new File(folderName);
		// An existing directory counts as success; otherwise mkdirs creates every missing level.
		return (folder.exists() && folder.isDirectory()) ? true : folder.mkdirs();
	}

	/**
	 * 读取文件中的内容
	 * @param filePath 文件路径
	 * @return 读取到的文件内容
	 */
	public static String readFile(String filePath) {
		String fileContent = "";
		File file = new File(filePath);
		// Returns null when the path is not a regular file, and "" for an empty file.
		if (file.isFile()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line is followed by one space, so lines "a" and "b" give "a b "; line
					// breaks are not kept.
					fileContent += line + " ";
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			return null;
		}

		return fileContent;
	}

	/**
	 * 向制定文件中写入数据 <br>
	 * 信息将被覆盖
	 * @param filePath 存储文件地址
	 * @param content  要写入的内容
	 * @return 是否写入成功
	 */
	public static boolean writeFile(String filePath, String content) {
		return writeFile(filePath, content, false);
	}

	/**
	 * 获取父目录部分
	 * @param filePath 文件路径
	 * @return 如果路径中没有分隔符，则返回空字符串
	 */
	public static String getParentPath(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return filePath;
		}

		int pos = filePath.lastIndexOf(File.separator);
		// Cuts at the last separator: "/data/f/.D" gives "/data/f"; no separator gives "".
		return (pos == -1) ? "" : filePath.substring(0, pos);
	}
}
