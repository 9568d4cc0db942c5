/*
 * Request object for POST /api/v1/act/buygifts/batchsave, carrying app_poi_code and act_data as
 * plain strings. The constructor fixes the path and method and passes the system parameters to
 * SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActBuyGiftsBatchsaveRequest extends SgOpenRequest{

		private String app_poi_code;
		private String act_data;
		public ActBuyGiftsBatchsaveRequest(SystemParam systemParam)
		{
			super("/api/v1/act/buygifts/batchsave","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setAct_data(String act_data)
		{
			this.act_data = act_data;
		}
		public String getAct_data(){
			return act_data;
		}

}
