/*
 * Drives the school and class screens from the service tab of a newly logged-in pupil: picking
 * area, school, grade and class, joining by class password, changing class, and confirming a
 * class. Lists are read through their adapters, so row finds a row by its text even when it is
 * scrolled off screen, and tapRow clicks a freshly built view at that position. Results are
 * checked on the service tab's school row and in the server's user info. One test replaces the
 * platform Geocoder with Geocoding, so any simulated location resolves to a single fixed address.
 */
package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.school.SJoinClassActivity;
import com.nordaza.code.widget.listviewutils.BladeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * School and class jobs, from the program's start through the service tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void pupilPicksAreaSchoolGradeAndClassThenConfirmsIt() throws Exception {
        Activity join = joinScreen("school01");
        // The button for pupils without a class password leads to the area screen.
        Activity address = AppDriver.go(join, R.id.btn_school_no_classpwd);
        AbsListView areas = areas(address);
        // Province, city and district are all tapped on the same list, which is refilled at each
        // level.
        tapRow(areas, "河北");
        tapRow(areas, "石家庄市");
        tapRow(areas, "长安区");
        Activity names = AppDriver.go(address);
        AbsListView schools = (AbsListView) names.findViewById(R.id.mListView);
        waitFor(schools, "实验小学");
        // Schools are grouped under letter headers; as expected here, a name starting with a digit
        // sits under "#" first.
        assertTrue(AppDriver.screen(names), AppDriver.screen(names).endsWith(
                "[#] [101中学附属小学] [B] [北大街小学] [C] [长安路小学] [S] [实验小学]"));
        tapRow(schools, "实验小学");
        // Picking a school asks for confirmation in a dialog, which is accepted here.
        AppDriver.tapDialog("OK,提交");
        Activity grade = AppDriver.go(names);
        grade.findViewById(R.id.tv_grade_three).performClick();
        tapRow((AbsListView) grade.findViewById(R.id.gv_school_class_name), "3班");
        AppDriver.tapDialog("OK,提交");
        // Choosing the class ends on the group activity. back then unwinds each screen in turn,
        // and the join screen must end up finishing.
        Activity group = AppDriver.go(grade);
        AppDriver.back(grade, names);
        AppDriver.back(names, address);
        AppDriver.back(address, join);
        assertTrue(join.isFinishing());
        Activity service = serviceTab(group);
        // A class picked from the lists is not yet confirmed.
        assertEquals("实验小学 三年级(3)班 未认证", schoolRow(service));
        // The server stores all three area levels as they were picked.
        assertTrue(userInfo().contains("\"province\":\"河北\",\"city\":\"石家庄市\",\"county\":\"长安区\""));

        // the picked class is confirmed with its password (a wrong one is refused)
        Activity confirm = AppDriver.go(service, R.id.service_school_layout);
        AppDriver.type(confirm, R.id.et_school_confirm_pwd, "87654321");
        // popup gives the message a tap on the button shows; a wrong password produces the refusal
        // text.
        assertEquals("认证失败,请输入正确的班级密码", AppDriver.popup(confirm, R.id.btn_school_confirm_class));
        AppDriver.type(confirm, R.id.et_school_confirm_pwd, "12345678");
        // The right password shows no message.
        assertEquals("", AppDriver.popup(confirm, R.id.btn_school_confirm_class));
        AppDriver.back(confirm, service);
        // After settling, the service tab must show the class as confirmed.
        AppDriver.settle();
        assertEquals("实验小学 三年级(3)班 已认证", schoolRow(service));
    }

    @Test
    public void pupilJoinsClassByPassword() throws Exception {
        Activity join = joinScreen("school02");
        assertEquals(SJoinClassActivity.class, join.getClass());
        AppDriver.type(join, R.id.et_school_class_pwd, "12345678");
        Activity group = AppDriver.go(join, R.id.btn_school_join_class);
        // Joining by password replaces the join screen with the group, and the class is confirmed
        // at once.
        assertTrue(join.isFinishing());
        assertEquals("实验小学 三年级(3)班 已认证", schoolRow(serviceTab(group)));
    }

    @Test
    public void pupilChangesClass() throws Exception {
        Activity join = joinScreen("school03");
        AppDriver.type(join, R.id.et_school_class_pwd, "12345678");
        Activity service = serviceTab(AppDriver.go(join, R.id.btn_school_join_class));
        Activity update = AppDriver.go(service, R.id.service_school_layout);
        // The update screen shows the full area, school and class, together with the class's
        // password.
        assertTrue(AppDriver.screen(update), AppDriver.screen(update).contains(
                "[河北石家庄市长安区实验小学三年级(3)班] [班级密码:12345678]"));
        Activity change = AppDriver.go(update, R.id.btn_school_update_class);
        AppDriver.type(change, R.id.et_school_class_pwd, "34567890");
        Activity group = AppDriver.go(change, R.id.btn_school_join_class);
        AppDriver.back(change, update);
        assertTrue(update.isFinishing());
        // The new password moves the pupil to another school's class, already confirmed.
        assertEquals("北大街小学 四年级(2)班 已认证", schoolRow(serviceTab(group)));
    }

    /** Empty, short, wrong and closed-class passwords are refused, and nothing is joined. */
    @Test
    public void classPasswordRefusals() throws Exception {
        Activity join = joinScreen("school04");
        // Each case pairs the typed password with the expected message; the closed-class message
        // begins with a space.
        String[][] cases = {{"", "班级密码不能为空"}, {"1234567", "班级密码为8位数字"},
                {"87654321", "班级密码错误"}, {"23456789", " 此班级被老师禁止加入哦"}};
        for (String[] c : cases) {
            AppDriver.type(join, R.id.et_school_class_pwd, c[0]);
            // The typed value serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], AppDriver.popup(join, R.id.btn_school_join_class));
        }
        // After all the refusals, the join screen must still be open and no new screen may start
        // within 100.
        assertTrue(!join.isFinishing() && AppDriver.waitForStart(join, 100) == null);
        // classId "0" in the server's user info shows that no class was joined.
        assertTrue(userInfo(), userInfo().contains("\"classId\":\"0\""));
    }

    /**
     * Municipalities skip the city step and the area sent is the district; the letter bar jumps to
     * its letter; "更多" grows the class grid; an area without schools offers "其它".
     */
    @Test
    public void areaAndSchoolListBranches() throws Exception {
        Activity join = joinScreen("school05");
        Activity address = AppDriver.go(join, R.id.btn_school_no_classpwd);
        AbsListView areas = areas(address);
        tapRow(areas, "北京");
        // A municipality lists only itself as the next level; tapping it again takes the place of
        // the city step.
        assertEquals(1, areas.getAdapter().getCount());
        tapRow(areas, "北京");
        tapRow(areas, "海淀区");
        Activity names = AppDriver.go(address);
        AbsListView schools = (AbsListView) names.findViewById(R.id.mListView);
        waitFor(schools, "中关村第一小学");
        BladeView blade = (BladeView) names.findViewById(R.id.mLetterListView);
        // The letter bar is split into 27 equal slots, "#" and then A to Z. Z is index 26, so its
        // centre lies at height*26.5/27; for a 270 px bar that is y = 265.
        float y = blade.getHeight() * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf('Z') + 0.5f) / 27;
        blade.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        AppDriver.pump(100);
        // Touching Z must select the row of the only school in this list, whose position row
        // finds.
        assertEquals(row(schools, "中关村第一小学"), ((ListView) schools).getSelectedItemPosition());
        tapRow(schools, "中关村第一小学");
        AppDriver.tapDialog("OK,提交");
        Activity grade = AppDriver.go(names);
        // For a municipality, the city sent is the same as the province.
        assertTrue(userInfo().contains("\"province\":\"北京\",\"city\":\"北京\",\"county\":\"海淀区\""));
        AbsListView classes = (AbsListView) grade.findViewById(R.id.gv_school_class_name);
        tapRow(classes, "更多");
        // "更多" grows the class grid to 26 entries, so "25班" becomes available.
        assertEquals(26, classes.getAdapter().getCount());
        grade.findViewById(R.id.tv_grade_one).performClick();
        tapRow(classes, "25班");
        AppDriver.tapDialog("OK,提交");
        assertEquals("中关村第一小学 一年级(25)班 未认证", schoolRow(serviceTab(AppDriver.go(grade))));

        // The join screen is still open here, so the area flow can start again from it.
        Activity again = AppDriver.go(join, R.id.btn_school_no_classpwd);
        areas = areas(again);
        tapRow(areas, "河北");
        tapRow(areas, "保定市");
        tapRow(areas, "莲池区");
        schools = (AbsListView) AppDriver.go(again).findViewById(R.id.mListView);
        waitFor(schools, "其它");
        // An area without schools lists only "其它".
        assertEquals(1, schools.getAdapter().getCount());
    }

    /** "Locate me": a fix in Shijiazhuang's Chang'an district, named as the location service names it, opens its schools. */
    @Test
    @Config(shadows = Geocoding.class)
    public void locatingOpensTheSchoolsOfTheDistrict() throws Exception {
        Activity address = AppDriver.go(joinScreen("school06"), R.id.btn_school_no_classpwd);
        waitFor((AbsListView) address.findViewById(R.id.lv_school_address_listview), "河北");
        // Answering "是" to the first question starts locating, instead of the manual pick that
        // areas makes.
        AppDriver.tapDialog("是");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.04);
        fix.setLongitude(114.52);
        shadowOf((LocationManager) address.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Activity names = AppDriver.go(address);
        waitFor((AbsListView) names.findViewById(R.id.mListView), "实验小学");
        // The shown address joins province, city and district as the geocoder returned them.
        assertEquals("河北省石家庄市长安区", ((TextView) address.findViewById(R.id.tv_school_nowaddress)).getText().toString());
    }

    /** The device's geocoder: the address of every fix is Hebei, Shijiazhuang, Chang'an district. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("河北省");
            a.setLocality("石家庄市");
            a.setSubLocality("长安区");
            return Collections.singletonList(a);
        }
    }

    // ------------------------------------------------------------------ steps

    /** Logs in a new pupil from the program's start, chooses the first book and opens the service tab. */
    private static Activity serviceTab(String name) throws Exception {
        return serviceTab(AppDriver.tabsFor(name, "英语一年级上册"));
    }

    /** A new pupil's service tab: the school row opens the class join screen. */
    private static Activity joinScreen(String name) throws Exception {
        return AppDriver.go(serviceTab(name), R.id.service_school_layout);
    }

    private static Activity serviceTab(Activity group) throws Exception {
        return AppDriver.tab(group, "服务");
    }

    /** The provinces of the area screen, once listed; the pupil answers "否" to the question it asks first. */
    private static AbsListView areas(Activity address) throws Exception {
        AbsListView areas = (AbsListView) address.findViewById(R.id.lv_school_address_listview);
        waitFor(areas, "河北");
        AppDriver.tapDialog("否");
        return areas;
    }

    /** School, grade and class, and status as the service tab's school row shows them. */
    private static String schoolRow(Activity service) {
        // The three texts are joined with single spaces, in the form the tests compare against.
        return ((TextView) service.findViewById(R.id.service_current_school_name)).getText() + " "
                + ((TextView) service.findViewById(R.id.service_current_school_grade)).getText() + " "
                + ((TextView) service.findViewById(R.id.tv_service_class_status)).getText();
    }

    /** What the server tells about the logged-in pupil (user/getuserinfo). */
    private static String userInfo() throws Exception {
        // The pupil's id comes from AppDriver, so the info always belongs to whoever is logged in.
        return AppDriver.get("user/getuserinfo?id=" + AppDriver.userId());
    }

    /** The adapter position of the row that shows {@code text} (shown or not), or -1. */
    private static int row(AbsListView list, String text) {
        Adapter a = list.getAdapter();
        // Each row's view is built from the adapter rather than read from the shown children, so
        // rows off screen count too; a null adapter gives -1.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (AppDriver.findText(a.getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(AbsListView list, String text) throws Exception {
        // Polls until the adapter holds a row with the text, since lists fill in after the server
        // answers.
        AppDriver.waitFor(text, () -> row(list, text) >= 0);
    }

    private static void tapRow(AbsListView list, String text) {
        int i = row(list, text);
        // A missing row fails the test with the text as its message.
        assertTrue(text, i >= 0);
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Pumping 100 lets the work queued by the click run before the next step.
        AppDriver.pump(100);
    }
}
