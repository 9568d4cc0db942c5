/*
 * Request object for POST /api/v1/act/full/discount/delete, holding app_poi_code, act_ids and
 * act_type. The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountDeleteRequest extends SgOpenRequest{

		private String app_poi_code;
		private String act_ids;
		/**
		 * Declared as Integer rather than int, so it stays null until setAct_type is called.
		 */
		private Integer act_type;
		public ActFullDiscountDeleteRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/delete","POST",systemParam);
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

		public void setAct_type(Integer act_type)
		{
			this.act_type = act_type;
		}
		public Integer getAct_type(){
			return act_type;
		}

}
