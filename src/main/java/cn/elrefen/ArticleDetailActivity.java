/*
 * Shows a single article fetched by id: the server response becomes an Article, and handler
 * messages 11 and 12 then fill the WebView, title, date, neighbour links and optional video and
 * audio players. Script injected into the page reports tapped image URLs through
 * JavascriptInterface; the activity then downloads the image on a worker thread and shows it in a
 * dimmed popup via handler messages 1 and 0. The fields article, bitmap, showImgUrl, mediaPlayer,
 * timer, seekTo and isPrepare carry state between network callbacks, the handler and click
 * handling. Before another article is requested, and when the activity is destroyed, playerDestory
 * releases the current players.
 */
package cn.elrefen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.eneity.Article;
import cn.elrefen.eneity.Fuctions;
import cn.elrefen.push.ExampleUtil;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.apkfuns.xprogressdialog.XProgressDialog;
import com.cysaro.ui.PopWindowUtil;
import com.cysaro.ui.ZoomImageView;
import com.bumptech.glide.Glide;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动文章详情界面
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 显示图片的 PopupWindow
     */
    private PopupWindow window;
    /**
     * Window attributes shared by the image popup: handler case 0 sets alpha to 0.4 to dim the
     * screen, and onDismiss sets it back to 1.
     */
    private WindowManager.LayoutParams lp;
    private PopWindowUtil util;
    //这是主界面的根布局
    private View parent;
    //这是弹出窗口的布局
    private View childrenView;
    /**
     * Article id sent to the server; it starts from the "id" intent extra (0 if absent) and is
     * replaced by the next or previous id when those links are tapped.
     */
    private int id;
    private LinearLayout ll_back;
    private TextView title;
    private TextView tv_article_title, tv_create_time, tv_memo, tv_next_title, tv_previous_title, tv_play_time, tv_play_url;
    private LinearLayout ll_next_title, ll_previous_title, ll_share, ll_palyer, ll_mus_palyer;
    private ScrollView scrollView1;
    private WebView web_article;
    /**
     * Set by each successful response in getArticleDetail. Handler cases 11 and 12 and the
     * next/previous clicks read it, so it must be assigned before messages 11 and 12 are sent.
     */
    private Article article;
    private XProgressDialog xProgressDialog;
    private ImageView img_share_firend, img_share_firend_round, img_buttom, ivThumbnail;
    private PlayerView audoPlayer;
    private LinearLayout ll_cacel;
    private ZoomImageView zimg_pic;
    /**
     * Null when the article has no audio URL or after playerDestory; otherwise a player that is
     * usable only once isPrepare is true.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Drives the 50 ms progress updates while audio plays; playerDestory cancels it together with
     * the player.
     */
    private Timer timer;
    /**
     * Playback position in milliseconds, refreshed by the progress timer while playing. The play
     * button seeks here before starting, so a pause at 12,340 ms resumes near 12,340 ms.
     */
    private int seekTo = 0;
    /**
     * False from player creation until onPrepared fires; until then the play button only shows a
     * "not ready" toast.
     */
    private boolean isPrepare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initView because initView passes the PopupWindow created there to
        // PopWindowUtil. setting then needs the views that initView found, and the request goes
        // out last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        initData();
        initView();
        setting();
        getArticleDetail();
    }

    private void initData() {
        // Loading dialog; every callback of getArticleDetail hides it, on success and on error.
        xProgressDialog = ToastUtils.getXProgressDialog(this, "数据加载中", 1);
        // Falls back to 0 when the intent carries no id.
        id = getIntent().getIntExtra("id", 0);
        lp = getWindow().getAttributes();
        // Empty popup for enlarged images; initView attaches childrenView to it through
        // PopWindowUtil.
        window = new PopupWindow();
    }

    private void initView() {
        tv_play_url = findViewById(R.id.tv_play_url);
        tv_play_time = findViewById(R.id.tv_play_time);
        title = findViewById(R.id.tv_title);
        ll_back = findViewById(R.id.ll_back);
        tv_article_title = findViewById(R.id.tv_article_title);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_previous_title = findViewById(R.id.tv_previous_title);
        tv_next_title = findViewById(R.id.tv_next_title);
        tv_memo = findViewById(R.id.tv_memo);
        ll_previous_title = findViewById(R.id.ll_previous_title);
        ll_next_title = findViewById(R.id.ll_next_title);
        ll_share = findViewById(R.id.ll_share);
        img_share_firend = findViewById(R.id.img_share_firend);
        img_share_firend_round = findViewById(R.id.img_share_firend_round);
        web_article = findViewById(R.id.web_article);
        scrollView1 = findViewById(R.id.scrollView1);
        ll_palyer = findViewById(R.id.ll_palyer);
        ll_mus_palyer = findViewById(R.id.ll_mus_palyer);
        img_buttom = findViewById(R.id.img_buttom);
        // A separately inflated copy of the screen layout, used only as the anchor view for
        // window.showAtLocation in handler case 0.
        parent = LayoutInflater.from(this).inflate(R.layout.activity_article_detail, null);
        // Popup content: a zoomable image and a cancel area, both of which close the popup when
        // tapped.
        childrenView = LayoutInflater.from(this).inflate(R.layout.pop_show_img, null);

        zimg_pic = (ZoomImageView) childrenView.findViewById(R.id.zimg_pic);
        ll_cacel = (LinearLayout) childrenView.findViewById(R.id.ll_cacel);
        util = new PopWindowUtil(this, window, childrenView, 0);
    }


    private void setting() {
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the call is skipped on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            web_article.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        //下划线
        tv_next_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //添加下划线
        tv_next_title.getPaint().setAntiAlias(true);                   //抗锯齿
        //下划线
        tv_previous_title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  //添加下划线
        tv_previous_title.getPaint().setAntiAlias(true);                   //抗锯齿
        // The client re-injects the image tap script each time a page finishes loading.
        web_article.setWebViewClient(new MyWebViewClient());
        // The name "imagelistner" must match the object name the injected script calls; renaming
        // either side alone breaks image taps.
        web_article.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        ll_back.setOnClickListener(this);
        img_share_firend_round.setOnClickListener(this);
        img_share_firend.setOnClickListener(this);
        ll_previous_title.setOnClickListener(this);
        ll_next_title.setOnClickListener(this);
        img_buttom.setOnClickListener(this);
        ll_cacel.setOnClickListener(this);
        zimg_pic.setOnClickListener(this);
        title.setText("商学院");
        // Any dismissal, whether by tap, cancel or the system, goes through onDismiss and undims
        // the screen.
        window.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Reverses the 0.4 alpha applied in handler case 0 when the popup was shown.
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript has to be on before addImageClickListner runs, because the injected
            // script is executed as a javascript: URL.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            Log.d("onPageStarted", "addImageClickListner: 开始加载");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called from onPageFinished. Each loadDataWithBaseURL in handler case 11 triggers a new page
     * load, so every article gets fresh onclick handlers. Each handler passes the image src to
     * openImage on the Java side.
     */
    private void addImageClickListner() {
        Log.d("addImageClickListner", "addImageClickListner: 注入代码");
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        web_article.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function(i)  " +
                "    {  " +
                "        imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    /**
     * Starts a worker thread that downloads and decodes the image at url; the thread writes the
     * result to the bitmap field and sends message 0, whose handler shows or rejects it. The
     * method returns whatever the field holds at the moment the thread is started.
     */
    public Bitmap returnBitMap(final String url) {
        //加载图片是耗时操作，必须在子线程中进行
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL googleURL = null;
                try {
                    googleURL = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL ends the thread without sending a message, so the user sees
                    // only the earlier "loading" toast.
                    return;
                }

                HttpURLConnection conn = null;
                InputStream inputStream = null;
                try {
                    conn = (HttpURLConnection) googleURL.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    inputStream = conn.getInputStream();

                    // decodeStream yields null when the bytes are not a decodable image; handler
                    // case 0 turns that null into an error toast.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    // The handler was created on the main thread, so this message is handled there
                    // and may touch the popup views.
                    handler.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the download succeeded; on IOException no message is
                    // sent and nothing is displayed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Plays or pauses the audio and swaps the button icon. A null player, meaning no audio
            // or a release in progress, and an unprepared player each get their own toast.
            case R.id.img_buttom:
                if (mediaPlayer != null) {
                    if (!isPrepare) {
                        ToastUtils.getToastShowCenter(this, "播放器尚未就绪，请稍后...").show();
                        return;
                    }
                    if (!mediaPlayer.isPlaying()) {
                        // Starting from seekTo, not from 0, is what lets a paused track resume
                        // where it stopped.
                        mediaPlayer.seekTo(seekTo);
                        mediaPlayer.start();
                        img_buttom.setBackgroundResource(R.drawable.mus_stop);
                    } else {
                        // Pausing keeps the player prepared. seekTo keeps the last position, so
                        // the next tap resumes from there instead of from the start.
                        mediaPlayer.pause();
                        img_buttom.setBackgroundResource(R.drawable.mus_start);
                    }
                } else {
                    ToastUtils.getToastShowCenter(this, "播放器暂未初始化完成").show();
                }
                break;
            // Tapping the enlarged image or the cancel area closes the popup; onDismiss then
            // restores the window alpha.
            case R.id.zimg_pic:
            case R.id.ll_cacel:
                window.dismiss();
                break;
            case R.id.ll_back:
                finish();
                break;
            // The link is hidden when nextId is 0, so taps normally carry a real id. The current
            // players are released before the new request because handler case 12 creates new
            // ones.
            case R.id.ll_next_title:
                if (article != null) {
                    id = article.getNextId();
                    playerDestory();
                    getArticleDetail();
                } else {
                    Toast.makeText(this, "暂无最新文章", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_previous_title:
                // Same flow as the next link, using lastId; handler case 11 hides this link when
                // lastId is 0.
                if (article != null) {
                    id = article.getLastId();
                    playerDestory();
                    getArticleDetail();
                } else {
                    Toast.makeText(this, "暂无最新文章", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Posts the current id and expects a JSON object holding an "article" string plus neighbour
     * fields. Those fields are copied onto the parsed Article, and then message 11 (content and
     * text) and message 12 (media) are queued.
     */
    private void getArticleDetail() {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("id", id + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getArticleById.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                xProgressDialog.hide();
                String lastTitle, nextTitle, lastPrice, nextPrice;
                int lastId, nextId;
                int lastGrade, nextGrade;
                Log.i("TEST", response);
                try {
                    // The server answers "{}" for an unknown id; that is checked before parsing
                    // and only produces a toast, leaving the previous article on screen.
                    if ("{}".equals(response)) {
                        ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "文章信息不存在").show();
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    nextTitle = json.optString("nextTitle");
                    lastTitle = json.optString("lastTitle");
                    // optInt defaults missing ids to 0, which handler case 11 reads as "no
                    // neighbour" and so hides the corresponding link.
                    lastId = json.optInt("lastId", 0);
                    nextId = json.optInt("nextId", 0);
                    lastGrade = json.optInt("lastGrade", 0);
                    nextGrade = json.optInt("nextGrade", 0);
                    lastPrice = json.optString("lastPrice", "");
                    nextPrice = json.optString("nextPrice", "");
                    String associate = json.optString("article", "");
                    // The article is a JSON string nested inside the response and is parsed
                    // separately with fastjson; a null result only shows a toast.
                    article = JSON.parseObject(associate, Article.class);
                    if (article == null) {
                        ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "文章信息不存在").show();
                    } else {
                        try {
                            article.setLastId(lastId);
                            article.setLastTitle(lastTitle);
                            article.setNextId(nextId);
                            article.setNextTitle(nextTitle);
                            article.setLastGrade(lastGrade);
                            article.setNextGrade(nextGrade);
                            article.setLastPrice(lastPrice);
                            article.setNextPrice(nextPrice);
                            // Both messages go to the same handler, so 11 (page and title) is
                            // processed before 12 (players); both read the article field assigned
                            // just above.
                            handler.sendEmptyMessage(11);
                            handler.sendEmptyMessage(12);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "获取文章详情失败或文章不存在").show();
                        } finally {
                            xProgressDialog.hide();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    xProgressDialog.hide();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                xProgressDialog.hide();
            }
        }, params.getParams());
    }

    /**
     * Dispatches on message codes: 1 means an image was tapped, 0 means a download finished, 2 to
     * 5 are plain toasts, 11 renders the article text and 12 sets up the media players.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //帖子详情,单独处理
                    if (ExampleUtil.isEmpty(showImgUrl)) {
                        ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "图片不存在").show();
                    } else {

                        ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "图片加载中").show();
                        bitmap = returnBitMap(showImgUrl);

                    }

                    break;
                case 0:
                    if (bitmap == null) {
                        ToastUtils.getToastShowCenter(ArticleDetailActivity.this, "图片不存在或图片错误").show();
                    } else {
                        zimg_pic.setImageBitmap(bitmap);
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                        window.showAtLocation(parent,
                                Gravity.CENTER, 0,
                                AndroidToolBox.getNavigationBarHeight(ArticleDetailActivity.this));
                    }
                    break;

                case 2:
                    Toast.makeText(ArticleDetailActivity.this, "已没有更多", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ArticleDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(ArticleDetailActivity.this, "您的手机未安装微信，请安装……", Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // Posting the scroll defers it until after the pending layout, so the view
                    // ends up at the top of the new content.
                    scrollView1.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView1.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                    // The charset is passed as a separate encoding argument.
                    web_article.loadDataWithBaseURL(null, getHtmlData(article.getContent()), "text/html", "UTF-8", null);
                    String articleTitle = article.getTitle();
                    // Long titles are split across two lines by character count. For example, 20
                    // characters are split at 20*2/5 = 8, giving 8 and then 12 characters, and 40
                    // characters are split at 20. Titles of 15 characters or fewer stay on one
                    // line.
                    int len = articleTitle.length();
                    // 标题过长时分两行显示
                    if (len <= 15) {
                        tv_article_title.setText(articleTitle);
                    } else if (len > 15 && len <= 30) {
                        tv_article_title.setText(articleTitle.substring(0, len * 2 / 5) + "\n" + articleTitle.substring(len * 2 / 5, len));
                    } else if (len > 30) {
                        tv_article_title.setText(articleTitle.substring(0, len / 2) + "\n" + articleTitle.substring(len / 2, len));
                    }
                    // createTime is a Date formatted with the device default locale.
                    tv_create_time.setText(date2Str(article.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                    // An id of 0 means there is no previous article, so the link is hidden instead
                    // of showing an empty title.
                    if (article.getLastId() == 0) {
                        ll_previous_title.setVisibility(View.GONE);
                    } else {
                        ll_previous_title.setVisibility(View.VISIBLE);
                        tv_previous_title.setText(article.getLastTitle());
                    }
                    if (article.getNextId() == 0) {
                        ll_next_title.setVisibility(View.GONE);
                    } else {
                        ll_next_title.setVisibility(View.VISIBLE);
                        tv_next_title.setText(article.getNextTitle());
                    }
                    break;
                case 12:
                    //video
                    if (ExampleUtil.isEmpty(article.getVideoUrl())) {
                        ll_palyer.setVisibility(View.GONE);
                    } else {
                        audoPlayer = new PlayerView(ArticleDetailActivity.this);
                        ll_palyer.setVisibility(View.VISIBLE);
                        audoPlayer = new PlayerView(ArticleDetailActivity.this);
                        audoPlayer.setTitle("" + article.getTitle());
                        audoPlayer.setScaleType(1);
                        audoPlayer.hideMenu(true);
                        audoPlayer.forbidTouch(false);
                        // The thumbnail image comes from a separate request in getFuctions, not
                        // from the article.
                        audoPlayer.showThumbnail(new OnShowThumbnailListener() {
                            @Override
                            public void onShowThumbnail(ImageView view) {
                                getFuctions(view);
                            }
                        });
                        audoPlayer.setPlaySource(article.getVideoUrl());
                    }
                    //mus player
                    if (ExampleUtil.isEmpty(article.getAudioUrl())) {
                        ll_mus_palyer.setVisibility(View.GONE);
                        mediaPlayer = null;
                    } else {
                        ll_mus_palyer.setVisibility(View.VISIBLE);
                        // Each article gets a new player and timer; the previous ones were already
                        // released by playerDestory on next/previous navigation.
                        mediaPlayer = new MediaPlayer();
                        isPrepare = false;
                        timer = new Timer();
                        try {
                            mediaPlayer.setDataSource(article.getAudioUrl());
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    isPrepare = true;
                                    // Initialises the resume position from the freshly prepared
                                    // player, normally the start of the track.
                                    seekTo = mp.getCurrentPosition();
                                    tv_play_url.setText("播放文件：" + AndroidToolBox.getFileName(article.getAudioUrl()));
                                    tv_play_time.setText("播放时长:" + "00:00" + " / " + AndroidToolBox.getMiniteFormat(mp.getDuration(), "mm:ss"));
                                    if (timer != null) {
                                        // Timer tasks run off the UI thread, so every 50 ms the
                                        // task only checks that playback is on and hands the view
                                        // update to runOnUiThread. Besides showing progress, this
                                        // keeps seekTo current for resuming after a pause.
                                        timer.schedule(new TimerTask() {
                                            Runnable updateUI = new Runnable() {
                                                public void run() {
                                                    //更新界面上的播放信息
                                                    if (mp != null) {
                                                        seekTo = mp.getCurrentPosition();
                                                        tv_play_time.setText("播放时长:" + AndroidToolBox.getMiniteFormat(mp.getCurrentPosition(), "mm:ss") + " / " + AndroidToolBox.getMiniteFormat(mp.getDuration(), "mm:ss"));
                                                    }
                                                }
                                            };

                                            public void run() {
                                                if (mp != null && mp.isPlaying()) {
                                                    runOnUiThread(updateUI);
                                                }
                                            }
                                        }, 0, 50);
                                    }

                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Scrolls back to the top after media views have been shown or hidden, which
                    // changes the layout height.
                    scrollView1.smoothScrollTo(0, 0);
                    break;
            }
        }
    };

    /**
     * Wraps the body fragment in a full page whose viewport meta and img rule keep images within
     * the screen width, since the stored content has no head of its own.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><style type='text/css'>p{filter:Alpha(opacity=50);}</style>";
        return head + "<body >" + bodyHTML + "</body></html>";
    }

    /**
     * 时间转换
     *
     * @param date
     * @param format
     * @return
     */
    public static String date2Str(Date date, String format) {
        // A new formatter is created on each call, so callers on different threads never share
        // one.
        SimpleDateFormat d = new SimpleDateFormat(format);
        return d.format(date);
    }


    /**
     * Object exposed to page script as "imagelistner". WebView calls its annotated methods on a
     * background thread, which is why openImage only stores the URL and messages the handler.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        // 点击图片回调方法
        //必须添加注解,否则无法响应
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // The URL is stored in a field rather than in the message because handler case 1 reads
            // showImgUrl.
            showImgUrl = img;
            System.out.println(img);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Written by the download thread in returnBitMap and read by handler case 0 after message 0
     * arrives.
     */
    private Bitmap bitmap = null;
    private String showImgUrl = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players so neither keeps playing or holds resources after the screen
        // closes.
        playerDestory();

    }

    /**
     * 释放资源
     */
    private void playerDestory() {
        if (audoPlayer != null) {
            audoPlayer.stopPlay();
            audoPlayer.onDestroy();
            audoPlayer = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            mediaPlayer = null;
        }

    }

    /**
     * Requests the function list for position "28" and loads the icon of the first entry into the
     * video thumbnail through Glide, with black shown as both placeholder and error image. An
     * empty list leaves the thumbnail unchanged, and request errors are ignored.
     */
    private void getFuctions(final ImageView ivThumbnail) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        //播放器位置
        params.put("fuctionPositon", "28");
        params.put("isTest", "1");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "getAppInfoListForPageToApp.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("fuctions");
                    if (jsonArray.length() > 0) {
                        Fuctions fuctions = JSON.parseObject(jsonArray.getString(0), Fuctions.class);
                        // Glide is given the shared BaseActivity.mContext rather than this
                        // activity.
                        Glide.with(BaseActivity.mContext).load(fuctions.getFuctionIcon()).placeholder(R.color.black).error(R.color.black).into(ivThumbnail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, params.getParams());
    }
}
