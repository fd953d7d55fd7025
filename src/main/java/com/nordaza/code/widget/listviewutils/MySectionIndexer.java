/*
 * SectionIndexer built from per-section row counts: the constructor stores each section's start
 * row as a running sum, plus the total row count, and both lookups answer from those arrays.
 */
package com.nordaza.code.widget.listviewutils;

import android.widget.SectionIndexer;

/**
 * 按分组计数的索引：counts[i]是第i组的行数，各组按顺序首尾相接。
 * 例：counts为{0,2,1}时，第1组从第0行开始，第2组从第2行开始，第0组没有行。
 */
public class MySectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mCounts;
    private final int[] mPositions;
    private final int mCount;

    public MySectionIndexer(String[] sections, int[] counts) {
        this.mSections = sections;
        this.mCounts = counts;
        this.mPositions = new int[counts.length];
        int position = 0;
        for (int i = 0; i < counts.length; i++) {
            mPositions[i] = position;
            position += counts[i];
        }
        // Total rows, e.g. 3 for counts {0,2,1}; positions at or beyond it map to no section.
        this.mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    /**
     * 该组第一行的位置；没有这一组或组里没有行时为-1
     */
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mCounts.length || mCounts[section] <= 0) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * 该行所在的组；行号越界时为-1
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int section = -1;
        // Scans all sections and keeps the last non-empty one starting at or before the row; for
        // {0,2,1}, row 1 gives section 1 and row 2 gives section 2.
        for (int i = 0; i < mCounts.length; i++) {
            if (mCounts[i] > 0 && mPositions[i] <= position) {
                section = i;
            }
        }
        return section;
    }
}
