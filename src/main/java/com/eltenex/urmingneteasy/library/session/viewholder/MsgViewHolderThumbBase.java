/*
 * Uses the system Resources, so the value comes from the whole display's width; integer division
 * truncates, so 1081 px gives 540.
 */
package com.eltenex.urmingneteasy.library.session.viewholder;

import android.content.res.Resources;

/**
 * 图片、视频等缩略图消息的显示
 */
public abstract class MsgViewHolderThumbBase {

    /**
     * 缩略图最长边：屏幕宽度的一半
     */
    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
