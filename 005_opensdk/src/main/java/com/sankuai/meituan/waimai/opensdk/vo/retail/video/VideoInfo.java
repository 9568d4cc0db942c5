package com.sankuai.meituan.waimai.opensdk.vo.retail.video;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString; boxed fields may stay null.
 */
@Data
//商品视频信息
public class VideoInfo {
    //视频id
    private Long video_id;
    //视频链接
    private String video_url_mp4;
    //视频名称
    private String video_name;
    //关联app商品编码
    private String app_food_codes;
    //视频状态
    private Integer video_state;
    //视频时长
    private Long video_length;
    //视频大小
    private Double video_size;

}
