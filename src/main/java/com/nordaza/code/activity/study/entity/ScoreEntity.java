/*
 * A plain model for a user's score on a unit, with its count and id; each number starts at -1 and
 * the user id starts as an empty string.
 */
package com.nordaza.code.activity.study.entity;

import com.nordaza.code.base.BaseModel;

public class ScoreEntity extends BaseModel{

    public String userid="";
    public int unitid=-1;
    public int score=-1;
    public int count=-1;
    public int id=-1;

}
