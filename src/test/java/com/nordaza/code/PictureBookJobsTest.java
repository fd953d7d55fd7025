package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.StudyActivity;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.service.AudioPlayer;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.widget.UIDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picture books, reached from the study tab's picture-book entry: the store, the cart and the pay
 * page (the billing stand-in answers unpaid), download and read-along, the shelf, reading logs.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBookJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.boot();
        // a fresh process has no dialog helper of the last run
        Field f = UIDialogUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // the device's player: every sound plays for 400 ms of the looper's clock
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @Test
    public void storeListsTheBooks() throws Exception {
        Activity read = pictureBooks("pbstore1", "13810000001").get();
        read.findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.pump(300);
        // the free book can be downloaded; the paid one can go into the cart or be bought
        assertEquals("下载", sibling(read, "The Little Cat", R.id.bookstore_stareread_hint_tv));
        assertEquals("添加", sibling(read, "Sunny Day", R.id.bookstore_shoppingcart_title));
        assertTrue(find(read.getWindow().getDecorView(), "购买") != null);
        // its px layout is drawn for a 720-wide screen and scaled like every other screen
        assertEquals((int) (150 * Library.screenWidthScale + 0.5f),
                read.findViewById(R.id.study_read_radio_bookstore).getLayoutParams().width);
        // a book's details
        ((View) find(read.getWindow().getDecorView(), "Sunny Day").getParent())
                .findViewById(R.id.bookstore_indetail_layout).performClick();
        View details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String shown = texts(details);
        assertTrue(shown, shown.contains("[Sunny Day][已有0人购买][¥5.00]") && shown.contains("[晴天里去公园。]"));
    }

    @Test
    public void paidBookGoesIntoTheCartAndPayingEndsUnpaid() throws Exception {
        ActivityController<?> read = pictureBooks("pbcart01", "13810000002");
        read.get().findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.pump(300);
        assertTrue(click(read.get().getWindow().getDecorView(), "添加"));
        assertEquals("1", ((TextView) read.get().findViewById(R.id.study_read_shopping_cart_num)).getText().toString());
        read.get().findViewById(R.id.study_read_shopping_cart).performClick();
        ActivityController<?> cart = go(read);
        String shown = AppDriver.screen(cart.get());
        assertTrue(shown, shown.contains("[Sunny Day] [¥ 5.00] [已选择1本书,应付¥ 5.00] [立即付款]"));

        cart.get().findViewById(R.id.shoppingcart_payment_now_layout).performClick();
        assertTrue(payOnThePage(cart).endsWith("pay/alipay?bookId=127&memberId=" + userId()));
        // unpaid: the book is still in the cart, and in the cart of the store screen
        assertFalse(cart.get().isFinishing());
        assertTrue(AppDriver.screen(cart.get()).contains("[Sunny Day] [¥ 5.00] [已选择1本书,应付¥ 5.00]"));
        cart.get().findViewById(R.id.titlebar_left_layout).performClick();
        back(cart, read);
        assertEquals("1", ((TextView) read.get().findViewById(R.id.study_read_shopping_cart_num)).getText().toString());
        assertEquals("移除", sibling(read.get(), "Sunny Day", R.id.bookstore_shoppingcart_title));
        // the server has the order as unpaid and sold nothing
        Map<?, ?> order = last(serverState("orders"));
        assertEquals("unpaid", order.get("status"));
        assertEquals("[127]", String.valueOf(order.get("bookIds")));
        assertTrue(http("read/bookstore?id=" + userId()).contains("\"id\":\"127\",\"unitId\":\"4026\",\"name\":\"Sunny Day\""));
        assertFalse(http("read/bookstore?id=" + userId()).contains("\"has_buy\":\"1\""));
    }

    @Test
    public void freeBookDownloadsReadsAlongAndTheShelfShowsProgress() throws Exception {
        ActivityController<?> read = pictureBooks("pbread01", "13810000003");
        ActivityController<?> listen = download(read);
        assertTrue(AppDriver.screen(listen.get()).endsWith("[This is a little cat.] [The cat likes the sun.]"));
        // play: sentence after sentence, the list and the pages follow
        listen.get().findViewById(R.id.study_read_listen_button).performClick();
        clock(0);
        assertEquals("0 This is a little cat. 1", now(listen.get()));
        clock(450);
        assertEquals("1 The cat likes the sun. 1", now(listen.get()));
        clock(450);
        assertEquals("1 The cat likes the sun. 0", now(listen.get()));
        listen.get().findViewById(R.id.study_read_listen_back).performClick();
        back(listen, read);
        read.get().findViewById(R.id.study_read_radio_bookshelf).performClick();
        waitFor("progress on the shelf", () -> "100%".equals(sibling(read.get(), "The Little Cat", R.id.bookself_already_read_progress_tv)));
    }

    @Test
    public void readingLogsReachTheServer() throws Exception {
        ActivityController<?> read = pictureBooks("pblogs01", "13810000004");
        ActivityController<?> listen = download(read);
        assertTrue(click(listen.get().getWindow().getDecorView(), "The cat likes the sun."));
        clock(450);
        listen.get().findViewById(R.id.study_read_listen_back).performClick();
        back(listen, read);
        List<Map<?, ?>> mine = new ArrayList<Map<?, ?>>();
        waitFor("the log on the server", () -> {
            mine.clear();
            for (Object o : (List<?>) serverState("sentenceLogs")) {
                if (userId().equals(((Map<?, ?>) o).get("user"))) {
                    mine.add((Map<?, ?>) o);
                }
            }
            return !mine.isEmpty();
        });
        assertEquals(1, mine.size());
        Map<?, ?> log = mine.get(0);
        assertEquals("read|4025|40251|402512|1", log.get("kind") + "|" + log.get("unitId") + "|"
                + log.get("courseId") + "|" + log.get("sentenceId") + "|" + log.get("listen"));
        // one of two sentences read
        read.get().findViewById(R.id.study_read_radio_bookshelf).performClick();
        waitFor("progress on the shelf", () -> "50%".equals(sibling(read.get(), "The Little Cat", R.id.bookself_already_read_progress_tv)));
    }

    @Test
    public void cartKeepsWhatThePupilPutsInAndTakesOut() throws Exception {
        ActivityController<?> study = startToStudyTab("pbcart02", "13810000005");
        ActivityController<?> read = openPictureBooks(study);
        read.get().findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.pump(300);
        TextView count = (TextView) read.get().findViewById(R.id.study_read_shopping_cart_num);
        assertTrue(click(read.get().getWindow().getDecorView(), "添加"));
        assertTrue(click(read.get().getWindow().getDecorView(), "移除"));
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertTrue(click(read.get().getWindow().getDecorView(), "添加"));
        // the cart is kept when the pupil leaves the picture books and comes back
        read = reopen(read, study);
        count = (TextView) read.get().findViewById(R.id.study_read_shopping_cart_num);
        assertEquals(View.VISIBLE + " 1", count.getVisibility() + " " + count.getText());

        read.get().findViewById(R.id.study_read_shopping_cart).performClick();
        ActivityController<?> cart = go(read);
        View pay = cart.get().findViewById(R.id.shoppingcart_payment_now_layout);
        assertTrue(click(cart.get().getWindow().getDecorView(), "Sunny Day"));
        assertTrue(AppDriver.screen(cart.get()).contains("[全选] [Sunny Day] [¥ 5.00] [已选择0本书,应付¥ 0.00]"));
        assertFalse(pay.isEnabled());
        assertTrue(click(cart.get().getWindow().getDecorView(), "Sunny Day"));
        assertTrue(pay.isEnabled());
        cart.get().findViewById(R.id.shoppingcart_clear_iv).performClick();
        assertTrue(AppDriver.screen(cart.get()).contains("[购物车还是空的] [去书城逛逛]"));
        cart.get().findViewById(R.id.titlebar_left_layout).performClick();
        back(cart, read);
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertEquals("添加", sibling(read.get(), "Sunny Day", R.id.bookstore_shoppingcart_title));
        // and an emptied cart stays empty
        read = reopen(read, study);
        assertEquals(View.INVISIBLE, read.get().findViewById(R.id.study_read_shopping_cart_num).getVisibility());
    }

    @Test
    public void buyingFromTheStoreOpensThePayPageAndEndsUnpaid() throws Exception {
        ActivityController<?> read = pictureBooks("pbbuy01", "13810000006");
        read.get().findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.pump(300);
        assertTrue(click(read.get().getWindow().getDecorView(), "购买"));
        assertTrue(payOnThePage(read).endsWith("pay/alipay?bookId=127&memberId=" + userId()));
        // not bought: still for sale, not in the cart, not on the shelf
        assertEquals("添加", sibling(read.get(), "Sunny Day", R.id.bookstore_shoppingcart_title));
        assertEquals(View.INVISIBLE, read.get().findViewById(R.id.study_read_shopping_cart_num).getVisibility());
        assertEquals("unpaid", last(serverState("orders")).get("status"));
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":[]}", http("read/bookshelf?id=" + userId()));
    }

    // ------------------------------------------------------------------ driving the app

    /** From the program's start: log in, choose the 下册 textbook, open the study tab's picture-book entry. */
    static ActivityController<?> pictureBooks(String name, String mobile) throws Exception {
        return openPictureBooks(startToStudyTab(name, mobile));
    }

    static ActivityController<?> startToStudyTab(String name, String mobile) throws Exception {
        AppDriver.account(name, "123456", mobile);
        Activity choose = AppDriver.loginFromStart(name, "123456");
        waitFor("the textbooks", () -> !CheckUtil.isEmpty(NetBookModel.getAllList()));
        AppDriver.pump(100);
        if (find(choose.getWindow().getDecorView(), "英语一年级下册") == null) {
            // the first list reply only filled the table: start the program again
            choose = AppDriver.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 20000);
        }
        Activity chooser = choose;
        waitFor("the textbook list", () -> find(chooser.getWindow().getDecorView(), "英语一年级下册") != null);
        assertTrue(click(choose.getWindow().getDecorView(), "英语一年级下册"));
        Activity group = AppDriver.follow(choose, 20000);
        // the tab host's first tab, started as Android starts it
        TabHost host = (TabHost) group.findViewById(R.id.tabhost);
        Intent tab = shadowOf(shadowOf(host).getSpecByTag("StudyActivity")).getContentAsIntent();
        return Robolectric.buildActivity(StudyActivity.class, tab).setup();
    }

    static ActivityController<?> openPictureBooks(ActivityController<?> study) throws Exception {
        study.get().findViewById(R.id.study_center_readbook_lis_ly).performClick();
        ActivityController<?> read = go(study);
        waitFor("the store's books", () -> find(read.get().getWindow().getDecorView(), "Sunny Day") != null);
        return read;
    }

    /** Leaves the picture books with their back button and opens them again from the study tab. */
    static ActivityController<?> reopen(ActivityController<?> read, ActivityController<?> study) throws Exception {
        read.get().findViewById(R.id.study_read_back).performClick();
        back(read, study);
        return openPictureBooks(study);
    }

    /** Downloads the free book from the store and returns the read-along screen it opens. */
    static ActivityController<?> download(ActivityController<?> read) throws Exception {
        read.get().findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.pump(300);
        assertTrue(click(read.get().getWindow().getDecorView(), "下载"));
        waitFor("the download question", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[内容未下载哦!"));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载"));
        ActivityController<?> listen = go(read);
        AppDriver.pump(300);
        return listen;
    }

    /**
     * On the pay dialog shown by {@code from}: opens the pay page, taps its link as the web view
     * would, and leaves the page; returns the page's address.
     */
    static String payOnThePage(ActivityController<?> from) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_ali_btn).performClick();
        ActivityController<?> web = go(from);
        WebView view = (WebView) web.get().findViewById(R.id.wb_act_web);
        String url = shadowOf(view).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(http(url));
        assertTrue(link.find());
        String callback = link.group(1).replace("&amp;", "&");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
        assertEquals(callback, shadowOf(view).getLastLoadedUrl());
        // the app took the page's answer: not paid, and the order's trade number
        assertFalse(PayDialog.isPayALipayStatus());
        assertEquals(last(serverState("orders")).get("tradeNo"), PayDialog.getPayTracode());
        assertTrue(http(callback).contains("未支付"));
        // leaving asks whether the payment went through; "paid" is not taken while it is unpaid
        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[是否支付成功]"));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付成功"));
        assertFalse(web.get().isFinishing());
        web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃支付"));
        back(web, from);
        return url;
    }

    /** Opens the activity that {@code from} starts, pausing and stopping {@code from} as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<?> go(ActivityController<?> from) throws Exception {
        Intent next = AppDriver.waitForStart(from.get(), 20000);
        assertNotNull("no screen started by " + from.get().getClass().getSimpleName(), next);
        from.pause();
        ActivityController<?> to = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        from.stop();
        return to;
    }

    /** The finished {@code child} hands its result to {@code parent}, which comes back to the front. */
    static void back(ActivityController<?> child, ActivityController<?> parent) {
        assertTrue(child.get().isFinishing());
        child.pause();
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(),
                shadowOf(child.get()).getResultIntent());
        parent.restart().resume();
        child.stop().destroy();
        AppDriver.pump(500);
    }

    static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            AppDriver.pump(50);
        }
    }

    /** Lets the looper's clock run, e.g. for sounds to play. */
    static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppDriver.pump(100);
    }

    /** Read-along state: the page shown, the highlighted sentence, 1 while a sound plays. */
    static String now(Activity listen) {
        ListView list = (ListView) listen.findViewById(R.id.study_read_listen_list);
        String lit = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.study_readlisten_list_text);
            if (t != null && t.getCurrentTextColor() == listen.getResources().getColor(R.color.default_blue)) {
                lit += t.getText();
            }
        }
        return ((ViewPager) listen.findViewById(R.id.study_read_listen_pager)).getCurrentItem() + " " + lit + " "
                + (AudioPlayer.getAudioStatus() == AudioPlayer.AUDIO_STATUS_PLAYING ? 1 : 0);
    }

    // ------------------------------------------------------------------ views and server

    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view that holds the text. */
    static boolean click(View root, String text) {
        for (View p = find(root, text); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                AppDriver.pump(50);
                return true;
            }
        }
        return false;
    }

    /** The text of view {@code id} in the list item that shows {@code title}. */
    static String sibling(Activity a, String title, int id) {
        for (View p = find(a.getWindow().getDecorView(), title); p != null; p = (View) p.getParent()) {
            if (p.findViewById(id) != null) {
                return ((TextView) p.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String userId() {
        return com.nordaza.code.net.Token.getInstance().userMsgModel.id;
    }

    /** A page or reply of the server, by address or by path. */
    static String http(String path) throws Exception {
        String url = path.startsWith("http") ? path : "http://127.0.0.1:" + AppDriver.server.port() + "/" + path;
        Scanner s = new Scanner(new java.net.URL(url).openStream(), "UTF-8");
        return s.useDelimiter("\\A").next();
    }

    static Map<?, ?> last(Object list) {
        return (Map<?, ?>) ((List<?>) list).get(((List<?>) list).size() - 1);
    }

    /** A section of the stub server's state (what it saves to its state file). */
    static Object serverState(String section) throws Exception {
        Object api = field(AppDriver.server, "api");
        Object root = field(field(api, "st"), "root");
        synchronized (api) {
            return ((Map<?, ?>) root).get(section);
        }
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
