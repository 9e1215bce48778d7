/*
 * Robolectric tests for three rules that need an Android runtime. The type helper checks
 * CashierInputFilter by appending text to an editable that carries the filter. The area test loads
 * InItAreasUtil's static lists from the application context and checks them against each other and
 * against AreaUtil. The signature test signs a parameter map with MyRSAUtils, undoes its hex and
 * Base64 layers, and verifies the result against the RSA public key file read from disk.
 */
package cn.elrefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;

import cn.elrefen.rsautils.MyRSAUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Money input, the area lists of the pickers, and the link signature the stand-in checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilAndroidRulesTest {

	/** The text after typing `typed` at the end of `before`, through the filter. */
	private static String type(String before, String typed, int max) {
		SpannableStringBuilder text = new SpannableStringBuilder(before);
		// The filters are set after the constructor has copied before in, so before is never
		// filtered; only the appended text goes through the filter.
		text.setFilters(new InputFilter[]{new CashierInputFilter().setMaxValue(max)});
		// append passes the typed text to the filter as source; when the filter returns an empty
		// string the insertion is dropped and the result equals before.
		text.append(typed);
		return text.toString();
	}

	@Test
	public void cashierFilterAllowsOnlyAmountsUpToTheMaximum() {
		assertEquals("12.5", type("12", ".5", 999999));
		assertEquals("12.50", type("12.5", "0", 999999));
		assertEquals("12.50", type("12.50", "1", 999999)); // third decimal
		assertEquals("12.5", type("12.5", ".", 999999)); // second point
		assertEquals("12", type("12", "a", 999999));
		// After a lone 0, a further 0 is refused, so "00" never appears.
		assertEquals("0", type("0", "0", 999999)); // leading zero
		assertEquals("", type("", ".", 999999));
		// The maximum is inclusive: 1000 passes with max 1000, while 1001 on the next line is
		// refused.
		assertEquals("1000", type("100", "0", 1000));
		assertEquals("100", type("100", "1", 1000));
		// 0.38 is still at most 1, so a digit after the point passes; typing 2 into an empty field
		// with max 1 gives 2 > 1 and is refused.
		assertEquals("0.38", type("0.3", "8", 1));
		assertEquals("", type("", "2", 1));
	}

	@Test
	public void areaListsStayIndexAligned() {
		// initJsonData fills the static lists that every assertion below reads.
		InItAreasUtil.initJsonData(RuntimeEnvironment.getApplication());
		int provinces = InItAreasUtil.options1Items.size();
		assertTrue(provinces > 2);
		assertEquals(provinces, InItAreasUtil.options2Items.size());
		assertEquals(provinces, InItAreasUtil.options3Items.size());
		// The last province is used, so any shift in alignment between the three lists shows up at
		// the end.
		int p = InItAreasUtil.options1Items.size() - 1;
		// options3Items is indexed by province, then city, then area name, so [p][0][0] is the
		// first area of the first city.
		assertEquals(InItAreasUtil.options1Items.get(p).getCityList().get(0).getCitys().get(0).getName(),
				InItAreasUtil.options3Items.get(p).get(0).get(0));
		String province = InItAreasUtil.options1Items.get(p).getPickerViewText();
		// AreaUtil must list provinces in the same order as the picker, and give each one as many
		// cities as options2Items.
		assertEquals(AreaUtil.getProvice().get(p).getAreaName(), province);
		assertEquals(InItAreasUtil.options2Items.get(p).size(), AreaUtil.getCity(province).size());
	}

	@Test
	public void linkSignatureVerifiesWithTheStandInPublicKey() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", "s1");
		params.put("merId", "10001");
		params.put("empty", "");
		// strTo16 turns the text of the Base64 signature into hex. The expected signed text below
		// leaves out the empty value and puts merId before sessionId.
		String hex = MyRSAUtils.strTo16(MyRSAUtils.getSign(null, params));

		// Only the last line of the key file is decoded as Base64 X.509 key data.
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/rsa_public.key"));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(lines.get(lines.size() - 1))));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(key);
		verifier.update("merId=10001&sessionId=s1".getBytes(StandardCharsets.UTF_8));
		// Each two hex digits give one byte; for example "4d" gives 77, the character M. The
		// bytes, read as UTF-8, are the Base64 text of the signature.
		byte[] base64 = new byte[hex.length() / 2];
		for (int i = 0; i < base64.length; i++) {
			base64[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		assertTrue(verifier.verify(Base64.getDecoder().decode(new String(base64, StandardCharsets.UTF_8))));
	}
}
