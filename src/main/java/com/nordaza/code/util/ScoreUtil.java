/*
 * Classifies a raw scoring result string into a SentenceScoreXML by substring tests, and the first
 * matching marker wins. XML is parsed only for finished single-sentence or multi-choice results.
 */
package com.nordaza.code.util;

import com.nordaza.code.model.XML.SentenceScoreXML;

public class ScoreUtil {

    public static SentenceScoreXML Score(String result) {
        // An empty or unmatched result returns this default object unchanged.
        SentenceScoreXML sentenceScoreXML = new SentenceScoreXML(false);
        if (!CheckUtil.isEmpty(result)) {
            // The check order matters: a string containing both "AudioFailure" and
            // "SpAnalyzeOneSentenceDone" is treated as a failure.
            if (result.indexOf("AudioFailure") >= 0) {
                sentenceScoreXML.name = "AudioFailure";//录音失败
                sentenceScoreXML.isEnd = true;
            } else if (result.indexOf("AudioRecordEnd") >= 0) {
                sentenceScoreXML.name = "AudioRecordEnd";//录音结束
            } else if (result.indexOf("SpAnalyzeOneSentenceDone") >= 0) {
                sentenceScoreXML.setEnd(true);
                sentenceScoreXML.name = "SpAnalyzeOneSentenceDone";//打分结束
                if (result.indexOf("property") >= 0) {
                    // Replaces the object with the parsed one. Without "property", only the end
                    // marker and name are returned.
                    sentenceScoreXML = SentenceScoreXML
                            .getXMLData(result, sentenceScoreXML);
                }
            }else if (result.indexOf("SpMultiChoiceDone") >= 0) {
                sentenceScoreXML.setEnd(true);
                // Multi-choice results reuse the single-sentence name and are told apart only by
                // returntype "xml". They are parsed only when "array" appears.
                sentenceScoreXML.name = "SpAnalyzeOneSentenceDone";//打分结束
                sentenceScoreXML.returntype="xml";
                if (result.indexOf("array") >= 0) {
                    sentenceScoreXML = SentenceScoreXML
                            .getXMLData(result, sentenceScoreXML);
                }
            }
        }
        return sentenceScoreXML;
    }
}
