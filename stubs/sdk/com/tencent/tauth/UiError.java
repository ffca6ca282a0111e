// Stand-in for the QQ SDK: an error reported by QQ.
package com.tencent.tauth;

public class UiError {
}
