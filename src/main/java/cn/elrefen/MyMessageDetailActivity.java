/*
 * Shows a fixed two-entry message thread in a list and adjusts its footer labels according to the
 * "type" extra. onCreate must call initData first so the adapter exists, then initView so the
 * views exist, and only then setting, which needs both. The back label finishes the activity.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.elrefen.adapder.QuseryAskAdapter;
import cn.elrefen.eneity.MyQusery;

import java.util.ArrayList;
import java.util.List;

public class MyMessageDetailActivity extends BaseActivity implements View.OnClickListener{
    private ListView lv_ask;
    private TextView tv_title,tv_back,tv_yihao,tv_weihao,tv_zhuiwen;
    private List<MyQusery> queries;
    private String type;
    private QuseryAskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initData();
        initView();
        setting();
    }

    private void setting() {
        lv_ask.setAdapter(adapter);
        tv_title.setText("问题进程");
        tv_back.setOnClickListener(this);
        // Type "0" shows both status labels and labels the action "追加提问", while "1" hides them and
        // labels it "回复". Any other value leaves the labels as the layout defines them.
        if(type.equals("0")){
            tv_yihao.setVisibility(View.VISIBLE);
            tv_weihao.setVisibility(View.VISIBLE);
            tv_zhuiwen.setText("追加提问");
        }else if(type.equals("1")){
            tv_yihao.setVisibility(View.GONE);
            tv_weihao.setVisibility(View.GONE);
            tv_zhuiwen.setText("回复");
        }
    }

    private void initView() {
        lv_ask = (ListView) findViewById(R.id.lv_ask);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_yihao = (TextView) findViewById(R.id.tv_yihao);
        tv_weihao = (TextView) findViewById(R.id.tv_weihao);
        tv_zhuiwen = (TextView)findViewById(R.id.tv_zhuiwen);
    }

    private void initData() {
        // The launching Intent must carry a "type" string extra, because setting compares it
        // directly.
        type = getIntent().getExtras().getString("type");
        queries = new ArrayList<>();
        // The thread is built here from fixed entries. Nothing is fetched, so the list always
        // shows these two rows in this order.
        queries.add(new MyQusery("管理员：","你好，请耐心等待，正在处理中","2017/06/24 17:55:03"));
        queries.add(new MyQusery("我：","具体什么时间能好","2017/06/24 19:55:03"));
        adapter = new QuseryAskAdapter(this,queries);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back :
                finish();
                break;
            default :
                break;
        }
    }
}
