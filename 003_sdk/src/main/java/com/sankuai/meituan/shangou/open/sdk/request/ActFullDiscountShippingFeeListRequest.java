/*
 * Request object for GET /api/v1/act/full/discount/shippingfee/list, whose only parameter is
 * app_poi_code. The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountShippingFeeListRequest extends SgOpenRequest{

		private String app_poi_code;
		public ActFullDiscountShippingFeeListRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/shippingfee/list","GET",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

}
