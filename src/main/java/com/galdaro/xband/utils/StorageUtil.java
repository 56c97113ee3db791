/*
 * Checks whether external storage is mounted and whether it has at least a given number of free
 * bytes.
 */
package com.galdaro.xband.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {
	/**
	 * sd卡是否可用
	 */
	public static boolean isExternalStorageAvailable(){
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			return true;
		}
		return false;
	}

	/**
	 * 是否有足够的sd卡空间
	 * @param minSize 数据的实际大小 单位byte
     */
	public static boolean isEnoughSDSpace(long minSize){
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting before multiplying keeps the product in long: 3,000,000 blocks of 4096 bytes
		// make 12,288,000,000, beyond int range. A minSize of 0 or less is always met.
		long size = ((long) statFs.getAvailableBlocks()) * statFs.getBlockSize();
		if(size>= minSize){
			return true;
		}
		return false;
	}
}
