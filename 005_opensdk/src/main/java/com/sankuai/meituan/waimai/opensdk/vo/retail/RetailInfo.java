/*
 * Holds eighteen nullable fields describing one item: strings such as app_food_code, name and
 * unit, boxed numbers such as min_order_count, is_sold_out, sequence and tag_id, and two lists,
 * skus of RetailSku and common_attr_value of CommonAttrValue. Setters store what they receive with
 * no validation, and getters return the same references, so the lists stay shared with whoever set
 * them. equals, hashCode and toString all read every field through its getter in declaration
 * order, which keeps the three consistent with each other.
 */
package com.sankuai.meituan.waimai.opensdk.vo.retail;

import java.util.List;

public class RetailInfo {
    /**
     * Compared first in equals, so items with different app_food_code values are told apart after
     * a single string comparison.
     */
    private String app_food_code;
    private String name;
    private String description;
    /**
     * Shared list reference; equals and hashCode defer to the list, so the order of RetailSku
     * entries matters and each element's own equals decides a match.
     */
    private List<RetailSku> skus;
    /**
     * Boxed Integer, so null means unset and differs from 0 in both equals and hashCode: null
     * contributes 43 to the hash, while 0 contributes 0.
     */
    private Integer min_order_count;
    private String unit;
    private String category_name;
    /**
     * An Integer rather than a boolean; any int value or null can be stored, and equals treats
     * each value as distinct.
     */
    private Integer is_sold_out;
    private String picture;
    private Integer sequence;
    /**
     * A Long, so equals matches only another Long of the same value, and its hash folds the high
     * and low 32 bits together.
     */
    private Long tag_id;
    private String zh_name;
    private String product_name;
    private String origin_name;
    private String flavour;
    /**
     * A single String with no splitting or checks, so equality is an exact text match.
     */
    private String picture_contents;
    /**
     * An Integer like is_sold_out, stored and compared exactly as given.
     */
    private Integer is_specialty;
    /**
     * Shared list of CommonAttrValue; as with skus, element order and each element's equals decide
     * equality.
     */
    private List<CommonAttrValue> common_attr_value;

    /**
     * Leaves every field null; an untouched instance equals any other untouched one, and its hash
     * is built entirely from eighteen 43s.
     */
    public RetailInfo() {
    }

    public String getApp_food_code() {
        return this.app_food_code;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object's equals and
     * hashCode.
     */
    public List<RetailSku> getSkus() {
        return this.skus;
    }

    public Integer getMin_order_count() {
        return this.min_order_count;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public Integer getIs_sold_out() {
        return this.is_sold_out;
    }

    public String getPicture() {
        return this.picture;
    }

    public Integer getSequence() {
        return this.sequence;
    }

    public Long getTag_id() {
        return this.tag_id;
    }

    public String getZh_name() {
        return this.zh_name;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public String getOrigin_name() {
        return this.origin_name;
    }

    public String getFlavour() {
        return this.flavour;
    }

    public String getPicture_contents() {
        return this.picture_contents;
    }

    public Integer getIs_specialty() {
        return this.is_specialty;
    }

    public List<CommonAttrValue> getCommon_attr_value() {
        return this.common_attr_value;
    }

    public void setApp_food_code(String app_food_code) {
        this.app_food_code = app_food_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the given list itself, not a copy, so later changes through the caller's reference
     * alter this object's equals and hashCode.
     */
    public void setSkus(List<RetailSku> skus) {
        this.skus = skus;
    }

    public void setMin_order_count(Integer min_order_count) {
        this.min_order_count = min_order_count;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setIs_sold_out(Integer is_sold_out) {
        this.is_sold_out = is_sold_out;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setTag_id(Long tag_id) {
        this.tag_id = tag_id;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setOrigin_name(String origin_name) {
        this.origin_name = origin_name;
    }

    public void setFlavour(String flavour) {
        this.flavour = flavour;
    }

    public void setPicture_contents(String picture_contents) {
        this.picture_contents = picture_contents;
    }

    public void setIs_specialty(Integer is_specialty) {
        this.is_specialty = is_specialty;
    }

    /**
     * Like setSkus, keeps the caller's list reference.
     */
    public void setCommon_attr_value(List<CommonAttrValue> common_attr_value) {
        this.common_attr_value = common_attr_value;
    }

    /**
     * Walks all eighteen fields in declaration order and stops at the first difference, so the
     * string checks on app_food_code and name run before the list comparison on skus. Each field
     * passes when both sides are null or when equals returns true; for example, objects with name
     * null on one side and "" on the other fail at the second check.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof RetailInfo)) {
            return false;
        } else {
            RetailInfo other = (RetailInfo)o;
            // Calling canEqual on the other object lets a subclass that narrows canEqual decline
            // equality with a plain RetailInfo, so a.equals(b) and b.equals(a) agree.
            if(!other.canEqual(this)) {
                return false;
            } else {
                // In a labelled block, break jumps past the return false, so only a mismatch
                // reaches it; the unlabelled checks below express the same rule with negated
                // conditions.
                checkAppFoodCode: {
                    Object this$app_food_code = this.getApp_food_code();
                    Object other$app_food_code = other.getApp_food_code();
                    if(this$app_food_code == null) {
                        if(other$app_food_code == null) {
                            break checkAppFoodCode;
                        }
                    } else if(this$app_food_code.equals(other$app_food_code)) {
                        break checkAppFoodCode;
                    }

                    return false;
                }

                Object this$name = this.getName();
                Object other$name = other.getName();
                if(this$name == null) {
                    if(other$name != null) {
                        return false;
                    }
                } else if(!this$name.equals(other$name)) {
                    return false;
                }

                checkDescription: {
                    Object this$description = this.getDescription();
                    Object other$description = other.getDescription();
                    if(this$description == null) {
                        if(other$description == null) {
                            break checkDescription;
                        }
                    } else if(this$description.equals(other$description)) {
                        break checkDescription;
                    }

                    return false;
                }

                // Delegates to List.equals, which needs the same size and pairwise equal RetailSku
                // elements in the same order; an empty list does not equal null.
                checkSkus: {
                    Object this$skus = this.getSkus();
                    Object other$skus = other.getSkus();
                    if(this$skus == null) {
                        if(other$skus == null) {
                            break checkSkus;
                        }
                    } else if(this$skus.equals(other$skus)) {
                        break checkSkus;
                    }

                    return false;
                }

                // Boxed values are compared with equals, not ==, so two separately created
                // Integers with the same value match even outside the small cached range.
                checkMinOrderCount: {
                    Object this$min_order_count = this.getMin_order_count();
                    Object other$min_order_count = other.getMin_order_count();
                    if(this$min_order_count == null) {
                        if(other$min_order_count == null) {
                            break checkMinOrderCount;
                        }
                    } else if(this$min_order_count.equals(other$min_order_count)) {
                        break checkMinOrderCount;
                    }

                    return false;
                }

                Object this$unit = this.getUnit();
                Object other$unit = other.getUnit();
                if(this$unit == null) {
                    if(other$unit != null) {
                        return false;
                    }
                } else if(!this$unit.equals(other$unit)) {
                    return false;
                }

                // Compared by exact text, so names that differ only in letter case are different
                // values.
                checkCategoryName: {
                    Object this$category_name = this.getCategory_name();
                    Object other$category_name = other.getCategory_name();
                    if(this$category_name == null) {
                        if(other$category_name == null) {
                            break checkCategoryName;
                        }
                    } else if(this$category_name.equals(other$category_name)) {
                        break checkCategoryName;
                    }

                    return false;
                }

                checkIsSoldOut: {
                    Object this$is_sold_out = this.getIs_sold_out();
                    Object other$is_sold_out = other.getIs_sold_out();
                    if(this$is_sold_out == null) {
                        if(other$is_sold_out == null) {
                            break checkIsSoldOut;
                        }
                    } else if(this$is_sold_out.equals(other$is_sold_out)) {
                        break checkIsSoldOut;
                    }

                    return false;
                }

                Object this$picture = this.getPicture();
                Object other$picture = other.getPicture();
                if(this$picture == null) {
                    if(other$picture != null) {
                        return false;
                    }
                } else if(!this$picture.equals(other$picture)) {
                    return false;
                }

                checkSequence: {
                    Object this$sequence = this.getSequence();
                    Object other$sequence = other.getSequence();
                    if(this$sequence == null) {
                        if(other$sequence == null) {
                            break checkSequence;
                        }
                    } else if(this$sequence.equals(other$sequence)) {
                        break checkSequence;
                    }

                    return false;
                }

                // Long.equals matches only another Long with the same value.
                Object this$tag_id = this.getTag_id();
                Object other$tag_id = other.getTag_id();
                if(this$tag_id == null) {
                    if(other$tag_id != null) {
                        return false;
                    }
                } else if(!this$tag_id.equals(other$tag_id)) {
                    return false;
                }

                Object this$zh_name = this.getZh_name();
                Object other$zh_name = other.getZh_name();
                if(this$zh_name == null) {
                    if(other$zh_name != null) {
                        return false;
                    }
                } else if(!this$zh_name.equals(other$zh_name)) {
                    return false;
                }

                checkProductName: {
                    Object this$product_name = this.getProduct_name();
                    Object other$product_name = other.getProduct_name();
                    if(this$product_name == null) {
                        if(other$product_name == null) {
                            break checkProductName;
                        }
                    } else if(this$product_name.equals(other$product_name)) {
                        break checkProductName;
                    }

                    return false;
                }

                checkOriginName: {
                    Object this$origin_name = this.getOrigin_name();
                    Object other$origin_name = other.getOrigin_name();
                    if(this$origin_name == null) {
                        if(other$origin_name == null) {
                            break checkOriginName;
                        }
                    } else if(this$origin_name.equals(other$origin_name)) {
                        break checkOriginName;
                    }

                    return false;
                }

                Object this$flavour = this.getFlavour();
                Object other$flavour = other.getFlavour();
                if(this$flavour == null) {
                    if(other$flavour != null) {
                        return false;
                    }
                } else if(!this$flavour.equals(other$flavour)) {
                    return false;
                }

                checkPictureContents: {
                    Object this$picture_contents = this.getPicture_contents();
                    Object other$picture_contents = other.getPicture_contents();
                    if(this$picture_contents == null) {
                        if(other$picture_contents == null) {
                            break checkPictureContents;
                        }
                    } else if(this$picture_contents.equals(other$picture_contents)) {
                        break checkPictureContents;
                    }

                    return false;
                }

                // The negated form: a non-null value must equal the other side's value, and a null
                // requires the other side to be null too.
                Object this$is_specialty = this.getIs_specialty();
                Object other$is_specialty = other.getIs_specialty();
                if(this$is_specialty == null) {
                    if(other$is_specialty != null) {
                        return false;
                    }
                } else if(!this$is_specialty.equals(other$is_specialty)) {
                    return false;
                }

                // The last check; reaching it means all seventeen earlier fields already matched.
                Object this$common_attr_value = this.getCommon_attr_value();
                Object other$common_attr_value = other.getCommon_attr_value();
                if(this$common_attr_value == null) {
                    if(other$common_attr_value != null) {
                        return false;
                    }
                } else if(!this$common_attr_value.equals(other$common_attr_value)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Accepts any RetailInfo or subclass; a subclass that overrides this to require its own type
     * makes both directions of equals reject mixed pairs.
     */
    protected boolean canEqual(Object other) {
        return other instanceof RetailInfo;
    }

    /**
     * Uses the same field order as equals: hash = hash*59 + field hash, with 43 standing in for
     * null. With every field null the first two steps give 102 and 6061; across eighteen
     * multiplications the int overflows and wraps silently, which keeps results deterministic and
     * consistent with equals.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $app_food_code = this.getApp_food_code();
        // The first term is 1*59 plus the app_food_code hash, or 102 if that field is null.
        int hash = result * PRIME + ($app_food_code == null?43:$app_food_code.hashCode());
        Object $name = this.getName();
        hash = hash * PRIME + ($name == null?43:$name.hashCode());
        Object $description = this.getDescription();
        hash = hash * PRIME + ($description == null?43:$description.hashCode());
        Object $skus = this.getSkus();
        // A list's hash mixes its elements' hashes in order, so reordering skus changes this value
        // just as it changes equals.
        hash = hash * PRIME + ($skus == null?43:$skus.hashCode());
        Object $min_order_count = this.getMin_order_count();
        hash = hash * PRIME + ($min_order_count == null?43:$min_order_count.hashCode());
        Object $unit = this.getUnit();
        hash = hash * PRIME + ($unit == null?43:$unit.hashCode());
        Object $category_name = this.getCategory_name();
        hash = hash * PRIME + ($category_name == null?43:$category_name.hashCode());
        Object $is_sold_out = this.getIs_sold_out();
        hash = hash * PRIME + ($is_sold_out == null?43:$is_sold_out.hashCode());
        Object $picture = this.getPicture();
        hash = hash * PRIME + ($picture == null?43:$picture.hashCode());
        Object $sequence = this.getSequence();
        hash = hash * PRIME + ($sequence == null?43:$sequence.hashCode());
        Object $tag_id = this.getTag_id();
        // A tag_id of 5 adds Long.hashCode(5) = 5, while null adds 43.
        hash = hash * PRIME + ($tag_id == null?43:$tag_id.hashCode());
        Object $zh_name = this.getZh_name();
        hash = hash * PRIME + ($zh_name == null?43:$zh_name.hashCode());
        Object $product_name = this.getProduct_name();
        hash = hash * PRIME + ($product_name == null?43:$product_name.hashCode());
        Object $origin_name = this.getOrigin_name();
        hash = hash * PRIME + ($origin_name == null?43:$origin_name.hashCode());
        Object $flavour = this.getFlavour();
        hash = hash * PRIME + ($flavour == null?43:$flavour.hashCode());
        Object $picture_contents = this.getPicture_contents();
        hash = hash * PRIME + ($picture_contents == null?43:$picture_contents.hashCode());
        Object $is_specialty = this.getIs_specialty();
        hash = hash * PRIME + ($is_specialty == null?43:$is_specialty.hashCode());
        Object $common_attr_value = this.getCommon_attr_value();
        // Mutating a list stored here after the object is put in a HashSet, or used as a HashMap
        // key, shifts this value and can make the entry impossible to find.
        hash = hash * PRIME + ($common_attr_value == null?43:$common_attr_value.hashCode());
        return hash;
    }

    /**
     * Concatenates every field through its getter; nulls print as "null", and the two lists print
     * through their own toString, so the output grows with the number of skus and attribute
     * values.
     */
    public String toString() {
        return "RetailInfo(app_food_code=" + this.getApp_food_code() + ", name=" + this.getName() + ", description=" + this.getDescription() + ", skus=" + this.getSkus() + ", min_order_count=" + this.getMin_order_count() + ", unit=" + this.getUnit() + ", category_name=" + this.getCategory_name() + ", is_sold_out=" + this.getIs_sold_out() + ", picture=" + this.getPicture() + ", sequence=" + this.getSequence() + ", tag_id=" + this.getTag_id() + ", zh_name=" + this.getZh_name() + ", product_name=" + this.getProduct_name() + ", origin_name=" + this.getOrigin_name() + ", flavour=" + this.getFlavour() + ", picture_contents=" + this.getPicture_contents() + ", is_specialty=" + this.getIs_specialty() + ", common_attr_value=" + this.getCommon_attr_value() + ")";
    }
}
