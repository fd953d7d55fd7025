/*
 * Binds a list of teacher comments, one row each, from ReportList records given to setData, which
 * must run before the list asks for getCount. Each row gets a title built from the unit and course
 * names, rendered as HTML, and a body made of the teacher's name and the comment text. Rows report
 * disabled, so the list fires no item clicks.
 */
package com.nordaza.beijing.ui.activity.report.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.beijing.base.ExBaseAdapter;
import com.nordaza.beijing.ui.activity.report.ReportList;
import com.nordaza.beijing.util.CheckUtil;

import java.util.List;

/**
 * 评语
 */
public class ReportTeacherWordAdapter extends ExBaseAdapter {

    private Context context = null;
    public ReportTeacherWordAdapter(Context context) {
        this.context = context;
    }
    private List<ReportList> commentList = null;
    private ViewHolder holder = null;
    private ReportList report = null;
    private String teacherWordTitle = "",teacherWord = "";

    public void setData(List<ReportList> commentList){
        this.commentList = commentList;
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.report_teacher_word_adapter,null);
    }

    @Override
    public void initData(int position, View convertView, ViewGroup parent) {

        // Holder sits under the keyed tag ll_report_teacher_word_layout; a row view without one
        // has its child views looked up once.
        holder = (ViewHolder) convertView.getTag(R.id.ll_report_teacher_word_layout);

        if(holder == null){

            holder = new ViewHolder();

            //单元 - 课文
            holder.report_teacher_word_unit_name =
                    (TextView) convertView.findViewById(R.id.report_teacher_word_unit_name);

            //老师评语
            holder.report_list_ex_unit_teacher_word_tv =
                    (TextView) convertView.findViewById(R.id.report_list_ex_unit_teacher_word_tv);

            convertView.setTag(R.id.ll_report_teacher_word_layout,holder);
        }
        report = commentList.get(position);
        // Title and body are reset for each row because the fields are shared across calls. Unit
        // "Unit 1" with course "Lesson 2" gives "Unit 1 Lesson 2"; with no unit name the title
        // starts with a space.
        teacherWordTitle = "";
        //单元
        if(!CheckUtil.isEmpty(report.unitName)){
            teacherWordTitle += report.unitName;
        }
        //课文
        if(!CheckUtil.isEmpty(report.courseName)){
            teacherWordTitle += " " + report.courseName;
        }

        holder.report_teacher_word_unit_name.setText(Html.fromHtml(teacherWordTitle));

        //评语内容
        teacherWord = "";
        //老师名字
        if(!CheckUtil.isEmpty(report.teacherName)){
            // With teacher name T and content Good the body reads "T: Good"; without a name only
            // the content remains.
            teacherWord += report.teacherName + ": ";
        }
        if(!CheckUtil.isEmpty(report.content)){
            teacherWord += report.content;
        }
        // The body is set as plain text, unlike the title, so any markup in it shows as written.
        holder.report_list_ex_unit_teacher_word_tv.setText(teacherWord);
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {

        /**
         * 课本评语
         */
        public TextView report_teacher_word_unit_name = null;

        /**
         * 课本老师评语
         */
        public TextView report_list_ex_unit_teacher_word_tv = null;

    }
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

}
