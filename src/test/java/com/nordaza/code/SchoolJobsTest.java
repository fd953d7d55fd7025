package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.ServiceActivity;
import com.nordaza.code.activity.school.SJoinClassActivity;
import com.nordaza.code.activity.study.ChooseBookActivity;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.listviewutils.BladeView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * School and class jobs, from the program's start through the service tab (issue 9).
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
    }

    @Test
    public void pupilPicksAreaSchoolGradeAndClassThenConfirmsIt() throws Exception {
        Activity service = serviceTab("school01");
        Activity join = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        Activity address = AppDriver.follow(click(join, R.id.btn_school_no_classpwd), 5000);
        AbsListView areas = (AbsListView) address.findViewById(R.id.lv_school_address_listview);
        waitFor(areas, "河北");
        tapDialog("否");
        tapRow(areas, "河北");
        tapRow(areas, "石家庄");
        tapRow(areas, "长安区");
        Activity names = AppDriver.follow(address, 5000);
        AbsListView schools = (AbsListView) names.findViewById(R.id.mListView);
        waitFor(schools, "实验小学");
        assertTrue(AppDriver.screen(names), AppDriver.screen(names).endsWith(
                "[#] [101中学附属小学] [B] [北大街小学] [C] [长安路小学] [S] [实验小学]"));
        tapRow(schools, "实验小学");
        tapDialog("OK,提交");
        Activity grade = AppDriver.follow(names, 5000);
        click(grade, R.id.tv_grade_three);
        tapRow((AbsListView) grade.findViewById(R.id.gv_school_class_name), "3班");
        tapDialog("OK,提交");
        Activity group = AppDriver.follow(grade, 5000);
        back(grade, names);
        back(names, address);
        back(address, join);
        assertTrue(join.isFinishing());
        service = serviceTab(group);
        assertEquals("实验小学 三年级(3)班 未认证", schoolRow(service));
        assertTrue(userInfo().contains("\"province\":\"河北\",\"city\":\"石家庄\",\"county\":\"长安区\""));

        // the picked class is confirmed with its password (a wrong one is refused)
        Activity confirm = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        type(confirm, R.id.et_school_confirm_pwd, "87654321");
        click(confirm, R.id.btn_school_confirm_class);
        assertEquals("认证失败,请输入正确的班级密码", popup(confirm));
        waitPopupGone(confirm);
        type(confirm, R.id.et_school_confirm_pwd, "12345678");
        click(confirm, R.id.btn_school_confirm_class);
        assertTrue(confirm.isFinishing());
        resume(service);
        assertEquals("实验小学 三年级(3)班 已认证", schoolRow(service));
    }

    @Test
    public void pupilJoinsClassByPassword() throws Exception {
        Activity service = serviceTab("school02");
        Activity join = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        assertEquals(SJoinClassActivity.class, join.getClass());
        type(join, R.id.et_school_class_pwd, "12345678");
        Activity group = AppDriver.follow(click(join, R.id.btn_school_join_class), 5000);
        assertTrue(join.isFinishing());
        assertEquals("实验小学 三年级(3)班 已认证", schoolRow(serviceTab(group)));
    }

    @Test
    public void pupilChangesClass() throws Exception {
        Activity service = serviceTab("school03");
        Activity join = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        type(join, R.id.et_school_class_pwd, "12345678");
        service = serviceTab(AppDriver.follow(click(join, R.id.btn_school_join_class), 5000));
        Activity update = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        assertTrue(AppDriver.screen(update), AppDriver.screen(update).contains(
                "[河北石家庄长安区实验小学三年级(3)班] [班级密码:12345678]"));
        Activity change = AppDriver.follow(click(update, R.id.btn_school_update_class), 5000);
        type(change, R.id.et_school_class_pwd, "34567890");
        Activity group = AppDriver.follow(click(change, R.id.btn_school_join_class), 5000);
        back(change, update);
        assertTrue(update.isFinishing());
        assertEquals("北大街小学 四年级(2)班 已认证", schoolRow(serviceTab(group)));
    }

    /** Empty, short, wrong and closed-class passwords are refused, and nothing is joined. */
    @Test
    public void classPasswordRefusals() throws Exception {
        Activity service = serviceTab("school04");
        Activity join = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        String[][] cases = {{"", "班级密码不能为空"}, {"1234567", "班级密码为8位数字"},
                {"87654321", "班级密码错误"}, {"23456789", " 此班级被老师禁止加入哦"}};
        for (String[] c : cases) {
            type(join, R.id.et_school_class_pwd, c[0]);
            click(join, R.id.btn_school_join_class);
            assertEquals(c[0], c[1], popup(join));
            waitPopupGone(join);
        }
        assertTrue(!join.isFinishing() && AppDriver.waitForStart(join, 100) == null);
        assertTrue(userInfo(), userInfo().contains("\"classId\":\"0\""));
    }

    /**
     * Municipalities skip the city step and the area sent is the district; the letter bar jumps to
     * its letter; "更多" grows the class grid; an area without schools offers "其它".
     */
    @Test
    public void areaAndSchoolListBranches() throws Exception {
        Activity service = serviceTab("school05");
        Activity join = AppDriver.follow(click(service, R.id.service_school_layout), 5000);
        Activity address = AppDriver.follow(click(join, R.id.btn_school_no_classpwd), 5000);
        AbsListView areas = (AbsListView) address.findViewById(R.id.lv_school_address_listview);
        waitFor(areas, "北京");
        tapDialog("否");
        tapRow(areas, "北京");
        assertEquals(1, areas.getAdapter().getCount());
        tapRow(areas, "北京");
        tapRow(areas, "海淀区");
        Activity names = AppDriver.follow(address, 5000);
        AbsListView schools = (AbsListView) names.findViewById(R.id.mListView);
        waitFor(schools, "中关村第一小学");
        BladeView blade = (BladeView) names.findViewById(R.id.mLetterListView);
        float y = blade.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('Z') + 0.5f) / 27;
        blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        AppDriver.pump(100);
        assertEquals(row(schools, "中关村第一小学"), ((ListView) schools).getSelectedItemPosition());
        tapRow(schools, "中关村第一小学");
        tapDialog("OK,提交");
        Activity grade = AppDriver.follow(names, 5000);
        assertTrue(userInfo().contains("\"province\":\"北京\",\"city\":\"北京\",\"county\":\"海淀区\""));
        AbsListView classes = (AbsListView) grade.findViewById(R.id.gv_school_class_name);
        tapRow(classes, "更多");
        assertEquals(26, classes.getAdapter().getCount());
        click(grade, R.id.tv_grade_one);
        tapRow(classes, "25班");
        tapDialog("OK,提交");
        assertEquals("中关村第一小学 一年级(25)班 未认证", schoolRow(serviceTab(AppDriver.follow(grade, 5000))));

        Activity again = AppDriver.follow(click(join, R.id.btn_school_no_classpwd), 5000);
        areas = (AbsListView) again.findViewById(R.id.lv_school_address_listview);
        waitFor(areas, "河北");
        tapDialog("否");
        tapRow(areas, "河北");
        tapRow(areas, "保定");
        tapRow(areas, "莲池区");
        schools = (AbsListView) AppDriver.follow(again, 5000).findViewById(R.id.mListView);
        waitFor(schools, "其它");
        assertEquals(1, schools.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ steps

    /** Logs in a new pupil from the program's start, chooses the first book and opens the service tab. */
    private static Activity serviceTab(String name) throws Exception {
        AppDriver.account(name, "123456", "13800000001");
        ChooseBookActivity choose = (ChooseBookActivity) AppDriver.loginFromStart(name, "123456");
        for (int i = 0; i < 200 && CheckUtil.isEmpty(NetBookModel.getAllList()); i++) {
            AppDriver.pump(50);
        }
        choose.chooseBookAdapterInterface.itemClick(0);
        return serviceTab(AppDriver.follow(choose, 10000));
    }

    /** Taps the group's service tab and opens the tab's activity as its TabHost would. */
    private static Activity serviceTab(Activity group) {
        click(group, R.id.group_bar_service_layout);
        Intent tab = new Intent(group, ServiceActivity.class).putExtra(CActivityGroup.GROUP_TYPE, true)
                .putExtra(CActivityGroup.ISOPENSERVICE, true);
        Activity service = AppDriver.open(ServiceActivity.class, tab);
        TextView status = (TextView) service.findViewById(R.id.tv_service_class_status);
        for (int i = 0; i < 200 && status.getText().length() == 0; i++) {
            AppDriver.pump(50);
        }
        return service;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text of the activity's popup message, once it shows. */
    private static String popup(Activity a) {
        BaseActivity b = (BaseActivity) a;
        for (int i = 0; i < 200 && (b.popupWindow == null || !b.popupWindow.isShowing()); i++) {
            AppDriver.pump(50);
        }
        assertTrue(b.popupWindow != null && b.popupWindow.isShowing());
        return b.strMsg.getText().toString();
    }

    /** The popup closes itself after two seconds. */
    private static void waitPopupGone(Activity a) {
        BaseActivity b = (BaseActivity) a;
        for (int i = 0; i < 100 && b.popupWindow.isShowing(); i++) {
            AppDriver.pump(50);
        }
        assertTrue(!b.popupWindow.isShowing());
    }

    /** Android resumes the screen below when the one on top finishes. */
    private static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        TextView status = (TextView) a.findViewById(R.id.tv_service_class_status);
        CharSequence before = status.getText();
        for (int i = 0; i < 200 && status.getText().equals(before); i++) {
            AppDriver.pump(50);
        }
    }

    /** School, grade and class, and status as the service tab's school row shows them. */
    private static String schoolRow(Activity service) {
        return ((TextView) service.findViewById(R.id.service_current_school_name)).getText() + " "
                + ((TextView) service.findViewById(R.id.service_current_school_grade)).getText() + " "
                + ((TextView) service.findViewById(R.id.tv_service_class_status)).getText();
    }

    /** What the server tells about the logged-in pupil (user/getuserinfo). */
    private static String userInfo() throws Exception {
        java.net.URL u = new java.net.URL("http://127.0.0.1:" + AppDriver.server.port() + "/user/getuserinfo?id="
                + Token.getInstance().userMsgModel.id);
        try (java.util.Scanner in = new java.util.Scanner(u.openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.pump(100);
        return a;
    }

    /** Hands the result of a finished activity back to the one that started it, as Android would. */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppDriver.pump(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        View b = withText(d.getWindow().getDecorView(), text);
        assertNotNull(text, b);
        b.performClick();
        AppDriver.pump(200);
    }

    private static int row(AbsListView list, String text) {
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (withText(a.getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(AbsListView list, String text) {
        for (int i = 0; i < 200 && row(list, text) < 0; i++) {
            AppDriver.pump(50);
        }
        assertTrue(text, row(list, text) >= 0);
    }

    private static void tapRow(AbsListView list, String text) {
        int i = row(list, text);
        assertTrue(text, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        AppDriver.pump(200);
    }
}
