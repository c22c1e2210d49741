package com.welvatro.hsz.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮Adapter
 * <p>
 * 
 */
public interface WheelViewAdapter {
    /**
     * 滚轮条目数目
     * <p>
     * 
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 获取item view
     * <p>
     * 
     * @param index
     *            the item index
     * @param convertView
     *            请注意回收
     * @param parent
     *            the parent wheel
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get the view for an empty item
     * <p>
     * 
     * @param convertView
     *            请注意回收
     * @param parent
     *            the parent wheel
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据观察者
     * <p>
     * 
     * @param observer
     *            the observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer
     * <p>
     * 
     * @param observer
     *            the observer to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
