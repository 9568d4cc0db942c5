/*
 * Request object for POST /api/v1/act/full/discount/foods/daylimit, with the same three string
 * fields as ActFullDiscountFoodsBatchSaveRequest. The constructor passes the fixed path and method
 * and the given system parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountFoodsDayLimitRequest extends SgOpenRequest{

		private String app_poi_code;
		private String act_id;
		private String app_foods;
		public ActFullDiscountFoodsDayLimitRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/foods/daylimit","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setAct_id(String act_id)
		{
			this.act_id = act_id;
		}
		public String getAct_id(){
			return act_id;
		}

		public void setApp_foods(String app_foods)
		{
			this.app_foods = app_foods;
		}
		public String getApp_foods(){
			return app_foods;
		}

}
