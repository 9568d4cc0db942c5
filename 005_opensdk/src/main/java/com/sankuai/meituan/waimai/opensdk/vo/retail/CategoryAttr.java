/*
 * Holds one attribute record made of five nullable fields: the strings attr_id, attr_name,
 * attr_value_type and need, and a list of AttrValue entries. Setters store whatever they receive
 * without checks, and getters hand back the same references, so a list passed to setValue_list
 * stays shared with the caller. equals, hashCode and toString each read every field through its
 * getter, so all three agree on which fields define an instance.
 */
package com.sankuai.meituan.waimai.opensdk.vo.retail;

import java.util.List;

public class CategoryAttr {
    private String attr_id;
    private String attr_name;
    private String attr_value_type;
    /**
     * Stored as free text rather than a boolean, so any string or null is kept as given and
     * compared by exact content.
     */
    private String need;
    /**
     * Kept as the caller's list reference; equality and hash come from the list's own equals and
     * hashCode, which compare elements in order.
     */
    private List<AttrValue> value_list;

    public CategoryAttr() {
    }

    public String getAttr_id() {
        return this.attr_id;
    }

    public String getAttr_name() {
        return this.attr_name;
    }

    public String getAttr_value_type() {
        return this.attr_value_type;
    }

    public String getNeed() {
        return this.need;
    }

    public List<AttrValue> getValue_list() {
        return this.value_list;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public void setAttr_value_type(String attr_value_type) {
        this.attr_value_type = attr_value_type;
    }

    public void setNeed(String need) {
        this.need = need;
    }

    public void setValue_list(List<AttrValue> value_list) {
        this.value_list = value_list;
    }

    /**
     * Compares the five fields in declaration order and returns false at the first mismatch; two
     * nulls count as equal, while null against a value does not. For example, two instances that
     * differ only in need pass the first three checks and fail at the fourth.
     */
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(!(o instanceof CategoryAttr)) {
            return false;
        } else {
            CategoryAttr other = (CategoryAttr)o;
            // Asking the other object's canEqual lets a subclass that overrides it refuse to equal
            // a plain CategoryAttr, so a.equals(b) and b.equals(a) give the same answer.
            if(!other.canEqual(this)) {
                return false;
            } else {
                // Breaking out of the labelled block skips the return false below it, so the block
                // passes when both ids are null or equal.
                checkAttrId: {
                    Object this$attr_id = this.getAttr_id();
                    Object other$attr_id = other.getAttr_id();
                    if(this$attr_id == null) {
                        if(other$attr_id == null) {
                            break checkAttrId;
                        }
                    } else if(this$attr_id.equals(other$attr_id)) {
                        break checkAttrId;
                    }

                    return false;
                }

                Object this$attr_name = this.getAttr_name();
                Object other$attr_name = other.getAttr_name();
                if(this$attr_name == null) {
                    if(other$attr_name != null) {
                        return false;
                    }
                } else if(!this$attr_name.equals(other$attr_name)) {
                    return false;
                }

                checkAttrValueType: {
                    Object this$attr_value_type = this.getAttr_value_type();
                    Object other$attr_value_type = other.getAttr_value_type();
                    if(this$attr_value_type == null) {
                        if(other$attr_value_type == null) {
                            break checkAttrValueType;
                        }
                    } else if(this$attr_value_type.equals(other$attr_value_type)) {
                        break checkAttrValueType;
                    }

                    return false;
                }

                Object this$need = this.getNeed();
                Object other$need = other.getNeed();
                if(this$need == null) {
                    if(other$need != null) {
                        return false;
                    }
                } else if(!this$need.equals(other$need)) {
                    return false;
                }

                Object this$value_list = this.getValue_list();
                Object other$value_list = other.getValue_list();
                if(this$value_list == null) {
                    if(other$value_list != null) {
                        return false;
                    }
                } else if(!this$value_list.equals(other$value_list)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof CategoryAttr;
    }

    /**
     * Folds each field into a running total as hash*59 plus the field's hash, using 43 for null;
     * with all fields null this gives 102, 6061, 357642, 21100921 and finally 1244954382. Changing
     * a field after the object is placed in a hash set or map changes this value.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $attr_id = this.getAttr_id();
        int hash = result * PRIME + ($attr_id == null?43:$attr_id.hashCode());
        Object $attr_name = this.getAttr_name();
        hash = hash * PRIME + ($attr_name == null?43:$attr_name.hashCode());
        Object $attr_value_type = this.getAttr_value_type();
        hash = hash * PRIME + ($attr_value_type == null?43:$attr_value_type.hashCode());
        Object $need = this.getNeed();
        hash = hash * PRIME + ($need == null?43:$need.hashCode());
        Object $value_list = this.getValue_list();
        hash = hash * PRIME + ($value_list == null?43:$value_list.hashCode());
        return hash;
    }

    public String toString() {
        return "CategoryAttr(attr_id=" + this.getAttr_id() + ", attr_name=" + this.getAttr_name() + ", attr_value_type=" + this.getAttr_value_type() + ", need=" + this.getNeed() + ", value_list=" + this.getValue_list() + ")";
    }
}
