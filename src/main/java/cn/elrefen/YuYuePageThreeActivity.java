/*
 * Runs one step of a multi-page form. It offers three groups of single-choice options (employer
 * type, a five-option group and a five-option group) plus a free-text employer-name field, and
 * saves every answer to the private SharedPreferences file "yuyue" so a reopened page shows the
 * last answers. onCreate loads the saved values, binds the views and then restores the highlights
 * and text, in that order. Each option click highlights one button in its group through setChose,
 * stores the option's index and trimmed label, and commits. The next button checks the three
 * stored labels before doing anything further.
 */
package cn.elrefen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.push.ExampleApplication;

/**
 * Acts as the single click listener for every option button, the next button and the back button,
 * and dispatches on the view id in onClick.
 */
public class YuYuePageThreeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * First option group, stored under "gzdwxz". The order listed here matches indexes 1 to 6 in
     * onClick and setChose.
     */
    private TextView tv_guoyou,tv_jiguan,tv_waishang,tv_minying,tv_hezuo,tv_gufeng;
    /**
     * Second option group, stored under "sbqk", with indexes 1 to 5 in the order listed. tv_next3
     * is the next button and belongs to no group.
     */
    private TextView tv_wu,tv_3geyue,tv_bannian,tv_1nian,tv_1nianyishang,tv_next3;
    private TextView tv_title,tv_back;
    /**
     * Third option group, stored under "ktggzzm", with indexes 1 to 5 in the order listed.
     */
    private TextView tv_gongpai,tv_zhizhao,tv_zhengming,tv_mingpian,tv_wuzhengming;
    /**
     * Employer-name input. Its trimmed text is saved under "dwmc" on every change.
     */
    private EditText et_dwmc;

    //砖石蓝
    private int sblue;

    /**
     * One editor shared by onClick and the text watcher. Values put by an option click are written
     * only when onClick reaches its final commit.
     */
    private SharedPreferences.Editor edt;
    /**
     * Handle to the "yuyue" preferences file, opened in initData.
     */
    private SharedPreferences sp;

    /**
     * Saved index of the first group, 1 to 6, or 0 when nothing has been chosen. It is read only
     * once, when setting restores the highlight, and option clicks do not change it afterwards.
     */
    private int gzdwxz;
    /**
     * Trimmed label of the chosen first-group option. An empty string means not chosen, and this
     * field, not the index, decides whether the next button may proceed.
     */
    private String sgzdwxz;
    /**
     * Saved index of the second group, 1 to 5, with 0 meaning none. Like gzdwxz, it is used only
     * for the restore.
     */
    private int sbqk;
    /**
     * Label for the second group. An empty string blocks the next button.
     */
    private String ssbqk;
    /**
     * Saved index of the third group, 1 to 5, with 0 meaning none, used only for the restore.
     */
    private int ktggzzm;
    /**
     * Label for the third group. An empty string blocks the next button.
     */
    private String sktggzzm;
    /**
     * Employer name loaded from preferences and written into et_dwmc at the end of setting.
     */
    private String dwmc = "";

    /**
     * The order of the three calls matters. initData must fill sblue, edt and the saved values
     * before setting uses them, and initView must bind the views before setting touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyue3);
        // Adds this page to the application's shared activity list, so code holding that list can
        // reach it later.
        ExampleApplication.activities.add(YuYuePageThreeActivity.this);
        initData();
        initView();
        setting();
    }

    /**
     * Wires every listener, then restores the saved state. The text watcher is added before
     * et_dwmc.setText runs, so restoring the name fires the watcher and stores the same name back,
     * trimmed.
     */
    private void setting() {
        tv_next3.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_title.setText("工作情况");
        tv_guoyou.setOnClickListener(this);
        tv_jiguan.setOnClickListener(this);
        tv_waishang.setOnClickListener(this);
        tv_minying.setOnClickListener(this);
        tv_hezuo.setOnClickListener(this);
        tv_gufeng.setOnClickListener(this);
        tv_wu.setOnClickListener(this);
        tv_3geyue.setOnClickListener(this);
        tv_bannian.setOnClickListener(this);
        tv_1nian.setOnClickListener(this);
        tv_1nianyishang.setOnClickListener(this);
        tv_gongpai.setOnClickListener(this);
        tv_zhizhao.setOnClickListener(this);
        tv_zhengming.setOnClickListener(this);
        tv_mingpian.setOnClickListener(this);
        tv_wuzhengming.setOnClickListener(this);
        // Only onTextChanged does any work. The before and after callbacks are left empty.
        et_dwmc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than the callback's sequence and trims it. Typing
                // "  abc " therefore stores "abc", while the field still shows the spaces.
                String t = et_dwmc.getText().toString().trim();
                //存储单位名称
                edt.putString("dwmc",t);
                // Commits on every change, so the name survives even if the page is left without
                // any click. Each keystroke causes one synchronous write to disk.
                edt.commit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //对gzdwxz缓存判空处理,0表示未选择
        if(gzdwxz!=0){
            // Repaints the saved choice. For example, a stored gzdwxz of 4 highlights tv_minying
            // and resets the other five buttons. A saved value outside a group's cases leaves
            // every button in that group unchanged.
            setChose(1,gzdwxz);
        }
        //对sbqk缓存判空处理,0表示未选择
        if(sbqk!=0){
            setChose(2,sbqk);
        }
        //对ktggzzm缓存判空处理,0表示未选择
        if(ktggzzm!=0){
            setChose(3,ktggzzm);
        }
        //单位名称
        et_dwmc.setText(dwmc);
    }

    /**
     * Binds every view the other methods use. It must run before setting and before any setChose
     * call, or those calls would hit null fields.
     */
    private void initView() {
        tv_guoyou = (TextView) findViewById(R.id.tv_guoyou);
        tv_jiguan = (TextView) findViewById(R.id.tv_jiguan);
        tv_waishang = (TextView) findViewById(R.id.tv_waishang);
        tv_minying = (TextView) findViewById(R.id.tv_minying);
        tv_hezuo = (TextView) findViewById(R.id.tv_hezuo);
        tv_gufeng = (TextView) findViewById(R.id.tv_gufeng);

        tv_wu = (TextView) findViewById(R.id.tv_wu);
        tv_3geyue = (TextView) findViewById(R.id.tv_3geyue);
        tv_bannian = (TextView) findViewById(R.id.tv_bannian);
        tv_1nian = (TextView) findViewById(R.id.tv_1nian);
        tv_1nianyishang = (TextView) findViewById(R.id.tv_1nianyishang);
        tv_next3 = (TextView) findViewById(R.id.tv_next3);

        tv_gongpai = (TextView) findViewById(R.id.tv_gongpai);
        tv_zhizhao = (TextView) findViewById(R.id.tv_zhizhao);
        tv_zhengming = (TextView) findViewById(R.id.tv_zhengming);
        tv_mingpian = (TextView) findViewById(R.id.tv_mingpian);
        tv_wuzhengming = (TextView) findViewById(R.id.tv_wuzhengming);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        et_dwmc = (EditText) findViewById(R.id.et_dwmc);
    }

    /**
     * Loads all saved answers and prepares the editor. It reads no views, so it can run before
     * initView.
     */
    private void initData() {
        // The highlight background for a selected option, used by every setChose branch.
        sblue = this.getResources().getColor(R.color.sblue);
        // Private preference file named "yuyue". Every key this page reads and writes lives in it.
        sp = getSharedPreferences("yuyue",MODE_PRIVATE);
        edt = sp.edit();
        // Defaults of 0 mean nothing is highlighted on the first visit, because setting skips a
        // group whose value is 0.
        gzdwxz = sp.getInt("gzdwxz",0);
        sbqk = sp.getInt("sbqk",0);
        ktggzzm = sp.getInt("ktggzzm",0);
        dwmc = sp.getString("dwmc","");

        // Labels default to an empty string, so on a first visit the next button shows the prompt
        // until all three groups are chosen.
        sgzdwxz = sp.getString("sgzdwxz","");
        ssbqk = sp.getString("ssbqk","");
        sktggzzm = sp.getString("sktggzzm","");
    }

    /**
     * Every option case does the same four things: it repaints the group, puts the index and label
     * into the editor and mirrors the label in memory. All paths except the blocked next button
     * end at the shared commit below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_guoyou:
                // Tapping the first option of group one, for example, gives setChose(1,1), stores
                // gzdwxz=1 and stores sgzdwxz as that button's trimmed text.
                setChose(1,1);
                edt.putInt("gzdwxz",1);
                edt.putString("sgzdwxz",tv_guoyou.getText().toString().trim());
                // Keeps the in-memory label in step with the stored one, so the next-button check
                // sees this click without reading preferences again.
                sgzdwxz = tv_guoyou.getText().toString().trim();
                break;
            case R.id.tv_jiguan:
                setChose(1,2);
                edt.putInt("gzdwxz",2);
                edt.putString("sgzdwxz",tv_jiguan.getText().toString().trim());
                sgzdwxz = tv_jiguan.getText().toString().trim();
                break;
            case R.id.tv_waishang:
                setChose(1,3);
                edt.putInt("gzdwxz",3);
                edt.putString("sgzdwxz",tv_waishang.getText().toString().trim());
                sgzdwxz = tv_waishang.getText().toString().trim();
                break;
            case R.id.tv_minying:
                setChose(1,4);
                edt.putInt("gzdwxz",4);
                edt.putString("sgzdwxz",tv_minying.getText().toString().trim());
                sgzdwxz = tv_minying.getText().toString().trim();
                break;
            case R.id.tv_hezuo:
                setChose(1,5);
                edt.putInt("gzdwxz",5);
                edt.putString("sgzdwxz",tv_hezuo.getText().toString().trim());
                sgzdwxz = tv_hezuo.getText().toString().trim();
                break;
            case R.id.tv_gufeng:
                setChose(1,6);
                edt.putInt("gzdwxz",6);
                edt.putString("sgzdwxz",tv_gufeng.getText().toString().trim());
                sgzdwxz = tv_gufeng.getText().toString().trim();
                break;
            // Second group. Index 1 to 5 follows the button order tv_wu, tv_3geyue, tv_bannian,
            // tv_1nian, tv_1nianyishang.
            case R.id.tv_wu:
                setChose(2,1);
                edt.putInt("sbqk",1);
                edt.putString("ssbqk",tv_wu.getText().toString().trim());
                ssbqk = tv_wu.getText().toString().trim();
                break;
            case R.id.tv_3geyue:
                setChose(2,2);
                edt.putInt("sbqk",2);
                edt.putString("ssbqk",tv_3geyue.getText().toString().trim());
                ssbqk = tv_3geyue.getText().toString().trim();
                break;
            case R.id.tv_bannian:
                setChose(2,3);
                edt.putInt("sbqk",3);
                edt.putString("ssbqk",tv_bannian.getText().toString().trim());
                ssbqk = tv_bannian.getText().toString().trim();
                break;
            case R.id.tv_1nian:
                setChose(2,4);
                edt.putInt("sbqk",4);
                edt.putString("ssbqk",tv_1nian.getText().toString().trim());
                ssbqk = tv_1nian.getText().toString().trim();
                break;
            case R.id.tv_1nianyishang:
                setChose(2,5);
                edt.putInt("sbqk",5);
                edt.putString("ssbqk",tv_1nianyishang.getText().toString().trim());
                ssbqk = tv_1nianyishang.getText().toString().trim();
                break;
            // Third group. Index 1 to 5 follows tv_gongpai, tv_zhizhao, tv_zhengming, tv_mingpian,
            // tv_wuzhengming.
            case R.id.tv_gongpai:
                setChose(3,1);
                edt.putInt("ktggzzm",1);
                edt.putString("sktggzzm",tv_gongpai.getText().toString().trim());
                sktggzzm = tv_gongpai.getText().toString().trim();
                break;
            case R.id.tv_zhizhao:
                setChose(3,2);
                edt.putInt("ktggzzm",2);
                edt.putString("sktggzzm",tv_zhizhao.getText().toString().trim());
                sktggzzm = tv_zhizhao.getText().toString().trim();
                break;
            case R.id.tv_zhengming:
                setChose(3,3);
                edt.putInt("ktggzzm",3);
                edt.putString("sktggzzm",tv_zhengming.getText().toString().trim());
                sktggzzm = tv_zhengming.getText().toString().trim();
                break;
            case R.id.tv_mingpian:
                setChose(3,4);
                edt.putInt("ktggzzm",4);
                edt.putString("sktggzzm",tv_mingpian.getText().toString().trim());
                sktggzzm = tv_mingpian.getText().toString().trim();
                break;
            case R.id.tv_wuzhengming:
                setChose(3,5);
                edt.putInt("ktggzzm",5);
                edt.putString("sktggzzm",tv_wuzhengming.getText().toString().trim());
                sktggzzm = tv_wuzhengming.getText().toString().trim();
                break;
            // Validation uses the label fields. Those fields hold labels loaded from a previous
            // visit as well as labels from clicks made on this visit.
            case R.id.tv_next3:
                //有未选择的项时提示补全,不提交
                if(sgzdwxz.equals("")||ssbqk.equals("")||sktggzzm.equals("")){
                    Toast.makeText(this,"请先补全信息",Toast.LENGTH_SHORT).show();
                    // Returning here skips the commit at the end of the method. Because this path
                    // puts nothing into the editor, nothing is lost.
                    return;
                }
                // With all three labels present, control falls through to the shared commit.
                break;
            case R.id.tv_back:
                // finish only schedules the page to close, and the commit below still runs.
                finish();
                break;
        }
        // Writes everything put into the editor by the case above, synchronously. An unmatched id
        // still reaches this line, with nothing new to write.
        edt.commit();
    }

    /**
     * 传递参数选择是哪个按钮,然后把该按钮的颜色改变,其余都恢复
     * @param klx 选项组(1、2、3)
     * @param index 组内被选中按钮的序号
     */
    private void setChose(int klx, int index) {
        // klx selects the group and index selects the option within it. The chosen button gets
        // white text on sblue, and every other button in the same group gets black text on white.
        // Other groups are never touched, and an unmatched klx or index changes nothing.
        switch (klx){
            case 1:
                // Group one has six options, so it is the only group with a case 6.
                switch (index){
                    case 1:
                        // Index 1 highlights tv_guoyou, and the five buttons after it are reset.
                        // Each later case moves the highlight one button down the same list.
                        tv_guoyou.setTextColor(Color.WHITE);
                        tv_guoyou.setBackgroundColor(sblue);

                        tv_jiguan.setTextColor(Color.BLACK);
                        tv_jiguan.setBackgroundColor(Color.WHITE);

                        tv_waishang.setTextColor(Color.BLACK);
                        tv_waishang.setBackgroundColor(Color.WHITE);

                        tv_minying.setTextColor(Color.BLACK);
                        tv_minying.setBackgroundColor(Color.WHITE);

                        tv_hezuo.setTextColor(Color.BLACK);
                        tv_hezuo.setBackgroundColor(Color.WHITE);

                        tv_gufeng.setTextColor(Color.BLACK);
                        tv_gufeng.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_guoyou.setTextColor(Color.BLACK);
                        tv_guoyou.setBackgroundColor(Color.WHITE);

                        tv_jiguan.setTextColor(Color.WHITE);
                        tv_jiguan.setBackgroundColor(sblue);

                        tv_waishang.setTextColor(Color.BLACK);
                        tv_waishang.setBackgroundColor(Color.WHITE);

                        tv_minying.setTextColor(Color.BLACK);
                        tv_minying.setBackgroundColor(Color.WHITE);

                        tv_hezuo.setTextColor(Color.BLACK);
                        tv_hezuo.setBackgroundColor(Color.WHITE);

                        tv_gufeng.setTextColor(Color.BLACK);
                        tv_gufeng.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_guoyou.setTextColor(Color.BLACK);
                        tv_guoyou.setBackgroundColor(Color.WHITE);

                        tv_jiguan.setTextColor(Color.BLACK);
                        tv_jiguan.setBackgroundColor(Color.WHITE);

                        tv_waishang.setTextColor(Color.WHITE);
                        tv_waishang.setBackgroundColor(sblue);

                        tv_minying.setTextColor(Color.BLACK);
                        tv_minying.setBackgroundColor(Color.WHITE);

                        tv_hezuo.setTextColor(Color.BLACK);
                        tv_hezuo.setBackgroundColor(Color.WHITE);

                        tv_gufeng.setTextColor(Color.BLACK);
                        tv_gufeng.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        tv_guoyou.setTextColor(Color.BLACK);
                        tv_guoyou.setBackgroundColor(Color.WHITE);

                        tv_jiguan.setTextColor(Color.BLACK);
                        tv_jiguan.setBackgroundColor(Color.WHITE);

                        tv_waishang.setTextColor(Color.BLACK);
                        tv_waishang.setBackgroundColor(Color.WHITE);

                        tv_minying.setTextColor(Color.WHITE);
                        tv_minying.setBackgroundColor(sblue);

                        tv_hezuo.setTextColor(Color.BLACK);
                        tv_hezuo.setBackgroundColor(Color.WHITE);

                        tv_gufeng.setTextColor(Color.BLACK);
                        tv_gufeng.setBackgroundColor(Color.WHITE);
                        break;
                    case 5:
                        tv_guoyou.setTextColor(Color.BLACK);
                        tv_guoyou.setBackgroundColor(Color.WHITE);

                        tv_jiguan.setTextColor(Color.BLACK);
                        tv_jiguan.setBackgroundColor(Color.WHITE);

                        tv_waishang.setTextColor(Color.BLACK);
                        tv_waishang.setBackgroundColor(Color.WHITE);

                        tv_minying.setTextColor(Color.BLACK);
                        tv_minying.setBackgroundColor(Color.WHITE);

                        tv_hezuo.setTextColor(Color.WHITE);
                        tv_hezuo.setBackgroundColor(sblue);

                        tv_gufeng.setTextColor(Color.BLACK);
                        tv_gufeng.setBackgroundColor(Color.WHITE);
                        break;
                    // Last option of group one, tv_gufeng.
                    case 6:
                        tv_guoyou.setTextColor(Color.BLACK);
                        tv_guoyou.setBackgroundColor(Color.WHITE);

                        tv_jiguan.setTextColor(Color.BLACK);
                        tv_jiguan.setBackgroundColor(Color.WHITE);

                        tv_waishang.setTextColor(Color.BLACK);
                        tv_waishang.setBackgroundColor(Color.WHITE);

                        tv_minying.setTextColor(Color.BLACK);
                        tv_minying.setBackgroundColor(Color.WHITE);

                        tv_hezuo.setTextColor(Color.BLACK);
                        tv_hezuo.setBackgroundColor(Color.WHITE);

                        tv_gufeng.setTextColor(Color.WHITE);
                        tv_gufeng.setBackgroundColor(sblue);
                        break;
                }
                break;
            case 2:
                // Group two has five options. setChose(2,3), for example, highlights tv_bannian
                // and resets tv_wu, tv_3geyue, tv_1nian and tv_1nianyishang.
                switch (index){
                    case 1:
                        tv_wu.setTextColor(Color.WHITE);
                        tv_wu.setBackgroundColor(sblue);

                        tv_3geyue.setTextColor(Color.BLACK);
                        tv_3geyue.setBackgroundColor(Color.WHITE);

                        tv_bannian.setTextColor(Color.BLACK);
                        tv_bannian.setBackgroundColor(Color.WHITE);

                        tv_1nian.setTextColor(Color.BLACK);
                        tv_1nian.setBackgroundColor(Color.WHITE);

                        tv_1nianyishang.setTextColor(Color.BLACK);
                        tv_1nianyishang.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_wu.setTextColor(Color.BLACK);
                        tv_wu.setBackgroundColor(Color.WHITE);

                        tv_3geyue.setTextColor(Color.WHITE);
                        tv_3geyue.setBackgroundColor(sblue);

                        tv_bannian.setTextColor(Color.BLACK);
                        tv_bannian.setBackgroundColor(Color.WHITE);

                        tv_1nian.setTextColor(Color.BLACK);
                        tv_1nian.setBackgroundColor(Color.WHITE);

                        tv_1nianyishang.setTextColor(Color.BLACK);
                        tv_1nianyishang.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_wu.setTextColor(Color.BLACK);
                        tv_wu.setBackgroundColor(Color.WHITE);

                        tv_3geyue.setTextColor(Color.BLACK);
                        tv_3geyue.setBackgroundColor(Color.WHITE);

                        tv_bannian.setTextColor(Color.WHITE);
                        tv_bannian.setBackgroundColor(sblue);

                        tv_1nian.setTextColor(Color.BLACK);
                        tv_1nian.setBackgroundColor(Color.WHITE);

                        tv_1nianyishang.setTextColor(Color.BLACK);
                        tv_1nianyishang.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        tv_wu.setTextColor(Color.BLACK);
                        tv_wu.setBackgroundColor(Color.WHITE);

                        tv_3geyue.setTextColor(Color.BLACK);
                        tv_3geyue.setBackgroundColor(Color.WHITE);

                        tv_bannian.setTextColor(Color.BLACK);
                        tv_bannian.setBackgroundColor(Color.WHITE);

                        tv_1nian.setTextColor(Color.WHITE);
                        tv_1nian.setBackgroundColor(sblue);

                        tv_1nianyishang.setTextColor(Color.BLACK);
                        tv_1nianyishang.setBackgroundColor(Color.WHITE);
                        break;
                    // Last option of group two. An index of 6 would match no case here and leave
                    // the group as it was.
                    case 5:
                        tv_wu.setTextColor(Color.BLACK);
                        tv_wu.setBackgroundColor(Color.WHITE);

                        tv_3geyue.setTextColor(Color.BLACK);
                        tv_3geyue.setBackgroundColor(Color.WHITE);

                        tv_bannian.setTextColor(Color.BLACK);
                        tv_bannian.setBackgroundColor(Color.WHITE);

                        tv_1nian.setTextColor(Color.BLACK);
                        tv_1nian.setBackgroundColor(Color.WHITE);

                        tv_1nianyishang.setTextColor(Color.WHITE);
                        tv_1nianyishang.setBackgroundColor(sblue);
                        break;
                }
                break;
            case 3:
                // Group three has five options, in the same order as its onClick cases.
                switch (index){
                    case 1:
                        tv_gongpai.setTextColor(Color.WHITE);
                        tv_gongpai.setBackgroundColor(sblue);

                        tv_zhizhao.setTextColor(Color.BLACK);
                        tv_zhizhao.setBackgroundColor(Color.WHITE);

                        tv_zhengming.setTextColor(Color.BLACK);
                        tv_zhengming.setBackgroundColor(Color.WHITE);

                        tv_mingpian.setTextColor(Color.BLACK);
                        tv_mingpian.setBackgroundColor(Color.WHITE);

                        tv_wuzhengming.setTextColor(Color.BLACK);
                        tv_wuzhengming.setBackgroundColor(Color.WHITE);
                        break;
                    case 2:
                        tv_gongpai.setTextColor(Color.BLACK);
                        tv_gongpai.setBackgroundColor(Color.WHITE);

                        tv_zhizhao.setTextColor(Color.WHITE);
                        tv_zhizhao.setBackgroundColor(sblue);

                        tv_zhengming.setTextColor(Color.BLACK);
                        tv_zhengming.setBackgroundColor(Color.WHITE);

                        tv_mingpian.setTextColor(Color.BLACK);
                        tv_mingpian.setBackgroundColor(Color.WHITE);

                        tv_wuzhengming.setTextColor(Color.BLACK);
                        tv_wuzhengming.setBackgroundColor(Color.WHITE);
                        break;
                    case 3:
                        tv_gongpai.setTextColor(Color.BLACK);
                        tv_gongpai.setBackgroundColor(Color.WHITE);

                        tv_zhizhao.setTextColor(Color.BLACK);
                        tv_zhizhao.setBackgroundColor(Color.WHITE);

                        tv_zhengming.setTextColor(Color.WHITE);
                        tv_zhengming.setBackgroundColor(sblue);

                        tv_mingpian.setTextColor(Color.BLACK);
                        tv_mingpian.setBackgroundColor(Color.WHITE);

                        tv_wuzhengming.setTextColor(Color.BLACK);
                        tv_wuzhengming.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        tv_gongpai.setTextColor(Color.BLACK);
                        tv_gongpai.setBackgroundColor(Color.WHITE);

                        tv_zhizhao.setTextColor(Color.BLACK);
                        tv_zhizhao.setBackgroundColor(Color.WHITE);

                        tv_zhengming.setTextColor(Color.BLACK);
                        tv_zhengming.setBackgroundColor(Color.WHITE);

                        tv_mingpian.setTextColor(Color.WHITE);
                        tv_mingpian.setBackgroundColor(sblue);

                        tv_wuzhengming.setTextColor(Color.BLACK);
                        tv_wuzhengming.setBackgroundColor(Color.WHITE);
                        break;
                    // Last option of group three, tv_wuzhengming.
                    case 5:
                        tv_gongpai.setTextColor(Color.BLACK);
                        tv_gongpai.setBackgroundColor(Color.WHITE);

                        tv_zhizhao.setTextColor(Color.BLACK);
                        tv_zhizhao.setBackgroundColor(Color.WHITE);

                        tv_zhengming.setTextColor(Color.BLACK);
                        tv_zhengming.setBackgroundColor(Color.WHITE);

                        tv_mingpian.setTextColor(Color.BLACK);
                        tv_mingpian.setBackgroundColor(Color.WHITE);

                        tv_wuzhengming.setTextColor(Color.WHITE);
                        tv_wuzhengming.setBackgroundColor(sblue);
                        break;
                }
                // Ends group three. No group shares a button with another, so repainting one group
                // never clears another group's highlight.
                break;
        }
    }
}
