package com.bralazo.job.wheelview;

/**
 * 滚动监听接口
 */
public interface OnWheelScrollListener {
    /**
     * 滚动已开始
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动已经结束
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
