/*
 * Lists messages or feedback in a DynamicListView, depending on the "type" extra the caller
 * passes. The list holds ten identical MyMessage entries built in initData, and tapping any row
 * opens MyMessageDetailActivity with the same type.
 */
package cn.elrefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.elrefen.adapder.MyMessageAdapter;
import cn.elrefen.eneity.MyMessage;

import com.cysaro.ui.DynamicListView;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DynamicListView dlv_qusery;
    private TextView tv_back, tv_title, tv_finish;
    private List<MyMessage> msgs;
    private MyMessageAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initData();
        initView();
        setting();
    }

    private void setting() {
        tv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_finish.setText("提问");
        // "1" gives the messages view with the question button hidden, and "0" gives feedback with
        // the button shown. Any other value keeps the layout's title and the button's layout
        // visibility.
        if (type.equals("1")) {
            tv_finish.setVisibility(View.INVISIBLE);
            tv_title.setText("我的消息");
        } else if (type.equals("0")) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_title.setText("我的反馈");

        }
        dlv_qusery.setAdapter(adapter);
        dlv_qusery.setOnItemClickListener(this);
    }

    private void initView() {
        dlv_qusery = (DynamicListView) findViewById(R.id.dlv_qusery);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initData() {
        // The starting intent must carry extras with a "type" string, because setting calls
        // type.equals.
        type = getIntent().getExtras().getString("type");
        msgs = new ArrayList<MyMessage>();
        // Every entry has the same title, flag, body and timestamp.
        for (int i = 0; i < 10; i++) {
            msgs.add(new MyMessage("我的充值未到账", "0", "\t\t我的充值未到账，请帮我查询一下，谢谢", "2017/06/23 17:55:03"));
        }
        adapter = new MyMessageAdapter(this, msgs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyMessageActivity.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailActivity.class);
        // Only type is forwarded; the tapped row's position and its message are not.
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
