/*
 * Five integer scores parsed by fastjson. Two fields have names that differ from their JSON keys:
 * critique maps to critical and economy maps to economic.
 */
package com.eltenex.service.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FiveColorThinking {
	@JSONField(name = "aesthetics")
	public int aesthetics;

	@JSONField(name = "critique")
	public int critical;

	@JSONField(name = "design")
	public int design;

	@JSONField(name = "economy")
	public int economic;

	@JSONField(name = "life")
	public int life;
}
