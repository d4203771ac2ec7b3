/*
 * Holds one delivery address. Province, city and area are stored as region ids and resolved to
 * names through the AddressDbManager singleton when displayed. It is Parcelable, and the Parcel
 * constructor reads the eight strings and then the default flag. All string fields start as "",
 * and isDefault starts as 0, where 1 marks the default address.
 */
package com.selvetro.joopic.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selvetro.joopic.manager.AddressBean;
import com.selvetro.joopic.manager.AddressDbManager;

/**
 * 文件说明:我的地址bean
 * <p>
 *
 */

public class MyAddressBean implements Parcelable {

//    id 		invoketype   0
//    name 		收货人姓名
//    phone       收货人电话
//    province    收货人省份id
//    city        收货人市id
//    area        收货人区域id
//    street      街道
//    zipcode     邮编
//    isdefault   整型 1=默认


    public String id = "";                 //invoketype   0
    public String name = "";              //收货人姓名
    public String phone = "";
    public String province = "";    //收货人省份id
    public String city = "";       //收货人市id
    public String area = "";            //收货人区域id
    public String street="";
    public String zipcode="";     //邮编
    public int isDefault = 0;    //整型 1=默认

    public MyAddressBean() {

    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MyAddressBean> CREATOR = new Creator<MyAddressBean>() {
        @Override
        public MyAddressBean createFromParcel(Parcel in) {
            return new MyAddressBean(in);
        }

        @Override
        public MyAddressBean[] newArray(int size) {
            return new MyAddressBean[size];
        }
    };

    protected MyAddressBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        street = in.readString();
        zipcode = in.readString();
        isDefault = in.readByte();
    }

    /**
     * Parameters are assigned as given, so passing null replaces the "" defaults with null.
     */
    public MyAddressBean(String id, String name, String phone, String province, String city, String area, String street, String zipcode, int isDefalut) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.province = province;
        this.city = city;
        this.area = area;
        this.street = street;
        this.zipcode = zipcode;
        this.isDefault = isDefalut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(street);
        dest.writeString(zipcode);
        dest.writeInt(isDefault);
    }


    /**
     * The area is looked up only when non-empty, and an area id with no match leaves its part as
     * "". For example, province "A", city "B" and an empty area give "A B " with a trailing space.
     */
    public String getProvinceCityAreaString() {
        String result;
        String provinceString = AddressDbManager.getInstance().getAddressById(province).name;
        String cityString = AddressDbManager.getInstance().getAddressById(city).name;
        String areaString = "";
        if (!TextUtils.isEmpty(area)) {
            AddressBean addressBean = AddressDbManager.getInstance().getAddressById(area);
            if (addressBean != null) {
                areaString = addressBean.name;

            }

        }
        result = provinceString + " " + cityString + " " + areaString;

        return result;
    }

    public String getProvinceString() {
        return AddressDbManager.getInstance().getAddressById(province).name;
    }

    public String getCityString() {
        return AddressDbManager.getInstance().getAddressById(city).name;
    }

    /**
     * Only a null area is skipped here, unlike the combined string. An empty id is still looked
     * up, and no match yields "".
     */
    public String getAreaString() {
        String areaString = "";

        if (area!= null) {
            AddressBean addressBean = AddressDbManager.getInstance().getAddressById(area);
            if (addressBean != null) {
                areaString = addressBean.name;

            }
        }
        return areaString;
    }

    @Override
    public String toString() {
        // Calls getProvinceCityAreaString, so printing an address performs AddressDbManager
        // lookups.
        return "  id:" + id + "  name:" + name + " phone:" + phone + " provinceId:" + province + " cityId:" + city + " areaId:" + area + " street:" + street + " zipcode:" + zipcode + " isDefalut:" + isDefault + " provincecityareastring:" + getProvinceCityAreaString();
    }
}
