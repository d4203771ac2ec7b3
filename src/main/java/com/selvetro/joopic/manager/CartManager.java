/*
 * Stores shopping-cart rows in the cart_info table of the database that DbPhotoManager opens, one
 * row per id. The three addToCart overloads read the existing purchase_cnt for an id, work out a
 * new count and write the whole row back with replace. replace inserts the row, or replaces one
 * that conflicts on a key. removeFromCart deletes by id and getCartItemList reads every row into
 * beans. Each method opens the database and closes it through DbPhotoManager before returning.
 */
package com.selvetro.joopic.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.ui.bean.CartItemBean;
import com.selvetro.joopic.ui.bean.GoodsDetailA;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class CartManager {

    private static MyLogger log = MyLogger.getLogger(CartManager.class.getSimpleName());

    /**
     * isPlus adds or takes one from the stored count, so a row holding 3 becomes 4 or 2. The sale
     * state is carried over from the existing row and is null when there is none. Always returns
     * true.
     */
    public static boolean addToCart(CartItemBean good, boolean isPlus) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        int itemCnt = 0;
        String saleState = null;
        Cursor cursor = db.rawQuery("select * from cart_info where id=?", new String[]{String.valueOf(good.getProductId())});
        if (cursor.moveToFirst()) {
            itemCnt = cursor.getInt(cursor.getColumnIndex("purchase_cnt"));
            saleState = cursor.getString(cursor.getColumnIndex("saleState"));
        }
        cursor.close();
        if (isPlus) {
            itemCnt++;
        } else {
            itemCnt--;
        }

        cv.put("id", good.getProductId());
        cv.put("name", good.getProductName());
        cv.put("price", good.getProductSinglePrice());
        cv.put("saleState", saleState);
        cv.put("thumbnailImgUrl", good.getProductTmbUrl());
        cv.put("purchase_cnt", itemCnt);
        log.e(cv.toString());
        db.replace("cart_info", null, cv);

        DbPhotoManager.getInstance().closeDatabase();

        return true;
    }

    /**
     * Adds one to the stored count, or writes 1 for a new id. Name, price, sale state and
     * thumbnail all come from the goods detail.
     */
    public static boolean addToCart(GoodsDetailA good) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        int itemCnt = 0;
        Cursor cursor = db.rawQuery("select * from cart_info where id=?", new String[]{String.valueOf(good.getId())});
        if (cursor.moveToFirst()) {
            itemCnt = cursor.getInt(cursor.getColumnIndex("purchase_cnt"));
        }
        cursor.close();
        itemCnt++;

        cv.put("id", good.getId());
        cv.put("name", good.getName());
        cv.put("price", good.getPrice());
        cv.put("saleState", good.getSaleState());
        cv.put("thumbnailImgUrl", good.getThumbnailImgUrl());
        cv.put("purchase_cnt", itemCnt);
        log.e(cv.toString());
        db.replace("cart_info", null, cv);

        DbPhotoManager.getInstance().closeDatabase();

        return true;
    }

    /**
     * For each order item, the parsed count string is added to the stored count: a stored 2 plus a
     * count of "3" writes 5. The sale state is written as two spaces. All items share one
     * ContentValues, and replace writes every key it holds.
     */
    public static boolean addToCart(OrderDetailsBean good) {
        List<OrderDetailsBean.ItemsBean> list = good.getItems();
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();

        int itemCnt = 0;
        for (OrderDetailsBean.ItemsBean bean:list) {
            Cursor cursor = db.rawQuery("select * from cart_info where id=?", new String[]{String.valueOf(bean.getItemId())});
            if (cursor.moveToFirst()) {
                itemCnt = cursor.getInt(cursor.getColumnIndex("purchase_cnt"));
            }
            cursor.close();
            itemCnt = itemCnt + (Integer.parseInt(bean.getCount()));

            cv.put("id", bean.getItemId());
            cv.put("name", bean.getName());
            cv.put("price", bean.getItemTransactionPrice());
            cv.put("saleState", "  ");
            cv.put("thumbnailImgUrl", bean.getThumbnailImgUrl());
            cv.put("purchase_cnt", itemCnt);
            log.e(cv.toString());
            db.replace("cart_info", null, cv);
            // Resetting here stops an item with no row from starting at the previous item's count.
            itemCnt = 0;
        }

        DbPhotoManager.getInstance().closeDatabase();

        return true;
    }

    /**
     * Deletes every row with this id; an unknown id deletes nothing.
     */
    public static void removeFromCart(String id) {
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        db.execSQL("delete from cart_info where id=?", new Object[]{String.valueOf(id)});
        DbPhotoManager.getInstance().closeDatabase();
    }

    /**
     * Returns an empty list for an empty table. The stored price is read as text and parsed as a
     * double, and every bean comes back selected and not updated.
     */
    public static ArrayList<CartItemBean> getCartItemList() {
        ArrayList<CartItemBean> list = new ArrayList<>();
        SQLiteDatabase db = DbPhotoManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from cart_info", null);
        if (cursor.moveToFirst()) {
            do {
                CartItemBean bean = new CartItemBean();
                bean.setProductId(cursor.getString(cursor.getColumnIndex("id")));
                bean.setProductName(cursor.getString(cursor.getColumnIndex("name")));
                bean.setProductSinglePrice(Double.parseDouble(cursor.getString(cursor.getColumnIndex("price"))));
                bean.setProductTmbUrl(cursor.getString(cursor.getColumnIndex("thumbnailImgUrl")));
                bean.setProductCnt(cursor.getInt(cursor.getColumnIndex("purchase_cnt")));
                bean.setUpdated(false);
                bean.setSelected(true);
                list.add(bean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DbPhotoManager.getInstance().closeDatabase();
        return list;
    }
}
