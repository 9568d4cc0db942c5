/*
 * Request object for POST /api/v1/ecommerce/image/batchUploadImageUrl, with one mt_urls string.
 * The constructor fixes the path and method for SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class BatchGetImageIdByUrlRequest extends SgOpenRequest{

		private String mt_urls;
		public BatchGetImageIdByUrlRequest(SystemParam systemParam)
		{
			super("/api/v1/ecommerce/image/batchUploadImageUrl","POST",systemParam);
		}

		public void setMt_urls(String mt_urls)
		{
			this.mt_urls = mt_urls;
		}
		public String getMt_urls(){
			return mt_urls;
		}

}
