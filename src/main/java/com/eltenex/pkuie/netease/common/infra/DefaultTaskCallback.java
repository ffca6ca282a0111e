/*
 * Callback that receives a finished task's name, an integer result code and an untyped parameter.
 */
package com.eltenex.pkuie.netease.common.infra;

public interface DefaultTaskCallback {

	public void onFinish(String taskName, int resultCode, Object param);

}
