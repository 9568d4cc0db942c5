/*
 * Request object for the GET endpoint /api/v1/act/all/get/byAppFoodCodes. Its fields carry the
 * parameter values set through the setters, and the constructor passes the path, the method and
 * the system parameters to SgOpenRequest.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;

public class ActAllGetByAppFoodCodesRequest extends SgOpenRequest{

		/**
		 * Each field is named after a request parameter and stays null until its setter is called.
		 */
		private String app_poi_code;
		/**
		 * The numeric parameters use Integer, so an unset value is null rather than zero.
		 */
		private Integer status;
		private String app_food_codes;
		private Integer query_type;
		private Integer page_num;
		private Integer page_size;
		private String app_spu_codes;
		private String spu_data;
		/**
		 * The system parameters are passed on unchanged, while the path and the GET method are the
		 * same for every instance.
		 */
		public ActAllGetByAppFoodCodesRequest(SystemParam systemParam)
		{
			super("/api/v1/act/all/get/byAppFoodCodes","GET",systemParam);
		}

		public void setApp_poi_code(String app_poi_code)
		{
			this.app_poi_code = app_poi_code;
		}
		public String getApp_poi_code(){
			return app_poi_code;
		}

		public void setStatus(Integer status)
		{
			this.status = status;
		}
		public Integer getStatus(){
			return status;
		}

		public void setApp_food_codes(String app_food_codes)
		{
			this.app_food_codes = app_food_codes;
		}
		public String getApp_food_codes(){
			return app_food_codes;
		}

		public void setQuery_type(Integer query_type)
		{
			this.query_type = query_type;
		}
		public Integer getQuery_type(){
			return query_type;
		}

		public void setPage_num(Integer page_num)
		{
			this.page_num = page_num;
		}
		public Integer getPage_num(){
			return page_num;
		}

		public void setPage_size(Integer page_size)
		{
			this.page_size = page_size;
		}
		public Integer getPage_size(){
			return page_size;
		}

		public void setApp_spu_codes(String app_spu_codes)
		{
			this.app_spu_codes = app_spu_codes;
		}
		public String getApp_spu_codes(){
			return app_spu_codes;
		}

		public void setSpu_data(String spu_data)
		{
			this.spu_data = spu_data;
		}
		public String getSpu_data(){
			return spu_data;
		}

}
