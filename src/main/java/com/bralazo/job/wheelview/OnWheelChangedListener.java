package com.bralazo.job.wheelview;

/**
 * 滚轮发生变化的监听接口
 */
public interface OnWheelChangedListener {
    /**
     * 当前条目发生变化
     * @param wheel 此滚轮的参考
     * @param oldValue 原始条目索引
     * @param newValue 新条目索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
