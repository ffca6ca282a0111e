// Stand-in for the Tencent qcload player SDK: player state changes (2 preparing, 3 loading,
// 4 paused, 5 playing; 0 released).
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
    void onStateChanged(int state);

    void onError(Exception e);
}
