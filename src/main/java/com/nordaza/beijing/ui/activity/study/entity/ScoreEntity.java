/*
 * Plain record of a user's score and count for one unit, each number defaulting to -1.
 */
package com.nordaza.beijing.ui.activity.study.entity;

import com.nordaza.beijing.base.BaseModel;

public class ScoreEntity extends BaseModel {
    public String userid = "";
    public int unitid = -1;
    public int score = -1;
    public int count = -1;
    public int id = -1;
}
