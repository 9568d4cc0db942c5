/*
 * Request object for POST /api/v1/act/full/discount/shippingfee/batchdelete, holding app_poi_code
 * and act_ids as strings. The constructor passes the fixed path and method and the given system
 * parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountShippingFeeBatchDeleteRequest extends SgOpenRequest{

		private String app_poi_code;
		private String act_ids;
		public ActFullDiscountShippingFeeBatchDeleteRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/shippingfee/batchdelete","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setAct_ids(String act_ids)
		{
			this.act_ids = act_ids;
		}
		public String getAct_ids(){
			return act_ids;
		}

}
