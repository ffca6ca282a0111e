// Stand-in for the NetEase IM SDK: pending result of a login.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
