package com.eltenex.service;

/**
 * 常量接口
 */
public interface Constants {
}
