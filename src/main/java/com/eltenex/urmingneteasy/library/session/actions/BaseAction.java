/*
 * Subclasses pass icon and title resource ids to the constructor and implement onClick; because
 * the class is Serializable, subclass fields must be serializable too.
 */
package com.eltenex.urmingneteasy.library.session.actions;

import java.io.Serializable;

/**
 * 会话界面更多菜单里的一个操作
 */
public abstract class BaseAction implements Serializable {

    /** 图标 */
    protected final int iconResId;

    /** 标题 */
    protected final int titleId;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    /**
     * 点击该操作
     */
    public abstract void onClick();
}
