/*
 * Holds the result of parsing an XML score reply: a list of indexed property values and a list of
 * number values. getXMLData feeds a string through a pull parser and appends into an object the
 * caller passes in, then returns that same object, so repeated calls on one object accumulate
 * entries. isEnd is set by the constructor or setEnd and is not touched by parsing.
 */
package com.nordaza.beijing.ui.model.XML;

import android.util.Xml;

import com.nordaza.beijing.base.BaseModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xutils.db.annotation.Table;

@Table(name = "sentencescore")
public class SentenceScoreXML extends BaseModel {

    public boolean isEnd = true;
    public String name = "";
    public String returntype = "xml";
    /**
     * Values of the number elements, in document order.
     */
    public List<Integer> number = new ArrayList<>();
    /**
     * One PropertyXML per property element; its id is the element's position inside the enclosing
     * array, restarting at 0 after each array closes.
     */
    public List<PropertyXML> mArray = new ArrayList<>();

    public SentenceScoreXML(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public static class PropertyXML implements Serializable {
        public int id = 0;
        public int number = 0;

        public PropertyXML() {
        }

        public PropertyXML(int id, int number) {
            this.id = id;
            this.number = number;
        }
    }

    /**
     * Any exception, including null input, a null target object or a non-numeric value, is printed
     * and ends parsing, so the returned object keeps whatever was appended before the failure.
     */
    public static SentenceScoreXML getXMLData(String strdetail, SentenceScoreXML sentenceXMLs) {
        try {
            String str = strdetail;
            InputStream in_withcode = new ByteArrayInputStream(str.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(in_withcode, "UTF-8");               //设置输入流 并指明编码方式

            int iproperty = 0;
            int iarray = 0;
            PropertyXML propertyXML = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        switch (name) {
                            case "array":
                                break;
                            case "invoke":

                                break;
                            case "property":
                                propertyXML = new PropertyXML();
                                propertyXML.id = iproperty;
                                // After next(), nextText() must be on a start tag, so the value
                                // comes from the element nested directly inside property; for
                                // example <property><int>7</int></property> gives 7, while
                                // whitespace or text before that child makes nextText throw.
                                eventType = parser.next();
                                propertyXML.number = Integer.parseInt(parser.nextText().trim());
                                sentenceXMLs.mArray.add(propertyXML);
                                iproperty++;
                                break;
                            case "number":
                                // Unlike property values, this text is not trimmed, so surrounding
                                // whitespace makes the conversion throw and ends parsing.
                                sentenceXMLs.number.add(new Integer(parser.nextText()));
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        switch (parser.getName()) {
                            case "array":
                                iarray++;
                                // Resets the position counter so ids in the next array start again
                                // from 0.
                                iproperty = 0;
                                break;
                            case "property":

                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentenceXMLs;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isEnd() {
        return isEnd;
    }
}
