package standin.cloud;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Courier-data stand-in (the Kdniao-style service of GetOrderTraceUtil, "api.kdniao.com", which
 * ClientController.getServerUrl sends here while the override is set). One form POST to
 * "Ebusiness/EbusinessOrderHandle.aspx" with RequestData (JSON) and RequestType: 2002 names the
 * carriers of a waybill number ({"Success", "LogisticCode", "Shippers": [{"ShipperCode",
 * "ShipperName"}]}), 1002 gives its traces ({"Success", "ShipperCode", "LogisticCode", "Traces":
 * [{"AcceptTime", "AcceptStation"}]}, oldest first). The waybills are those the shop hands over
 * when it ships an order (MallArea.shipOrder; the order's express is the carrier code), each with
 * a "picked up" trace; {@link #addTrace} adds the further ones. An unknown number has no carrier.
 */
public class CourierArea implements CloudServer.Area {

    /** The courier of each shop (each server has its own), for MallArea.shipOrder. */
    private static final Map<MallArea, CourierArea> BY_MALL = new WeakHashMap<>();

    /** A waybill: its carrier code and its traces (AcceptTime, AcceptStation). */
    private static class Waybill {
        final String shipperCode;
        final List<Map<String, Object>> traces = new ArrayList<>();

        Waybill(String shipperCode) {
            this.shipperCode = shipperCode;
        }
    }

    private final Map<String, Waybill> mWaybills = new LinkedHashMap<>();

    static CourierArea of(MallArea mall) {
        synchronized (BY_MALL) {
            return BY_MALL.get(mall);
        }
    }

    @Override
    public void register(CloudServer server) {
        synchronized (BY_MALL) {
            BY_MALL.put(server.area(MallArea.class), this);
        }
        server.route("POST", "Ebusiness/EbusinessOrderHandle.aspx", this::handle);
    }

    /** The shop ships waybillNo with the carrier shipperCode: the parcel is picked up now. */
    synchronized void handOver(String shipperCode, String waybillNo) {
        mWaybills.put(waybillNo, new Waybill(shipperCode));
        addTrace(waybillNo, "Picked up by " + shipperCode);
    }

    /** A further trace of waybillNo, at the time now. */
    public synchronized void addTrace(String waybillNo, String station) {
        Map<String, Object> trace = new LinkedHashMap<>();
        trace.put("AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        trace.put("AcceptStation", station);
        mWaybills.get(waybillNo).traces.add(trace);
    }

    private synchronized CloudServer.Reply handle(CloudServer.Request req) {
        JsonObject data = CloudServer.GSON.fromJson(req.param("RequestData"), JsonObject.class);
        String number = data.has("LogisticCode") ? data.get("LogisticCode").getAsString() : "";
        Waybill waybill = mWaybills.get(number);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("EBusinessID", req.param("EBusinessID"));
        body.put("LogisticCode", number);
        body.put("Success", true);
        if ("2002".equals(req.param("RequestType"))) {
            List<Map<String, Object>> shippers = new ArrayList<>();
            if (waybill != null) {
                Map<String, Object> shipper = new LinkedHashMap<>();
                shipper.put("ShipperCode", waybill.shipperCode);
                shipper.put("ShipperName", waybill.shipperCode);
                shippers.add(shipper);
            }
            body.put("Shippers", shippers);
        } else if ("1002".equals(req.param("RequestType"))) {
            String code = data.has("ShipperCode") ? data.get("ShipperCode").getAsString() : "";
            boolean known = waybill != null && waybill.shipperCode.equals(code);
            body.put("ShipperCode", code);
            body.put("Traces", known ? waybill.traces : new ArrayList<>());
            if (!known) {
                body.put("Reason", "no traces");
            }
        } else {
            body.put("Success", false);
            body.put("Reason", "unknown RequestType");
        }
        return CloudServer.Reply.json(body);
    }
}
