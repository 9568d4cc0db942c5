/*
 * Request object for POST /api/v1/act/full/discount/list, holding app_poi_code and an Integer
 * act_type, both null until set. The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountListRequest extends SgOpenRequest{

		private String app_poi_code;
		private Integer act_type;
		public ActFullDiscountListRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/list","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setAct_type(Integer act_type)
		{
			this.act_type = act_type;
		}
		public Integer getAct_type(){
			return act_type;
		}

}
