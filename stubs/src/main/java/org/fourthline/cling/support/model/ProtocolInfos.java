// Stand-in for Cling UPnP 2.x (org.fourthline.cling, published only on the 4thline.org repository, not on Maven Central):
// a comma-separated list of protocol infos ("http-get:*:image/jpeg:*,...").
package org.fourthline.cling.support.model;

import java.util.ArrayList;

public class ProtocolInfos extends ArrayList<String> {

    public ProtocolInfos(String s) {
        if (s != null) {
            for (String info : s.split(",")) {
                if (info.trim().length() > 0) {
                    add(info.trim());
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String info : this) {
            if (sb.length() > 0) sb.append(',');
            sb.append(info);
        }
        return sb.toString();
    }
}
