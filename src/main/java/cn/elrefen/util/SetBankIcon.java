/*
 * Maps a display name to drawable resources on the views passed in. setIcon picks one image for an
 * ImageView from a fixed chain of exact string matches, and setLoanIcon does the same for up to
 * three views at once. Both methods are static and keep no state. Both leave every view untouched
 * when no name matches, so a reused view keeps its previous image unless the caller clears it
 * first.
 */
package cn.elrefen.util;

import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.elrefen.R;

/**
 * 设置银行卡/贷款 图片类型
 */
public class SetBankIcon {
	/**
	 * Walks the if-else chain from the top and stops at the first equal name, setting exactly one
	 * image resource on bank_logo. The test is string.equals, so matching is exact and
	 * case-sensitive: a name with a trailing space or different wording matches nothing, and the
	 * view is not changed. A null string throws NullPointerException at the first test, before any
	 * branch runs.
	 */
	public static void setIcon(ImageView bank_logo, String string) {

		if (string.equals("工商银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_gs);
		} else if (string.equals("农业银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_ny);
		} else if (string.equals("中国银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_zg);
		} else if (string.equals("建设银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_js);
		} else if (string.equals("交通银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_jt);
		} else if (string.equals("招商银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_zs);
		} else if (string.equals("邮政储蓄")) {
			bank_logo.setImageResource(R.drawable.bank_icon_yc);
		} else if (string.equals("浦发银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_pf);
		} else if (string.equals("中信银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_zx);
		} else if (string.equals("华夏银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_hx);
		} else if (string.equals("兴业银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_xy);
		} else if (string.equals("民生银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_ms);
		} else if (string.equals("平安银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_pa);
		} else if (string.equals("光大银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_gd);
		} else if (string.equals("广发银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_gf);
		} else if (string.equals("北京银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_bj);
		} else if (string.equals("包商银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_baoshang);
		} else if (string.equals("江苏银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_jiangsu);
		} else if (string.equals("南京银行")) {
			bank_logo.setImageResource(R.drawable.bank_njbank);
		} else if (string.equals("河北银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_hb);
		} else if (string.equals("渣打银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_zhada);
		} else if (string.equals("宁波银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_nb);
		} else if (string.equals("大连银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_dl);
		} else if (string.equals("哈尔滨银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_brbb);
		} else if (string.equals("东亚银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_dy);
		} else if (string.equals("上海银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_sh);
		} else if (string.equals("江苏银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_jiangsu);
		} else if (string.equals("南京银行")) {
			bank_logo.setImageResource(R.drawable.bank_njbank);
		} else if (string.equals("河北银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_hb);
		} else if (string.equals("九江银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_jjccb);
		} else if (string.equals("南昌银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_nanchang);
		} else if (string.equals("兰州银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_lz);
		} else if (string.equals("龙江银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_longjiang);
		} else if (string.equals("齐鲁银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_qlb);
		} else if (string.equals("青海银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_qinghai);
		} else if (string.equals("宁夏银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_nx);
		} else if (string.equals("台州银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_taizhou);
		} else if (string.equals("天津银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_bot);
		} else if (string.equals("温州银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_wz);
		} else if (string.equals("长沙银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_cs);
		} else if (string.equals("重庆银行")) {
			bank_logo.setImageResource(R.drawable.bank_icon_cqc);
		} else if (string.equals("浙江农村信用社")) {
			bank_logo.setImageResource(R.drawable.bank_icon_zhejiangnx);
		} else if (string.equals("广州银行")) {
			bank_logo.setImageResource(R.drawable.guangzhou);
		} else if (string.equals("花旗银行")) {
			bank_logo.setImageResource(R.drawable.huaqi);
		} else if (string.equals("账户余额")) {
			bank_logo.setImageResource(R.drawable.yue);
		}

	}


	/**
	 * Sets up to three views for one loan name: imageView gets the main image, bp a second image
	 * and loanBack a background. Only four names, the branches that also touch bp and loanBack,
	 * set all three views. Every other matched name sets just imageView, so bp and loanBack keep
	 * whatever they showed before, and a caller that reuses these views across items has to reset
	 * them itself. text must be non-null, since equals is called on it.
	 */
	public static void setLoanIcon(ImageView imageView,ImageView bp,LinearLayout loanBack, String text) {


		if(text.equals("你我贷")){
			imageView.setImageResource(R.drawable.nwd);
			bp.setImageResource(R.drawable.nwd_t);
			loanBack.setBackgroundResource(R.drawable.nwd_bg);

		}else if(text.equals("宜人贷")){
			imageView.setImageResource(R.drawable.yrd);
			bp.setImageResource(R.drawable.yrd_t);
			loanBack.setBackgroundResource(R.drawable.yrd_bg);
		}else if(text.equals("功夫贷")){
			// From here on a branch sets only imageView, unless it also sets bp and loanBack as
			// the first two branches do.
			imageView.setImageResource(R.drawable.gfd);
		}else if(text.equals("人品贷")){
			imageView.setImageResource(R.drawable.rpd);
		}else if(text.equals("名校贷")){
			imageView.setImageResource(R.drawable.bld);
			bp.setImageResource(R.drawable.mxd_t);
			loanBack.setBackgroundResource(R.drawable.bxd_bg);
		}else if(text.equals("麦子借款")){
			imageView.setImageResource(R.drawable.mzjd);
		}else if(text.equals("桔子快贷")){
			imageView.setImageResource(R.drawable.jzkd);
		}else if(text.equals("卡卡贷")){
			imageView.setImageResource(R.drawable.kkd);
		}else if(text.equals("360借条")){
			imageView.setImageResource(R.drawable.sjt);
		}else if(text.equals("及贷")){
			imageView.setImageResource(R.drawable.jd);
		}else if(text.equals("中腾信")){
			imageView.setImageResource(R.drawable.ztx);
		}else if(text.equals("诺秒贷")){
			imageView.setImageResource(R.drawable.nmd);
		}else if(text.equals("豆豆钱")){
			imageView.setImageResource(R.drawable.ddq);
		}else if(text.equals("提前游")){
			imageView.setImageResource(R.drawable.tqy);
		}else if(text.equals("拍拍贷")){
			imageView.setImageResource(R.drawable.ppd);
			bp.setImageResource(R.drawable.ppd_t);
			loanBack.setBackgroundResource(R.drawable.ppd_bg);
		}else if(text.equals("点点")){
			imageView.setImageResource(R.drawable.dd);
		}else if(text.equals("小赢卡贷")||text.equals("小赢易贷")){
			// 这两项不设置图标
		}else if(text.equals("手机贷")){
			// The two names caught in the branch just above never reach later tests, and since
			// that branch is empty they change no view at all.
			imageView.setImageResource(R.drawable.sjd);
		}else if(text.equals("极速信用")){
			imageView.setImageResource(R.drawable.jsxy);
		}else if(text.equals("还呗")){
			imageView.setImageResource(R.drawable.hb);
		}else if(text.equals("闪银黑卡")){
			// This is the last test. Any loan name not listed, including an empty string, changes
			// nothing.
			imageView.setImageResource(R.drawable.syhk);
		}
		
		
	}

}
