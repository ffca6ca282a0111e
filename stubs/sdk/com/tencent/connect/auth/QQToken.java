// Stand-in for the QQ SDK: the app's QQ credentials.
package com.tencent.connect.auth;

public class QQToken {
}
