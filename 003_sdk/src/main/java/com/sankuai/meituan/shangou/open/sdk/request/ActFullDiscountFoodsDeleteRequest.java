/*
 * Request object for POST /api/v1/act/full/discount/foods/delete, holding app_poi_code, act_id,
 * app_food_codes and app_spu_codes as strings. The constructor passes the fixed path and method
 * and the given system parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountFoodsDeleteRequest extends SgOpenRequest{

		private String app_poi_code;
		/**
		 * Both code fields default to null, and this class does not check that either one is
		 * given.
		 */
		private String app_food_codes;
		private String app_spu_codes;
		private String act_id;
		public ActFullDiscountFoodsDeleteRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/foods/delete","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setApp_food_codes(String app_food_codes)
		{
			this.app_food_codes = app_food_codes;
		}
		public String getApp_food_codes(){
			return app_food_codes;
		}

		public void setApp_spu_codes(String app_spu_codes)
		{
			this.app_spu_codes = app_spu_codes;
		}
		public String getApp_spu_codes(){
			return app_spu_codes;
		}

		public void setAct_id(String act_id)
		{
			this.act_id = act_id;
		}
		public String getAct_id(){
			return act_id;
		}

}
