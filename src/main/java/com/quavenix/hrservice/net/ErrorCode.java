package com.quavenix.hrservice.net;

public interface ErrorCode {
    String ERROR_TOKEN ="1001";//凭证TOKEN
    String ERROR_SIGNATURE="1002";//签名错误
    String ERROR_AUTHORIZE="1003";//未授权
    String ERROR_OFFLINE="1004";//其他端登录
    String ERROR_JSON="2222";//json错误
    String ERROR_NETWORK="0000";//网络异常
    String ERROR_NULL="1111";
    String ERROR_UNIVERSAL="9999";//通用异常

}
