/*
 * Groups two nullable lists of CategoryAttr, general_attrs and sale_attrs, behind getters and
 * setters, with equals, hashCode and toString built from both lists. The fields are
 * package-private, so code in the same package can read or replace the lists without going through
 * the accessors.
 */
package com.sankuai.meituan.waimai.opensdk.vo.retail;

import java.util.List;

public class CategoryAttrInfo {
    List<CategoryAttr> general_attrs;
    List<CategoryAttr> sale_attrs;

    public CategoryAttrInfo() {
    }

    public List<CategoryAttr> getGeneral_attrs() {
        return this.general_attrs;
    }

    public List<CategoryAttr> getSale_attrs() {
        return this.sale_attrs;
    }

    public void setGeneral_attrs(List<CategoryAttr> general_attrs) {
        this.general_attrs = general_attrs;
    }

    public void setSale_attrs(List<CategoryAttr> sale_attrs) {
        this.sale_attrs = sale_attrs;
    }

    /**
     * Lists are compared with List.equals, so the same CategoryAttr entries in a different order
     * make the objects unequal, and a null list equals only another null list.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof CategoryAttrInfo)) {
            return false;
        } else {
            CategoryAttrInfo other = (CategoryAttrInfo)o;
            if(!other.canEqual(this)) {
                return false;
            } else {
                Object this$general_attrs = this.getGeneral_attrs();
                Object other$general_attrs = other.getGeneral_attrs();
                if(this$general_attrs == null) {
                    if(other$general_attrs != null) {
                        return false;
                    }
                } else if(!this$general_attrs.equals(other$general_attrs)) {
                    return false;
                }

                Object this$sale_attrs = this.getSale_attrs();
                Object other$sale_attrs = other.getSale_attrs();
                if(this$sale_attrs == null) {
                    if(other$sale_attrs != null) {
                        return false;
                    }
                } else if(!this$sale_attrs.equals(other$sale_attrs)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof CategoryAttrInfo;
    }

    /**
     * With both lists null the result is 1*59+43 = 102, then 102*59+43 = 6061; an empty list
     * contributes its hash of 1 instead of 43, so an empty list and a null list hash differently.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $general_attrs = this.getGeneral_attrs();
        int hash = result * PRIME + ($general_attrs == null?43:$general_attrs.hashCode());
        Object $sale_attrs = this.getSale_attrs();
        hash = hash * PRIME + ($sale_attrs == null?43:$sale_attrs.hashCode());
        return hash;
    }

    public String toString() {
        return "CategoryAttrInfo(general_attrs=" + this.getGeneral_attrs() + ", sale_attrs=" + this.getSale_attrs() + ")";
    }
}
