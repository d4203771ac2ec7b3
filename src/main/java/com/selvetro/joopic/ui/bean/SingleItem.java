/*
 * Moves one category and its goods through a Parcel by hand. The Parcel constructor and
 * writeToParcel mark whether the category and the list are present, so a null value survives the
 * round trip. Both fields are public and are set directly.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One mall category with its goods, as mall_items returns it: {"category":{id, name},
 * "items":[Item...]}. Category and Item are plain beans, so their fields are written to the
 * Parcel one by one.
 */
public class SingleItem implements Parcelable {

    public Category category;
    public ArrayList<Item> items;

    public SingleItem() {
    }

    protected SingleItem(Parcel in) {
        // A 1 byte means a category follows as an int id and a string name; a 0 byte leaves
        // category null and nothing is read for it.
        if (in.readByte() != 0) {
            category = new Category();
            category.id = in.readInt();
            category.name = in.readString();
        }
        int size = in.readInt();
        // A size of -1 stands for a null list, while 0 gives an empty list, so null and empty stay
        // distinct: -1 leaves items null, and 2 reads two items.
        if (size >= 0) {
            items = new ArrayList<>(size);
            // Each item takes eleven strings, read in the same order in which writeToParcel writes
            // them.
            for (int i = 0; i < size; i++) {
                Item item = new Item();
                item.model = in.readString();
                item.id = in.readString();
                item.stock = in.readString();
                item.name = in.readString();
                item.intro = in.readString();
                item.shortIntro = in.readString();
                item.referencePrice = in.readString();
                item.saleState = in.readString();
                item.thumbnailImgUrl = in.readString();
                item.price = in.readString();
                item.type = in.readString();
                items.add(item);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor. A null category is one 0 byte; a null list has
        // size -1.
        dest.writeByte((byte) (category != null ? 1 : 0));
        if (category != null) {
            dest.writeInt(category.id);
            dest.writeString(category.name);
        }
        // items.size() is never negative, so the -1 marker cannot be mistaken for a real list
        // length.
        dest.writeInt(items != null ? items.size() : -1);
        if (items != null) {
            // Every element must be non-null, because its fields are read without a check.
            for (Item item : items) {
                dest.writeString(item.model);
                dest.writeString(item.id);
                dest.writeString(item.stock);
                dest.writeString(item.name);
                dest.writeString(item.intro);
                dest.writeString(item.shortIntro);
                dest.writeString(item.referencePrice);
                dest.writeString(item.saleState);
                dest.writeString(item.thumbnailImgUrl);
                dest.writeString(item.price);
                dest.writeString(item.type);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SingleItem> CREATOR = new Creator<SingleItem>() {
        @Override
        public SingleItem createFromParcel(Parcel in) {
            return new SingleItem(in);
        }

        @Override
        public SingleItem[] newArray(int size) {
            return new SingleItem[size];
        }
    };
}
