/*
 * Models a reverse geocoding response as nested types. The result carries status codes and a
 * RegeoCode, which holds a formatted address and a Component of administrative divisions, which in
 * turn holds a Street. Text fields are typed Object and read through the shared getString. It
 * yields the value itself only when the value is a String other than "[]", and "" otherwise. The
 * toString methods chain down the nesting and skip any null child.
 */
package com.selvetro.joopic.ui.bean;

import android.text.TextUtils;

/**
 * 文件说明:逆地理编码结果
 *
 */

public class GaoDeGeoCodeResult {

    private int status;

    private Object info;

    private int infocode;

    private RegeoCode regeocode;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return getString(info);
    }

    public int getInfocode() {
        return infocode;
    }

    public RegeoCode getRegeocode() {
        return regeocode;
    }

    @Override
    public String toString() {
        String result = "";
        String regeCodeString = "";
        if (regeocode != null) {
            regeCodeString = regeocode.toString();
        }
        // info is concatenated raw here. A non-string value therefore appears through its own
        // toString, where getInfo would return "".
        result += " status:" + status + " info:" + info + " infocode:" + infocode + regeCodeString;
        return result;
    }


    /**
     * RegeoCode, Component and Street are inner rather than static classes, so each instance
     * belongs to an instance of its enclosing class.
     */
    public class RegeoCode {
        private Object formatted_address;

        public String getFormatted_address() {
            return getString(formatted_address);
        }

        public Component getAddressComponent() {
            return addressComponent;
        }

        private Component addressComponent;


        public class Component {

            private Object country;

            private Object province;

            private Object city;

            private Object citycode;

            private Object district;

            private Object adcode;

            private Object township;

            private Object towncode;

            Street streetNumber;

            public String getCountry() {
                return getString(country);
            }

            public String getProvince() {
                return getString(province);
            }

            public String getCity() {
                return getString(city);
            }

            public String getCitycode() {
                return getString(citycode);
            }

            public String getDistrict() {
                return getString(district);
            }

            public String getAdcode() {
                return getString(adcode);
            }

            public String getTownship() {
                return getString(township);
            }

            public String getTowncode() {
                return getString(towncode);
            }

            public Street getStreetNumber() {
                return streetNumber;
            }

            public class Street {
                private Object street;

                private Object number;

                public String getStreet() {
                    return getString(street);
                }

                public String getNumber() {
                    return getString(number);
                }

                @Override
                public String toString() {
                    return "  street:" + getStreet() + "   number:" + getNumber();
                }
            }

            @Override
            public String toString() {
                String streetString = "";
                if (streetNumber != null) {
                    streetString = streetNumber.toString();
                }
                return " country:" + getCountry() + " province:" + getProvince() + " city:" + getCity() + " citycode:" + getCitycode() + " district:" + getDistrict()
                        + " adcode:" + getAdcode() + " township:" + getTownship() + " towncode:" + getTowncode() + streetString;
            }


        }

        @Override
        public String toString() {
            String addressComponentString = "";
            if (addressComponent != null) {
                addressComponentString = addressComponent.toString();
            }
            return " formatted_address:" + formatted_address + addressComponentString;
        }

    }


    /**
     * String.class.isInstance is false for null and for any non-String, so both give "". For
     * example, "abc" returns "abc", "[]" returns "", and an Integer returns "".
     */
    static String getString(Object object) {
        String result = "";
        if (String.class.isInstance(object)) {
            String objectString = object.toString();
            // Only the exact two-character text "[]" is blanked; a string such as "[ ]" passes
            // through unchanged.
            if (!TextUtils.equals("[]", objectString))
                result = objectString;
        }
        return result;
    }
}
