/*
 * Turns counts into short display strings: abbreviation by thousands ("k") or ten-thousands ("万"),
 * a "99+" cap, and a helper that abbreviates only from 100000 up.
 */
package com.fenvavel.utils;

public class NumberUtil {

	public static final int NUMBER_FORMAT_KILO = 1;
	public static final int NUMBER_FORMAT_WAN = 2;


	/**
	 * The decimal is cut off, never rounded: KILO turns 1,999 into "1.9k", and WAN turns 12,345
	 * into "1.2万" and 20,500 into "2万" because 500 / 1000 is 0. With showZero false, zero and
	 * negatives give "", and an unknown numberFormat also gives "".
	 */
	public static String shortNumber(int number, boolean showZero, int numberFormat) {
		String numberString = "";
		if (!showZero && number <= 0) {
			numberString = "";
		} else {
			if (numberFormat == NUMBER_FORMAT_KILO) {
				if (number < 1000) {
					numberString = String.valueOf(number);
				} else {
					numberString = String.valueOf(number / 1000)
							+ "." + String.valueOf(number % 1000 / 100) + "k";
				}
			} else if (numberFormat == NUMBER_FORMAT_WAN) {
				if (number < 10000) {
					numberString = String.valueOf(number);
				} else if (number % 10000 / 1000 > 0) {
					numberString = String.valueOf(number / 10000) + "." + String.valueOf(number % 10000 / 1000) + "万";
				} else {
					numberString = String.valueOf(number / 10000) + "万";
				}
			}
		}
		return numberString;
	}


	public static String shortNumberLessHundred(int number){
		String numberString;
		if(number <100){
			numberString = String.valueOf(number);
		}else{
			numberString = "99+";
		}
		return numberString;
	}

	public static String shortNumberMoreHundredThousand(int number){
		String numberString;
		if(number <100000){
			numberString = String.valueOf(number);
		}else{
			numberString = NumberUtil.shortNumber(number, true, NumberUtil.NUMBER_FORMAT_WAN);
		}
		return numberString;
	}

}
