/*
 * Binds each card record in the supplied list to a row that shows a bank icon picked by exact
 * name, the holder name with the card's last four characters, amounts formatted to two decimals,
 * and a day count with status text measured from today. Dates travel as "yy.MM.dd" strings, and
 * the static helpers parse them, shift them by whole months with Calendar, and count the days or
 * months between them, with getStringDateShort supplying today. getView first decides how many
 * statements have been issued since the record's account date. It then fills the row either with
 * placeholders and the latest statement date, or with the amounts and the countdown from setDays.
 * The action label (currentMoneny) is shared state: getView and setDays write it, getBillList may
 * overwrite it later with "还款中...", and the click handler reads its text at click time to choose
 * the code it passes to the listener.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.CardMsg;
import cn.elrefen.eneity.MBillDetail;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnBackItemClickListener;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list reference rather than a copy, so the row count and contents follow that
 * list each time the list view asks again.
 */
public class BillListAdapter extends BaseAdapter {

    private Context context;
    private List<CardMsg> cardMsgs;
    /**
     * Null until setBackItemClickListener is called; while it is null, clicks on the action area
     * do nothing.
     */
    private OnBackItemClickListener backItemClickListener;

    public BillListAdapter(Context context, List<CardMsg> cardMsgs) {
        this.context = context;
        this.cardMsgs = cardMsgs;
    }

    @Override
    public int getCount() {
        return cardMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the CardMsg; code that needs the record indexes
        // cardMsgs with it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Always prints two decimals and at least one integer digit, e.g. 5 gives "5.00" and
        // 1234.5 gives "1234.50".
        final DecimalFormat format = new DecimalFormat("######0.00");

        Holder holder;

        // Rows are recycled: a fresh row is inflated once and its Holder is stored in the tag, so
        // later binds reuse the cached child views and must overwrite every field they rely on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_detail, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        setIcon(holder.getBankIcon(), cardMsgs.get(position).getBankName());
        holder.getBankName().setText(cardMsgs.get(position).getBankName());
        // Shows the last four characters of the card number, e.g. "6222001234" gives "1234"; a
        // number shorter than four characters makes substring throw.
        holder.getUserMsg().setText(cardMsgs.get(position).getUserName() + " " + cardMsgs.get(position).getCardNum().substring(cardMsgs.get(position).getCardNum().length() - 4, cardMsgs.get(position).getCardNum().length()));
        final TextView backMoneny = holder.getBackMoneny();
        final TextView backDays = holder.getBackDays();
        final TextView tv_stute = holder.getTv_stute();
        final TextView tv_do = holder.getTv_do();
        final TextView backTime = holder.getBackTime();
        final TextView currentMoneny = holder.getCurrentMoneny();
        final TextView tv_current_qiankuan = holder.getTv_current_qiankuan();
        final TextView accountCircle = holder.getAccountCircle();
        holder.getMinBackMoneny();
        holder.getNoBill();

        final TextView tv_minback = holder.getTv_minback();
        // Shows one tenth of the bill amount, e.g. a bill of 1234.5 gives "123.45"; the branch
        // below replaces it with "- -" when a newer statement has been issued.
        tv_minback.setText("" + format.format((float) cardMsgs.get(position).getBillMoneny() / 10));

        LinearLayout llBackNow = holder.getLlBackNow();
        //当前账单天数差
        int monthsPassed = timeCha(cardMsgs.get(position).getAccountDate(), getStringDateShort());
        // timeCha counts calendar months and ignores the day. Before today reaches the account
        // date moved forward by that many months, that statement is not out yet, so one fewer
        // counts. E.g. account date 24.03.25 and today 24.05.10 give 2, and since 24.05.25 is
        // still ahead, the count becomes 1.
        if (monthsPassed > 0) {
            if (new Date().getTime() < getDate(monthsPassed, cardMsgs.get(position).getAccountDate()).getTime()) {//账单 没有出账
                monthsPassed = monthsPassed - 1;
            }

        }
        // A positive count means at least one statement after the stored account date is out:
        // amounts show "- -", the label becomes "输入账单", and the day count runs from the latest
        // statement date.
        if (monthsPassed > 0) {

            backMoneny.setText("- -");

            // setDays fills backDays, tv_stute, tv_do, backTime and currentMoneny, but in this
            // branch every one of them except tv_do is overwritten below.
            setDays(cardMsgs.get(position).getAccountDate(), cardMsgs.get(position).getAmountDue(), cardMsgs.get(position).getRepaymentDate(), backDays, tv_stute, tv_do, backTime, currentMoneny);

            tv_current_qiankuan.setText("- -");
            tv_minback.setText("- -");

            accountCircle.setText(cardMsgs.get(position).getBillingCycleDate());
            int days = 0;
            try {
                // timeDays writes the latest statement date into backTime and returns the days
                // since it; e.g. account date 24.03.25 and today 24.05.30 show 24.05.25 and 5. If
                // it throws, days stays 0 and the row reads as issued today.
                days = timeDays(cardMsgs.get(position).getAccountDate(),
                        cardMsgs.get(position).getAccountDate(), getStringDateShort(),
                        backTime);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            tv_stute.setText("天前出账");
            currentMoneny.setText("输入账单");
            // The cycle is expected as "MM.dd-MM.dd", and each end is moved forward by the same
            // month count, e.g. "02.26-03.25" with 2 gives "4.26-5.25", unpadded.
            String[] date = cardMsgs.get(position).getBillingCycleDate().split("-");
            accountCircle.setText(getDate1(monthsPassed, date[0]) + "-" + getDate1(monthsPassed, date[1]));
            // The minus sign is stripped, so only the size of the count shows; counts of 0, 1 and
            // 2 are then swapped for single-character words with the suffix "天出账".
            backDays.setText(("" + days).replace("-", ""));
            if (("" + days).replace("-", "").equals("0")) {
                backDays.setText("今");
                tv_stute.setText("天出账");
            } else if (("" + days).replace("-", "").equals("1")) {
                backDays.setText("昨");
                tv_stute.setText("天出账");
            } else if (("" + days).replace("-", "").equals("2")) {
                backDays.setText("前");
                tv_stute.setText("天出账");
            }

        } else {

            // The amount due is shown without its sign, e.g. -50 becomes "50.00"; setDays has
            // already chosen the due-date or next-statement texts from that sign.
            backMoneny.setText(("" + format.format(cardMsgs.get(position).getAmountDue())).replace("-", ""));

            setDays(cardMsgs.get(position).getAccountDate(), cardMsgs.get(position).getAmountDue(), cardMsgs.get(position).getRepaymentDate(), backDays, tv_stute, tv_do, backTime, currentMoneny);

            tv_current_qiankuan.setText("" + format.format(cardMsgs.get(position).getBillMoneny()));

            accountCircle.setText(cardMsgs.get(position).getBillingCycleDate());


            // The label becomes "已还最低" when the part already paid exceeds a tenth of the bill and
            // some amount is still due; e.g. bill 1000 and due 800 give 200 > 100, while due 950
            // gives 50, so "立即还款" from setDays stays.
            if (cardMsgs.get(position).getBillMoneny() - cardMsgs.get(position).getAmountDue() > (float) cardMsgs.get(position).getBillMoneny() / 10 &&
                    cardMsgs.get(position).getBillMoneny() > cardMsgs.get(position).getAmountDue() &&
                    cardMsgs.get(position).getAmountDue() > 0) {
                currentMoneny.setText("已还最低");
            } else if (cardMsgs.get(position).getBillMoneny() < cardMsgs.get(position).getAmountDue()) {
                currentMoneny.setText("无需还款");
            }
        }

        /*******立即还款*************************************************************************/
        llBackNow.setTag(position);
        // A new listener is attached on every bind, so a recycled row reports the position it was
        // last bound to, read back from the tag.
        llBackNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemPosition = (int) view.getTag();
                if (view.getId() == R.id.ll_bakcnow) {
                    if (backItemClickListener != null) {//(0:输入账单 1：立即还款2：无需还款)
                        //判断点击的立即还款
                        int isBackWay = -1;
                        // The label is read at click time, so a later change to "还款中..." by
                        // getBillList makes the click report 1; text that matches none of the
                        // cases leaves -1.
                        String backStute = currentMoneny.getText().toString().trim();
                        if (backStute.equals("输入账单")) {
                            isBackWay = 0;
                        } else if (backStute.equals("立即还款")) {
                            isBackWay = 1;
                        } else if (backStute.equals("无需还款")) {
                            isBackWay = 2;
                        } else if (backStute.equals("还款中...") || backStute.equals("已还最低")) {
                            isBackWay = 1;
                        }
                        backItemClickListener.onShowBackWay(itemPosition, isBackWay);
                    }
                }
            }
        });

        // Runs on every bind, including re-binds while scrolling, and may later overwrite
        // currentMoneny when the server reports a payment in progress.
        getBillList(cardMsgs.get(position).getId(), currentMoneny);

        return convertView;
    }

    public OnBackItemClickListener getBackItemClickListener() {
        return backItemClickListener;
    }

    /**
     * The listener is read on each click, so it can be set or replaced after the rows are bound.
     */
    public void setBackItemClickListener(OnBackItemClickListener backItemClickListener) {
        this.backItemClickListener = backItemClickListener;
    }

    /**
     * Matches the bank name exactly; a name with no match leaves whatever image the row already
     * held, which for a recycled row is the previous card's icon.
     */
    private void setIcon(ImageView bankIcon, String bankName) {
        if (bankName.equals("工商银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_gs);
        } else if (bankName.equals("农业银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_ny);
        } else if (bankName.equals("中国银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_zg);
        } else if (bankName.equals("建设银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_js);
        } else if (bankName.equals("交通银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_jt);
        } else if (bankName.equals("招商银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_zs);
        } else if (bankName.equals("邮政储蓄")) {
            bankIcon.setImageResource(R.drawable.bank_icon_yc);
        } else if (bankName.equals("浦发银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_pf);
        } else if (bankName.equals("中信银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_zx);
        } else if (bankName.equals("华夏银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_hx);
        } else if (bankName.equals("兴业银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_xy);
        } else if (bankName.equals("民生银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_ms);
        } else if (bankName.equals("平安银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_pa);
        } else if (bankName.equals("光大银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_gd);
        } else if (bankName.equals("广发银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_gf);
        } else if (bankName.equals("北京银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_bj);
        } else if (bankName.equals("包商银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_baoshang);
        } else if (bankName.equals("江苏银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_jiangsu);
        } else if (bankName.equals("南京银行")) {
            bankIcon.setImageResource(R.drawable.bank_njbank);
        } else if (bankName.equals("河北银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_hb);
        } else if (bankName.equals("渣打银行")) {
            bankIcon.setImageResource(R.drawable.bank_icon_zhada);
        }
    }

    /**
     * The sign of accountBalance (the amount due) chooses the case. A positive amount counts down
     * to repaymentDate; zero or less counts down to the next statement date, one month after
     * accountDate. Both dates must be "yy.MM.dd" strings.
     */
    private void setDays(String accountDate, float accountBalance, String repaymentDate, TextView backDays, TextView tv_stute, TextView tv_do, TextView backTime, TextView currentMoneny) {
        int days = 0;
        if (accountBalance > 0) {//还款
            try {
                // This is negative once the due date has passed, e.g. today 24.05.10 and due
                // 24.05.08 give -2, shown as "2" with the overdue text.
                days = daysBetween(getStringDateShort(), repaymentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            backDays.setText(("" + days).replace("-", ""));
            // repaymentDate must parse, or stringToDate returns null and getTime throws. The
            // comparison is against the due date's midnight, so any moment of the due day itself
            // already counts as later.
            if (new Date().getTime() > stringToDate(repaymentDate).getTime()) {
                tv_stute.setText("天已逾期");
                currentMoneny.setText("立即还款");
                // Overdue with a count of 0 means the due day is today and midnight has passed, so
                // the row reads as due today rather than overdue.
                if (days == 0) {
                    backDays.setText("今");
                    tv_stute.setText("天到期");
                }
            } else {
                tv_stute.setText("天后到期");
                currentMoneny.setText("立即还款");
                // A future due date close to today gets a word instead of a number, e.g. today
                // 24.05.10 and due 24.05.12 give 2, shown as "后" with "天到期".
                if (days == 0) {
                    backDays.setText("今");
                    tv_stute.setText("天到期");
                } else if (days == 1) {
                    backDays.setText("明");
                    tv_stute.setText("天到期");
                } else if (days == 2) {
                    backDays.setText("后");
                    tv_stute.setText("天到期");
                }
            }

            tv_do.setText("应还积分");
            backTime.setText(repaymentDate);

        } else if (accountBalance <= 0) {//中间
            //时间增加一个月
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
            try {
                date = sdf.parse(accountDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            // Calendar clamps the day to the length of the target month, e.g. 24.01.31 becomes
            // 24.02.29.
            ca.add(Calendar.MONTH, 1);
            String nextYear = String.valueOf(ca.get(Calendar.YEAR));
            String nextMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
            String nextDay = String.valueOf(ca.get(Calendar.DATE));
            // The year is written in full, e.g. "2024.2.29"; parsing with "yy" takes the four
            // digits literally, and formatting back gives the padded "24.02.29" that is shown and
            // counted below.
            Date da = stringToDate(nextYear + "." + nextMonth + "." + nextDay);
            sdf = new SimpleDateFormat("yy.MM.dd");

            String starDay = String.valueOf(sdf.format(da));
            backTime.setText(starDay);
            try {
                days = daysBetween(getStringDateShort(), starDay);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_stute.setText("天后出账");
            // Zero and negative amounts get different tv_do texts but the same label.
            if (accountBalance == 0) {
                tv_do.setText("已还清");
                currentMoneny.setText("无需还款");
            } else {
                tv_do.setText("富余");
                currentMoneny.setText("无需还款");
            }
            backDays.setText(("" + days).replace("-", ""));

        }
    }

    /**
     * 获得两个日期间的差值(某一天到某一天的日期差值)
     */
    public static int daysBetween(String oldDate, String newDate)
            throws ParseException {
        // Both dates parse to local midnight, and the millisecond gap is divided by a day with
        // truncation toward zero, e.g. "24.05.10" to "24.05.12" gives 2 and the reverse order
        // gives -2. A string that does not parse throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");

        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(oldDate));
        long time1 = cal.getTimeInMillis();

        cal.setTime(sdf.parse(newDate));
        long time2 = cal.getTimeInMillis();

        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Today as "yy.MM.dd", e.g. "24.05.10"; every day and month count in this class is anchored on
     * it.
     */
    public static String getStringDateShort() {
        Date currentTime = getNow();
        SimpleDateFormat formatter = new SimpleDateFormat("yy.MM.dd");
        return formatter.format(currentTime);
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * On a parse failure this prints the trace and returns null, so callers that call getTime on
     * the result then throw.
     */
    public static Date stringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
        java.util.Date strtodate = null;
        try {
            strtodate = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strtodate;
    }

    /**
     * Returns the month difference from date1 to date2 using only year and month, e.g. "24.01.31"
     * to "24.02.01" gives 1 and "23.11.05" to "24.02.20" gives 12 + 1 - 10 = 3. The zero-based
     * months cancel out in the subtraction. If either date fails to parse, Calendar.setTime
     * receives null and throws.
     */
    public static int timeCha(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
        Date da = null;
        Date db = null;
        try {
            da = sdf.parse(date1);
            db = sdf.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int Y1 = 0, M1 = 0, Y2 = 0, M2 = 0, all = 0;

        Calendar ca = Calendar.getInstance();
        ca.setTime(da);

        ca.add(Calendar.YEAR, 0);

        Y1 = ca.get(Calendar.YEAR);
        M1 = ca.get(Calendar.MONTH);

        ca.setTime(db);
        Y2 = ca.get(Calendar.YEAR);
        M2 = ca.get(Calendar.MONTH);
        if (Y1 == Y2) {
            all = M2 - M1;
        } else {
            all = (Y2 - Y1) * 12 + M2 - M1;
        }
        return all;
    }

    private int timeDays(String date1, String date2, String todayDate,
                         TextView tv_do) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
        Date da = null;

        da = sdf.parse(date1);

        // Date出账日期 当先时间天数差

        Calendar ca = Calendar.getInstance();
        ca.setTime(da);

        // This repeats getView's month count and its not-yet-issued step, so both agree on which
        // statement is the latest.
        int monthsPassed = timeCha(date1, getStringDateShort());

        if (monthsPassed > 0) {
            if (new Date().getTime() < getDate(monthsPassed, date1).getTime()) {//账单 没有出账
                monthsPassed = monthsPassed - 1;
            }
        }
        // Adding months clamps the day as well, e.g. an account date of 24.01.31 moved by one
        // month gives 24.02.29.
        ca.add(Calendar.MONTH, monthsPassed);
        String startYear = String.valueOf(ca.get(Calendar.YEAR));
        String startMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
        String startDay = String.valueOf(ca.get(Calendar.DATE));
        String thirtyDay = startYear + "." + +ca.get(Calendar.MONTH) + "." + startDay;

        String startDate = startYear + "." + startMonth + "." + startDay;

        Date start = stringToDate(startDate);
        String formattedStart = sdf.format(start);
        Date thirty = stringToDate(thirtyDay);
        String formattedThirty = sdf.format(thirty);
        // The caller passes backTime here, so the row's date field shows this statement date.
        tv_do.setText(formattedStart);
        // Counted from the statement date to today, so once the statement is out the result is
        // zero or positive.
        return daysBetween(formattedStart, todayDate);
    }

    /**
     * Returns date1 moved forward by jiyue months, at local midnight, e.g. "24.03.25" with 2 gives
     * 24.05.25 00:00. Callers compare it against the current time, so on the statement day itself
     * the statement counts as issued.
     */
    private Date getDate(int jiyue, String date1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy.MM.dd");
        Date dates = null;
        try {
            dates = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(dates);

        ca.add(Calendar.MONTH, jiyue);
        String startYear = String.valueOf(ca.get(Calendar.YEAR));
        String startMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
        String startDay = String.valueOf(ca.get(Calendar.DATE));
        String startDate = startYear + "." + startMonth + "." + startDay;
        Date start = stringToDate(startDate);
        String formattedStart = sdf.format(start);
        // The round trip through the padded text re-parses the shifted date, giving a midnight
        // Date in the same form that stringToDate produces elsewhere.
        start = stringToDate(formattedStart);
        return start;
    }

    /**
     * date1 is "MM.dd" and parses into 1970. The month is advanced by jiejuana, then read
     * one-based without padding. For example, "01.20" with jiejuana 1 gives "2.20".
     */
    private String getDate1(int jiejuana, String date1) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        Date dates = null;
        try {
            dates = sdf.parse(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(dates);

        // The month wraps at the year's end and the day clamps to the 1970 month length, e.g.
        // "12.20" with 1 gives "1.20" and "01.31" with 1 gives "2.28".
        ca.add(Calendar.MONTH, jiejuana);
        String startMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
        String startDay = String.valueOf(ca.get(Calendar.DATE));

        return startMonth + "." + startDay;
    }


    //判断是否还款中
    private void getBillList(String bill_id, final TextView currentMoneny) {
        // The server receives the card record's id under the key "zid".
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("zid", bill_id + "");
        // A fresh token is stored in the label's tag, so if the row is rebound before the reply
        // arrives, the newer bind's token replaces it and the stale reply is dropped below.
        final Object requestToken = new Object();
        currentMoneny.setTag(requestToken);
        String backUrl = ServerAddress.getServerAddress() + "getPay.jhtml?";
        OkHttpClientManager.postAsyn(backUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The identity comparison drops replies meant for an earlier bind of this recycled
                // row.
                if (currentMoneny.getTag() != requestToken) {
                    return;
                }
                JSONObject jb;
                try {
                    jb = new JSONObject(response);
                    // The reply must be a JSON object with a "data" array; a missing key or
                    // malformed text raises JSONException, which is printed, and the label is left
                    // unchanged.
                    JSONArray jsonArray = jb.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        List<MBillDetail> mBillLists = new ArrayList<MBillDetail>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MBillDetail mBillDetail = JSON.parseObject(jsonArray.getString(i), MBillDetail.class);
                            mBillLists.add(mBillDetail);
                            // The first record with status "1" sets the label to "还款中..." and
                            // stops the loop; when none has it, the label keeps the text getView
                            // chose.
                            if (mBillLists.get(i).getStatus().equals("1")) {
                                currentMoneny.setText("还款中...");
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params.getParams());
    }

    /**
     * Looks up each child view on first request and caches it, so findViewById runs at most once
     * per view for each inflated row.
     */
    private class Holder {

        private View view;
        private ImageView bankIcon;
        private TextView bankName;
        private TextView userMsg;
        private TextView backMoneny;
        private TextView backDays;
        private TextView backTime;
        private TextView currentMoneny;
        private TextView accountCircle;
        private TextView minBackMoneny;
        private TextView noBill;
        private LinearLayout llBackNow;
        private TextView tv_stute;
        private TextView tv_do;

        private TextView tv_current_qiankuan;
        private TextView tv_minback;

        /**
         * Holds the inflated row that every getter searches; it is set once, and a Holder stays
         * tied to that one row view.
         */
        public Holder(View v) {
            view = v;
        }

        public TextView getTv_minback() {
            if (tv_minback == null) {
                tv_minback = (TextView) view.findViewById(R.id.tv_minback);
            }
            return tv_minback;
        }

        public TextView getTv_do() {
            if (tv_do == null) {
                tv_do = (TextView) view.findViewById(R.id.tv_do);
            }
            return tv_do;
        }

        public TextView getTv_stute() {
            if (tv_stute == null) {
                tv_stute = (TextView) view.findViewById(R.id.tv_stute);
            }
            return tv_stute;
        }


        public TextView getTv_current_qiankuan() {
            if (tv_current_qiankuan == null) {
                tv_current_qiankuan = (TextView) view.findViewById(R.id.tv_current_qiankuan);
            }
            return tv_current_qiankuan;
        }

        public ImageView getBankIcon() {
            if (bankIcon == null) {
                bankIcon = (ImageView) view.findViewById(R.id.img_bank_icon);
            }
            return bankIcon;
        }

        public TextView getBankName() {
            if (bankName == null) {
                bankName = (TextView) view.findViewById(R.id.tv_bank_name);
            }
            return bankName;
        }

        public TextView getUserMsg() {
            if (userMsg == null) {
                userMsg = (TextView) view.findViewById(R.id.tv_userMsg);
            }
            return userMsg;
        }

        public TextView getBackMoneny() {
            if (backMoneny == null) {
                backMoneny = (TextView) view.findViewById(R.id.tv_backmoneny);
            }
            return backMoneny;
        }

        public TextView getBackDays() {
            if (backDays == null) {
                backDays = (TextView) view.findViewById(R.id.tv_days);
            }
            return backDays;
        }

        public TextView getBackTime() {
            if (backTime == null) {
                backTime = (TextView) view.findViewById(R.id.tv_yuqitime);
            }
            return backTime;
        }

        public TextView getCurrentMoneny() {
            if (currentMoneny == null) {
                currentMoneny = (TextView) view.findViewById(R.id.tv_bakcnow);
            }
            return currentMoneny;
        }

        public TextView getAccountCircle() {
            if (accountCircle == null) {
                accountCircle = (TextView) view.findViewById(R.id.tv_bill_circle);
            }
            return accountCircle;
        }

        public TextView getMinBackMoneny() {
            if (minBackMoneny == null) {
                minBackMoneny = (TextView) view.findViewById(R.id.tv_minback);
            }
            return minBackMoneny;
        }

        public TextView getNoBill() {
            if (noBill == null) {
                noBill = (TextView) view.findViewById(R.id.tv_no_bill);
            }
            return noBill;
        }

        public LinearLayout getLlBackNow() {
            if (llBackNow == null) {
                llBackNow = (LinearLayout) view.findViewById(R.id.ll_bakcnow);
            }
            return llBackNow;
        }
    }
}
