/*
 * Plain JUnit tests, run without an Android runtime, that pin the exact strings and results of the
 * app's static helpers. They cover MD5 hex digests from three helpers, Chinese ID number
 * validation in the 15- and 18-digit forms, masking of phone and bank card numbers, date, time and
 * money formatting, SMS code extraction, and numeric version comparison.
 */
package cn.elrefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules of the app's helpers that screens show or check: digests, ID numbers, formats, versions. */
public class UtilRulesTest {

	@Test
	public void md5DigestsMatchKnownValues() {
		// MD5Hash and MD5 give uppercase hex, while AndroidToolBox.MD5 on the next lines gives
		// lowercase hex.
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", new MD5Hash().getMD5ofStr(""));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5.getMD5ofStr("abc"));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", AndroidToolBox.MD5("123456"));
	}

	@Test
	public void idcardValidatorChecksProvinceBirthdayAndCheckDigit() {
		// An 18-digit number whose check character is X; the next line shows that a lowercase x is
		// accepted too.
		assertTrue(IdcardValidator.isValidatedAllIdcard("11010519491231002X"));
		assertTrue(IdcardValidator.isValidatedAllIdcard("11010519491231002x"));
		assertTrue(IdcardValidator.isValidatedAllIdcard("440304199003073016"));
		// The 15-digit form, with a two-digit birth year and no check digit.
		assertTrue(IdcardValidator.isValidatedAllIdcard("110105491231002"));
		// Same as a valid number except for the last digit, so only the check digit fails.
		assertFalse(IdcardValidator.isValidatedAllIdcard("440304199003073017")); // check digit
		assertFalse(IdcardValidator.isValidatedAllIdcard("990304199003073016")); // province
		assertFalse(IdcardValidator.isValidatedAllIdcard("110105194902300021")); // 30 February
		assertFalse(IdcardValidator.isValidatedAllIdcard("110105491331002")); // month 13
		// Seventeen characters fits neither form and is rejected.
		assertFalse(IdcardValidator.isValidatedAllIdcard("11010519491231002"));
		assertFalse(IdcardValidator.isValidatedAllIdcard(null));
	}

	@Test
	public void phoneAndCardNumbersAreMaskedForDisplay() {
		assertEquals("138****5678", CommUtil.addBarToMobile("13812345678"));
		// Sixteen digits keep the first four and last four; the eight digits between them become
		// four stars.
		assertEquals("6222****7890", CommUtil.addBarToBankCardNo("6222021234567890"));
		assertEquals("6222 **** **** 7890", CommUtil.addBarToBankCard("6222021234567890"));
		assertTrue(CommUtil.isMobile("13812345678"));
		assertFalse(CommUtil.isMobile("12812345678"));
		assertFalse(CommUtil.isMobile("1381234567"));
	}

	@Test
	public void dateAndMoneyStringsAreFormatted() {
		assertEquals("2016-09-01 23:59:58", CommUtil.addBarToDateString("20160901") + " "
				+ CommUtil.addColonToTimeString("235958"));
		// Going back one day from 1 March 2016 lands on the leap day.
		assertEquals("20160229", CommUtil.getNextDate("20160301", -1));
		// Back 29 days gives 1 February, 31 more gives 1 January, and the last 10 give 22 December
		// 2015.
		assertEquals("20151222", CommUtil.getNextDate("20160301", -70));
		// The result is the first date minus the second in days, so an earlier first date gives a
		// negative string.
		assertEquals("-30", CommUtil.getTwoDay("2016-09-01", "2016-10-01"));
		assertEquals("12.35", CommUtil.getCurrencyFormt("12.345"));
		// 9.9f * 3 is a float only close to 29.7; m2 still prints exactly two decimals.
		assertEquals("29.70", StringUtil.m2(9.9f * 3));
		assertTrue(CommUtil.isNumberCanWithDot("12.5"));
		assertFalse(CommUtil.isNumberCanWithDot("12.5.1"));
		// Pulls the digits out of a Chinese SMS text; text with no digits gives null.
		assertEquals("1234", CommUtil.patternCode("您的验证码是1234，请勿泄露"));
		assertNull(CommUtil.patternCode("没有验证码"));
	}

	@Test
	public void versionsCompareByNumericParts() {
		// Parts are compared as numbers, so 2 < 10, although "10" sorts before "2" as text.
		assertEquals(-1, AndroidToolBox.compareVersion("0.1.2", "0.1.10"));
		// A missing trailing part counts as zero, so 1.0 equals 1.0.0.
		assertEquals(0, AndroidToolBox.compareVersion("1.0", "1.0.0"));
		assertEquals(1, AndroidToolBox.compareVersion("2.0.0", "1.9.9"));
	}
}
