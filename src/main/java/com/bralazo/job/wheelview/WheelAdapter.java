package com.bralazo.job.wheelview;

/**
 * 滚轮视图适配器
 */
public interface WheelAdapter {
    /**
     * 获取项目数
     * @return 项目数
     */
    public int getItemsCount();
    
    /**
     * 给指定的位置获取滚轮项目
     * @param index 项目位置
     * @return 滚轮条目文本或空
     */
    public String getItem(int index);
    
    /**
     * 获取项目最大长度
     * 等于或大于零，如果指定 - 将使用此值作为最大宽度计算
     * 负数或零得到它
     * @return 条目最大长度
     */
    public int getMaximumLength();
}
