/*
 * Renders text as a square QR-code bitmap with ZXing, either at a fixed 500-pixel side or at a
 * side the caller gives. Both overloads encode with UTF-8 and a one-module margin, then copy the
 * BitMatrix into an ARGB pixel array row by row. They return null for empty input or a
 * WriterException.
 */
package com.galdaro.xband.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrcodeUtils {
	/**
	 * Side length in pixels of the bitmap built by the one-argument overload.
	 */
	private final static int IMAGE_WIDTH = 500;

	public static Bitmap createQRImage(String content) {
		try {
			// Null or empty content returns null before any encoding.
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //编码格式
			hst.put(EncodeHintType.MARGIN, 1); //图片二维码边界空白 边界距

			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, IMAGE_WIDTH, IMAGE_WIDTH, hst);

			int[] pixels = new int[IMAGE_WIDTH * IMAGE_WIDTH];
			for (int y = 0; y < IMAGE_WIDTH; y++) {
				for (int x = 0; x < IMAGE_WIDTH; x++) {
					// Set modules become opaque black; unset ones get 0x0000a0e9, whose alpha byte
					// is zero, so the background is fully transparent.
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row: with a 500-pixel side, x=3 and y=2 land at
						// 2*500+3 = 1003.
						pixels[y * IMAGE_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * IMAGE_WIDTH + x] = 0x0000a0e9;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_WIDTH,
					Bitmap.Config.ARGB_8888);
			// The stride equals the width, matching the row-by-row layout of pixels.
			bitmap.setPixels(pixels, 0, IMAGE_WIDTH, 0, 0, IMAGE_WIDTH,
					IMAGE_WIDTH);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same steps as the fixed-size overload, using width as the side. Only
	 * WriterException is caught, so other exceptions from encode or createBitmap reach the caller.
	 */
	public static Bitmap createQRImage(String content, int width) {
		try {
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //编码格式
			hst.put(EncodeHintType.MARGIN, 1); //图片二维码边界空白 边界距

			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, width, width, hst);

			int[] pixels = new int[width * width];
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0x0000a0e9;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, width,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width,
					width);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
