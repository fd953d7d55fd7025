/*
 * Pairs a list of report question entries with the index of one of them; the index starts at -1.
 */
package com.nordaza.code.activity.practice.entity;

import com.nordaza.code.model.XML.PracticeQuestionXML;

import java.util.List;

public class PracticeReportEntity {
    /**
     * 记录在列表中的下标
     */
    public int index = -1;
    /**
     * 报告解析列表
     */
    public List<PracticeQuestionXML> list = null;
}
