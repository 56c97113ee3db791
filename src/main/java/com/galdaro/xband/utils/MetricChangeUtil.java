/*
 * Converts stored metric weight, height and distance into the unit system returned by
 * AppConfig.getSystemUnit, where 0 is metric. getCurrentUnit picks the localized unit label, the
 * get*Value methods scale a raw number, and getCurrentValueString joins a scaled number and its
 * label. The remaining methods convert imperial back to metric with the same three factors, so a
 * round trip returns the input up to floating-point error.
 */
package com.galdaro.xband.utils;

import android.content.Context;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;

import java.math.BigDecimal;

/**
 * @描述 : 方便公英制互相转换的工具类
 */
public class MetricChangeUtil {
	
	private static final double CM_TO_INCH = 0.39;
	private static final double KM_TO_MILE = 0.62;
	private static final double KG_TO_POUND = 2.2046226;

	/**
	 * 获取当前系统单位下的单位名称
	 * @param context
	 * @param sportType   0:体重   1:身高   2:距离
	 */
	public static String getCurrentUnit(Context context , int sportType){
		// Stays empty when the system unit is neither 0 nor 1, or when sportType is outside 0 to
		// 2.
		String unit = "";
		int systemUnit = AppConfig.getSystemUnit();
		switch (systemUnit) {
		case 0:
			switch (sportType) {
			case 0:
				unit = context.getString(R.string.kg_unit);
				break;
			case 2:
				unit = context.getString(R.string.unit_km);
				break;
			case 1:
				unit = context.getString(R.string.cm_unit);
				break;
			}
			break;

		case 1:
			switch (sportType) {
			case 0:
				unit = context.getString(R.string.pound_unit);
				break;
			case 2:
				unit = context.getString(R.string.unit_mile);
				break;
			case 1:
				unit = context.getString(R.string.inch_unit);
				break;
			}
			break;
		}
		return unit;
	}
	
	/**
	 * 获取体重的正确数值
	 * @param weight
	 */
	public static double getWeightValue(double weight){
		double result = 0;
		int systemUnit = AppConfig.getSystemUnit();
		switch (systemUnit) {
		case 0:
			result = weight;//公制
			break;

		default:
			// Any non-zero system unit is treated as imperial here; for example, 70 kg gives about
			// 154.32 pounds.
			result = weight * KG_TO_POUND;
			break;
		}
		return result;
	}
	/**
	 * 获取距离的正确数值
	 * @param distance
	 */
	public static double getDistanceValue(double distance){
		double result = 0;
		int systemUnit = AppConfig.getSystemUnit();
		switch (systemUnit) {
		case 0:
			result = distance;//公制
			break;

		default:
			// Example: 10 km gives 6.2 miles.
			result = distance * KM_TO_MILE;
			break;
		}
		return result;
	}
	
	/**
	 * 获取身高的正确数值
	 * @param height
	 */
	public static double getHeightValue(double height){
		double result = 0;
		int systemUnit = AppConfig.getSystemUnit();
		switch (systemUnit) {
		case 0:
			result = height;//公制
			break;

		default:
			result = height * CM_TO_INCH;
			break;
		}
		return result;
	}	
	/**
	 * 获取当前系统单位下带单位的数值字符串
	 * @param context
	 * @param sportType   0:体重   1:身高   2:距离
	 * @param value   底层记录是的公制单位
	 */
	public static String getCurrentValueString(Context context , int sportType , double value){
		String valueString = "";
		int systemUnit = AppConfig.getSystemUnit();
		switch (systemUnit) {
		case 0:
			switch (sportType) {
			case 0:
				// Weight and height are truncated, not rounded, so 70.9 becomes "70".
				valueString = (int)value + "";
				break;
			case 2:
				// Distance is rounded half up to two places through BigDecimal, so 3.456 becomes
				// 3.46; after conversion back to double, 3.10 prints as "3.1".
				valueString = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
				break;
			case 1:
				valueString = (int)value + "";
				break;
			}
			break;

		default:
			switch (sportType) {
			case 0:
				// Example: 70 kg gives 154.32 and prints as "154"; a height of 180 cm gives 70.2
				// and prints as "70".
				valueString = (int)(value * KG_TO_POUND) + "";
				break;
			case 2:
				valueString = new BigDecimal(value *KM_TO_MILE).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
				break;
			case 1:
				valueString = (int)(value * CM_TO_INCH) + "";
				break;
			}
			break;
		}
		// The unit label follows a single space; an empty label leaves a trailing space.
		return valueString  + " " + getCurrentUnit(context, sportType);
	}
	/**
	 * 根据cm获取当前单位下的身高表示字符串
	 * @param cm
	 */
	public static String getHeight(double cm){
		String height = "";
		int unit = AppConfig.getSystemUnit();
		if(unit == 0){
			height = (int)cm + "cm";
		}else{
			// Inches are truncated and then split into feet and remaining inches, so 70 inches
			// gives "5ft10in".
			int inch = (int) MeasureTransform.cm2Inch(cm);
			height = inch / 12 + "ft" + inch % 12 + "in";
		}
		return height;
	}
	
	/**
	 * 英寸转厘米
	 * @param inch
	 */
	public static double inch2Cm(double inch){
		// Divides by the same factor used in the forward direction; for example, 39 inches gives
		// 100 cm.
		return inch / CM_TO_INCH;
	}
	
	/**
	 * 公里转换为英里
	 * @param km
	 */
	public static double km2Mile(double km){
		return km * KM_TO_MILE;
	}
	
	/**
	 * 英里转公里
	 * @param mile
	 */
	public static double mile2Km(double mile){
		return mile / KM_TO_MILE;
	}
	
	/**
	 * 磅转公斤
	 * @param pound
	 */
	public static double pound2Kg(double pound){
		return pound / KG_TO_POUND;
	}
}
