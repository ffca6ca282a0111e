/*
 * Tab fragment whose onInit is empty, so initialization sets nothing up.
 */
package com.eltenex.pkuie.netease.main.fragment;

public class ChatRoomListFragment extends MainTabFragment {

    @Override
    protected void onInit() {
    }
}
