/*
 * Runs the second page of a multi-page booking form: four groups of tappable text options, where
 * at most one option per group is highlighted, and a next button that opens
 * YuYuePageThreeActivity. Each pick is kept in two places: in the SharedPreferences file named
 * yuyue, and in matching fields of this activity. The file holds an int key with the option's
 * 1-based position in its group and a string key with the option's trimmed label. On creation the
 * saved values are read, the views are looked up, and the stored positions are replayed through
 * setChose so the earlier picks show again. onClick is the one listener for every view: it records
 * a pick, repaints that group through setChose and commits, and it lets the next button proceed
 * only when all four labels are non-empty.
 */
package cn.elrefen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.push.ExampleApplication;

/**
 * 预约页面第二页
 *
 */
public class YuYuePageTwoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Button that moves on to the third page; its click only goes through when all four label
     * fields are non-empty.
     */
    private TextView next2;
    /**
     * Option views in four groups, by setChose's numbering: group 1 is the first three (key xl),
     * group 2 the next five (zfxz), group 3 the next three (xykxx) and group 4 the last nine
     * (gzxx). Within each group the declared order matches the position number that onClick stores
     * for each view.
     */
    private TextView tv_zhuangke,tv_bekeyishang,tv_qita11,tv_zufang,tv_goufang,tv_sushe,tv_qinshu,tv_qita12,
    tv_wuka,tv_youka,tv_youbenka,tv_bailing,tv_shiye,tv_fangdic,tv_meirong,tv_canyin,tv_baoan,tv_getifu,
            tv_qiyezhu,tv_qita13;
    /**
     * Header views; tv_title gets its text in viewSetting and tv_back closes the page.
     */
    private TextView tv_title,tv_back;

    /**
     * Preferences file yuyue, private to the app; its values outlive this activity, so a later
     * visit to the page restores them.
     */
    private SharedPreferences sp;
    /**
     * One editor obtained in initData and reused for every click; the puts made in a case wait on
     * it until the commit at the end of onClick.
     */
    private SharedPreferences.Editor edt;
    /**
     * Resolved color for a highlighted option's background; it is read in initData, which runs
     * before viewSetting, the first caller of setChose.
     */
    private int sblue;
    /**
     * Selected position per group, 1-based, mirroring the int keys of the same names; 0 means
     * nothing chosen yet and is also the default when a key is absent. Example: gzxx = 7 means the
     * seventh view of group 4, tv_getifu.
     */
    private int xl,zfxz,xykxx,gzxx;
    /**
     * Trimmed label of the selected option per group, mirroring the string keys whose names add an
     * s prefix; an empty string means no choice and blocks the next button.
     */
    private String sxl,szfxz,sxykxx,sgzxx;

    /**
     * The order of the three calls matters. initData must run before viewSetting so the restored
     * positions and sblue exist, and initView must run before viewSetting so the views it touches
     * are not null. The instance is also added to the static activities list held by
     * ExampleApplication.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue2);
        // 把活动添加到活动集合中
        ExampleApplication.activities.add(this);
        initData();
        initView();
        viewSetting();
    }

    /**
     * Gives every clickable view the same listener, this activity, so onClick can dispatch by view
     * id. It then repaints each group whose saved position is non-zero.
     */
    private void viewSetting(){
        // Set in code, so it replaces any text the layout gives tv_title.
        tv_title.setText("基本资料");
        tv_back.setOnClickListener(this);
        next2.setOnClickListener(this);
        tv_zhuangke.setOnClickListener(this);
        tv_bekeyishang.setOnClickListener(this);
        tv_qita11.setOnClickListener(this);
        tv_zufang.setOnClickListener(this);
        tv_goufang.setOnClickListener(this);
        tv_sushe.setOnClickListener(this);
        tv_qinshu.setOnClickListener(this);
        tv_qita12.setOnClickListener(this);
        tv_wuka.setOnClickListener(this);
        tv_youka.setOnClickListener(this);
        tv_youbenka.setOnClickListener(this);
        tv_bailing.setOnClickListener(this);
        tv_shiye.setOnClickListener(this);
        tv_fangdic.setOnClickListener(this);
        tv_meirong.setOnClickListener(this);
        tv_canyin.setOnClickListener(this);
        tv_baoan.setOnClickListener(this);
        tv_getifu.setOnClickListener(this);
        tv_qiyezhu.setOnClickListener(this);
        tv_qita13.setOnClickListener(this);

        // A zero position means no saved pick, so that group keeps its layout look; setChose has
        // no case for 0 anyway. Example: with xl = 2 saved, setChose(1,2) highlights
        // tv_bekeyishang and whitens tv_zhuangke and tv_qita11.
        if (xl != 0) setChose(1,xl);
        if (zfxz != 0) setChose(2,zfxz);
        if (xykxx != 0) setChose(3,xykxx);
        if (gzxx != 0) setChose(4,gzxx);

    }

    /**
     * Binds each field to its layout view by id. Every id must exist in activity_yuyue2, or
     * findViewById returns null and the setOnClickListener call in viewSetting throws.
     */
    private void initView(){
        next2 = (TextView)findViewById(R.id.tv_next2);
        tv_zhuangke = (TextView)findViewById(R.id.tv_zhuangke);
        tv_bekeyishang = (TextView)findViewById(R.id.tv_bekeyishang);
        tv_qita11 = (TextView)findViewById(R.id.tv_qita11);
        tv_zufang = (TextView)findViewById(R.id.tv_zufang);
        tv_goufang = (TextView)findViewById(R.id.tv_goufang);
        tv_sushe = (TextView)findViewById(R.id.tv_sushe);
        tv_qinshu = (TextView)findViewById(R.id.tv_qinshu);
        tv_qita12 = (TextView)findViewById(R.id.tv_qita12);
        tv_wuka = (TextView)findViewById(R.id.tv_wuka);
        tv_youka = (TextView)findViewById(R.id.tv_youka);
        tv_youbenka = (TextView)findViewById(R.id.tv_youbenka);
        tv_bailing = (TextView)findViewById(R.id.tv_bailing);
        tv_shiye = (TextView)findViewById(R.id.tv_shiye);
        tv_fangdic = (TextView)findViewById(R.id.tv_fangdic);
        tv_meirong = (TextView)findViewById(R.id.tv_meirong);
        tv_canyin = (TextView)findViewById(R.id.tv_canyin);
        tv_baoan = (TextView)findViewById(R.id.tv_baoan);
        tv_getifu = (TextView)findViewById(R.id.tv_getifu);
        tv_qiyezhu = (TextView)findViewById(R.id.tv_qiyezhu);
        tv_qita13 = (TextView)findViewById(R.id.tv_qita13);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_back = (TextView)findViewById(R.id.tv_back);
    }

    /**
     * Loads the highlight color and the eight saved values; absent keys fall back to 0 for
     * positions and an empty string for labels, and both mean unselected.
     */
    private void initData(){
        // Read once here; setChose reuses this int for every highlight.
        sblue = getResources().getColor(R.color.sblue);

        // Any page that reads these picks back must use this same file name; a different name
        // opens a separate, empty store.
        sp = getSharedPreferences("yuyue",MODE_PRIVATE);
        edt = sp.edit();

        // onClick always writes a position and its label together. The page restores highlights
        // from the ints but gates the next button on the strings.
        xl = sp.getInt("xl",0);
        zfxz = sp.getInt("zfxz",0);
        xykxx = sp.getInt("xykxx",0);
        gzxx = sp.getInt("gzxx",0);
        sxl = sp.getString("sxl","");
        szfxz = sp.getString("szfxz","");
        sxykxx = sp.getString("sxykxx","");
        sgzxx = sp.getString("sgzxx","");
    }

    /**
     * Single dispatcher for all twenty-two registered views: back closes, next validates, and each
     * of the twenty option views records its pick. In an option case the steps are repaint, store
     * the position, store the label, update the field. The field update is what lets the next
     * button see the pick without rereading preferences.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // finish() does not leave this method: control reaches the break and then the
                // commit below, which has nothing new to write because every earlier pick was
                // already committed.
                finish();
                break;
            case R.id.tv_next2:
                // Validation checks the label fields, not the positions, and all four must be
                // non-empty. If any is empty a short toast is shown and return skips the commit
                // below; nothing is lost, since each pick was committed when it was made.
                if (sxl.equals("") || szfxz.equals("") || sxykxx.equals("") || sgzxx.equals("")){
                    Toast.makeText(YuYuePageTwoActivity.this,"请先补全信息",Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The picks are not put in the Intent; they are already committed to the yuyue
                    // preferences when this runs. This activity is not finished, so it stays
                    // beneath the new page.
                    startActivity(new Intent(this,YuYuePageThreeActivity.class));
                }
                break;
            // Group 1 options, positions 1 to 3 under key xl. The label is the view's current
            // text, trimmed, so changing the text in the layout changes what gets saved.
            case R.id.tv_zhuangke:
                setChose(1,1);
                edt.putInt("xl",1);
                edt.putString("sxl",tv_zhuangke.getText().toString().trim());
                sxl = tv_zhuangke.getText().toString().trim();
                break;
            case R.id.tv_bekeyishang:
                setChose(1,2);
                edt.putInt("xl",2);
                edt.putString("sxl",tv_bekeyishang.getText().toString().trim());
                sxl = tv_bekeyishang.getText().toString().trim();
                break;
            case R.id.tv_qita11:
                setChose(1,3);
                edt.putInt("xl",3);
                edt.putString("sxl",tv_qita11.getText().toString().trim());
                sxl = tv_qita11.getText().toString().trim();
                break;

            // Group 2 options, positions 1 to 5 under key zfxz, with the same four steps as group
            // 1.
            case R.id.tv_zufang:
                setChose(2,1);
                edt.putInt("zfxz",1);
                edt.putString("szfxz",tv_zufang.getText().toString().trim());
                szfxz = tv_zufang.getText().toString().trim();
                break;
            case R.id.tv_goufang:
                setChose(2,2);
                edt.putInt("zfxz",2);
                edt.putString("szfxz",tv_goufang.getText().toString().trim());
                szfxz = tv_goufang.getText().toString().trim();
                break;
            case R.id.tv_sushe:
                setChose(2,3);
                edt.putInt("zfxz",3);
                edt.putString("szfxz",tv_sushe.getText().toString().trim());
                szfxz = tv_sushe.getText().toString().trim();
                break;
            case R.id.tv_qinshu:
                setChose(2,4);
                edt.putInt("zfxz",4);
                edt.putString("szfxz",tv_qinshu.getText().toString().trim());
                szfxz = tv_qinshu.getText().toString().trim();
                break;
            case R.id.tv_qita12:
                setChose(2,5);
                edt.putInt("zfxz",5);
                edt.putString("szfxz",tv_qita12.getText().toString().trim());
                szfxz = tv_qita12.getText().toString().trim();
                break;

            // Group 3 options, positions 1 to 3 under key xykxx.
            case R.id.tv_wuka:
                setChose(3,1);
                edt.putInt("xykxx",1);
                edt.putString("sxykxx",tv_wuka.getText().toString().trim());
                sxykxx = tv_wuka.getText().toString().trim();
                break;
            case R.id.tv_youka:
                setChose(3,2);
                edt.putInt("xykxx",2);
                edt.putString("sxykxx",tv_youka.getText().toString().trim());
                sxykxx = tv_youka.getText().toString().trim();
                break;
            case R.id.tv_youbenka:
                setChose(3,3);
                edt.putInt("xykxx",3);
                edt.putString("sxykxx",tv_youbenka.getText().toString().trim());
                sxykxx = tv_youbenka.getText().toString().trim();
                break;

            // Group 4 options, positions 1 to 9 under key gzxx. The number passed to setChose must
            // equal the number stored, because viewSetting replays the stored number on a later
            // visit. Example: tapping tv_canyin stores 5, and the next onCreate calls
            // setChose(4,5), which highlights tv_canyin again.
            case R.id.tv_bailing:
                setChose(4,1);
                edt.putInt("gzxx",1);
                edt.putString("sgzxx",tv_bailing.getText().toString().trim());
                sgzxx = tv_bailing.getText().toString().trim();
                break;
            case R.id.tv_shiye:
                setChose(4,2);
                edt.putInt("gzxx",2);
                edt.putString("sgzxx",tv_shiye.getText().toString().trim());
                sgzxx = tv_shiye.getText().toString().trim();
                break;
            case R.id.tv_fangdic:
                setChose(4,3);
                edt.putInt("gzxx",3);
                edt.putString("sgzxx",tv_fangdic.getText().toString().trim());
                sgzxx = tv_fangdic.getText().toString().trim();
                break;
            case R.id.tv_meirong:
                setChose(4,4);
                edt.putInt("gzxx",4);
                edt.putString("sgzxx",tv_meirong.getText().toString().trim());
                sgzxx = tv_meirong.getText().toString().trim();
                break;
            case R.id.tv_canyin:
                setChose(4,5);
                edt.putInt("gzxx",5);
                edt.putString("sgzxx",tv_canyin.getText().toString().trim());
                sgzxx = tv_canyin.getText().toString().trim();
                break;
            case R.id.tv_baoan:
                setChose(4,6);
                edt.putInt("gzxx",6);
                edt.putString("sgzxx",tv_baoan.getText().toString().trim());
                sgzxx = tv_baoan.getText().toString().trim();
                break;
            case R.id.tv_getifu:
                setChose(4,7);
                edt.putInt("gzxx",7);
                edt.putString("sgzxx",tv_getifu.getText().toString().trim());
                sgzxx = tv_getifu.getText().toString().trim();
                break;
            case R.id.tv_qiyezhu:
                setChose(4,8);
                edt.putInt("gzxx",8);
                edt.putString("sgzxx",tv_qiyezhu.getText().toString().trim());
                sgzxx = tv_qiyezhu.getText().toString().trim();
                break;
            case R.id.tv_qita13:
                setChose(4,9);
                edt.putInt("gzxx",9);
                edt.putString("sgzxx",tv_qita13.getText().toString().trim());
                sgzxx = tv_qita13.getText().toString().trim();
                break;
        }
        // Writes the pending position and label to the preferences file synchronously. It runs
        // after every case except the incomplete next-button path, so each pick is saved on the
        // tap that makes it.
        edt.commit();
    }

    /**
     *
     * 按照条目改变布局
     */
    private void setChose(int txoption,int padding){
        // txoption 1 第一组 2 第二组 3 第三组 4 第四组
        switch (txoption){
            // txoption picks the group (1 to 4) and padding the 1-based position within it. The
            // chosen view gets white text on sblue and every other view in that group goes back to
            // black on white, so a group never shows two highlights; other groups are left alone.
            // Any value outside the listed cases matches nothing and leaves every view as it was.
            // Example: setChose(2,4) highlights tv_qinshu and resets tv_zufang, tv_goufang,
            // tv_sushe and tv_qita12.
            case 1:
                // Group 1 has three cases. Each one sets all three views rather than only the old
                // and new picks, so no record of the previous selection is needed.
                switch (padding){
                    case 1:
                        tv_zhuangke.setTextColor(Color.WHITE);
                        tv_zhuangke.setBackgroundColor(sblue);
                        tv_bekeyishang.setTextColor(Color.BLACK);
                        tv_bekeyishang.setBackgroundColor(Color.WHITE);
                        tv_qita11.setTextColor(Color.BLACK);
                        tv_qita11.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_zhuangke.setTextColor(Color.BLACK);
                        tv_zhuangke.setBackgroundColor(Color.WHITE);
                        tv_bekeyishang.setTextColor(Color.WHITE);
                        tv_bekeyishang.setBackgroundColor(sblue);
                        tv_qita11.setTextColor(Color.BLACK);
                        tv_qita11.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_zhuangke.setTextColor(Color.BLACK);
                        tv_zhuangke.setBackgroundColor(Color.WHITE);
                        tv_bekeyishang.setTextColor(Color.BLACK);
                        tv_bekeyishang.setBackgroundColor(Color.WHITE);
                        tv_qita11.setTextColor(Color.WHITE);
                        tv_qita11.setBackgroundColor(sblue);
                        break;
                }
                // Leaves the outer switch; without it group 1 would fall through into group 2's
                // switch with the same padding and repaint a group 2 view as well.
                break;
            // Group 2, five views; position 5 is tv_qita12.
            case 2:
                switch (padding){
                    case 1:
                        tv_zufang.setTextColor(Color.WHITE);
                        tv_zufang.setBackgroundColor(sblue);
                        tv_goufang.setTextColor(Color.BLACK);
                        tv_goufang.setBackgroundColor(Color.WHITE);
                        tv_sushe.setTextColor(Color.BLACK);
                        tv_sushe.setBackgroundColor(Color.WHITE);
                        tv_qinshu.setTextColor(Color.BLACK);
                        tv_qinshu.setBackgroundColor(Color.WHITE);
                        tv_qita12.setTextColor(Color.BLACK);
                        tv_qita12.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_zufang.setTextColor(Color.BLACK);
                        tv_zufang.setBackgroundColor(Color.WHITE);
                        tv_goufang.setTextColor(Color.WHITE);
                        tv_goufang.setBackgroundColor(sblue);
                        tv_sushe.setTextColor(Color.BLACK);
                        tv_sushe.setBackgroundColor(Color.WHITE);
                        tv_qinshu.setTextColor(Color.BLACK);
                        tv_qinshu.setBackgroundColor(Color.WHITE);
                        tv_qita12.setTextColor(Color.BLACK);
                        tv_qita12.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_zufang.setTextColor(Color.BLACK);
                        tv_zufang.setBackgroundColor(Color.WHITE);
                        tv_goufang.setTextColor(Color.BLACK);
                        tv_goufang.setBackgroundColor(Color.WHITE);
                        tv_sushe.setTextColor(Color.WHITE);
                        tv_sushe.setBackgroundColor(sblue);
                        tv_qinshu.setTextColor(Color.BLACK);
                        tv_qinshu.setBackgroundColor(Color.WHITE);
                        tv_qita12.setTextColor(Color.BLACK);
                        tv_qita12.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        tv_zufang.setTextColor(Color.BLACK);
                        tv_zufang.setBackgroundColor(Color.WHITE);
                        tv_goufang.setTextColor(Color.BLACK);
                        tv_goufang.setBackgroundColor(Color.WHITE);
                        tv_sushe.setTextColor(Color.BLACK);
                        tv_sushe.setBackgroundColor(Color.WHITE);
                        tv_qinshu.setTextColor(Color.WHITE);
                        tv_qinshu.setBackgroundColor(sblue);
                        tv_qita12.setTextColor(Color.BLACK);
                        tv_qita12.setBackgroundColor(Color.WHITE);
                        break;
                    case 5:
                        tv_zufang.setTextColor(Color.BLACK);
                        tv_zufang.setBackgroundColor(Color.WHITE);
                        tv_goufang.setTextColor(Color.BLACK);
                        tv_goufang.setBackgroundColor(Color.WHITE);
                        tv_sushe.setTextColor(Color.BLACK);
                        tv_sushe.setBackgroundColor(Color.WHITE);
                        tv_qinshu.setTextColor(Color.BLACK);
                        tv_qinshu.setBackgroundColor(Color.WHITE);
                        tv_qita12.setTextColor(Color.WHITE);
                        tv_qita12.setBackgroundColor(sblue);
                        break;
                }
                break;
            // Group 3, three views, following the same pattern.
            case 3:
                switch (padding){
                    case 1:
                        tv_wuka.setTextColor(Color.WHITE);
                        tv_wuka.setBackgroundColor(sblue);
                        tv_youka.setTextColor(Color.BLACK);
                        tv_youka.setBackgroundColor(Color.WHITE);
                        tv_youbenka.setTextColor(Color.BLACK);
                        tv_youbenka.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_wuka.setTextColor(Color.BLACK);
                        tv_wuka.setBackgroundColor(Color.WHITE);
                        tv_youka.setTextColor(Color.WHITE);
                        tv_youka.setBackgroundColor(sblue);
                        tv_youbenka.setTextColor(Color.BLACK);
                        tv_youbenka.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_wuka.setTextColor(Color.BLACK);
                        tv_wuka.setBackgroundColor(Color.WHITE);
                        tv_youka.setTextColor(Color.BLACK);
                        tv_youka.setBackgroundColor(Color.WHITE);
                        tv_youbenka.setTextColor(Color.WHITE);
                        tv_youbenka.setBackgroundColor(sblue);
                        break;
                }
                break;
            // Group 4, nine views, and every case sets all nine. A view added to this group needs
            // a new case here and a reset line in each existing case.
            case 4:
                switch (padding){
                    case 1:
                        tv_bailing.setTextColor(Color.WHITE);
                        tv_bailing.setBackgroundColor(sblue);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.WHITE);
                        tv_shiye.setBackgroundColor(sblue);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.WHITE);
                        tv_fangdic.setBackgroundColor(sblue);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.WHITE);
                        tv_meirong.setBackgroundColor(sblue);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 5:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.WHITE);
                        tv_canyin.setBackgroundColor(sblue);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 6:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.WHITE);
                        tv_baoan.setBackgroundColor(sblue);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 7:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.WHITE);
                        tv_getifu.setBackgroundColor(sblue);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    case 8:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.WHITE);
                        tv_qiyezhu.setBackgroundColor(sblue);
                        tv_qita13.setTextColor(Color.BLACK);
                        tv_qita13.setBackgroundColor(Color.WHITE);
                        break;
                    // Last position of group 4, matching onClick's tv_qita13 case, which stores 9.
                    case 9:
                        tv_bailing.setTextColor(Color.BLACK);
                        tv_bailing.setBackgroundColor(Color.WHITE);
                        tv_shiye.setTextColor(Color.BLACK);
                        tv_shiye.setBackgroundColor(Color.WHITE);
                        tv_fangdic.setTextColor(Color.BLACK);
                        tv_fangdic.setBackgroundColor(Color.WHITE);
                        tv_meirong.setTextColor(Color.BLACK);
                        tv_meirong.setBackgroundColor(Color.WHITE);
                        tv_canyin.setTextColor(Color.BLACK);
                        tv_canyin.setBackgroundColor(Color.WHITE);
                        tv_baoan.setTextColor(Color.BLACK);
                        tv_baoan.setBackgroundColor(Color.WHITE);
                        tv_getifu.setTextColor(Color.BLACK);
                        tv_getifu.setBackgroundColor(Color.WHITE);
                        tv_qiyezhu.setTextColor(Color.BLACK);
                        tv_qiyezhu.setBackgroundColor(Color.WHITE);
                        tv_qita13.setTextColor(Color.WHITE);
                        tv_qita13.setBackgroundColor(sblue);
                        break;
                }
                break;
        }

    }
}
