/*
 * Holds one practice session's position, all fields public and defaulted: user id, total count,
 * zero-based parent index, child index, and a completed count that starts at -1.
 */
package com.nordaza.code.activity.practice.entity;

import java.io.Serializable;

public class PracticeEntity implements Serializable {
    /**
     * 用户ID
     */
    public String userid = "";
    /**
     * 练习题总数
     */
    public int sumCount = 0;
    /**
     * 父题下标 从0开始
     */
    public int id = 0;
    /**
     * 子题下标
     */
    public int childId = 0;
    /**
     * 当前完成题数
     */
    public int count = -1;

}
