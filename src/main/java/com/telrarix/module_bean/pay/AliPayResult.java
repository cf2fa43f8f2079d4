package com.telrarix.module_bean.pay;

import java.util.Map;

/**
 * The map that the Alipay SDK's payV2 returns: resultStatus ("9000" = paid) and result.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
