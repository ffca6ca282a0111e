/*
 * Session action that passes its icon and title resource ids straight to BaseAction, and does
 * nothing of its own when tapped.
 */
package com.eltenex.pkuie.netease.session.action;

import com.eltenex.urmingneteasy.library.session.actions.BaseAction;

public class RTSAction extends BaseAction {

	protected RTSAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {

    }
}
