package com.quavenix.hrservice.net;

/**
 * 只作为 MyResponseListener 的类型参数使用
 */
public class ApiResponse<T> {
}
