/*
 * Holds the reply to a transactions query. The return code and message go to the base result
 * through the constructor. The data field holds a total count and a list of wallet detail items.
 * Nothing here assigns data, so getData returns null unless the object is filled from outside this
 * class.
 */
package com.selvetro.joopic.sharealbumv2.bean;

import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.ui.bean.MyWalletDetailItem;

import java.util.ArrayList;

/**
 * 获取帮人采集 和 奖励转赠
 */
public class GetTransactionsResult extends HttpRequestBaseResult {
    private GetTransactionsData data;

    public GetTransactionsResult(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetTransactionsData getData() {
        return data;
    }

    public class GetTransactionsData{
        /**
         * 总数
         */
        int walletDetailCount;
        /**
         * The count is stored apart from the list and is never compared with its size, so callers
         * should not assume the two match.
         */
        ArrayList<MyWalletDetailItem> walletDetailList;
        public int getWalletDetailCount() {
            return walletDetailCount;
        }

        public ArrayList<MyWalletDetailItem> getWalletDetailList() {
            return walletDetailList;
        }
    }
}
