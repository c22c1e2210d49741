package com.welvatro.hsz.view.wheelview;

/**
 * 滚轮属性变化的监听器
 */
public interface OnWheelChangedListener {
    /**
     * 回调参数 oldValue: 旧项对应的索引.newValue:新的对应索引以后.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
