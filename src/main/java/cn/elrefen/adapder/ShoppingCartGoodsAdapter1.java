/*
 * Binds a list of shopping-cart entries to rows that show image, name, price, spec, quantity, a
 * selection marker and a delete button. The minus and plus controls post the new quantity to the
 * server and change the entry and the row only after a "000" reply. Delete posts the entry id with
 * the member id read from the "akypos" preferences, then removes the entry from the caller's list.
 * Selection toggles the entry's isChosed flag locally, with no request. The optional listener
 * hears of selection toggles, deletions (with the remaining count), confirmed quantity changes and
 * spec taps.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.OwnerGoodsDetailsActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.XqShopCar;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartGoodsAdapter1 extends BaseAdapter {
    /**
     * The caller's list, used directly: a confirmed delete removes from it in place, so the caller
     * sees the shorter list too.
     */
    private List<XqShopCar> shoppingCarts;
    private Context context;
    /**
     * Holds the row most recently returned by getView and is overwritten on every call, so it has
     * no meaning between calls.
     */
    private View view;
    /**
     * isPlusMember and percent are only forwarded as extras to the goods detail screen opened from
     * the name.
     */
    private String isPlusMember;
    private String percent;
    private OnChangeShopGoodsListen onChangeShopGoodsListen;
    /**
     * Read only for "merId", which is sent as memberId when deleting.
     */
    private SharedPreferences sp;

    public void setOnChangeShopGoodsListen(OnChangeShopGoodsListen onChangeShopGoodsListen){
        this.onChangeShopGoodsListen = onChangeShopGoodsListen;
    }

    public ShoppingCartGoodsAdapter1(Context context, List<XqShopCar> shoppingCarts, String isPlusMember, String percent){
        this.context = context;
        this.shoppingCarts = shoppingCarts;
        sp = context.getSharedPreferences("akypos", Context.MODE_PRIVATE);
        this.isPlusMember = isPlusMember;
        this.percent = percent;
    }

    @Override
    public int getCount() {
        return shoppingCarts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers that need the XqShopCar
        // must index shoppingCarts.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its Holder in the tag, so the view lookups done by the Holder are
        // reused and not repeated.
        this.view = convertView;
        final XqShopCar shoppingCart = shoppingCarts.get(position);
        Holder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_cart1, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }
        final ImageView img_chosed = holder.getImg_chosed();
        ImageView img_goods_logo = holder.getImg_goods_logo();
        // The value of extend1 is handed to Glide as the image source, and goods_error2 shows
        // while it loads.
        Glide.with(context).load(shoppingCart.getExtend1()).placeholder(R.drawable.goods_error2).into(img_goods_logo);
        TextView tv_name = holder.getTv_name();
        tv_name.setText(shoppingCart.getGoodsName());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OwnerGoodsDetailsActivity.class);
                intent.putExtra("goodsId", shoppingCart.getId());
                intent.putExtra("isPlusMember", isPlusMember);
                intent.putExtra("percent", percent);
                context.startActivity(intent);
            }
        });
        TextView tv_price = holder.getTv_price();
        tv_price.setText(shoppingCart.getGoodsMoney()+"");
        TextView tv_goods_type = holder.getTv_goods_type(); //规格
        // A null, empty or "0" spec hides the text with INVISIBLE, which keeps its space so the
        // row layout does not shift.
        if (StringUtil.isNullOrEmpty(shoppingCart.getSpecifiCationsName()) || shoppingCart.getSpecifiCationsName().equals("0")) {
            tv_goods_type.setVisibility(View.INVISIBLE);
        } else {
            tv_goods_type.setVisibility(View.VISIBLE);
            tv_goods_type.setText(shoppingCart.getSpecifiCationsName());
        }
        final TextView tv_num = holder.getTv_num();
        // The row's quantity view is tagged with the entry it now shows, so a late server reply
        // can check that the row was not recycled for another entry.
        tv_num.setTag(shoppingCart);
        tv_num.setText(shoppingCart.getGoodsNum()+""); //数量
        TextView tv_del = holder.getTv_del();
        LinearLayout ll_chosed = holder.getLl_chosed();
        ImageView img_mus = holder.getImg_mus();
        LinearLayout ll_add = holder.getLl_add();
        img_mus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goodsNum must hold an integer string, or parseInt throws. The count is only
                // lowered while it is above 1, so this button never asks for a quantity below 1.
                int num = Integer.parseInt(shoppingCart.getGoodsNum());
                if (num>1) {
                    updateShoppingCartForId(shoppingCart, num-1, tv_num); //更新
                }
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(shoppingCart.getGoodsNum());
                // No upper limit is applied here, so the server decides whether a count such as 5
                // to 6 is allowed.
                updateShoppingCartForId(shoppingCart, num+1, tv_num); //更新
            }
        });
        // Only a value of exactly 1 counts as selected, and any other value draws the unselected
        // image.
        if (shoppingCart.getIsChosed()==1) {
            img_chosed.setImageResource(R.drawable.open_rule_select);
        } else {
            img_chosed.setImageResource(R.drawable.open_rule_unselect);
        }
        ll_chosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle changes only the in-memory entry and the image, and onCheckedAll then
                // runs after every toggle so the listener can recompute.
                if (shoppingCart.getIsChosed()==1) { //取消
                    shoppingCart.setIsChosed(0);
                    img_chosed.setImageResource(R.drawable.open_rule_unselect);
                } else { //选中
                    shoppingCart.setIsChosed(1);
                    img_chosed.setImageResource(R.drawable.open_rule_select);
                }

                if (onChangeShopGoodsListen !=null) {
                    onChangeShopGoodsListen.onCheckedAll();
                }
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id must parse as an int. position is the row index at bind time and picks
                // the entry removed on success.
                findShoppingCartList(Integer.parseInt(shoppingCart.getId()), position);
            }
        });
        tv_goods_type.setOnClickListener(new View.OnClickListener() { //点击商品规格
            @Override
            public void onClick(View v) {
                if (onChangeShopGoodsListen!=null) {
                    // position is the value captured at bind time, so the entry passed is whatever
                    // sits at that index when the spec is tapped.
                    onChangeShopGoodsListen.onChangeShopGoods(shoppingCarts.get(position));
                }
            }
        });
        return view;
    }

    //删除
    private void findShoppingCartList(int shoppingCartId, final int position) {
        // The entry is captured before the request and is later removed by reference, so a change
        // to the list's order before the reply still removes the right object.
        final XqShopCar shoppingCart = shoppingCarts.get(position);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        // The member id comes from "merId" in preferences, or an empty string if it was never
        // stored.
        param.put("memberId", sp.getString("merId",""));
        // A single id is sent, as text, under the "ids" key.
        param.put("ids", shoppingCartId+"");
        final String url = ServerAddress.getDzswServerAddress()+"deleteShoppingCartForIds.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(context, "删除失败，请检查网络！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // "000" is the only success code. Any other code leaves the list as it is and
                    // shows the server's message.
                    if (code.equals("000")) {
                        shoppingCarts.remove(shoppingCart);
                        // The adapter refreshes before the listener runs, so the listener sees the
                        // list already without the row. With 3 entries it receives 2.
                        notifyDataSetChanged();

                        if (onChangeShopGoodsListen !=null) {
                            onChangeShopGoodsListen.onDeleteShopGoods(shoppingCarts.size());
                        }

                        ToastUtils.getToastShowCenter(context, "删除成功！").show();
                    } else {
                        String message = jsonObject.optString("message");
                        ToastUtils.getToastShowCenter(context, message).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, with no toast and no change to the
                    // list.
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    //修改购物车商品数量
    private void updateShoppingCartForId(final XqShopCar shoppingCart, final int goodsNum, final TextView tv_num) {
        // The entry's count is not touched until the server confirms, so the row keeps the old
        // number while the request is in flight or if it fails.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", shoppingCart.getId()+"");
        param.put("goodsNum", goodsNum+"");
        // Both the cart entry id and the goods id are sent, each as text.
        param.put("goodsId", shoppingCart.getGoodsId()+"");
        String url = ServerAddress.getDzswServerAddress()+"shopcar/updateShopCar.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(context, "修改失败，请检查网络！").show();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code.equals("000")) {
                        // The new count is stored on the entry first, so a recycled row picks it
                        // up on its next bind even if the check below skips the text.
                        shoppingCart.setGoodsNum(goodsNum+"");
                        // This is an identity check against the tag set in getView. If the row was
                        // rebound to another entry, its text is left alone.
                        if (tv_num.getTag() == shoppingCart) {
                            tv_num.setText(goodsNum+"");
                        }

                        if (onChangeShopGoodsListen !=null) {
                            // onTypeChange fires only after a confirmed quantity change, so the
                            // listener can refresh totals.
                            onChangeShopGoodsListen.onTypeChange();
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        ToastUtils.getToastShowCenter(context, message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param.getParams());
    }

    /**
     * Finds each child view on first request through view.findViewById and caches it. The
     * no-argument constructor leaves view null, so there a getter works only for fields first
     * filled by its setter.
     */
    public class Holder {
        private View view;
        private ImageView img_chosed;
        private ImageView img_goods_logo;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_goods_type;
        private TextView tv_num;
        private TextView tv_del;
        private LinearLayout ll_chosed;
        private ImageView img_mus;
        private LinearLayout ll_add;

        public Holder() {
        }

        public LinearLayout getLl_chosed() {
            if (ll_chosed==null) {
                ll_chosed = (LinearLayout) view.findViewById(R.id.ll_chosed);
            }
            return ll_chosed;
        }

        public ImageView getImg_mus() {
            if (img_mus==null) {
                img_mus = (ImageView) view.findViewById(R.id.img_mus);
            }
            return img_mus;
        }

        public void setImg_mus(ImageView img_mus) {
            this.img_mus = img_mus;
        }

        public LinearLayout getLl_add() {
            if (ll_add==null) {
                ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
            }
            return ll_add;
        }

        public void setLl_add(LinearLayout ll_add) {
            this.ll_add = ll_add;
        }

        public void setLl_chosed(LinearLayout ll_chosed) {
            this.ll_chosed = ll_chosed;
        }

        public Holder(View view) {
            this.view = view;
        }

        public ImageView getImg_chosed() {
            if (img_chosed==null) {
                img_chosed = (ImageView) view.findViewById(R.id.img_chosed);
            }
            return img_chosed;
        }

        public void setImg_chosed(ImageView img_chosed) {
            this.img_chosed = img_chosed;
        }

        public ImageView getImg_goods_logo() {
            if (img_goods_logo==null) {
                img_goods_logo = (ImageView) view.findViewById(R.id.img_goods_logo);
            }
            return img_goods_logo;
        }

        public void setImg_goods_logo(ImageView img_goods_logo) {
            this.img_goods_logo = img_goods_logo;
        }

        public TextView getTv_name() {
            if (tv_name==null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTv_price() {
            if (tv_price==null) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        public TextView getTv_goods_type() {
            if (tv_goods_type==null) {
                tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            }
            return tv_goods_type;
        }

        public void setTv_goods_type(TextView tv_goods_type) {
            this.tv_goods_type = tv_goods_type;
        }

        public TextView getTv_num() {
            if (tv_num==null) {
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
            return tv_num;
        }

        public void setTv_num(TextView tv_num) {
            this.tv_num = tv_num;
        }

        public TextView getTv_del() {
            if (tv_del==null) {
                tv_del = (TextView) view.findViewById(R.id.tv_del);
            }
            return tv_del;
        }

        public void setTv_del(TextView tv_del) {
            this.tv_del = tv_del;
        }
    }

    /**
     * Callbacks to the screen that owns the adapter. Each one is called only when a listener was
     * set.
     */
    public interface OnChangeShopGoodsListen {
        void onDeleteShopGoods(int num);
        void onCheckedAll();
        void onTypeChange();
        void onChangeShopGoods(XqShopCar shoppingCart);
    }
}
