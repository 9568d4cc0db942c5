/*
 * Builds one shipping-fee list request for app id 1 and one poi code, sends it and prints the raw
 * reply body, including the body of an error reply.
 */
package com.sankuai.meituan.shangou.open.sdk.example;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;
import com.sankuai.meituan.shangou.open.sdk.request.ActFullDiscountShippingFeeListRequest;

/**
 * 示例：执行一个请求并打印应答
 */
public class SgOpenDemo {

    public static void main(String[] args) throws Exception {
        ActFullDiscountShippingFeeListRequest request =
                new ActFullDiscountShippingFeeListRequest(new SystemParam("1", "YOUR_APP_SECRET"));
        request.setApp_poi_code("t_Rxg1eoySGZ");
        // doRequest adds app_id and timestamp, and adds sig when signing is on; the base URL comes
        // from sdk.properties or -Dopen.base.url.
        System.out.println(request.doRequest());
    }
}
