/*
 * Lazily created single instance that turns a JSON object's 'info' array into subtitle Sentence
 * entries kept in sentList. setSubtitles clears and rebuilds that list and appends a closing
 * entry, and getSentList returns the same live list to callers.
 */
package com.quavevik.ccmodel;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParsing {
    private static volatile JsonParsing Instance    = null;
    Context ctx ;

    private  ArrayList<Sentence> sentList        = new ArrayList<Sentence>();

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race.
     */
    public static JsonParsing getInstance() {
        if (Instance == null) {
            synchronized (JsonParsing.class) {
                if (Instance == null) {
                    Instance = new JsonParsing();
                }
            }
        }
        return Instance;
    }

    private JsonParsing() {}
    public  ArrayList<Sentence> getSentList(){
        return sentList ;
    }
    /**
     * Every exception is caught: a bad field leaves only the entries parsed before it, and an
     * empty 'info' array makes get(-1) throw, so the list stays empty with no closing entry.
     */
    public void setSubtitles(JSONObject temp) {
        sentList.clear();
        try {
            JSONArray jArray = temp.getJSONArray("info");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject     sTemp = jArray.getJSONObject(i);
                Sentence dic = new Sentence();
                dic.sent = sTemp.getString("sentence")  ;
                dic.sent_kr	= sTemp.getString("translation")  ;
                // Seconds to milliseconds, truncated toward zero: '3.75' gives 3750.
                dic.sync	= (long)((float)1000*Float.parseFloat(sTemp.getString("sync_start"))) ;
                dic.sync_start  = dic.sync ;
                dic.sync_end	= (long)((float)1000*Float.parseFloat(sTemp.getString("sync_end"))) ;
                dic.page_num = Integer.parseInt(sTemp.getString("page_num")) ;
                sentList.add(dic) ;
            }
            // Closing entry that starts where the last sentence ends
            Sentence dic = new Sentence();


            dic.sent = "." ;
            dic.sent_kr	= "" ;
            dic.sync	= sentList.get(jArray.length()-1).sync_end ;
            dic.sync_start  = dic.sync ;
            dic.sync_end	= sentList.get(jArray.length()-1).sync_end ;
            dic.page_num = 0 ;
            sentList.add(dic) ;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
