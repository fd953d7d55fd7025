/*
 * Mutable record for one subtitle sentence, filled field by field by the JSON parsers, whose sync
 * times are in milliseconds converted from seconds.
 */
package com.quavevik.ccmodel;

public class Sentence {
    public int id ;
    public String title ;
    public String sent ;
    public String sent_kr ;
    public long sync ;
    public long sync_start ;
    public long sync_end ;
    public int select_num ;
    public String word_info ;
    public String wordsCheck ;
    public int select_sentence_length ;
    public boolean isEnd = false ;
    public int num ;
    public int page_num ;
}
