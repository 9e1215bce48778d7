/*
 * Binds each shopping-cart entry to a recycled row that shows its logo, name, price, description,
 * quantity and selection mark, and wires the row's click targets. Quantity changes and deletions
 * are posted to the server asynchronously. The adapter changes the ShoppingCart object or the list
 * only when the response code is "000", then refreshes the row or the whole list and tells the
 * optional listener. Toggling the selection stays local: it flips isChosed and notifies the
 * listener so the host can recompute. Holder looks up each child view lazily and is cached on the
 * row through its tag.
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
import cn.elrefen.eneity.ShoppingCart;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartGoodsAdapter extends BaseAdapter {

    /**
     * Each getView call overwrites this with the row it is binding, so it holds no state for any
     * particular row.
     */
    private View view;

    private Context context;
    private List<ShoppingCart> shoppingCarts;

    /**
     * Optional, and every call site checks it for null first, so the adapter works without a host
     * listener.
     */
    private OnChangeShopGoodsListen onChangeShopGoodsListen;

    /**
     * The value "1" makes rows whose importType is not 3 show yyPrice. Both this and percent are
     * passed unchanged to the detail screen as extras.
     */
    private String isPlusMember;
    private String percent;


    public void setOnChangeShopGoodsListen(OnChangeShopGoodsListen onChangeShopGoodsListen) {
        this.onChangeShopGoodsListen = onChangeShopGoodsListen;
    }

    /**
     * Preferences file "akypos", read only for "merId" when building a delete request; if the key
     * is missing an empty string is sent.
     */
    private SharedPreferences sp;

    /**
     * The list is kept by reference, so removals made after a successful delete are seen by
     * whoever passed it in.
     */
    public ShoppingCartGoodsAdapter(Context context, List<ShoppingCart> shoppingCarts, String isPlusMember, String percent) {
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
    public Object getItem(int i) {
        // Returns the boxed position, not the ShoppingCart; callers must use the list to get the
        // entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A non-null convertView is reused, and its tag must be the Holder set when it was first
        // inflated.
        view = convertView;
        final ShoppingCart shoppingCart = shoppingCarts.get(position);
        Holder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_cart, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final ImageView img_chosed = holder.getImg_chosed();
        final ImageView img_goods_logo = holder.getImg_goods_logo();
        // The placeholder shows until the load finishes, so a recycled row does not keep showing
        // the previous entry's logo meanwhile.
        Glide.with(context)
                .load(shoppingCart.getLogo())
                .placeholder(R.drawable.goods_error2)
                .into(img_goods_logo);
        final TextView tv_name = holder.getTv_name();
        tv_name.setText(shoppingCart.getName());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OwnerGoodsDetailsActivity.class);
                intent.putExtra("goodsId", shoppingCart.getId());
                intent.putExtra("isPlusMember", isPlusMember);
                intent.putExtra("percent", percent);
                context.startActivity(intent);
            }
        });
        final TextView tv_price = holder.getTv_price();
        // For example, importType 3 shows the raw price, while importType 1 with isPlusMember "0"
        // shows StringUtil.m2(price). With isPlusMember "1" and any type other than 3, yyPrice is
        // shown.
        if (shoppingCart.getImportType() == 3) {
            tv_price.setText(shoppingCart.getPrice() + "");
        } else {
            if ("1".equals(isPlusMember)) {
                tv_price.setText(shoppingCart.getYyPrice() + "");
            } else {
                tv_price.setText(StringUtil.m2(shoppingCart.getPrice()) + "");
            }
        }
        final TextView tv_goods_type = holder.getTv_goods_type();
        tv_goods_type.setText(shoppingCart.getDesc());
        final TextView tv_num = holder.getTv_num();
        // Tagging the quantity view with the bound entry lets the update callback check whether
        // this row still shows the same entry after recycling.
        tv_num.setTag(shoppingCart);
        tv_num.setText(shoppingCart.getNum() + "");
        TextView tv_del = holder.getTv_del();
        LinearLayout ll_chosed = holder.getLl_chosed();
        ImageView img_mus = holder.getImg_mus();
        LinearLayout ll_add = holder.getLl_add();
        // The request is sent only when num is above 1, so this button never asks for less than 1.
        // For example, 3 sends 2 and 1 sends nothing. The model keeps its old count until the
        // server confirms.
        img_mus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = shoppingCart.getNum();
                if (num > 1) {
                    num--;
                    updateShoppingCartForId(shoppingCart, num, tv_num);
                }
            }
        });
        // No upper limit is checked here; any limit has to come from the server's reply.
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = shoppingCart.getNum();
                num++;
                updateShoppingCartForId(shoppingCart, num, tv_num);
            }
        });
        // The mark must be set on every bind, because a recycled row still shows the previous
        // entry's state.
        if (shoppingCart.getIsChosed() == 1) {
            img_chosed.setImageResource(R.drawable.open_rule_select);
        } else {
            img_chosed.setImageResource(R.drawable.open_rule_unselect);
        }
        // Flips isChosed between 1 and 0 without contacting the server. onCheckedAll lets the host
        // refresh totals or an all-selected control.
        ll_chosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shoppingCart.getIsChosed() == 1) {
                    shoppingCart.setIsChosed(0);
                    img_chosed.setImageResource(R.drawable.open_rule_unselect);
                } else {
                    shoppingCart.setIsChosed(1);
                    img_chosed.setImageResource(R.drawable.open_rule_select);
                }
                if (onChangeShopGoodsListen != null) {
                    onChangeShopGoodsListen.onCheckedAll();
                }
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the cart id together with the position captured at bind time. The response
                // removes the entry with that id, wherever it sits then.
                findShoppingCartList(shoppingCart.getId(), position);
            }
        });
        // The entry is read from the list at click time using the position captured when the row
        // was bound.
        tv_goods_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChangeShopGoodsListen != null) {
                    onChangeShopGoodsListen.onChangeShopGoods(shoppingCarts.get(position));
                }
            }
        });
        return view;
    }

    /**
     * Posts the member id and a single cart id for deletion. A failed request shows a network
     * toast; a non-"000" code shows the server's message; a malformed response body is only
     * logged.
     */
    private void findShoppingCartList(final int gId, final int position) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("memberId", sp.getString("merId", ""));
        param.put("ids", gId + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "deleteShoppingCartForIds.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(context, "删除失败，请检查网络！").show();
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optString("code").equals("000")) {
                                // Stops at the first matching id, so only one entry is removed. If
                                // nothing matches, the list is unchanged but the refresh and
                                // listener call still run.
                                for (int i = 0; i < shoppingCarts.size(); i++) {
                                    if (shoppingCarts.get(i).getId() == gId) {
                                        shoppingCarts.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                                if (onChangeShopGoodsListen != null) {
                                    // Reports the size after removal; for example, deleting one of
                                    // 3 entries reports 2, and 0 means the cart is now empty.
                                    onChangeShopGoodsListen.onDeleteShopGoods(shoppingCarts.size());
                                }
                                ToastUtils.getToastShowCenter(context, "删除成功！").show();
                            } else {
                                String mess = object.optString("message");
                                ToastUtils.getToastShowCenter(context, mess).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Sends the entry id, the requested count and productDetailId. Because the model changes only
     * on success, two quick taps on plus starting from 2 both read 2 and both send 3.
     */
    private void updateShoppingCartForId(final ShoppingCart shoppingCart, final int num, final TextView tv_num) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("id", shoppingCart.getId() + "");
        param.put("num", num + "");
        param.put("productDetailId", shoppingCart.getProductDetailId() + "");
        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "updateShoppingCartForId.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.getToastShowCenter(context, "修改失败，请检查网络！").show();
                    }

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.optString("code").equals("000")) {
                                shoppingCart.setNum(num);
                                // While the request was in flight the row may have been rebound to
                                // another entry; the model is still updated, but the other entry's
                                // displayed count is left alone.
                                if (tv_num.getTag() == shoppingCart) {
                                    tv_num.setText(num + "");
                                }
                                if (onChangeShopGoodsListen != null) {
                                    // Fired after every confirmed quantity change, so the host can
                                    // recompute prices or totals from the updated num.
                                    onChangeShopGoodsListen.onTypeChange();
                                }
                            } else {
                                String mess = object.optString("message");
                                ToastUtils.getToastShowCenter(context, mess).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param.getParams());
    }

    /**
     * Callbacks to the host. onDeleteShopGoods receives the remaining list size, and
     * onChangeShopGoods receives the entry whose description was tapped.
     */
    public interface OnChangeShopGoodsListen {
        public void onChangeShopGoods(ShoppingCart shoppingCart);

        public void onDeleteShopGoods(int size);

        public void onCheckedAll();

        public void onTypeChange();
    }

    /**
     * Each getter looks its view up by id on the first call and returns the cached reference after
     * that; a setter replaces the cached reference. With the no-argument constructor the root view
     * stays null, so getters return a view only after its setter has filled the field.
     */
    public class Holder {
        private View view;

        public Holder() {
        }

        public LinearLayout getLl_chosed() {
            if (ll_chosed == null) {
                ll_chosed = (LinearLayout) view.findViewById(R.id.ll_chosed);
            }
            return ll_chosed;
        }

        public ImageView getImg_mus() {
            if (img_mus == null) {
                img_mus = (ImageView) view.findViewById(R.id.img_mus);
            }
            return img_mus;
        }

        public void setImg_mus(ImageView img_mus) {
            this.img_mus = img_mus;
        }

        public LinearLayout getLl_add() {
            if (ll_add == null) {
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

        /**
         * The inflated row root that every getter searches; getView creates one Holder per
         * inflated row and stores it as the row's tag.
         */
        public Holder(View view) {
            this.view = view;
        }

        private ImageView img_chosed;

        public ImageView getImg_chosed() {
            if (img_chosed == null) {
                img_chosed = (ImageView) view.findViewById(R.id.img_chosed);
            }
            return img_chosed;
        }

        public void setImg_chosed(ImageView img_chosed) {
            this.img_chosed = img_chosed;
        }

        private ImageView img_goods_logo;

        public ImageView getImg_goods_logo() {
            if (img_goods_logo == null) {
                img_goods_logo = (ImageView) view.findViewById(R.id.img_goods_logo);
            }
            return img_goods_logo;
        }

        public void setImg_goods_logo(ImageView img_goods_logo) {
            this.img_goods_logo = img_goods_logo;
        }

        private TextView tv_name;

        public TextView getTv_name() {
            if (tv_name == null) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        private TextView tv_price;

        public TextView getTv_price() {
            if (tv_price == null) {
                tv_price = (TextView) view.findViewById(R.id.tv_price);
            }
            return tv_price;
        }

        public void setTv_price(TextView tv_price) {
            this.tv_price = tv_price;
        }

        private TextView tv_goods_type;

        public TextView getTv_goods_type() {
            if (tv_goods_type == null) {
                tv_goods_type = (TextView) view.findViewById(R.id.tv_goods_type);
            }
            return tv_goods_type;
        }

        public void setTv_goods_type(TextView tv_goods_type) {
            this.tv_goods_type = tv_goods_type;
        }

        private TextView tv_num;

        public TextView getTv_num() {
            if (tv_num == null) {
                tv_num = (TextView) view.findViewById(R.id.tv_num);
            }
            return tv_num;
        }

        public void setTv_num(TextView tv_num) {
            this.tv_num = tv_num;
        }

        private TextView tv_del;

        public TextView getTv_del() {
            if (tv_del == null) {
                tv_del = (TextView) view.findViewById(R.id.tv_del);
            }
            return tv_del;
        }

        public void setTv_del(TextView tv_del) {
            this.tv_del = tv_del;
        }

        private LinearLayout ll_chosed;
        private ImageView img_mus;
        private LinearLayout ll_add;
    }
}
