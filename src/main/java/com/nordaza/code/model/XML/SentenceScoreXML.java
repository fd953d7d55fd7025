/*
 * Holds a sentence evaluation result parsed from an XML string. getXMLData fills the object it is
 * given rather than making a new one. Each number element adds to number, and each property
 * element adds a PropertyXML whose id is its position within the enclosing array, restarting at 0
 * after each closing array tag. Nothing in the class clears the lists, so parsing twice into one
 * object appends.
 */
package com.nordaza.code.model.XML;

import android.util.Xml;

import com.nordaza.code.base.BaseModel;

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

    public  String name = "";
    public String returntype = "xml";
    public List<Integer> number = new ArrayList<Integer>();
    public List<PropertyXML> mArray = new ArrayList<PropertyXML>();


    /**
     * This is the only constructor, so every instance is built with an explicit isEnd.
     */
    public SentenceScoreXML(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public static SentenceScoreXML getXMLData(String strXML, SentenceScoreXML sentenceXMLs) {
        try {

            // A null strXML throws here, and the catch returns sentenceXMLs unchanged.
            InputStream in_withcode = new ByteArrayInputStream(strXML.getBytes("UTF-8"));
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(in_withcode, "UTF-8");               //设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            String tag = "";
            int  iarray = 0;

            int  iproperty = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG://判断当前事件是否为标签元素开始事件
                        tag = parser.getName();
                        switch (tag) {
                            case "number":
                                // The text must be a plain integer. Anything else throws and stops
                                // the parse, keeping whatever was added before.
                                sentenceXMLs.number.add(new Integer(
                                        parser.nextText()));
                                break;
                            case "invoke":
                                break;
                            case "array":
                                break;
                            case "property":
                               PropertyXML propertyXML = new  PropertyXML();
                                propertyXML.id = iproperty;
                                // Steps one event into the property, which must land on a child
                                // start tag because nextText accepts only a start tag. For
                                // <property><v> 7 </v></property> the trimmed text gives number 7.
                                parser.next();
                                propertyXML.number =  Integer.parseInt(parser.nextText().trim());
                                sentenceXMLs.mArray.add(propertyXML);
                                iproperty++;
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG://判断当前事件是否为标签元素结束事件
                        tag = parser.getName();
                        switch (tag) {
                            case "array":
                                iarray++;
                                // Resets the position so the next array's first property gets id
                                // 0; iarray counts the closed arrays.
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
    public static class PropertyXML implements Serializable {
        /**
         * Index of the property within its array, assigned by getXMLData.
         */
        public int id = 0; // 是哪个值
        public int  number = 0;
        public PropertyXML() {

        }

        public PropertyXML(int id, int number) {
            this.id = id;
            this.number = number;
        }
    }
}
