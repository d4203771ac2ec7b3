package com.selvetro.joopic.cbpro.bean.socketresult;

/**
 * Reply to "lvudpinfo": the host and port the device sends the UDP live view from.
 */
public class LiveViewUdpInfoResult extends CmdResult {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return super.toString() + (detail == null ? "" : detail.toString());
    }

    public class Detail {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        @Override
        public String toString() {
            return "   host:" + host + "   port:" + port;
        }
    }
}
