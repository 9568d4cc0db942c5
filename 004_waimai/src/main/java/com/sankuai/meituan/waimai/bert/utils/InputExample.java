/*
 * Lombok @Data object holding a text pair, a guid, an integer label and an id string; the
 * constructor sets all five fields.
 */
package com.sankuai.meituan.waimai.bert.utils;

import lombok.Data;

@Data
public class InputExample {
    private String guid;
    private String text_a;
    private String text_b;
    private Integer label;
    private String id_info;
    public InputExample(String guid, String text_a, String text_b, Integer label, String id_info){
        this.guid = guid;
        this.text_a = text_a;
        this.text_b = text_b;
        this.label = label;
        this.id_info = id_info;
    }
}
