// Stand-in for the Tencent qcload player SDK: told when the user taps the full-screen toggle.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
    void OnChange();
}
