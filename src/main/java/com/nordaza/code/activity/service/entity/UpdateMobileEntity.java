package com.nordaza.code.activity.service.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 修改手机号（user/resetmobile）的结果，只看code：0成功，10006新旧号相同，10005原号错误
 */
public class UpdateMobileEntity extends BaseModel {
}
