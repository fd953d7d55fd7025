/*
 * Stores one score record in the xUtils table "course_log". A record holds the book, unit, course
 * and student ids, score and bestScore, listen, record and progress values, and creation and sync
 * times. Unlike the book models it implements Serializable directly instead of extending
 * BaseModel, so a whole record can be passed wherever a Serializable is expected.
 */
package com.nordaza.code.model.BookDB;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 课程得分记录
 */
@Table(name = "course_log")
public class CourseModel implements Serializable {

    /**
     * The key column is curriculumId, so stored rows are told apart by curriculumId alone, not by
     * bookId, unitId or courseId.
     */
    @Column(name = "curriculumId", isId = true)
    public int curriculumId = 0;
    /**
     * Every int column starts at 0, so a value that was never set is stored as 0 rather than left
     * empty.
     */
    @Column(name = "bookId")
    public int bookId = 0;
    @Column(name = "unitId")
    public int unitId = 0;
    @Column(name = "courseId")
    public int courseId = 0;
    @Column(name = "score")
    public int score = 0;
    @Column(name = "bestScore")
    public int bestScore = 0;
    @Column(name = "listen")
    public int listen = 0;
    @Column(name = "progress")
    public int progress = 0;
    @Column(name = "record")
    public int record = 0;
    @Column(name = "studentId")
    public int studentId = 0;
    /**
     * createTime and syncTime are long, so they can hold values beyond the int range.
     */
    @Column(name = "createTime")
    public long createTime = 0;
    @Column(name = "syncTime")
    public long syncTime = 0;   // 同步时间

    @Override
    public String toString() {
        // Except for curriculumId, listen and bestScore, every value is wrapped in single quotes,
        // the numeric ones included; for example, bookId 4 prints as bookId='4'.
        return "course_log{" +
                "curriculumId=" + curriculumId +
                ", bookId='" + bookId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", studentId='" + studentId + '\'' +
                ", listen=" + listen +
                ", record='" + record + '\'' +
                ", score='" + score + '\'' +
                ", bestScore=" + bestScore +
                ", createTime='" + createTime + '\'' +
                ", progress='" + progress + '\'' +
                ", syncTime='" + syncTime + '\'' +
                '}';
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurriculumId(int curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setListen(int listen) {
        this.listen = listen;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCurriculumId() {
        return curriculumId;
    }

    public int getBestScore() {
        return bestScore;
    }

    public int getBookId() {
        return bookId;
    }

    public int getListen() {
        return listen;
    }

    public int getRecord() {
        return record;
    }

    public int getScore() {
        return score;
    }

    public int getUnitId() {
        return unitId;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Nothing in this class updates syncTime when a row is saved; it changes only through its
     * setter or direct field access.
     */
    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
