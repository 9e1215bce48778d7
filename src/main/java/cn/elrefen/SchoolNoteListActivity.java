/*
 * Shows a paged list of school announcements loaded from the server, with pull-to-refresh and
 * load-more. onCreate builds the backing list and adapter, binds the views, wires the list
 * listeners, then requests the first page. Refresh and load-more both go through onRefreshOrMore,
 * which sets statue and pageNum and then calls the same loader. The async reply appends rows to
 * the shared list, advances pageNum, and uses statue to decide whether to clear old rows and which
 * list animation to end.
 */
package cn.elrefen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.CollegeAnnouncement;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.DynamicListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 学校公告
 */

public class SchoolNoteListActivity extends BaseActivity implements View.OnClickListener,DynamicListView.DynamicListViewListener{

    private TextView tv_title;
    private TextView tv_back;
    private DynamicListView dlv_notelist;
    private CommonAdapter<CollegeAnnouncement> adapter;
    private List<CollegeAnnouncement> collegeAnnouncements;
    /**
     * Next page to request; it only advances after a non-empty page arrives, so an empty or failed
     * load asks for the same page again.
     */
    private int pageNum=1;
    /**
     * The initial load keeps 0, so neither doneRefresh nor doneMore is called for it; later values
     * stay set until the next refresh or load-more.
     */
    private int statue=0;//statue 0为初始状态，statue 1为下拉刷新，statue 2为上拉加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_note_list);
        // initData must run before setting, because setting hands the adapter to the list view;
        // initView must also precede setting so the views are not null.
        initData();
        initView();
        setting();
        getSchoolNoteList();
    }

    private void initData(){
        collegeAnnouncements=new ArrayList<CollegeAnnouncement>();
        // The adapter wraps this same list object, so later changes to collegeAnnouncements show
        // up after notifyDataSetChanged.
        adapter=new CommonAdapter<CollegeAnnouncement>(SchoolNoteListActivity.this,collegeAnnouncements,R.layout.item_school_note) {
            @Override
            public void convert(ViewHolder holder, CollegeAnnouncement collegeAnnouncement) {
                // note_time is parsed as a millisecond timestamp, so a non-numeric value throws
                // NumberFormatException while the row is bound.
                holder.setText(R.id.tv_time,getDataFormat(Long.parseLong(collegeAnnouncement.getNote_time())));
                holder.setText(R.id.tv_msg,collegeAnnouncement.getMessage());
            }
        };
    }
    private void initView(){
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        dlv_notelist=(DynamicListView)findViewById(R.id.dlv_notelist);
    }
    private void setting(){
        tv_title.setText("公告记录");
        tv_back.setOnClickListener(this);
        dlv_notelist.setDoMoreWhenBottom(false);
        dlv_notelist.setOnRefreshListener(this);
        dlv_notelist.setOnMoreListener(this);
        dlv_notelist.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }

    }

    @Override
    public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean b) {
       // Refresh restarts at page 1 so the reply replaces the list; load-more keeps pageNum, which
       // already points past the last loaded page.
       if(b){//刷新
           statue=1;
           pageNum=1;
       }else{
           statue=2;
       }
        getSchoolNoteList();
        return false;
    }

    private void getSchoolNoteList(){

        OkHttpClientManager.Param parame =new  OkHttpClientManager.Param();
        parame.put("pagenum",pageNum+"");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getSchoolNoteMessageForPage.jhtml", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure leaves the rows and pageNum unchanged and only stops the
                // running animation.
                if(statue==1){
                    dlv_notelist.doneRefresh();
                }else if(statue==2){
                    dlv_notelist.doneMore();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // This parse acts as a format check. A reply that is not a JSON array goes to
                    // the catch, which only ends the list animation.
                    JSONArray jsonArray=new JSONArray(response);
                    // Rows are cleared only on refresh and only after the reply parsed, so a
                    // malformed reply keeps the old rows. Example: refresh with pageNum 1 clears,
                    // adds page 1, then pageNum becomes 2.
                    if(statue==1){
                        collegeAnnouncements.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if(jsonArray.length()>0){
                        // The same text is parsed again, this time with fastjson, to map each
                        // element onto CollegeAnnouncement.
                        List<CollegeAnnouncement> collegeAnnouncementDatas = JSON.parseArray(response, CollegeAnnouncement.class);
                        collegeAnnouncements.addAll(collegeAnnouncementDatas);
                        adapter.notifyDataSetChanged();
                        pageNum++;
                    }else{
                            // On an empty page pageNum is not advanced; on a refresh the list has
                            // already been cleared, so it ends up empty.
                            Toast.makeText(SchoolNoteListActivity.this, "已无更多记录", Toast.LENGTH_SHORT).show();
                    }
                    if(statue==1){
                        dlv_notelist.doneRefresh();
                    }else if(statue==2){
                        dlv_notelist.doneMore();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(statue==1){
                        dlv_notelist.doneRefresh();
                    }else if(statue==2){
                        dlv_notelist.doneMore();
                    }
                }


            }
        },parame.getParams());

    }

    /**
     * Formats epoch milliseconds as year, month and day in the default time zone; for example 0
     * gives 1970年01月01日 under UTC.
     */
    public static String getDataFormat(long time){
        Date date=new Date(time);
        SimpleDateFormat format=new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }
}
