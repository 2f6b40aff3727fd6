package com.dorvalin.beans;

/**
 * 分享成功上报的结果，调用方不读取其中任何字段
 */
public class SharedCheckBean {
}
