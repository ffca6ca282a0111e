package com.eltenex.lib.asynchttp;

/**
 *<p>Title: JsonValueInterface.java<p>
 * <p>Description:JSON接口,若一个业务非常复杂，JSON拼写起来也很复杂，
 * JSON拼写类可以显示的实现些接口. 实现getEscapedJsonValue()方法,返回拼写好的json字符串 <p>
 */
public interface JsonValueInterface {

	/**
	 * 
	 * @return 获取一个编码后的json字符串，如果是多个json 如json = {}，
	 * multipart ={json}，参数1相同的话，这里value该得到的是
	 * {{}, {}, {}}这样的。
	 */
    public byte[] getEscapedJsonValue();

}
