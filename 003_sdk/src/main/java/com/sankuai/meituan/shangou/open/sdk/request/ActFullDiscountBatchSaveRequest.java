/*
 * Request object for POST /api/v1/act/full/discount/batchsave. Four string parameters are set
 * through setters, and the constructor passes the fixed path and method and the given system
 * parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountBatchSaveRequest extends SgOpenRequest{

		/**
		 * Each field is a plain String that stays null until set. This class does no validation or
		 * formatting of the values.
		 */
		private String app_poi_code;
		private String app_foods;
		private String act_info;
		private String act_details;
		public ActFullDiscountBatchSaveRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/batchsave","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setApp_foods(String app_foods)
		{
			this.app_foods = app_foods;
		}
		public String getApp_foods(){
			return app_foods;
		}

		public void setAct_info(String act_info)
		{
			this.act_info = act_info;
		}
		public String getAct_info(){
			return act_info;
		}

		public void setAct_details(String act_details)
		{
			this.act_details = act_details;
		}
		public String getAct_details(){
			return act_details;
		}

}
