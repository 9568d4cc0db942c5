/*
 * Holds the id, mask and segment integer lists of one converted example, with its label,
 * real-example flag and id string. It exposes these lists as lists of Long: getFeaturesList joins
 * all three, and each other getter copies one.
 */
package com.sankuai.meituan.waimai.bert.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class InputFeatures {
    private List<Integer> input_ids;
    private List<Integer> input_mask;
    private List<Integer> segment_ids;
    private Integer label_id;
    private Boolean is_real_example;
    private String id_info;

    public InputFeatures(List<Integer> input_ids, List<Integer> input_mask, List<Integer> segment_ids
            , Integer label_id, boolean is_real_example, String id_info){
        this.input_ids = input_ids;
        this.input_mask = input_mask;
        this.segment_ids = segment_ids;
        this.label_id = label_id;
        this.is_real_example = is_real_example;
        this.id_info = id_info;
    }

    /**
     * The result's length is the sum of the three lists' lengths. With input_ids [101,7],
     * input_mask [1,1] and segment_ids [0,0], it returns [101,7,1,1,0,0]. A null list or a null
     * element throws NullPointerException.
     */
    public  List<Long> getFeaturesList(){
        List<Long> features = new ArrayList<>();
        for (Integer input_id : this.input_ids) {
            features.add(input_id.longValue());
        }

        for (Integer val : this.input_mask) {
            features.add(val.longValue());
        }

        for (Integer val : this.segment_ids) {
            features.add(val.longValue());
        }

        return features;
    }

    /**
     * Each call builds a new list, so changes to the returned list do not reach the field.
     */
    public  List<Long> getInputIdsList(){
        List<Long> input_ids = new ArrayList<>();
        for (Integer input_id : this.input_ids) {
            input_ids.add(input_id.longValue());
        }
        return input_ids;
    }

    public  List<Long> getInputMaskList(){
        List<Long> input_mask = new ArrayList<>();
        for (Integer val : this.input_mask) {
            input_mask.add(val.longValue());
        }
        return input_mask;
    }

    /**
     * Same copying as getFeaturesList, limited to segment_ids.
     */
    public  List<Long> getSegMentList(){
        List<Long> segment = new ArrayList<>();

        for (Integer val : this.segment_ids) {
            segment.add(val.longValue());
        }

        return segment;
    }

}
