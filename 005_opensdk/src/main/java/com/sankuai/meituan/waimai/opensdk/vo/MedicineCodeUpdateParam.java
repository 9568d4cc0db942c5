/*
 * Carries the fields for changing a medicine item's app-side code: the old code, the UPC and the
 * new code. toString prints with the label AppMedicineCodeUpdateVo rather than the class name.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

/**
 * 类名：MedicineCodeUpdateParam
 * 功能：门店商品-更新医药商品编码
 *
 * 说明：参数实体类
 */
public class MedicineCodeUpdateParam {
    /**
     * 原App方提供的医药商品Id
     */
    private String app_medicine_code_origin;

    /**
     * 商品12位码
     */
    private String upc;

    /**
     * 更新后App方提供的医药商品Id
     */
    private String app_medicine_code_new;

    /**
     * The origin code identifies the existing item and app_medicine_code_new replaces it; the two
     * are separate fields, and nothing here checks that they differ.
     */
    public String getApp_medicine_code_origin() {
        return app_medicine_code_origin;
    }

    public void setApp_medicine_code_origin(String app_medicine_code_origin) {
        this.app_medicine_code_origin = app_medicine_code_origin;
    }

    /**
     * upc is held as a String, so leading zeros are kept.
     */
    public String getUpc() {
        return upc;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getApp_medicine_code_new() {
        return app_medicine_code_new;
    }

    public void setApp_medicine_code_new(String app_medicine_code_new) {
        this.app_medicine_code_new = app_medicine_code_new;
    }

    @Override
    public String toString() {
        return "AppMedicineCodeUpdateVo{" +
                "app_medicine_code_origin='" + app_medicine_code_origin + '\'' +
                ", upc='" + upc + '\'' +
                ", app_medicine_code_new='" + app_medicine_code_new + '\'' +
                '}';
    }
}
