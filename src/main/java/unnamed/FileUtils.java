/*
 * Static helpers for Android file work: writing text, reading and writing Java-serialized objects,
 * existence checks, copying, extension parsing, parent-directory resolution, creating files and
 * directories, and deleting files and trees by renaming first. Most methods report failure with a
 * false or null return, logging caught exceptions, instead of throwing; only the copy methods
 * propagate IOException. Existence checks and creation go through StorageUtils, so results depend
 * on external storage being readable and having space. getParentPath and createNewFile work
 * together: the former may already create the parent directory that the latter then fills.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 文件处理工具类
 */
public class FileUtils {

	// 空实现
	public static void ensureDir(File dir){
	}
	
	//====================================== 读写文件 =====================================

	/**
	 * 工具-讲一个字符串写入到特定的文件
	 *
	 * @param str		写入文件的字符串
	 * @param path		文件路径
	 * @return			如果成功，返回true，失败返回false
	 */
	public static boolean writeString(String str, String path) {
		FileWriter fw = null;
		try {
			File file = new File(path);
			if (!file.exists()) {// 文件不存在则新建文件及目录
				// Parent directories are created only when the target file is missing; a bare file
				// name has no parent, so getParentFile returns null, the resulting exception is
				// caught and the method returns false.
				file.getParentFile().mkdirs();
			}
			// FileWriter truncates an existing file, so the string replaces any earlier contents
			// rather than being appended.
			fw = new FileWriter(file);

			fw.write(str);
			return true;
		} catch (Exception e) {
			Debug.warning(e);
			return false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					Debug.warning(e);
				}
			}
		}
	}	

	/**
	 * 工具-从一个可序列对象的文件中读取可序列化的对象
	 *
	 * @param path		本地存储的文件路径
	 * @return			返回文档记录的可序列化对象，失败返回null
	 */
	public static Serializable readSerializable(String path) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			File file = new File(path);
			if (!file.exists()) {
				return null;
			}
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) (ois.readObject());
		} catch (Exception e) {
			Debug.printStackTrace(e);
			return null;
		} finally {
			if (ois != null) {
				try {
					// Closing the ObjectInputStream also closes the FileInputStream it wraps.
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 工具-将一个对象存储到一个可序列化的文件中
	 * <p/>
	 * 如果原先存在相同的对象，则所有序列化文件会写入新的对象
	 *
	 * @param object	可序列化的对象
	 * @param path		本地存储的文件路径
	 * @return			是否存储成功
	 */
	public static boolean writeSerializable(Serializable object,
			String path) {
		ObjectOutputStream oos = null;

		try {
			File file = new File(path);
			if (!file.exists()) {
				// createNewFile does not create parent directories; if they are missing, the
				// FileOutputStream below throws and the method returns false.
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);
			oos.flush();
		} catch (Exception e) {
			Debug.printStackTrace(e);
			return false;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Debug.error(e);
				}
			}
		}
		return true;
	}

	//====================================== 文件操作=====================================
	/**
	 * 判断给定路径的文件是否存在
	 *
	 * @param path 指定文件的路径
	 * @return 返回false如果路径为空、外部存储不可读或者文件不存在
	 */
	public static boolean existsFile(String path) {
	    if (TextUtils.isEmpty(path)) {
	        return false;
	    }
	    // Any path, not only one on external storage, reports false while StorageUtils says
	    // external storage is unreadable.
	    if (StorageUtils.isExternalStorageReadable()) {
	        File file = new File(path);
	        return file.exists();
	    }
	    return false;
	}

	public static void copyFile(String src, String dest) throws IOException {
		if (TextUtils.isEmpty(src)) {
			throw new IOException("param srcFilePath is empty");
		} else if (TextUtils.isEmpty(dest)) {
			throw new IOException("param destFilePath is empty");
		}

		File srcFile = new File(src);
		File destFile = new File(dest);

		copyFile(srcFile, destFile);
	}

	public static void copyFile(File src, File dest) throws IOException {
		ensureDir(dest);

		// copyStream closes both streams, on success and on failure.
		copyStream(new FileInputStream(src), new FileOutputStream(dest));
	}

	/**
	 * 将输入流中的数据写入到流中
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		try {
			IoUtils.copyStream(is, os);
		} finally {
			IoUtils.closeQuietly((Closeable) is);
			IoUtils.closeQuietly(os);
		}
	}

	/**
	 * 获取指定文件路径的扩展名
	 * @param fileName 指定的文件的名称或路径
	 * @return 扩展名
	 */
	public static String getFileExtension(String fileName) {
		if (fileName == null || "".equals(fileName)) {
			return null;
		}
		// The last dot of the whole string is used: "a.tar.gz" gives "gz", "dir.v1/file" gives
		// "v1/file", ".hidden" gives null because the dot is at index 0, and "name." gives an
		// empty string.
		int lastIndex = fileName.lastIndexOf(".");
		if (lastIndex > 0 && lastIndex + 1 <= fileName.length()) {
			return fileName.substring(lastIndex + 1, fileName.length());
		} else {
			return null;
		}
	}

	//====================================== Dir 操作=====================================	

	public static String getParentPath(String path) {
		// Every fallback returns the external storage root with a trailing slash. For
		// "/sdcard/a/b.txt" the result is "/sdcard/a/", and that directory is created first if it
		// is missing.
		String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";

		if (TextUtils.isEmpty(path)) {
			return rootPath;
		}
		File file = new File(path);
		String parentPath = file.getParent();

		if (TextUtils.isEmpty(parentPath)) {
			return rootPath;
		} else {
			parentPath = parentPath + "/";
		}
		if (!FileUtils.existsFile(parentPath)) {
			FileUtils.createDirectory(parentPath);
		}
		try {
			file = new File(parentPath);
			if (!file.exists() || file.getPath().equals("") || file.getPath().equals("/"))
				return rootPath;
		} catch (Exception e) {
			return rootPath;
		}
		return parentPath;
	}

	public static File createNewFile(String path) {
		if (!StorageUtils.hasSpaceFor(0)) {
			return null;
		}
		Debug.debug("createNewFile path = " + path);
	    if (TextUtils.isEmpty(path)) {
	    	return null;
	    }
	    File targetFile = new File(path);
	    if (targetFile.exists()) {
	    	return targetFile;
	    }
	    if(targetFile.isDirectory()) {
	    	targetFile.mkdirs();
	    	return targetFile;
	    }
	    // getParentPath may already have created the parent directory, so the mkdirs fallback
	    // below runs only when the resolved parent still does not exist.
	    String targetFilePathString = getParentPath(path);

	    Debug.debug("createNewFile getParentPath = " + targetFilePathString);
	    if(new File(targetFilePathString).exists()) {
	        try {
	            targetFile.createNewFile();
	        } catch (IOException e) {
	        	Debug.error(e);
	            return null;
	        }
	        return targetFile;
	    }

	    boolean isMake = new File(targetFilePathString).mkdirs();
	    if(isMake) {
	        try {
	            targetFile.createNewFile();
	        } catch (IOException e) {
	        	Debug.error(e);
	            return null;
	        }
	        return targetFile;
	    }

	    return null;
	}

	/**
	 * 根据指定的路径新建文件夹
	 */
	public static File createDirectory(String path) {
		if (!StorageUtils.hasSpaceFor(0)) {
			return null;
		}
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static boolean deleteFile(String path) {
	    if (!TextUtils.isEmpty(path)) {
	    	return deleteFile(new File(path));
	    }
		return false;
	}

	public static boolean deleteFile(File file) {
		if (file != null && file.exists()) {
			// The file is renamed to its absolute path with the current millisecond count
			// appended, and that new name is deleted; if the rename fails, the new path does not
			// exist and the method returns false.
			File toBeDeleted = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(toBeDeleted);
			return toBeDeleted.delete();
		}
		return false;
	}

	/**
	 * 删除文件及其子目录
	 * @param isDeleteRoot 是否删除最外层目录
	 */
	public static boolean deleteFileTree(File file, boolean isDeleteRoot) {
		return deleteFileTree(file, isDeleteRoot, true);
	}

	/**
	 * 删除文件及其子目录
	 * @param isDeleteRoot 是否删除最外层目录
	 * @param hasRename 是否先重命名再删除
	 */
	public static boolean deleteFileTree(File file, boolean isDeleteRoot, boolean hasRename) {
		if (file != null && file.exists()) {
			if (file.isFile()) {
				if (hasRename) {
					deleteFile(file);
				} else {
					return file.delete();
				}
			}

			if (file.isDirectory()) {
				if (isDeleteRoot) {
					File fileToDelete = file;
					if (hasRename) {
						File toBeDeleted = new File(file.getAbsolutePath() + System.currentTimeMillis());
						file.renameTo(toBeDeleted);
						fileToDelete = toBeDeleted;
					}
					// With the root already moved aside, its children are deleted in place without
					// a further rename.
					File[] files = fileToDelete.listFiles();
					if (files != null && files.length > 0) {
						for (File child : files) {
							deleteFileTree(child, true, false);
						}
					}
					fileToDelete.delete();
				} else {
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						for (File child : files) {
							// When the root is kept, each child is removed recursively as a whole
							// subtree, renaming first.
							deleteFileTree(child, true, true);
						}
					}
				}
			}
			// Returns true whenever the file existed, whatever the individual deletions reported.
			return true;
		}
		return false;
	}
	
	public static Throwable getRootCause(Throwable origin) {
		Throwable cause, last = origin;
		// Follows getCause until it returns null and returns the innermost throwable, or origin
		// itself when it has no cause.
		while ((cause = last.getCause()) != null) {
			last = cause;
		}
		return last;
	}

	public static long getFileSize(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			// Directories, missing files and empty paths all give 0.
			if (file.isFile()) {
				return file.length();
			}
		}
		return 0;
	}
}
