/*
 * Runs a shopping-cart screen inside a fragment. onCreateView builds the lists, adapters and two
 * popups, binds views and listeners, then asynchronously fetches the user's cart. The cart list is
 * one shared instance: the list adapter, select-all toggle, delete, checkout and total calculation
 * all read or mutate it. Each successful cart query replaces its contents and recomputes the
 * header count, the total and the select-all icon. Checkout serializes the chosen items to JSON
 * for an order activity. Delete and spec edits go to server endpoints and then either re-query the
 * cart or patch the local item.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.SureOwnerGoodsOrderActivity1;
import cn.elrefen.adapder.ChoseGoodsParentAdapter1;
import cn.elrefen.adapder.ShoppingCartGoodsAdapter1;
import cn.elrefen.eneity.GuiGeType1;
import cn.elrefen.eneity.ProductDetailInfo;
import cn.elrefen.eneity.XqShopCar;
import cn.elrefen.util.Constants;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.GridViewForScrollView;
import com.cysaro.ui.PopWindowUtil;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single listener instance handles clicks from the cart footer and from both popups, and
 * receives dismiss events from both popups.
 */
public class MainT12Fragment extends Fragment implements View.OnClickListener,PopupWindow.OnDismissListener {

    private ListView lv_shopcart;//购物车列表的控件
    private TextView tv_sellect;//订单结算
    private TextView tv_now_count;//显示购物车商品数量
    private ImageView img_delete;//删除按钮
    private TextView tv_back;//返回按钮
    private ImageView img_chosed_all;//全选对应的状态图片
    private LinearLayout ll_chosed_all;//全选的按钮
    private TextView tv_total_moneny;//总计金额

    private View t12Layout;//声明一个父类view

    private ShoppingCartGoodsAdapter1 shoppingCartGoodsAdapter;//购物车的适配器
    private List<XqShopCar> shoppingCarts;//购物车的商品列表
    /**
     * Drives both the select-all icon and the direction of the next toggle; after a cart query it
     * is true only when the cart is non-empty and every item is flagged 1.
     */
    private boolean tag=false;//是否全选

    /**
     * Captured once in initData; onDismiss writes this same object back with alpha 1.0.
     */
    private WindowManager.LayoutParams lp;
    private SharedPreferences sp;
    private Intent intent;

    /**
     * Together with percent, this is handed to the list adapter and to the checkout intent;
     * nothing in this class reassigns either value.
     */
    private String isPlusMember="0";//会员等级的标识
    private String percent="1";//折扣
    /**
     * Reset to zero and re-accumulated on every jiSuanAmt call, so it only ever reflects the
     * latest computation.
     */
    private float total_moneny=0.0f;//选择结算的总金额
    /**
     * initView assigns this with the spec popup, and setting then replaces it with the payment
     * popup, so the later reference is the one kept.
     */
    private PopWindowUtil popUtil;//popwindow的工具类
    private int chosePayType=0;//选择支付的方式（默认为0，1表示微信支付，2表示支付宝支付）

    private PopupWindow pop;//选择支付方式的弹出框
    private View parent;
    private ImageView img_dis_pay;
    private LinearLayout ll_dis_pay;
    private TextView tv_pay_momeny;
    private ImageView img_wx;//支付方式的微信
    private ImageView img_zfb;//支付方式的支付宝

    private TextView tv_sure_order;//确认支付
    private LinearLayout ll_zfb;//选择支付宝的按钮
    private LinearLayout ll_wx;//选择微信按钮
    private View child;//选择支付方式弹出的view
    private View child1;//选择商品规格底部弹出的view

    private PopupWindow pop1;//选择商品规格的弹出框
    private GridViewForScrollView gv_goods_type;//选择商品规格的列表
    private ChoseGoodsParentAdapter1 choseGoodsParentAdapter;//选择规格数据的适配器
    private List<GuiGeType1> guiGeType1s;//选择商品规格的实体类
    /**
     * Allocated by getChanPinTypeList with one slot per spec group, each slot left null until
     * chosen. The selection callback writes into it by index without a null check, so it must
     * exist before any spec is tapped.
     */
    private String[] types;//记录每次的商品规格，需要判断非空
    private boolean isChoseAll=false;//判断商品的规格是否全部被选择
    /**
     * The comma-joined selected specs; saved as the item's spec name after a successful update.
     */
    private String desc="";//商品规格全部被选择的话则将数据显示出来
    private ImageView img_dis1;
    private LinearLayout ll_dis1;
    private TextView tv_sure_order1;
    private ImageView img_logo;//弹出层的商品图片
    private TextView tv_price_p;//弹出层的商品价格
    private TextView tv_type;//弹出层的商品类别
    private LinearLayout img_mus;
    private LinearLayout img_add;
    private TextView tv_num;
    private TextView tv_count;
    private List<ProductDetailInfo> productDetailInfos;

    /**
     * price_p is written into the edited item's goodsMoney after a successful update, which
     * changes that item's share of the total.
     */
    private float price_p=0.0f,price_v=0.0f;
    /**
     * Sent as the new quantity on confirm; the minus button stops at 1, while the plus button has
     * no upper bound here.
     */
    private int nowCount=0;//记录加减号有当前的购买的数值

    private int productDetailId;//记录商品的规格ID
    private int stock_count;//记录商品的库存
    /**
     * The cart item passed to updateShoppingCartForId when the spec popup is confirmed; its fields
     * are patched in place on success.
     */
    private XqShopCar shoppingCart;//记录选中修改的商品

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        t12Layout=layoutInflater.inflate(R.layout.activity_shop_cart1, container,false);
        initData();
        initView();
        setting();
        findShoppingCartList();//查询商品
        return t12Layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(Constants.isRefushShopCart==1){
            Constants.isRefushShopCart=0;
            findShoppingCartList();//查询商品
        }
    }

    public void initData(){
        // The "akypos" preferences supply merId, sent as the user id in the cart query, and
        // merType, sent in the spec query.
        sp=(getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE));//获取共享参数
        productDetailInfos=new ArrayList<>();
        lp = getActivity().getWindow().getAttributes();
        shoppingCarts=new ArrayList<>();
        // The adapter receives the same list instance that the queries clear and refill, so
        // calling notifyDataSetChanged is enough to show new data.
        shoppingCartGoodsAdapter=new ShoppingCartGoodsAdapter1(getActivity(),shoppingCarts,isPlusMember,percent);
        pop=new PopupWindow(getActivity());//选择支付方式的弹出框
        pop1 = new PopupWindow(getActivity());//选择商品样式的弹出框
        guiGeType1s=new ArrayList<>();//规格
        choseGoodsParentAdapter=new ChoseGoodsParentAdapter1(getActivity(),guiGeType1s);//规格的适配器
    }

    public void initView(){
        lv_shopcart=(ListView)t12Layout.findViewById(R.id.lv_shopcart);
        tv_sellect=(TextView)t12Layout.findViewById(R.id.tv_sellect);
        tv_now_count=(TextView)t12Layout.findViewById(R.id.tv_now_count);
        img_delete=(ImageView)t12Layout.findViewById(R.id.img_delete);
        tv_back=(TextView) t12Layout.findViewById(R.id.tv_back);
        img_chosed_all=(ImageView)t12Layout.findViewById(R.id.img_chosed_all);
        ll_chosed_all=(LinearLayout)t12Layout.findViewById(R.id.ll_chosed_all);
        tv_total_moneny=(TextView)t12Layout.findViewById(R.id.tv_total_moneny);//初始化总价钱

        // The popup contents are inflated without a parent, so their views exist independently of
        // the fragment layout until a popup shows them.
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.activity_shop_cart, null);
        child = LayoutInflater.from(getActivity()).inflate(R.layout.pop_pay_order, null);
        ll_dis_pay=(LinearLayout)child.findViewById(R.id.ll_dis_pay);//消除弹出框之外的布局
        img_dis_pay=(ImageView)child.findViewById(R.id.img_dis_pay);//消除弹出框之外的布局
        tv_pay_momeny=(TextView)child.findViewById(R.id.tv_pay_momeny);//选择弹出支付的金额
        img_wx=(ImageView)child.findViewById(R.id.img_wx);//微信的选择状态
        img_zfb=(ImageView)child.findViewById(R.id.img_zfb);//支付宝的选择状态
        tv_sure_order=(TextView)child.findViewById(R.id.tv_sure_order);
        ll_zfb=(LinearLayout)child.findViewById(R.id.ll_zfb);
        ll_wx=(LinearLayout)child.findViewById(R.id.ll_wx);


        child1=LayoutInflater.from(getActivity()).inflate(R.layout.pop_chose_goods_type, null);//底部弹出的选择商品规格的界面
        gv_goods_type=(GridViewForScrollView)child1.findViewById(R.id.gv_goods_type);//选择商品规格的列表
        ll_dis1=(LinearLayout)child1.findViewById(R.id.ll_dis);
        img_dis1=(ImageView)child1.findViewById(R.id.img_dis);
        tv_sure_order1=(TextView)child1.findViewById(R.id.tv_sure_order);
        img_logo=(ImageView)child1.findViewById(R.id.img_logo);
        tv_price_p=(TextView)child1.findViewById(R.id.tv_price_p);
        tv_type=(TextView)child1.findViewById(R.id.tv_type);

        img_mus=(LinearLayout)child1.findViewById(R.id.img_mus);
        img_add=(LinearLayout)child1.findViewById(R.id.img_add);

        tv_num=(TextView)child1.findViewById(R.id.tv_num);
        tv_count=(TextView)child1.findViewById(R.id.tv_count);

        // Wraps the spec popup with the spec content at full width.
        popUtil=new PopWindowUtil(getActivity(),pop1,child1,LinearLayout.LayoutParams.FILL_PARENT);//选择商品样式的弹出框
    }

    public void setting(){
        // Overwrites the popUtil assigned in initView, leaving it bound to the payment popup and
        // its content.
        popUtil = new PopWindowUtil(getActivity(), pop, child, ViewGroup.LayoutParams.FILL_PARENT);//初始化设置popwindow的父类
        lv_shopcart.setAdapter(shoppingCartGoodsAdapter);//填充数据到购物车中
        tv_sellect.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        tv_sure_order.setOnClickListener(this);//确认支付
        ll_wx.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        ll_dis_pay.setOnClickListener(this);
        img_dis_pay.setOnClickListener(this);

        ll_dis1.setOnClickListener(this);
        img_dis1.setOnClickListener(this);

        ll_chosed_all.setOnClickListener(this);//选择全选
        tv_back.setOnClickListener(this);
        img_mus.setOnClickListener(this);
        img_add.setOnClickListener(this);

        // Both popups share onDismiss, so closing either one restores the window alpha.
        pop.setOnDismissListener(this);//支付方式的监听
        pop1.setOnDismissListener(this);//商品规格的监听

        gv_goods_type.setAdapter(choseGoodsParentAdapter);//填充数据到弹出层中
        //确认修改
        tv_sure_order1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               // Sends the item currently being edited together with the quantity shown by the
               // plus and minus buttons.
               updateShoppingCartForId(shoppingCart,nowCount);
            }
        });

        shoppingCartGoodsAdapter.setOnChangeShopGoodsListen(new ShoppingCartGoodsAdapter1.OnChangeShopGoodsListen() {

            @Override
            public void onDeleteShopGoods(int size) {
                tv_now_count.setText("购物车"+"("+size+")");
                tv_total_moneny.setText(jiSuanAmt());//删除后修改总价格
            }

            @Override
            public void onCheckedAll() {
                tag=true;
                for(int i=0;i<shoppingCarts.size();i++){
                    if(shoppingCarts.get(i).getIsChosed()!=1){
                        tag=false;
                        break;
                    }
                }
                if(tag){
                    img_chosed_all.setImageResource(R.drawable.open_rule_select);
                }else{
                    img_chosed_all.setImageResource(R.drawable.open_rule_unselect);
                }
                tv_total_moneny.setText(jiSuanAmt());//修改某商品的数量或状态之后修改总价格
            }

            @Override
            public void onTypeChange() {//改变商品规格的监听
                tv_total_moneny.setText(jiSuanAmt());//修改某商品的数量或状态之后修改总价格
            }

            @Override
            public void onChangeShopGoods(XqShopCar shopCart) {
            }
        });

        //选择商品规格的监听
        choseGoodsParentAdapter.setOnCheckedGoodsTypeListen(new ChoseGoodsParentAdapter1.OnCheckedGoodsTypeListen() {
            @Override
            public void onCheckGoodsType(String type,int index) {
                types[index]=type;
                isChoseAll=isChoseAll(types);//获取所有商品规格是否全部选择
                if(isChoseAll){
                    String goods_type="";
                    int count=0;
                    for(int i=0;i<types.length;i++){
                        if(count!=0){
                            goods_type+=",";
                        }
                        goods_type+=types[i];
                        count++;
                    }
                    desc=goods_type;
                    tv_type.setText(goods_type);
                }
            }

            @Override
            public void onCheckGoodsImage(String img) {
                Glide.with(getActivity()).load(img).placeholder(R.drawable.goods_error2).into(img_logo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collects the ids of flagged items, comma-separated; chosen ids 5 and 9 give "5,9".
            // If nothing is flagged, it shows a toast and sends no request.
            case R.id.img_delete:
                //获取购物车被选中的商品ID
                String cartIds = "";
                int sizeI=0;
                for (int i = 0; i < shoppingCarts.size(); i++) {
                    if (shoppingCarts.get(i).getIsChosed() == 1) {
                        if (sizeI != 0) {
                            cartIds += ",";
                        }
                        cartIds += shoppingCarts.get(i).getId();
                        sizeI++;
                    }
                }
                if (cartIds.equals("")) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先选择要删除的商品").show();
                    return;
                }
                findShoppingCartList(cartIds);//根据选中的商品ID进行删除操作
                break;
            // Flips tag and applies the new state to every item as 1 or 0, then recomputes the
            // total and redraws the list.
            case R.id.ll_chosed_all://全选
                boolean checke_b;
                if(tag){
                    tag=false;
                    img_chosed_all.setImageResource(R.drawable.open_rule_unselect);
                    checke_b=false;
                }else{
                    tag=true;
                    checke_b=true;
                    img_chosed_all.setImageResource(R.drawable.open_rule_select);
                }
                for(int i=0;i<shoppingCarts.size();i++){
                    shoppingCarts.get(i).setIsChosed(checke_b?1:0);
                }
                tv_total_moneny.setText(jiSuanAmt());//修改某商品的数量或状态之后修改总价格
                shoppingCartGoodsAdapter.notifyDataSetChanged();//刷新页面
                break;
            // Gathers the flagged items and copies each item's extend1 into goodsImg. The list
            // holds the same objects as the cart, so those cart items are changed too. The chosen
            // items are serialized with fastjson and passed along with their comma-joined ids. The
            // "buyYype" value "2" tells the order activity which screen started it.
            case R.id.tv_sellect://订单结算
                List<XqShopCar> lists=new ArrayList<>();
                String cartIds1 = "";
                int j=0;
                for (int i = 0; i < shoppingCarts.size(); i++) {
                    if (shoppingCarts.get(i).getIsChosed() == 1) {
                        if (j != 0) {
                            cartIds1 += ",";
                        }
                        XqShopCar shoppingCart1=shoppingCarts.get(i);
                        shoppingCart1.setGoodsImg(shoppingCart1.getExtend1());
                        lists.add(shoppingCart1);
                        cartIds1 += shoppingCarts.get(i).getId();
                        j++;
                    }
                }
                if (cartIds1.equals("")) {
                    ToastUtils.getToastShowCenter(getActivity(), "请先选择要购买的商品").show();
                    return;
                }
                String json= JSON.toJSONString(lists);//将数据转换成json
                intent=new Intent(getActivity(),SureOwnerGoodsOrderActivity1.class);
                intent.putExtra("json",json);
                intent.putExtra("isPlusMember",isPlusMember);
                intent.putExtra("percent",percent);
                intent.putExtra("buyYype","2");//区分从哪个页面跳转的
                intent.putExtra("ids",cartIds1);//传入商品ID
                startActivity(intent);
                break;
            // Both the backdrop layout and the close icon dismiss the payment popup.
            case R.id.ll_dis_pay:
            case R.id.img_dis_pay:
                pop.dismiss();//销毁选择支付方式的弹出框
                break;
            // Both the backdrop layout and the close icon dismiss the spec popup.
            case R.id.ll_dis:
            case R.id.img_dis:
                pop1.dismiss();//销毁商品规格的弹出框
                break;
            case R.id.img_mus:
                // Keeps the quantity at least 1: 3 becomes 2, while 1 stays 1.
                if(nowCount>1){
                    nowCount-=1;
                    tv_num.setText(""+nowCount);
                }
                break;
            case R.id.img_add:
                nowCount+=1;
                tv_num.setText(""+nowCount);
                break;
            case R.id.tv_sure_order://确定支付方式
                // A pay type of 0 means neither option has been tapped yet, so the order is
                // refused with a toast.
                if(chosePayType==0){//支付方式未选择
                    ToastUtils.getToastShowCenter(getActivity(),"请先选择支付方式").show();
                    return;
                }
                break;
            case R.id.ll_wx://微信
                // Selects WeChat as 1 and swaps the two icon backgrounds, so only one method ever
                // looks selected.
                chosePayType=1;
                img_wx.setBackgroundResource(R.drawable.open_rule_select);
                img_zfb.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            case R.id.ll_zfb://支付宝
                // Selects Alipay as 2 and mirrors the WeChat branch.
                chosePayType=2;
                img_zfb.setBackgroundResource(R.drawable.open_rule_select);
                img_wx.setBackgroundResource(R.drawable.open_rule_unselect);
                break;
            default:
                break;

        }
    }


    @Override
    public void onDismiss() {
        lp.alpha = 1.0f;//还原颜色
        getActivity().getWindow().setAttributes(lp);
    }



    /*
    查询商品分类
     */
    private void getChanPinTypeList(int productId){
        // Posts the product id and the merchant type. On code "000" it sizes types to the number
        // of spec groups, which also discards earlier selections. An empty result leaves a
        // zero-length types array, which isChoseAll treats as complete. Network errors are
        // ignored.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("productId",""+productId);
        param.put("akyMerType",sp.getString("merType",""));
        String URL= ServerAddress.getDzswServerAddress()+"getChanPinTypeList.jhtml";
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code=jsonObject.optString("code");
                    if(code.equals("000")){
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // Reallocated before the length check, so the spec and detail lists below
                        // change only when the result array is non-empty.
                        types=new String[jsonArray.length()];
                        if(jsonArray.length()>0){
                            List<GuiGeType1> guiGeType1List= JSON.parseArray(jsonObject.getString("result"),GuiGeType1.class);
                            guiGeType1s.clear();
                            guiGeType1s.addAll(guiGeType1List);
                            choseGoodsParentAdapter.notifyDataSetChanged();

                            String productArray=jsonObject.optString("productDetailInfos");
                            productDetailInfos.clear();
                            // Replaces the per-spec detail records, parsed from the
                            // "productDetailInfos" field of the same response.
                            productDetailInfos.addAll(JSON.parseArray(productArray,ProductDetailInfo.class));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }

    /*
    判断每一项商品规格是否都已选择
     */
    public boolean isChoseAll(String[] chanPinTypes) {

        // A null slot means that spec group has not been chosen yet. An empty array returns true,
        // while a null array would throw a NullPointerException.
        for (int i = 0; i < chanPinTypes.length; i++) {
            if (chanPinTypes[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 购物车商品查询
     **/
    private void findShoppingCartList() {
        // Posts the stored merId as userId. On code "000" the cart list is cleared even when the
        // server returns no items, so deleted items never linger. Any other code shows the
        // server's message, and network errors are ignored.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("userId", sp.getString("merId", ""));
        String URL= ServerAddress.getDzswServerAddress()+"shopcar/queryUserCar.jhtml";
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.optString("code");
                    String message=jsonObject.optString("message");
                    if(code.equals("000")){
                        // getJSONArray throws if the "XqShopCar" key is missing; that lands in the
                        // catch block and leaves the screen unchanged.
                        int list_size=jsonObject.getJSONArray("XqShopCar").length();
                        if(list_size>0){
                            String carArray=jsonObject.optString("XqShopCar");
                            shoppingCarts.clear();
                            shoppingCarts.addAll(JSON.parseArray(carArray,XqShopCar.class));
                            shoppingCartGoodsAdapter.notifyDataSetChanged();
                        }else{
                            shoppingCarts.clear();
                            shoppingCartGoodsAdapter.notifyDataSetChanged();
                        }
                        tv_now_count.setText("购物车"+"("+shoppingCarts.size()+")");
                        tv_total_moneny.setText(jiSuanAmt());
                        // Starts false for an empty cart so the select-all icon shows unselected
                        // when there is nothing to select, then falls to false at the first
                        // unflagged item.
                        tag=!shoppingCarts.isEmpty();
                        for(int i=0;i<shoppingCarts.size();i++){
                            if(shoppingCarts.get(i).getIsChosed()!=1){
                                tag=false;
                                break;
                            }
                        }
                        img_chosed_all.setImageResource(tag?R.drawable.open_rule_select:R.drawable.open_rule_unselect);
                    }else{
                        ToastUtils.getToastShowCenter(getActivity(),message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }


    /**
     * 删除购物车
     */
    private void findShoppingCartList(String ids) {
        // Deletes the given comma-separated cart ids. Both the success path and the network-error
        // path re-query the cart, so the list matches the server either way.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("ids",ids);
        String URL= ServerAddress.getDzswServerAddress()+"shopcar/delShopCar.jhtml";
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.getToastShowCenter(getActivity(),"删除失败，请检查网络").show();
                findShoppingCartList();//重新获取购物车数据
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.optString("code");
                    if(code.equals("000")){
                        // The server decides what was actually removed, so the list is refetched
                        // rather than pruned locally.
                        findShoppingCartList();//删除后需要重新获取购物车数据
                        ToastUtils.getToastShowCenter(getActivity(),"删除成功！").show();
                    }else{
                        String message=jsonObject.optString("message");
                        ToastUtils.getToastShowCenter(getActivity(),message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }



    /**
     * 购物车被选中的商品总计金额
     **/
    public String jiSuanAmt() {
        // Sums price times quantity over flagged items only; for example, 12.5×2 plus 3×1 gives
        // 28.0, then formats it with StringUtil.m2. A goodsMoney or goodsNum that is not numeric
        // throws a NumberFormatException here.
        total_moneny=0.0f;
        for (int i = 0; i < shoppingCarts.size(); i++) {
            XqShopCar shoppingCart=shoppingCarts.get(i);
            if(shoppingCart.getIsChosed()==1){
                float package_total_moneny=Float.parseFloat(shoppingCart.getGoodsMoney())*Integer.parseInt(shoppingCart.getGoodsNum());
                total_moneny+=package_total_moneny;
            }
        }

        return StringUtil.m2(total_moneny);
    }


    /**
     * 修改具体的购物车商品
     */

    private void updateShoppingCartForId(XqShopCar shoppingCart,int count) {
        // Posts the item id, the new quantity and the spec detail id. On code "000" it patches the
        // local item instead of re-querying, so the list and total update without a round trip.
        // Any other code shows the server's message.
        OkHttpClientManager.Param param=new OkHttpClientManager.Param();
        param.put("id",""+shoppingCart.getId());//ID
        param.put("num",""+count);//当前数量
        param.put("productDetailId",""+productDetailId);//商品规格的ID
        String URL= ServerAddress.getDzswServerAddress()+"shopcar/updateShopCar.jhtml";
        OkHttpClientManager.postAsyn(URL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String code=jsonObject.optString("code");
                    if(code.equals("000")){
                        // These four fields are what the adapter and jiSuanAmt read, so they are
                        // all updated before the list refresh and the total recomputation below.
                        shoppingCart.setGoodsNum(""+count);
                        shoppingCart.setSpecifiCationsId(productDetailId+"");//记录当前商品的规格ID
                        shoppingCart.setSpecifiCationsName(desc);//记录当前商品的规格名称
                        shoppingCart.setGoodsMoney(""+price_p);//记录当前的单价
                        ToastUtils.getToastShowCenter(getActivity(),"修改成功！").show();
                        // Closing the spec popup also fires onDismiss, which restores the window
                        // alpha.
                        pop1.dismiss();//消失
                        shoppingCartGoodsAdapter.notifyDataSetChanged();
                        tv_total_moneny.setText(jiSuanAmt());
                    }else{
                        String msg=jsonObject.optString("message");
                        ToastUtils.getToastShowCenter(getActivity(),msg).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param.getParams());
    }
}
