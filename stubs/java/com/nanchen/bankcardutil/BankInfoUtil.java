package com.nanchen.bankcardutil;

/**
 * Stand-in for the bank card library's BankInfoUtil: names the bank from the card number's first
 * six digits, using a small table of common card prefixes of the banks the app's lists show.
 */
public class BankInfoUtil {
    private static final String[] TABLE = {
            "工商银行:622202,622208,621226,620200,622230,622235,427020,427030,530990,621558",
            "农业银行:622848,622845,622841,622821,622823,622836,622837,621282",
            "中国银行:621661,621663,456351,601382,622760,621785,622752,620061",
            "建设银行:621700,622700,436742,622280,436745,622676,553242,621284",
            "交通银行:622260,622262,405512,601428,622258,621069",
            "招商银行:622588,622575,621485,410062,468203,512425,622609,621286",
            "邮储银行:621799,622188,621098,622150,622151",
            "中信银行:622690,433680,622696,621773,621767,442730",
            "光大银行:622660,622662,622663,622664,622665,622666",
            "民生银行:622622,622615,415599,421870,622617,622619",
            "兴业银行:622909,622908,438588,451289,622901,622902",
            "浦发银行:622521,622522,622523,621792,456418,622516,622518",
            "平安银行:622155,622156,622157,622986,622989,621626,623058",
            "华夏银行:622630,622631,622632,622633,539867,523959",
            "广发银行:622568,621462,625809,625810",
            "北京银行:622163,602969,621468,522001",
            "上海银行:622892,402674,622279,621050",
            "江苏银行:622173,621076,622131",
            "南京银行:622303,621777,622305",
            "宁波银行:622281,622282,621418",
    };
    private final String bankName;

    public BankInfoUtil(String cardNumber) {
        String bin = cardNumber == null || cardNumber.length() < 6 ? "?" : cardNumber.substring(0, 6);
        String name = "";
        for (String row : TABLE) {
            if (row.substring(row.indexOf(':')).contains(bin)) {
                name = row.substring(0, row.indexOf(':'));
                break;
            }
        }
        bankName = name;
    }

    /** The bank's name, or "" when the prefix is not in the table. */
    public String getBankName() {
        return bankName;
    }
}
