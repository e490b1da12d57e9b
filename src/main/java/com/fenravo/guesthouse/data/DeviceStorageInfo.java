package com.fenravo.guesthouse.data;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * device의 내외부 스토리지의 여분을 알려준다.<br>
 * 또한 FileOutputStream을 상태에 따라 반환해주며, 파일을 지우는 기능을 제공한다.
 */
@SuppressLint("NewApi")
public class DeviceStorageInfo {

	private final static File				EXTERNAL_ROOT		= Environment.getExternalStorageDirectory();

	private final static File				INTERNAL_ROOT		= Environment.getDataDirectory();

	private final        String				TAG	= DeviceStorageInfo.class.getSimpleName();

	private static		 DeviceStorageInfo	sStorageInfo;

	private DeviceStorageInfo() {}

	/**
	 * Lazily created, and not synchronized.
	 */
	public static DeviceStorageInfo getInstance() {

		if (sStorageInfo == null) {

			sStorageInfo = new DeviceStorageInfo();
		}
		return sStorageInfo;
	}

	/**
	 * check the sdcard with the specially permissions
	 *
	 * @return availability of sdcard
	 */
	public static boolean externalMemoryAvailable() {

		return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * @return available size with internal storage
	 */
	public long getAvailableInternalMemorySize() {

		StatFs stat = new StatFs(INTERNAL_ROOT.getPath());

		long blockSize, availableBlocks;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();

		} else {

			blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks();
		}

		// Bytes free is the block size times the free blocks. For example, 4096 × 1000 =
		// 4,096,000.
		return (blockSize * availableBlocks);
	}

	/**
	 * @return available size with external storage
	 */
	public long getAvailableExternalMemorySize() {

		// Stays 0 when external storage is not mounted.
		long retSize = 0;

		if (externalMemoryAvailable()) {

			StatFs stat = new StatFs(EXTERNAL_ROOT.getPath());

			long blockSize, availableBlocks;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();

			} else {

				blockSize = stat.getBlockSize();
				availableBlocks = stat.getAvailableBlocks();
			}

			retSize = (blockSize * availableBlocks);
		}

		return retSize;
	}

	/**
	 * 저장 가능한 경로를 반환한다.
	 *
	 * @param availableSize
	 * 필요한 저장 용량
	 * @return 저장 가능한 경로 String<br>
	 *         Exception: 사용 가능한 저장소 없음
	 */
	public String getSaveDirectory(long availableSize) throws Exception {

		String saveDirectory = "";

		// External storage is preferred. Both checks are strict, so free space exactly equal to
		// the request does not qualify.
		if (getAvailableExternalMemorySize() > availableSize) {

			saveDirectory = EXTERNAL_ROOT.toString();

		} else {

			if (getAvailableInternalMemorySize() > availableSize) {

				saveDirectory = INTERNAL_ROOT.toString();

			} else {

				throw new Exception("Not Available Storage Memory Space!");
			}
		}

		return saveDirectory;
	}

	/**
	 * 파일 상태에 따라 FileOutputStream을 반환해준다.
	 *
	 * @param filePath
	 * 파일 경로
	 * @param fileName
	 * 파일 이름 (확장자 포함)
	 * @param length
	 * byte의 length
	 * @return <pre>
	 *         이미 파일이 존재하면서 size도 같으면 => null 이미 파일이 존재하면서 size가 다르면 => 기존 파일을 지운 후 새로운
	 *         파일을 생성 파일이 존재하지 않으면 => 새로운 파일 생성
	 *         </pre>
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public FileOutputStream getFileOutputStream(String filePath, String fileName, int length) throws IOException, FileNotFoundException {

		FileOutputStream outputStream = null;

		// directory 없으면 생성
		File folder = new File(filePath);
		File file = null;

		if (!folder.exists()) {

			folder.mkdirs();
		}

		// 파일 있는지체크.
		file = new File(filePath, fileName);

		if (file.exists()) {

			Log.d(TAG, "getFileOutputStream - size : " + length);
			Log.d(TAG, "getFileOutputStream - file.length() : " + file.length());

			// Returns null when a file of the expected length already exists. Callers must treat
			// null as "nothing to write".
			if (length == file.length()) return outputStream;

			file.delete();
			file = new File(filePath, fileName);
		}

		// 파일생성
		outputStream = new FileOutputStream(file);

		return outputStream;
	}

	/**
	 * 경로(폴더)안의 모든 파일을 삭제한다.<br>
	 * 경로는 저장 가능한 경로 아래의 상대 경로이다.
	 *
	 * @param pathFile
	 * 파일의 경로
	 */
	public void deleteToFileDir(String pathFile) {

		try {

			// Each recursion level resolves the root again through getSaveDirectory. Only files
			// are deleted; directories remain.
			File file = new File(getSaveDirectory(10000) + "/" + pathFile);

			File[] childFileList = file.listFiles();

			// If the path is not a directory, listFiles returns null, and the exception is
			// swallowed below.
			for (File childFile : childFileList) {

				if (childFile.isDirectory()) {

					// 하위 디렉토리
					deleteToFileDir(pathFile + "/" + childFile.getName());

				} else {

					// 하위 파일
					childFile.delete();
				}
			}

		} catch (Exception e) { }
	}
}
