package com.nordaza.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.base.Library;
import com.nordaza.code.service.AudioPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picture books, reached from the study tab's picture-book entry: the store, the cart and the pay
 * page (the billing stand-in answers unpaid), download and read-along, the shelf, reading logs.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureBookJobsTest {

    @Rule
    public final AppDriver.Program program = new AppDriver.Program();

    @Test
    public void storeListsTheBooks() throws Exception {
        Activity read = store(pictureBooks("pbstore1"));
        // the free book can be downloaded; the paid one can go into the cart or be bought
        assertEquals("下载", sibling(read, "The Little Cat", R.id.bookstore_stareread_hint_tv));
        assertEquals("添加", sibling(read, "Sunny Day", R.id.bookstore_shoppingcart_title));
        assertTrue(AppDriver.findText(read.getWindow().getDecorView(), "购买") != null);
        // its px layout is drawn for a 720-wide screen and scaled like every other screen
        assertEquals((int) (150 * Library.screenWidthScale + 0.5f),
                read.findViewById(R.id.study_read_radio_bookstore).getLayoutParams().width);
        // a book's details
        ((View) AppDriver.findText(read.getWindow().getDecorView(), "Sunny Day").getParent())
                .findViewById(R.id.bookstore_indetail_layout).performClick();
        View details = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String shown = AppDriver.texts(details);
        assertTrue(shown, shown.contains("[Sunny Day] [已有0人购买] [¥5.00]") && shown.contains("[晴天里去公园。]"));
    }

    @Test
    public void paidBooksGoIntoTheCartAndPayingEndsUnpaid() throws Exception {
        Activity read = store(pictureBooks("pbcart01"));
        AppDriver.tapText(read, "添加");
        AppDriver.tapText(read, "添加");
        assertEquals("2", ((TextView) read.findViewById(R.id.study_read_shopping_cart_num)).getText().toString());
        read.findViewById(R.id.study_read_shopping_cart).performClick();
        Activity cart = AppDriver.go(read);
        String shown = AppDriver.screen(cart);
        assertTrue(shown, shown.contains("[Sunny Day] [¥ 5.00] [My Red Bike] [¥ 3.50] [已选择2本书,应付¥ 8.50] [立即付款]"));

        cart.findViewById(R.id.shoppingcart_payment_now_layout).performClick();
        assertTrue(payOnThePage(cart).endsWith("pay/alipay?bookId=127_128&memberId=" + AppDriver.userId()));
        // unpaid: the book is still in the cart, and in the cart of the store screen
        assertFalse(cart.isFinishing());
        assertTrue(AppDriver.screen(cart).contains("[Sunny Day] [¥ 5.00] [My Red Bike] [¥ 3.50] [已选择2本书,应付¥ 8.50]"));
        cart.findViewById(R.id.titlebar_left_layout).performClick();
        AppDriver.back(cart, read);
        assertEquals("2", ((TextView) read.findViewById(R.id.study_read_shopping_cart_num)).getText().toString());
        assertEquals("移除", sibling(read, "Sunny Day", R.id.bookstore_shoppingcart_title));
        assertEquals("移除", sibling(read, "My Red Bike", R.id.bookstore_shoppingcart_title));
        // the server has the order as unpaid and sold nothing
        Map<?, ?> order = last(AppDriver.serverState("orders"));
        assertEquals("unpaid", order.get("status"));
        assertEquals("[127, 128]", String.valueOf(order.get("bookIds")));
        assertTrue(AppDriver.get("read/bookstore?id=" + AppDriver.userId()).contains("\"id\":\"127\",\"unitId\":\"4026\",\"name\":\"Sunny Day\""));
        assertFalse(AppDriver.get("read/bookstore?id=" + AppDriver.userId()).contains("\"has_buy\":\"1\""));
    }

    @Test
    public void freeBookDownloadsReadsAlongAndTheShelfShowsProgress() throws Exception {
        Activity read = pictureBooks("pbread01");
        Activity listen = download(read);
        assertTrue(AppDriver.screen(listen).endsWith("[This is a little cat.] [The cat likes the sun.]"));
        // play: sentence after sentence, the list and the pages follow
        listen.findViewById(R.id.study_read_listen_button).performClick();
        AppDriver.clock(0);
        assertEquals("0 This is a little cat. 1", now(listen));
        AppDriver.clock(450);
        assertEquals("1 The cat likes the sun. 1", now(listen));
        AppDriver.clock(450);
        assertEquals("1 The cat likes the sun. 0", now(listen));
        listen.findViewById(R.id.study_read_listen_back).performClick();
        AppDriver.back(listen, read);
        shelfShows(read, "100%");
    }

    @Test
    public void readingLogsReachTheServer() throws Exception {
        Activity read = pictureBooks("pblogs01");
        Activity listen = download(read);
        AppDriver.tapText(listen, "The cat likes the sun.");
        AppDriver.clock(450);
        listen.findViewById(R.id.study_read_listen_back).performClick();
        AppDriver.back(listen, read);
        AppDriver.waitFor("the log on the server", () -> !AppDriver.serverRecords("sentenceLogs").isEmpty());
        List<Map<?, ?>> mine = AppDriver.serverRecords("sentenceLogs");
        assertEquals(1, mine.size());
        Map<?, ?> log = mine.get(0);
        assertEquals("read|4025|40251|402512|1", log.get("kind") + "|" + log.get("unitId") + "|"
                + log.get("courseId") + "|" + log.get("sentenceId") + "|" + log.get("listen"));
        // one of two sentences read
        shelfShows(read, "50%");
        // opened again from the shelf, the book is at the sentence read last
        AppDriver.tapText(read, "The Little Cat");
        listen = AppDriver.go(read);
        AppDriver.settle();
        assertEquals("1 The cat likes the sun. 0", now(listen));
    }

    @Test
    public void cartKeepsWhatThePupilPutsInAndTakesOut() throws Exception {
        Activity study = studyTab("pbcart02");
        Activity read = store(openPictureBooks(study));
        TextView count = (TextView) read.findViewById(R.id.study_read_shopping_cart_num);
        AppDriver.tapText(read, "添加");
        AppDriver.tapText(read, "移除");
        assertEquals(View.INVISIBLE, count.getVisibility());
        AppDriver.tapText(read, "添加");
        // the cart is kept when the pupil leaves the picture books and comes back
        read = reopen(read, study);
        count = (TextView) read.findViewById(R.id.study_read_shopping_cart_num);
        assertEquals(View.VISIBLE + " 1", count.getVisibility() + " " + count.getText());

        read.findViewById(R.id.study_read_shopping_cart).performClick();
        Activity cart = AppDriver.go(read);
        View pay = cart.findViewById(R.id.shoppingcart_payment_now_layout);
        AppDriver.tapText(cart, "Sunny Day");
        assertTrue(AppDriver.screen(cart).contains("[全选] [Sunny Day] [¥ 5.00] [已选择0本书,应付¥ 0.00]"));
        assertFalse(pay.isEnabled());
        AppDriver.tapText(cart, "Sunny Day");
        assertTrue(pay.isEnabled());
        cart.findViewById(R.id.shoppingcart_clear_iv).performClick();
        assertTrue(AppDriver.screen(cart).contains("[购物车还是空的] [去书城逛逛]"));
        cart.findViewById(R.id.titlebar_left_layout).performClick();
        AppDriver.back(cart, read);
        assertEquals(View.INVISIBLE, count.getVisibility());
        assertEquals("添加", sibling(read, "Sunny Day", R.id.bookstore_shoppingcart_title));
        // and an emptied cart stays empty
        read = reopen(read, study);
        assertEquals(View.INVISIBLE, read.findViewById(R.id.study_read_shopping_cart_num).getVisibility());
    }

    @Test
    public void buyingFromTheStoreOpensThePayPageAndEndsUnpaid() throws Exception {
        Activity read = store(pictureBooks("pbbuy01"));
        AppDriver.tapText(read, "购买");
        assertTrue(payOnThePage(read).endsWith("pay/alipay?bookId=127&memberId=" + AppDriver.userId()));
        // not bought: still for sale, not in the cart, not on the shelf
        assertEquals("添加", sibling(read, "Sunny Day", R.id.bookstore_shoppingcart_title));
        assertEquals(View.INVISIBLE, read.findViewById(R.id.study_read_shopping_cart_num).getVisibility());
        assertEquals("unpaid", last(AppDriver.serverState("orders")).get("status"));
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":[]}", AppDriver.get("read/bookshelf?id=" + AppDriver.userId()));
    }

    // ------------------------------------------------------------------ driving the app

    /** From the program's start: log in, choose the 下册 textbook, open the study tab's picture-book entry. */
    static Activity pictureBooks(String name) throws Exception {
        return openPictureBooks(studyTab(name));
    }

    static Activity studyTab(String name) throws Exception {
        return AppDriver.tab(AppDriver.tabsFor(name, "英语一年级下册"));
    }

    static Activity openPictureBooks(Activity study) throws Exception {
        Activity read = AppDriver.go(study, R.id.study_center_readbook_lis_ly);
        AppDriver.waitForText(read, "Sunny Day");
        return read;
    }

    /** The pupil taps the store tab of the picture books; the same screen. */
    static Activity store(Activity read) throws Exception {
        read.findViewById(R.id.study_read_radio_bookstore).performClick();
        AppDriver.settle();
        return read;
    }

    /** Leaves the picture books with their back button and opens them again from the study tab. */
    static Activity reopen(Activity read, Activity study) throws Exception {
        read.findViewById(R.id.study_read_back).performClick();
        AppDriver.back(read, study);
        return openPictureBooks(study);
    }

    /** Downloads the free book from the store and returns the read-along screen it opens. */
    static Activity download(Activity read) throws Exception {
        AppDriver.tapText(store(read), "下载");
        AppDriver.waitFor("the download question", () -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[内容未下载哦!"));
        AppDriver.tapDialog("下载");
        Activity listen = AppDriver.go(read);
        AppDriver.settle();
        return listen;
    }

    /**
     * On the pay dialog shown by {@code from}: opens the pay page, taps its link as the web view
     * would, and leaves the page; returns the page's address.
     */
    static String payOnThePage(Activity from) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_ali_btn).performClick();
        Activity web = AppDriver.go(from);
        WebView view = (WebView) web.findViewById(R.id.wb_act_web);
        String url = shadowOf(view).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(AppDriver.get(url));
        assertTrue(link.find());
        String callback = link.group(1).replace("&amp;", "&");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
        assertEquals(callback, shadowOf(view).getLastLoadedUrl());
        // the app took the page's answer: not paid, and the order's trade number
        assertFalse(PayDialog.isPayALipayStatus());
        assertEquals(last(AppDriver.serverState("orders")).get("tradeNo"), PayDialog.getPayTracode());
        assertTrue(AppDriver.get(callback).contains("未支付"));
        // leaving asks whether the payment went through; "paid" is not taken while it is unpaid
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[是否支付成功]"));
        AppDriver.tapDialog("支付成功");
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.tapDialog("放弃支付");
        AppDriver.back(web, from);
        return url;
    }

    /** The shelf shows the free book read to {@code progress}. */
    static void shelfShows(Activity read, String progress) throws Exception {
        read.findViewById(R.id.study_read_radio_bookshelf).performClick();
        AppDriver.waitFor("progress on the shelf", () -> progress.equals(sibling(read, "The Little Cat", R.id.bookself_already_read_progress_tv)));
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

    /** The text of view {@code id} in the list item that shows {@code title}. */
    static String sibling(Activity a, String title, int id) {
        for (View p = AppDriver.findText(a.getWindow().getDecorView(), title); p != null; p = (View) p.getParent()) {
            if (p.findViewById(id) != null) {
                return ((TextView) p.findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    static Map<?, ?> last(Object list) {
        return (Map<?, ?>) ((List<?>) list).get(((List<?>) list).size() - 1);
    }
}
