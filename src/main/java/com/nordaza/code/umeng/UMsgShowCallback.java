package com.nordaza.code.umeng;

import com.umeng.message.UmengMessageHandler;

/**
 * 友盟推送消息的显示处理
 */
public class UMsgShowCallback extends UmengMessageHandler {
}
