/*
 * Validates bank card numbers with a length test plus a Luhn check digit, looks up card details
 * through BankInfoUtil, and maps a bank-name string and a numeric flag to an Android drawable
 * resource id. checkBankCard drops the last digit, asks getBankCardCheckCode for the digit that
 * should follow, and compares the two. getBankImageInfo runs that validation before any lookup
 * through getBankInfo. getResIdByBankName does not depend on the card-number path: it takes a name
 * and picks one of four drawable families, falling back to a default family when nothing was
 * assigned. The only shared state is the static BankInfoUtil field that getBankInfo overwrites.
 */
package cn.elrefen.util;

import cn.elrefen.R;

import com.nanchen.bankcardutil.BankInfoUtil;

public class ZNHUtils {
    /**
     * Holds the instance built by the most recent getBankInfo call, so it reflects only the last
     * card looked up, whichever caller made that call.
     */
    private static BankInfoUtil bankInfoUtil;

    /**
     * Builds a fresh BankInfoUtil for every call, even for a number seen before, stores it in the
     * static field, and returns that same instance. It does no validation of its own, so callers
     * that need a well-formed number run checkBankCard first, as getBankImageInfo does.
     */
    public static BankInfoUtil getBankInfo(String cardNumber) {
        bankInfoUtil = new BankInfoUtil(cardNumber);
        return bankInfoUtil;
    }

    /**
     * Returns true only when the number is 15 to 19 characters long, every character before the
     * last is a digit, and the last character equals the Luhn check digit computed from the rest.
     * A null argument throws NullPointerException at the length test, because no null check comes
     * before it.
     */
    public static boolean checkBankCard(String bankCard) {
        // The length range is tested first, so a 14-digit or 20-digit number is rejected without
        // running the checksum.
        if (bankCard.length() < 15 || bankCard.length() > 19) {
            return false;
        }

        // Everything but the final character is the payload. For a 16-digit number, the first 15
        // digits produce the expected check digit and the 16th must match it.
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCard.length() - 1));
        // A payload with any non-digit makes the helper return 'N'. A non-digit in the last
        // position is caught at the comparison instead, because the computed digit is always '0'
        // through '9'.
        if (bit == 'N') {
            return false;
        } else {
            return(bankCard.charAt(bankCard.length() - 1) == bit);
        }
    }

    // Luhn check digit for the given digits, or 'N' if the input is not numeric
    public static char getBankCardCheckCode(String bankCard) {
        // A null, blank or non-numeric payload yields 'N' before any arithmetic runs. Because
        // matches requires the whole string to be digits, any whitespace also fails here.
        if(bankCard == null || bankCard.trim().length() == 0 || !bankCard.matches("\\d+")) {
            return 'N';
        }

        // The loop walks from the rightmost digit leftward, with j counting positions from the
        // right starting at 0.
        char[] chs = bankCard.trim().toCharArray();
        int luhmSum = 0;
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            // Position 0 from the right is doubled because, once the check digit is appended,
            // these become the second-from-right positions of the full number. Every other digit
            // going leftward is doubled after that.
            if(j % 2 == 0) {
                k *= 2;
                // Adds the two decimal digits of the doubled value. For example, 8 doubles to 16
                // and becomes 1 + 6 = 7; values up to 4 double to a single digit and are
                // unchanged.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // The check digit is whatever brings the sum up to a multiple of 10. Tracing "7992739871"
        // from the right gives 2+7+7+9+6+7+4+9+9+7 = 67, and 10 - 7 = 3 gives '3'. A sum already
        // divisible by 10 gives '0' rather than the character for 10.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

    /**
     * Looks up card details only for numbers that pass checkBankCard, so BankInfoUtil never sees a
     * number with the wrong length or a bad check digit from this path.
     */
    public static int getBankImageInfo(String cardNumber, int drawableName) {
        String bankName = null;
        // This local variable shadows the static field of the same name. The field still changes,
        // though, because getBankInfo assigns it.
        BankInfoUtil bankInfoUtil = null;
        if (checkBankCard(cardNumber)) {
            bankInfoUtil = getBankInfo(cardNumber);
        }
        // bankInfoUtil stays null when validation fails, so the name lookup is skipped and
        // bankName remains null.
        if (bankInfoUtil != null) {
            bankName = bankInfoUtil.getBankName();
        }
        if (bankName != null) {
            if ("".equals(bankName)) {

            }
        }
        return 0;
    }

    /**
     * Chooses a drawable by comparing bankName against a chain of literal names; the first
     * matching branch decides. Flag 1 picks the bank_ family, 2 the card_bg_ family, 3 the
     * details_bank_ family and 4 the yh_ family. A null name matches no literal, because each
     * comparison calls equals on the literal, and so goes straight to the default block.
     */
    public static int getResIdByBankName(String bankName, int flag) {
        // Zero marks "nothing assigned yet". Android resource ids are never 0, so the check after
        // the chain can tell a real match from no match.
        int src = 0;
        // Each bank branch assigns src only for flags 1 to 4. Any other flag leaves src at 0 here
        // and again in the fallback, so the method returns 0.
        if ("邮储银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_youzheng;
            } else if (flag == 2) {
                src = R.drawable.card_bg_youzheng;
            } else if (flag == 3) {
                src = R.drawable.details_bank_youzheng;
            } else if (flag == 4) {
                src = R.drawable.yh_youzheng;
            }
        } else if ("工商银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_gongshang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_gongshang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_gongshang;
            } else if (flag == 4) {
                src = R.drawable.yh_gongshang;
            }
        } else if ("农业银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_nongye;
            } else if (flag == 2) {
                src = R.drawable.card_bg_nongye;
            } else if (flag == 3) {
                src = R.drawable.details_bank_nongye;
            } else if (flag == 4) {
                src = R.drawable.yh_nongye;
            }
        } else if ("中国银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_zhongguo;
            } else if (flag == 2) {
                src = R.drawable.card_bg_zhongguo;
            } else if (flag == 3) {
                src = R.drawable.details_bank_zhongguo;
            } else if (flag == 4) {
                src = R.drawable.yh_zhongguo;
            }
        } else if ("建设银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_jianshe;
            } else if (flag == 2) {
                src = R.drawable.card_bg_jianshe;
            } else if (flag == 3) {
                src = R.drawable.details_bank_jianshe;
            } else if (flag == 4) {
                src = R.drawable.yh_jianshe;
            }
        } else if ("交通银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_jiaotong;
            } else if (flag == 2) {
                src = R.drawable.card_bg_jiaotong;
            } else if (flag == 3) {
                src = R.drawable.details_bank_jiaotong;
            } else if (flag == 4) {
                src = R.drawable.yh_jiaotong;
            }
        } else if ("招商银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_zhaoshang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_zhaoshang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_zhaoshang;
            } else if (flag == 4) {
                src = R.drawable.yh_zhaoshang;
            }
        } else if ("民生银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_minsheng;
            } else if (flag == 2) {
                src = R.drawable.card_bg_minsheng;
            } else if (flag == 3) {
                src = R.drawable.details_bank_minsheng;
            } else if (flag == 4) {
                src = R.drawable.yh_minshegn;
            }
        } else if ("光大银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_guangda;
            } else if (flag == 2) {
                src = R.drawable.card_bg_guangda;
            } else if (flag == 3) {
                src = R.drawable.details_bank_guangda;
            } else if (flag == 4) {
                src = R.drawable.yh_guangda;
            }
        } else if ("中信银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_zhongxin;
            } else if (flag == 2) {
                src = R.drawable.card_bg_zhongxin;
            } else if (flag == 3) {
                src = R.drawable.details_bank_zhongxin;
            } else if (flag == 4) {
                src = R.drawable.yh_zhongxin;
            }
        } else if ("华夏银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_huaxia;
            } else if (flag == 2) {
                src = R.drawable.card_bg_huaxia;
            } else if (flag == 3) {
                src = R.drawable.details_bank_huaxia;
            } else if (flag == 4) {
                src = R.drawable.yh_huaxia;
            }
        } else if ("平安银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_pingan;
            } else if (flag == 2) {
                src = R.drawable.card_bg_pingan;
            } else if (flag == 3) {
                src = R.drawable.details_bank_pingan;
            } else if (flag == 4) {
                src = R.drawable.yh_pingan;
            }
        } else if ("兴业银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_xingye;
            } else if (flag == 2) {
                src = R.drawable.card_bg_xingye;
            } else if (flag == 3) {
                src = R.drawable.details_bank_xingye;
            } else if (flag == 4) {
                src = R.drawable.yh_xingye;
            }
        } else if ("上海银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_shanghai;
            } else if (flag == 2) {
                src = R.drawable.card_bg_shanghai;
            } else if (flag == 3) {
                src = R.drawable.details_bank_shanghai;
            } else if (flag == 4) {
                src = R.drawable.yh_shanghai;
            }
        } else if ("浦发银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_pufa;
            } else if (flag == 2) {
                src = R.drawable.card_bg_pufa;
            } else if (flag == 3) {
                src = R.drawable.details_bank_pufa;
            } else if (flag == 4) {
                src = R.drawable.yh_pufa;
            }
        } else if ("广发银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_guangfa;
            } else if (flag == 2) {
                src = R.drawable.card_bg_guangfa;
            } else if (flag == 3) {
                src = R.drawable.details_bank_guangfa;
            } else if (flag == 4) {
                src = R.drawable.yh_guangfa;
            }
        } else if ("金华银行".equals(bankName)) {

        } else if ("温州银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_wenzhou;
            } else if (flag == 2) {
                src = R.drawable.card_bg_wenzhou;
            } else if (flag == 3) {
                src = R.drawable.details_bank_wenzhou;
            } else if (flag == 4) {
                src = R.drawable.yh_wenzhou;
            }
        } else if ("徽商银行".equals(bankName)) {
            // Only flags 1 to 3 are mapped in this branch. Flag 4 leaves src at 0 and receives the
            // default flag-4 drawable below.
            if (flag == 1) {
                src = R.drawable.bank_huishang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_huishang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_huishang;
            }
        } else if ("江苏银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_jiangsu;
            } else if (flag == 2) {
                src = R.drawable.card_bg_jiangsu;
            } else if (flag == 3) {
                src = R.drawable.details_bank_jiangsu;
            } else if (flag == 4) {
                src = R.drawable.yh_jiangsu;
            }
        } else if ("南京银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_nanjing;
            } else if (flag == 2) {
                src = R.drawable.card_bg_nanjing;
            } else if (flag == 3) {
                src = R.drawable.details_bank_nanjing;
            } else if (flag == 4) {
                src = R.drawable.yh_nanjing;
            }
        } else if ("宁波银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_ningbo;
            } else if (flag == 2) {
                src = R.drawable.card_bg_ningbo;
            } else if (flag == 3) {
                src = R.drawable.details_bank_ningbo;
            } else if (flag == 4) {
                src = R.drawable.yh_ningbo;
            }
        } else if ("北京银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_beijing;
            } else if (flag == 2) {
                src = R.drawable.card_bg_beijing;
            } else if (flag == 3) {
                src = R.drawable.details_bank_beijing;
            } else if (flag == 4) {
                src = R.drawable.yh_beijing;
            }
        } else if ("北京农村商业银行".equals(bankName)) {
        } else if ("汇丰银行".equals(bankName)) {
        } else if ("渣打银行".equals(bankName)) {
        } else if ("花旗银行".equals(bankName)) {
            // Like several later branches, this one maps only three flags, so a flag-4 request for
            // this name ends in the default block.
            if (flag == 1) {
                src = R.drawable.bank_huaqi;
            } else if (flag == 2) {
                src = R.drawable.card_bg_huaqi;
            } else if (flag == 3) {
                src = R.drawable.details_bank_huaqi;
            }
        } else if ("东亚银行".equals(bankName)) {
        } else if ("东莞农村商业银行".equals(bankName)) {
        } else if ("东莞市商业银行".equals(bankName)) {
        } else if ("广东省农村信用社联合社".equals(bankName)) {
        } else if ("大新银行".equals(bankName)) {
        } else if ("永享银行".equals(bankName)) {
        } else if ("星展银行香港有限公司".equals(bankName)) {
        } else if ("恒丰银行".equals(bankName)) {
        } else if ("天津市商业银行".equals(bankName)) {
        } else if ("浙商银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_zheshang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_zhejiang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_zheshang;
            }
        } else if ("南洋商业银行".equals(bankName)) {
        } else if ("厦门银行".equals(bankName)) {
        } else if ("福建海峡银行".equals(bankName)) {
        } else if ("吉林银行".equals(bankName)) {
        } else if ("汉口银行".equals(bankName)) {
        } else if ("盛京银行".equals(bankName)) {
        } else if ("大连银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_dalian;
            } else if (flag == 2) {
                src = R.drawable.card_bg_dalian;
            } else if (flag == 3) {
                src = R.drawable.details_bank_dalian;
            }
        } else if ("河北银行".equals(bankName)) {
        } else if ("乌鲁木齐商业银行".equals(bankName)) {
        } else if ("绍兴银行".equals(bankName)) {
        } else if ("抚顺银行".equals(bankName)) {
        } else if ("郑州银行".equals(bankName)) {
        } else if ("宁夏银行".equals(bankName)) {
        } else if ("重庆银行".equals(bankName)) {
        } else if ("哈尔滨银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_haerbin;
            } else if (flag == 2) {
                src = R.drawable.card_bg_haerbin;
            } else if (flag == 3) {
                src = R.drawable.details_bank_heb;
            } else if (flag == 4) {
                src = R.drawable.yh_haerbin;
            }
        } else if ("兰州银行".equals(bankName)) {
        } else if ("青岛银行".equals(bankName)) {
        } else if ("秦皇岛市商业银行".equals(bankName)) {
        } else if ("青海银行".equals(bankName)) {
        } else if ("秦皇岛市商业银行".equals(bankName)) {
        } else if ("青海银行".equals(bankName)) {
        } else if ("台州银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_taizhou;
            } else if (flag == 2) {
                src = R.drawable.card_bg_taizhou;
            } else if (flag == 3) {
                src = R.drawable.details_bank_taizhou;
            }
        } else if ("长沙银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_changsha;
            } else if (flag == 2) {
                src = R.drawable.card_bg_changsha;
            } else if (flag == 3) {
                src = R.drawable.details_bank_changsha;
            } else if (flag == 4) {
                src = R.drawable.yh_changsha;
            }
        } else if ("泉州银行".equals(bankName)) {
        } else if ("包商银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_baoshang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_baoshang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_baoshang;
            }
        } else if ("龙江银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_longjiang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_longjiang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_longjiang;
            } else if (flag == 4) {
                src = R.drawable.yh_longjiang;
            }
        } else if ("上海农村商业银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_shanghainoncunshangye;
            } else if (flag == 2) {
                src = R.drawable.card_bg_shanghainoncunshangye;
            } else if (flag == 3) {
                src = R.drawable.details_bank_shanghainoncunshangye;
            }
        } else if ("浙江泰隆商业银行".equals(bankName)) {
        } else if ("内蒙古银行".equals(bankName)) {
        } else if ("广西北部湾银行".equals(bankName)) {
        } else if ("桂林银行".equals(bankName)) {
        } else if ("成都农村商业银行".equals(bankName)) {
        } else if ("福建省农村信用社联合社".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_fujianshengnoncun;
            } else if (flag == 2) {
                src = R.drawable.card_bg_fujianshengnoncun;
            } else if (flag == 3) {
                src = R.drawable.details_bank_fujianshengnoncun;
            }
        } else if ("天津农村商业银行".equals(bankName)) {
        } else if ("江苏省农村信用社联合社".equals(bankName)) {
        } else if ("江西省农村信用社联合社".equals(bankName)) {
        } else if ("商丘市商业银行".equals(bankName)) {
        } else if ("华融湘江银行".equals(bankName)) {
        } else if ("东营银行".equals(bankName)) {
        } else if ("上饶银行".equals(bankName)) {
        } else if ("东营银行".equals(bankName)) {
        } else if ("上饶银行".equals(bankName)) {
        } else if ("德州银行".equals(bankName)) {
        } else if ("柳州银行".equals(bankName)) {
        } else if ("威海市商业银行".equals(bankName)) {
        } else if ("潍坊银行".equals(bankName)) {
        } else if ("赣州银行".equals(bankName)) {
        } else if ("南昌银行".equals(bankName)) {
        } else if ("贵阳银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_guiyang;
            } else if (flag == 2) {
                src = R.drawable.card_bg_guiyang;
            } else if (flag == 3) {
                src = R.drawable.details_bank_guiyang;
            }
        } else if ("锦州银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_jinzhou;
            } else if (flag == 2) {
                src = R.drawable.card_bg_jinzhou;
            } else if (flag == 3) {
                src = R.drawable.details_bank_jinzhou;
            }
        } else if ("齐商银行".equals(bankName)) {
        } else if ("珠海华润银行".equals(bankName)) {

        } else if ("宜昌市商业银行".equals(bankName)) {
        } else if ("杭州银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_hangzhou;
            } else if (flag == 2) {
                src = R.drawable.card_bg_hangzhou;
            } else if (flag == 3) {
                src = R.drawable.details_bank_hangzhou;
            }
        } else if ("焦作市商业银行".equals(bankName)) {
        } else if ("恒生银行".equals(bankName)) {
        } else if ("齐鲁银行".equals(bankName)) {
            if (flag == 1) {
                src = R.drawable.bank_qilu;
            } else if (flag == 2) {
                src = R.drawable.card_bg_qilu;
            } else if (flag == 3) {
                src = R.drawable.details_bank_qilu;
            } else if (flag == 4) {
                src = R.drawable.yh_qilu;
            }
        } else if ("BC卡公司".equals(bankName)) {

        } else if ("集友银行".equals(bankName)) {

        } else if ("大丰银行".equals(bankName)) {
        } else if ("AEON信贷财务亚洲有限公司".equals(bankName)) {

        } else if ("烟台银行".equals(bankName)) {

        } else if ("临沂商业银行".equals(bankName)) {

        } else if ("华侨银行".equals(bankName)) {

        } else if ("企业银行".equals(bankName)) {

        } else if ("大华银行".equals(bankName)) {

        } else if ("法国兴业银行".equals(bankName)) {

        } else if ("镇江市商业银行".equals(bankName)) {

        } else if ("洛阳银行".equals(bankName)) {

        } else if ("辽阳银行".equals(bankName)) {
        } else if ("苏州银行".equals(bankName)) {

        } else if ("葫芦岛银行".equals(bankName)) {

        } else if ("日照银行".equals(bankName)) {

        } else if ("湖州银行".equals(bankName)) {

        } else if ("云南农村信用社".equals(bankName)) {

        } else if ("承德银行".equals(bankName)) {

        } else if ("临汾市尧都区农村信用合作联社".equals(bankName)) {

        } else if ("邢台银行".equals(bankName)) {
        } else if ("湖南省农村信用社联合社".equals(bankName)) {

        } else if ("重庆南川石银村镇银行".equals(bankName)) {

        } else if ("衡水市商业银行".equals(bankName)) {

        } else if ("湖南省农村信用社联合社".equals(bankName)) {

        }

        // This block catches every case where no bank-specific id was set: an unknown or null
        // name, a matched name with an empty branch, or a matched branch that lacks the requested
        // flag. For example, flag 4 with a name whose branch covers only flags 1 to 3 ends up with
        // the default flag-4 drawable.
        if (src == 0) {
            if (flag == 1) {
                src = R.drawable.bank_default;
            } else if (flag == 2) {
                // The flag-2 default comes from the card_bg_ family, like the bank-specific flag-2
                // ids above.
                src = R.drawable.card_bg_default_details;
            } else if (flag == 3) {
                src = R.drawable.details_bank_default;
            } else if (flag == 4) {
                src = R.drawable.yinliantubiao;
            }
        }
        // The result is a bank-specific id, a default id for flags 1 to 4, or 0 for any other
        // flag.
        return src;
    }

}
