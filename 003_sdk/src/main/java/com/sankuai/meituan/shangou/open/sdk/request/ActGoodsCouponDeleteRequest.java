/*
 * Request object for POST /api/v1/act/goods/coupon/delete, whose only parameter is the act_ids
 * string. The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActGoodsCouponDeleteRequest extends SgOpenRequest{

		private String act_ids;
		public ActGoodsCouponDeleteRequest(SystemParam systemParam)
		{
			super("/api/v1/act/goods/coupon/delete","POST",systemParam);
		}

		public void setAct_ids(String act_ids)
		{
			this.act_ids = act_ids;
		}
		public String getAct_ids(){
			return act_ids;
		}

}
