/*
 * Parses a device's text reply into key/value fields and keeps the sender's address. When a reply
 * was parsed, the getters read from the parsed map. Otherwise they return plain fields, which
 * nothing shown here sets, so they stay null.
 */
package com.selvetro.joopic.discover;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

public class CustomDiscoverResult{
    private String ssid;

    public String getSsid() {
        // When a map exists, a missing key returns null.
        return resultMap!=null?resultMap.get("ssid"):ssid;
    }

    public String getWsport() {
        return resultMap!=null?resultMap.get("wsport"):wsport;
    }

    public String getMode() {
        return resultMap!=null?resultMap.get("mode"):mode;
    }

    public String getSn() {
        return resultMap!=null?resultMap.get("sn"):sn;
    }

    public String getBlebind() {
        return resultMap!=null?resultMap.get("blebind"):blebind;
    }

    public String getDport() {
        return resultMap!=null?resultMap.get("dport"):dport;
    }

    /**
     * Set only when the reply text was non-empty; otherwise it stays null, along with the map.
     */
    public String getIp() {
        return ip;
    }

    private String wsport;
    private String mode;
    private String sn;
    private String blebind;
    private String dport;
    private String ip;

    private HashMap<String, String> resultMap;
    private CustomDiscoverResult(){}

    // parses space-separated key=value pairs
    public CustomDiscoverResult(String str,String ip) {
        if (!TextUtils.isEmpty(str)) {
            this.ip = ip;
            resultMap = new HashMap<>();
            String[] strs = str.split(" ");
            for (String s:strs) {
                String[] ss = s.split("=");
               if(ss.length == 2){
                   resultMap.put(ss[0],ss[1]);
               }
            }
        }

    }

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        if(resultMap!=null){
            Iterator ite = resultMap.keySet().iterator();
            String key = "";
            while(ite.hasNext()){
                key = (String) ite.next();
                stringBuilder.append(key);
                stringBuilder.append(":");
                stringBuilder.append(resultMap.get(key));
                stringBuilder.append("  ,");
            }
        }

        return stringBuilder.toString();
    }


}
