/*
 * Request object for POST /api/v1/act/full/discount/foods/list, holding app_poi_code, act_id,
 * offset and limit. The constructor passes the fixed path and method and the given system
 * parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActFullDiscountFoodsListRequest extends SgOpenRequest{

		private String app_poi_code;
		private String act_id;
		/**
		 * offset and limit are Integer, so they stay null until set; no range is checked here.
		 */
		private Integer offset;
		private Integer limit;
		public ActFullDiscountFoodsListRequest(SystemParam systemParam)
		{
			super("/api/v1/act/full/discount/foods/list","POST",systemParam);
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

		public void setOffset(Integer offset)
		{
			this.offset = offset;
		}
		public Integer getOffset(){
			return offset;
		}

		public void setLimit(Integer limit)
		{
			this.limit = limit;
		}
		public Integer getLimit(){
			return limit;
		}

}
