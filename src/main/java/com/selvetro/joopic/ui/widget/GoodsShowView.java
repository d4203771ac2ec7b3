/*
 * Compound view for one goods row of an order: it inflates the order item layout into itself and
 * exposes setters for unit price, quantity and name, plus a call that loads the goods picture
 * through an image loader.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsShowView extends RelativeLayout {
    private ImageView ivGoodsPic;
    private TextView monovalent; //商品单价
    private TextView number; //商品数量
    private TextView tvGoodsName;
    private RelativeLayout rlOrderHeaderItem;

    public GoodsShowView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and looks up the children, so the setters need an
     * instance built from XML attributes.
     */
    public GoodsShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.order_subpackage_item, this);
        ivGoodsPic = (ImageView) view.findViewById(R.id.iv_goods_pic);
        monovalent = (TextView) view.findViewById(R.id.tv_monovalent);
        number = (TextView) view.findViewById(R.id.tv_number);
        tvGoodsName=(TextView)view.findViewById(R.id.tv_goods_name);
        rlOrderHeaderItem = (RelativeLayout) view.findViewById(R.id.rl_order_header_item);
    }

    public void setMonovalent(String monovalentStr) {
        monovalent.setText(monovalentStr);
    }

    public void setNumber(String numberStr) {
        number.setText(numberStr);
    }
    public void setGoodsName(String goodsName){
        tvGoodsName.setText(goodsName);
    }

    /**
     * Loads url into the picture through Universal Image Loader, which displays it asynchronously,
     * using the shared order photo options.
     */
    public void displayGoodsPic(ImageLoader imageLoader, String url) {
        imageLoader.displayImage(url, ivGoodsPic, ImageOptionsUtil.myOrderPhotos);
    }

}
