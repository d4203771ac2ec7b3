package com.selvetro.joopic.ui.bean;

import java.util.List;

/**
 * Which carriers a waybill number may belong to, from the courier-data service (kdniao,
 * RequestType 2002): {"Success":true, "Shippers":[{"ShipperCode", "ShipperName"}, ...]}.
 * Field names follow the service's JSON keys.
 */
public class OrderDistinguishBean {

    private boolean Success;
    private List<ShippersBean> Shippers;

    public boolean isSuccess() {
        return Success;
    }

    public List<ShippersBean> getShippers() {
        return Shippers;
    }

    public static class ShippersBean {
        private String ShipperCode;
        private String ShipperName;

        public String getShipperCode() {
            return ShipperCode;
        }
    }
}
