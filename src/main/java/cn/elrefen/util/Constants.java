/*
 * Holds app-wide settings: back-end addresses built from ServerAddress.getServerAddress, relative
 * endpoint names, feature switches, display text, and mutable fields that screens set and read.
 * KEYS is loaded from keys.properties in this class's package, and the agent id and MD5 key are
 * read from it while the class initializes.
 */
package cn.elrefen.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用的设置：后台地址（都由 ServerAddress 的地址生成）、开关、页面间的刷新标记。
 * 后台共用的密钥与代理商号在 keys.properties 中（占位值，后台替身用同一份）。
 */
public class Constants {

	/**
	 * Declared before server_agent_id and server_md5key because static fields initialize top to
	 * bottom; placed below them, it would still be null when they read it. A missing or unreadable
	 * file makes the whole class fail to initialize.
	 */
	private static final Properties KEYS = readKeys();

	/** POSP 后台（*.do 接口），如 server_host + server_sendsms_url */
	public static final String server_host = ServerAddress.getServerAddress() + "posp/";
	/** 分享页的主机，后接 ServerAddress.DZSWPREFX */
	public static final String shareHost = ServerAddress.getServerAddress();
	/** 申请信用卡地址，后接 "merId=" */
	public static final String cardSq = ServerAddress.getServerAddress() + "card/apply.html?";
	/** 新版APP下载地址 */
	public static final String downLoadUrl = ServerAddress.getServerAddress() + "download/app.apk";

	public static final String server_agent_id = KEYS.getProperty("agent.id");
	/** 短信校验值的密钥 */
	public static final String server_md5key = KEYS.getProperty("md5.key");

	/**
	 * Endpoint names are relative; a request URL is server_host followed by one of them, e.g.
	 * server_host + server_doReg_url.
	 */
	public static final String server_sendsms_url = "sendSms.do";
	public static final String server_version_url = "queryVersion.do";
	public static final String server_doReg_url = "doReg.do";
	public static final String server_extSysLogin_url = "extSysLogin.do";
	public static final String server_doRecvQrCode_url = "doRecvQrCode.do";
	public static final String server_doMerUpgrade_url = "doMerUpgrade.do";
	public static final String server_payCrideCard_url = "payCreditCard.do";
	public static final String server_bankCardBind_url = "bankCardBind.do";
	public static final String server_bankCardDel_url = "bankCardDel.do";
	public static final String server_queryLiqCard_url = "queryLiqCard.do";
	public static final String server_doLiq_url = "doLiq.do";
	public static final String server_createpay_url = "createPay.do";
	public static final String server_dopay_url = "doPay.do";
	public static final String server_doQrCode_url = "doQrCode.do";
	public static final String server_queryMerFeeInfo_url = "queryMerFeeInfo.do";
	public static final String server_queryPayList_url = "queryPayList.do";
	public static final String server_queryMsgList_url = "queryMsgList.do";
	public static final String server_queryMerRegSubList_url = "queryMerRegSubList.do";
	public static final String server_queryMerInfo_url = "queryMerInfo.do";
	public static final String server_uploadFaceImg_url = "uploadFaceImg.do";
	public static final String server_queryscoreInList_url = "queryScoreInList.do";
	public static final String server_queryRebateInList_url = "queryRebateInList.do";
	public static final String server_queryfriendarticle_url = "queryFriendArticle.do";

	/** 登录会话号，随请求作为 sessionId 发送 */
	public static String cookie = "";
	public static final String ipaddress = "127.0.0.1";

	/** 当前版本号，后台未给版本时以此为准 */
	public static final String appLv = "0.1.2";
	/**
	 * Switches use "Y"/"N" text rather than booleans, like the ones below.
	 */
	public static final String needUp = "N";
	public static final String hasNewTD = "N";
	public static final String tdUpCon = "新通道已上线，请升级到最新版本后使用。";

	/** 注册是否需要短信验证码，后台可改 */
	public static String smsCheck = "Y";
	/** "Y" 时显示任务中心、我的钱包等 */
	public static final String openBtn = "Y";
	public static final String shop_sw = "Y";
	public static final String daik_sw = "Y";
	public static final String bank_sw = "Y";
	public static final String yfl_sw = "Y";
	/** "Y" 时下次打开直接进入云法律页，用过即改回 "N" */
	public static String yfl_sw_tip = "N";

	public static final String aky_tui = "推荐好友开通会员，立享推广奖励";
	public static final String jing_tui = "精选好物，每日推荐";

	/** 提现税点（比例）、最低起提积分、提现时间段 */
	public static final String txsd = "0.006";
	/**
	 * Kept as text, like txsd, so callers must parse it before comparing amounts.
	 */
	public static final String minTX = "100";
	public static final String txTime = "09:00-17:00";

	/** 金额小于此值视为0 */
	public static final double DEFAULT_DOUBLE_ERROR = 0.000001;

	/** 功能格每页个数 */
	public static final int pageCount = 8;
	/**
	 * The same page size as pageCount, kept as a separate value.
	 */
	public static final int pageCount2 = 8;

	/** 刷新标记：1 表示返回时需重新加载 */
	public static int isRefushOrderList = 0;
	public static int isRefushShopCart = 0;
	public static int isRefushRefued = 0;

	private static Properties readKeys() {
		Properties p = new Properties();
		try {
			// A relative name, so the file is looked up next to this class in cn/elrefen/util; it
			// is the same file MyRSAUtils opens by absolute path.
			InputStream in = Constants.class.getResourceAsStream("keys.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			// A null stream from a missing file throws inside load and is wrapped here as well.
			throw new IllegalStateException("keys.properties not readable", e);
		}
		return p;
	}
}
