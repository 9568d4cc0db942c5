/*
 * Request object for POST /api/v1/act/buygifts/delete, holding app_poi_code and item_ids as
 * strings that stay null until set. The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActBuyGiftsDeleteRequest extends SgOpenRequest{

		private String app_poi_code;
		private String item_ids;
		public ActBuyGiftsDeleteRequest(SystemParam systemParam)
		{
			super("/api/v1/act/buygifts/delete","POST",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setItem_ids(String item_ids)
		{
			this.item_ids = item_ids;
		}
		public String getItem_ids(){
			return item_ids;
		}

}
