/*
 * Callback that ImagePagesAdapter invokes when a banner page is tapped.
 */
package com.telvivo.salary.jump.widget.autoscrollbanner;

/**
 * 轮播图点击回调，position 为被点的页（即图片列表里的下标）
 */
public interface onItemViewPage {
    void onItemSelectPosition(int position);
}
