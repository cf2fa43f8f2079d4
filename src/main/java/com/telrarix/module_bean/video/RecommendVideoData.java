package com.telrarix.module_bean.video;

import com.telrarix.module_bean.PageData;

/**
 * One page of recommended videos: the rows of the page and the total count.
 */
public class RecommendVideoData extends PageData<RecommendVideo> {
}
