/*
 * Feeds a ListView of shopping-cart entries from a list the caller owns and that is changed in
 * place. getView binds each entry's name, price, quantity, attributes, a Volley network image and
 * a selection checkbox. The type flag decides whether each row's edit bar is shown. Each clickable
 * view is tagged with its row position, and the adapter itself is the click and check listener. It
 * reads that tag to find the entry, changes the list (quantity or removal), reports the change to
 * the OnCheckedChangeListenerF set by the caller and refreshes. Deletion goes through the server,
 * and the entry leaves the list only after a success code comes back.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.GoodsDetailsActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.ShopCarGoods;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.cysaro.interfaces.OnCheckedChangeListenerF;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MygoodsLvAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * This is the caller's list, not a copy. Quantity changes and deletions made here show up in
     * the caller's list too.
     */
    private List<ShopCarGoods> list;
    private Context context;
    /**
     * Sets the edit mode: 0 hides each row's edit bar and 1 shows it with the add, minus and
     * delete controls. It is changed through resterData.
     */
    private int type = 0;
    private OnCheckedChangeListenerF onCheckedChangeListener;
    private Intent intent;
    private ImageLoader mImageLoader;
    /**
     * The static queue is built once from the application context and then reused by every later
     * instance.
     */
    private static RequestQueue sRequestQueue;
    public MygoodsLvAdapter(Context context, List<ShopCarGoods> list) {
        super();
        this.context = context;
        this.list = list;

        // All adapter instances share one Volley request queue; each builds its own bitmap cache.
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());

        // Each instance gets its own BitmapCache, capped at one-eighth of the maximum heap.
        mImageLoader = new ImageLoader(sRequestQueue, new BitmapCache());
    }

    /**
     * 仅提供 type = 0  , type = 1
     *
     * @param type 0 隐藏编辑栏 ，1 显示编辑栏
     */
    public void resterData(int type) {
        // A value other than 0 or 1 matches neither branch in getView, so each recycled row keeps
        // whatever edit-bar visibility it last had.
        this.type = type;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the ShopCarGoods entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // This is the view-holder pattern. The Holder is stored in the row's tag the first time
        // and read back when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcar_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LinearLayout bianji = holder.getBianji();
        holder.getGoodsName().setText(list.get(position).getTitle());
        holder.getGoodsPrice().setText((list.get(position).getGoodsPrice()) + "");
        holder.getGoodsQualite().setText(list.get(position).getGoodsNumber() + "");
        holder.getGoodsAttrIds().setText(list.get(position).getGoodsAttrIds());

        LinearLayout goodsdetail = holder.getGoodsdetail();
        goodsdetail.setOnClickListener(this);
        // The position tag is what onClick uses to find the entry. It is rewritten on every bind
        // because the row may now show a different position.
        goodsdetail.setTag(position);

         // The image address is a fixed service path followed by the entry's image name.
         // mImageLoader checks this adapter's BitmapCache before fetching.
         holder.getGoodsIcon().setImageUrl("https://api.shop.example/imageService/" + "jnkwPic/uploadFiles/" +list.get(position).getImage(),mImageLoader);
        CheckBox isCheck = holder.getIsCheck();
        // The tag is set before setChecked, so any check callback this bind triggers carries this
        // row's position.
        isCheck.setTag(position);
        // Only isSelect "1" checks the box. Any other value clears it, and a null isSelect throws
        // a NullPointerException.
        if (list.get(position).getIsSelect().equals("1")) {
            isCheck.setChecked(true);
        } else {
            isCheck.setChecked(false);
        }
        isCheck.setOnCheckedChangeListener(this);
        if (type == 0) {
            bianji.setVisibility(View.GONE);
        } else if (type == 1) {
            bianji.setVisibility(View.VISIBLE);
            // In edit mode the add, minus and delete controls each get the position tag and this
            // adapter as listener, and tv_num repeats the quantity.
            Button addBtn = holder.getAddBtn();
            addBtn.setTag(position);
            addBtn.setOnClickListener(this);
            Button misBtn = holder.getMisBtn();
            misBtn.setTag(position);
            misBtn.setOnClickListener(this);
            holder.getCurrentNum().setText(list.get(position).getGoodsNumber() + "");
            TextView delBtn = holder.getDelBtn();
            delBtn.setTag(position);
            delBtn.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * On status code "1" the entry is removed locally and the listener gets the entry's current
     * position. The list is refreshed here only if a listener is set. Any
     * other code toasts the server's msg.
     */
    private void deleteShoppingCar(long shoppingCartId, final int position) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("shoppingCartId", shoppingCartId + "");
        // The entry is captured before the request so that removal later finds it with indexOf. If
        // it is already gone, the index is -1 and nothing is removed.
        final ShopCarGoods goods = list.get(position);
        // Posts the cart row id to deleteShoppingCart.html on the main server address, without
        // waiting for the reply.
        OkHttpClientManager.postAsyn(ServerAddress.getServerAddress() + "deleteShoppingCart.html?", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The result code is read from the nested "status" object and compared with
                    // the string "1".
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("status");
                    if (jsonObject.opt("code").equals("1")) {
                        int index = list.indexOf(goods);
                        if (index >= 0) {
                            list.remove(index);
                            if (onCheckedChangeListener != null) {
                                onCheckedChangeListener.onCheckedChangeDelete(index);
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unboxes the position tag set in getView. Any CompoundButton given this listener must
        // carry an Integer tag.
        int position = (int) buttonView.getTag();

        if (onCheckedChangeListener != null)
            onCheckedChangeListener.onCheckedChangeStatue(position, isChecked);
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListenerF onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener carries an Integer position tag, and the entry's
        // quantity is read before the switch picks the action.
        int position = (int) v.getTag();
        int goodsNumber = list.get(position).getGoodsNumber();
        switch (v.getId()) {
            // 商品item事件
            case R.id.ll_goodsdetail:
                // Opening the detail screen works only outside edit mode. In edit mode a tap on
                // the row does nothing but refresh.
                if (type == 0) {
                    intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goodsId", list.get(position).getGoodsId());
                    context.startActivity(intent);
                }
                break;
            // 数量增加
            case R.id.tv_add:
                // There is no upper limit here. The new quantity is reported to the listener and
                // shown on the refresh below.
                list.get(position).setGoodsNumber(goodsNumber + 1);
                if (onCheckedChangeListener != null)
                    onCheckedChangeListener.onCheckedChangeQulite(position, list.get(position).getGoodsNumber());
                break;
            // 数量减少
            case R.id.tv_mis:
                // The quantity never goes below 1. At 1 the minus tap changes nothing and sends no
                // callback.
                if (goodsNumber > 1) {
                    list.get(position).setGoodsNumber(goodsNumber - 1);
                    if (onCheckedChangeListener != null)
                        onCheckedChangeListener.onCheckedChangeQulite(position, list.get(position).getGoodsNumber());
                }
                break;
            // 删除商品事件
            case R.id.tv_del:
                // Deletion is async, so the refresh below runs before the reply and the row stays
                // until the success code removes it.
                deleteShoppingCar(list.get(position).getId(), position);
                break;
            default:
                break;
        }
        // Every click ends with a refresh, including row taps that change nothing.
        notifyDataSetChanged();
    }

    /**
     * Each getter finds its view in the row on first call and caches it. A setter replaces the
     * cached reference, so later getters return the one that was set.
     */
    class Holder {
        private View view;

        public Holder(View view) {
            super();
            this.view = view;
        }

        private CheckBox isCheck;
        private TextView goodsName;
        private TextView goodsPrice;
        private TextView goodsQualite;
        private NetworkImageView goodsIcon;
        private Button addBtn;// 增加
        private Button misBtn;// 减少
        private TextView currentNum;// 当前数量
        private TextView delBtn;// 删除按钮
        private LinearLayout bianji;
        private LinearLayout goodsdetail;
        private TextView goodsAttrIds;

        public CheckBox getIsCheck() {
            if (isCheck == null)
                isCheck = (CheckBox) view.findViewById(R.id.ck_chose);
            return isCheck;
        }

        public void setIsCheck(CheckBox isCheck) {
            this.isCheck = isCheck;
        }

        public TextView getGoodsName() {
            if (goodsName == null)
                goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            return goodsName;
        }

        public void setGoodsName(TextView goodsName) {
            this.goodsName = goodsName;
        }

        public TextView getGoodsPrice() {
            if (goodsPrice == null)
                goodsPrice = (TextView) view.findViewById(R.id.tv_price);
            return goodsPrice;
        }

        public void setGoodsPrice(TextView goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public TextView getGoodsQualite() {
            if (goodsQualite == null)
                goodsQualite = (TextView) view.findViewById(R.id.tv_quarlts);
            return goodsQualite;
        }

        public void setGoodsQualite(TextView goodsQualite) {
            this.goodsQualite = goodsQualite;
        }

        public NetworkImageView getGoodsIcon() {
            if (goodsIcon == null)
                goodsIcon = (NetworkImageView) view.findViewById(R.id.img_goodsicon);
            return goodsIcon;
        }

        public void setGoodsIcon(NetworkImageView goodsIcon) {
            this.goodsIcon = goodsIcon;
        }

        public Button getAddBtn() {
            if (addBtn == null)
                addBtn = (Button) view.findViewById(R.id.tv_add);
            return addBtn;
        }

        public void setAddBtn(Button addBtn) {
            this.addBtn = addBtn;
        }

        public Button getMisBtn() {
            if (misBtn == null)
                misBtn = (Button) view.findViewById(R.id.tv_mis);
            return misBtn;
        }

        public void setMisBtn(Button misBtn) {
            this.misBtn = misBtn;
        }

        public TextView getCurrentNum() {
            if (currentNum == null)
                currentNum = (TextView) view.findViewById(R.id.tv_num);
            return currentNum;
        }

        public void setCurrentNum(TextView currentNum) {
            this.currentNum = currentNum;
        }

        public TextView getDelBtn() {
            if (delBtn == null)
                delBtn = (TextView) view.findViewById(R.id.tv_del);
            return delBtn;
        }

        public void setDelBtn(TextView delBtn) {
            this.delBtn = delBtn;
        }

        public LinearLayout getBianji() {
            if (bianji == null)
                bianji = (LinearLayout) view.findViewById(R.id.ll_bianji);
            return bianji;
        }

        public void setBianji(LinearLayout bianji) {
            this.bianji = bianji;
        }

        public LinearLayout getGoodsdetail() {
            if (goodsdetail == null)
                goodsdetail = (LinearLayout) view.findViewById(R.id.ll_goodsdetail);
            return goodsdetail;
        }

        public void setGoodsdetail(LinearLayout goodsdetail) {
            this.goodsdetail = goodsdetail;
        }

        public TextView getGoodsAttrIds() {
            if (goodsAttrIds == null)
                goodsAttrIds = (TextView) view.findViewById(R.id.tv_goods_type);
            return goodsAttrIds;
        }

        public void setGoodsAttrIds(TextView goodsAttrIds) {
            this.goodsAttrIds = goodsAttrIds;
        }

    }

    /** 图片缓存实现类 */
    public class BitmapCache implements ImageLoader.ImageCache {

        /**
         * The cache is keyed by image URL and measured in bytes rather than entry count.
         */
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The cap is one-eighth of the maximum heap in bytes. For example, a 268435456-byte
            // heap gives 33554432 bytes. sizeOf counts each bitmap as row bytes times height, so
            // entries are evicted least-recently-used once their total passes that.
            int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }

            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, and Volley's ImageLoader then fetches the image and stores
            // it through putBitmap.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }

    }
}
