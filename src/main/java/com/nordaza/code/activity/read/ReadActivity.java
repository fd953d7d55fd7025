/*
 * Hosts a pager with a bookshelf page and, only when DomainSwitch.getIsBjb() is true, a bookstore
 * page, and keeps the shopping cart in memory as shoppinglist.data. The cart is loaded from
 * ShopReadBook storage in onCreate, edited through the readBookInterface callbacks handed to both
 * fragments, and written back in onStop. A static payment flag in PayDialog is cleared in onPause
 * and checked in onResume to drop a paid book from the cart. Requests to read a book arrive
 * through the callbacks or the ACTION broadcast and all go through toReadListener, which loads the
 * unit's map XML and opens ReadListenActivity.
 */
package com.nordaza.code.activity.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.adapter.FragmentViewPager;
import com.nordaza.code.activity.read.bookstore.BookStoreListviewAdapter;
import com.nordaza.code.activity.read.shoppingcart.ShoppingCartActivity;
import com.nordaza.code.base.Config;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.NetUnitModel;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.model.BookDB.ShopReadBook;
import com.nordaza.code.model.XML.UnitXML;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面名称：学习
 */
public class ReadActivity extends BaseReadActivity implements View.OnClickListener {
    /**
     * 书架位置标识
     */
    public final static int READ_BOOKSELF = 0;
    /**
     * 书城位置标识
     */
    public final static int READ_BOOKSTORE = 1;
    /**
     * Action the receiver is registered for in onCreate; BookStoreBroadcast expects a serializable
     * ReadBook under the "msg" extra.
     */
    public final static String ACTION = "bookstorefragment.msg";
    /**
     * Static, so its value outlives this activity instance and is what getiPage returns; set from
     * the launch intent, page swipes, tab clicks and the cart screen's result.
     */
    private static int iPage = READ_BOOKSELF;
    public static int getiPage() {
        return iPage;
    }
    /**
     * 书架
     */
    private TextView study_read_radio_bookshelf = null;
    /**
     * 书城
     */
    private TextView study_read_radio_bookstore = null;
    /**
     * 购物车数量
     */
    private TextView study_read_shopping_cart_num = null;
    /**
     * ViewPager
     */
    private FragmentViewPager study_read_fragment = null;
    /**
     * 适配器
     */
    private ViewPagerAdapter viewPagerAdapter = null;
    /**
     * Refilled by initFragmentView; the pager adapter itself obtains its fragments from
     * getFragmentInstance, not from this list.
     */
    private List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
    public BookStoreBroadcast bookStoreBroadcast = new BookStoreBroadcast();
    /**
     * 待添加的购物车
     */
    public ReadBook shoppinglist = null;// 待加入的购物车
    /**
     * Popup last reported by a fragment through dismissPopupwindow; the back key dismisses it.
     */
    public PopupWindow pup = null;// 弹出窗口
    /**
     * Set by showPayDialog and read in onResume to find which cart entry a successful single
     * payment should remove.
     */
    private ReadBook payReadBook = null;// 购物车支付中的书
    public BookSelfRefreshInterface bsInterface = null;
    /**
     * One model reused for every toReadListener call; its unit list is cleared and refilled each
     * time.
     */
    public NetUnitModel netUnitModel = new NetUnitModel();// 记录点击的书籍对象
    /**
     * Captured with rbList through updateBookStore so the back key can restore this list after
     * closing the popup.
     */
    private BookStoreListviewAdapter bookAdapter = null;
    private List<ReadBook> rbList = null;
    /**
     * Callbacks given to both fragments in initFragmentView; they are how the pages change the
     * cart, start reading or payment, and report popups.
     */
    private ReadBookInterface readBookInterface = new ReadBookInterface() {
        @Override
        public boolean toShoppingCar() {
            return false;
        }

        @Override
        public boolean addShoppingCar(boolean bIsAdd, ReadBook readBook) {
            // Works as a toggle on book id: a book already in the cart is removed and false is
            // returned, otherwise it is appended and true is returned. Example: cart ids [126,
            // 130], readBook id 130 gives a cart of [126], a badge of 1 and false.
            boolean isAdd = true;
            if (!CheckUtil.isEmpty(shoppinglist.data) && shoppinglist.data.size() > 0) {
                for (int i = 0; i < shoppinglist.data.size(); i++) {
                    // Ids are strings, so compareTo == 0 means the two ids are equal.
                    if (shoppinglist.data.get(i).getId().compareTo(readBook.getId()) == 0) {
                        isAdd = false;
                        // The loop breaks right after removing, so the shifted indices are never
                        // read.
                        shoppinglist.data.remove(i);
                        break;
                    }
                }
                if (isAdd) {
                    shoppinglist.data.add(readBook);
                }
            } else {
                shoppinglist.data.add(readBook);
            }
            setShoppingNum();
            return isAdd;
        }

        @Override
        public boolean readAndNumAdd(ReadBook readBook) {
            // Reading from a fragment follows the same path as the broadcast; the return value is
            // false whatever happens.
            toReadListener(readBook);
            return false;
        }

        @Override
        public boolean showPayDialog(ReadBook readBook) {
            // The book is remembered and stamped with the current student id before the dialog
            // opens, so onResume can match it after payment.
            payReadBook = readBook;
            payReadBook.setStudentId(Token.getInstance().userMsgModel.id);
            PayDialog.getInstance().createDialog(ReadActivity.this, readBook.id);
            return false;
        }

        @Override
        public void dismissPopupwindow(PopupWindow popupWindow, boolean isDismiss) {
            // isDismiss is stored as isGroupType, which decides whether the back key closes the
            // popup or the activity.
            pup = popupWindow;
            isGroupType = isDismiss;
        }

        @Override
        public void updateBookStore(BookStoreListviewAdapter adapter, List<ReadBook> bookList) {
            bookAdapter = adapter;
            rbList = bookList;
        }
    };
    /**
     * 弹出窗口是否处于显示状态
     */
    private boolean isGroupType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_read);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        registerReceiver(bookStoreBroadcast, filter);
        findViewById(R.id.study_read_back).setOnClickListener(this);
        findViewById(R.id.study_read_shopping_cart).setOnClickListener(this);
        study_read_radio_bookshelf = (TextView) findViewById(R.id.study_read_radio_bookshelf);
        study_read_radio_bookstore = (TextView) findViewById(R.id.study_read_radio_bookstore);
        study_read_radio_bookshelf.setOnClickListener(this);
        study_read_radio_bookstore.setOnClickListener(this);
        study_read_shopping_cart_num = (TextView) findViewById(R.id.study_read_shopping_cart_num);
        study_read_fragment = (FragmentViewPager) findViewById(R.id.study_read_fragment);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The "ReadActivityMsg" extra selects the starting page; without it the bookshelf is
        // shown.
        iPage = getIntent().getIntExtra("ReadActivityMsg", ReadActivity.READ_BOOKSELF);
        shoppinglist = new ReadBook();
        List<ShopReadBook> list = ShopReadBook.getCartBookListShop();
        shoppinglist.data = ShopReadBook.updateTypeToReadbook(list);
        // When CheckUtil.isEmpty reports the stored cart empty, a fresh ArrayList is used so later
        // size() and add() calls always have a list.
        if (CheckUtil.isEmpty(shoppinglist.data)) {
            shoppinglist.data = new ArrayList<ReadBook>();
        }
        // Runs before the adapter is attached so the fragments already hold readBookInterface when
        // the pager first asks for them.
        initFragmentView();
        setShoppingNum();
        // switchGroupButton styles by iPage, not by its argument, so the tabs follow the page just
        // read from the intent.
        switchGroupButton(READ_BOOKSELF);
        study_read_fragment.setAdapter(viewPagerAdapter);
        study_read_fragment.setCurrentItem(iPage, false);
        study_read_fragment.setOffscreenPageLimit(
                0);
        DomainSwitch.instance();
        // In this mode both tabs and the cart button are shown and swipes are tracked; otherwise
        // only the list layout and a single page appear.
        if (DomainSwitch.getIsBjb()) {
            findViewById(R.id.study_read_list_lay).setVisibility(View.GONE);
            findViewById(R.id.study_read_radio_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.study_read_shopping_cart).setVisibility(View.VISIBLE);
            study_read_fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Swipes update iPage so changePage's comparison and the tab styling stay in
                    // step with the visible page.
                    iPage = i;
                    switchGroupButton(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            study_read_fragment.setOnTouchListener(null);
        } else {
            findViewById(R.id.study_read_list_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.study_read_radio_lay).setVisibility(View.GONE);
            findViewById(R.id.study_read_shopping_cart).setVisibility(View.INVISIBLE);
            study_read_fragment.setOnPageChangeListener(null);
            // Returning false does not consume the touch, so the pager still handles it normally.
            study_read_fragment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }
    /**
     * 页面改变
     *
     * @param tempPage 页面
     */
    private void changePage(int tempPage) {
        // Does nothing when the requested page is already current.
        if (iPage != tempPage) {
            iPage = tempPage;
            switchGroupButton(iPage);
            study_read_fragment.setCurrentItem(iPage);
        }
    }
    /**
     * 根据当前页面切换按钮样式
     *
     * @param item
     *
     * @return
     */
    private boolean switchGroupButton(int item) {
        // The item argument is ignored; callers must set iPage first. Any iPage other than 0 or 1
        // leaves the tabs unchanged, and true is returned in every case.
        switch (iPage) {
            case READ_BOOKSELF:
                // On the bookshelf page the bookshelf tab gets read_radiobutton_normal_bg with
                // blue text and the bookstore tab gets read_radiobutton_choose_bg with white text;
                // the bookstore case swaps them.
                study_read_radio_bookshelf.setBackgroundResource(R.drawable.read_radiobutton_normal_bg);
                study_read_radio_bookstore.setBackgroundResource(R.drawable.read_radiobutton_choose_bg);
                study_read_radio_bookshelf.setTextColor(this.getResources().getColor(R.color.default_blue));
                study_read_radio_bookstore.setTextColor(this.getResources().getColor(R.color.white));
                break;
            case READ_BOOKSTORE:

                study_read_radio_bookshelf.setBackgroundResource(R.drawable.read_radiobutton_choose_bg);
                study_read_radio_bookstore.setBackgroundResource(R.drawable.read_radiobutton_normal_bg);
                study_read_radio_bookshelf.setTextColor(this.getResources().getColor(R.color.white));
                study_read_radio_bookstore.setTextColor(this.getResources().getColor(R.color.default_blue));
                break;
        }
        return true;
    }
    /**
     * 暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        PayDialog.getInstance();
        // Clearing the flag on pause means onResume only acts on a success recorded while this
        // activity was away.
        PayDialog.payALipayStatus = false;
    }

    /**
     * 停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        // 保存购物车的数据
        if (!CheckUtil.isEmpty(shoppinglist.data)) {
            List<ShopReadBook> lt = ShopReadBook.updateType(shoppinglist.data);
            if (!CheckUtil.isEmpty(lt)) {
                for (int i = 0; i < lt.size(); i++) {
                    lt.get(i).studentId = Token.getInstance().userMsgModel.id;
                }
            }
            if (!CheckUtil.isEmpty(lt)) {
                ShopReadBook.deleteAll();
                ShopReadBook.saveOrUpdateListShop(lt);
            }
        } else {
            // 购物车已清空，保存的购物车也清空
            ShopReadBook.deleteAllBookShop();
        }
    }
    /**
     * 开始
     */
    @Override
    public void onResume() {
        super.onResume();
        PayDialog.getInstance();
        // Runs only when a payment succeeded and a book was sent to the dialog: the trade number
        // is recorded, the matching id is removed from the cart and the badge refreshed.
        if (PayDialog.isPayALipayStatus() && !CheckUtil.isEmpty(payReadBook)) {
            payReadBook.tradeNo = PayDialog.getInstance().payTracode;
            if (!CheckUtil.isEmpty(shoppinglist) && !CheckUtil.isEmpty(shoppinglist.data)) {
                for (int i = 0; i < shoppinglist.data.size(); i++) {
                    if (shoppinglist.data.get(i).id.compareTo(payReadBook.id) == 0) {
                        shoppinglist.data.remove(i);
                        break;
                    }
                }
                setShoppingNum();
            }
            // 支付成功后，从购物车数据库中删除该书
            ShopReadBook.deleteBookShop(payReadBook.id);
            PayDialog.getInstance();
            // Resetting the flag makes sure a single payment is handled only once across later
            // resumes.
            PayDialog.setPayALipayStatus(false);
        }
    }

    /**
     * 根据Fragment所在的ViewPager中的位置获取当前的Fragment实体类
     */
    private BaseFragment getFragmentInstance(int i) {
        // Position 0 maps to the bookshelf and 1 to the bookstore; any other position falls back
        // to the bookshelf.
        BaseFragment tempFragment;
        switch (i) {
            case 0:
                tempFragment = BookSelfFragment.getInstance();
                break;

            case 1:
                tempFragment = BookStoreFragment.getInstance();
                break;

            default:
                tempFragment = BookSelfFragment.getInstance();
                break;
        }
        return tempFragment;
    }

    /**
     * 初始化ViewPager中的fragment，例如 BookSelfFragment BookStoreFragment
     */
    private void initFragmentView() {
        // Cleared first so repeated calls do not add duplicate fragments.
        fragmentList.clear();
        // The callback is registered through getInstance(this), and the no-argument getInstance,
        // the same accessor getFragmentInstance uses, supplies the entry.
        BookSelfFragment.getInstance(this).setReadBookInterface(this, readBookInterface);
        fragmentList.add(BookSelfFragment.getInstance());
        DomainSwitch.instance();
        if (DomainSwitch.getIsBjb()) {
            BookStoreFragment.getInstance(this).setReadBookInterface(this, readBookInterface);
            fragmentList.add(BookStoreFragment.getInstance());
        }
    }
    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Tab clicks go through changePage, which skips work when the page is already current.
        switch (v.getId()) {
            case R.id.study_read_back:
                finish();
                break;
            case R.id.study_read_radio_bookshelf:
                changePage(READ_BOOKSELF);
                break;
            case R.id.study_read_radio_bookstore:
                changePage(READ_BOOKSTORE);
                break;
            case R.id.study_read_shopping_cart:
                toShoppingCars();
                break;

            default:
                break;
        }
    }

    private void deleteShopList(List<ReadBook> list) {
    }
    /**
     * 页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled; a cancelled return leaves the cart as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Config.ACTIVITY_INTENT_CODE_CART:
                    // A paid cart clears both the in-memory and stored carts and the payment flag;
                    // otherwise the cart becomes the list the cart screen sent back, which started
                    // as the one passed in toShoppingCars.
                    if (data.getBooleanExtra("SHOPPING_CART_PAY_SUCCESS", false)) {
                        shoppinglist.data.clear();
                        ShopReadBook.deleteAll();
                        PayDialog.getInstance();
                        PayDialog.setPayALipayStatus(false);
                    } else {
                        ReadBook readBook = (ReadBook) data.getSerializableExtra("SHOPPING_CART_LIST");
                        shoppinglist.data = readBook.data;
                    }
                    setShoppingNum();
                    // 需要时切换到书城
                    int page = data.getIntExtra("ACTIVITY_CHANGE_FRAGMENT", -1);
                    // A value of 1 jumps to the bookstore without animation; the default -1 and
                    // any other value keep the current page.
                    if (page == 1) {
                        iPage = ReadActivity.READ_BOOKSTORE;
                        switchGroupButton(iPage);
                        study_read_fragment.setCurrentItem(iPage, false);
                    }

                    break;

                case Config.ACTIVITY_INTENT_CODE_READLISTEN:
                    data.getBooleanExtra("ACTIVITY_INTENT_READLISTEN151", false);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 跳转购物车
     */
    private void toShoppingCars() {
        // The whole cart travels as a serializable extra, and the edited cart comes back in
        // onActivityResult under the same key.
        Intent intent = new Intent(ReadActivity.this, ShoppingCartActivity.class);
        intent.putExtra("SHOPPING_CART_LIST", shoppinglist);
        startActivityForResult(intent, Config.ACTIVITY_INTENT_CODE_CART);
    }

    /**
     * 广播消息接收
     */
    public class BookStoreBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty ReadBook starts reading; other broadcasts on ACTION are ignored.
            ReadBook readBook = (ReadBook) intent.getSerializableExtra("msg");
            if (!CheckUtil.isEmpty(readBook)) {
                toReadListener(readBook);
            }
        }
    }
    /**
     * 跳转阅读
     *
     * @param readBook
     */
    public void toReadListener(ReadBook readBook) {
        // A null or empty book falls back to a fixed book and unit id pair.
        if (CheckUtil.isEmpty(readBook)) {
            readBook = new ReadBook();
            readBook.setId("126");
            readBook.setUnitId("4025");
        }
        Intent intent = null;
        try {
            DomainSwitch.instance();
            // With book id "126" and unit id "4025" the key is "curriculum_" + APPID +
            // "_book_126_unit_4025", the same layout isDownload checks under the file home path.
            String mapStr = "curriculum_" + DomainSwitch.APPID + "_book_" + readBook.getId() + "_unit_" + readBook.getUnitId();
            List<UnitXML> unitXMLs = UnitXML.getMapXMLData(mapStr + "/map.xml");
            // When the map yields no units nothing is opened and the caller is not told.
            if (!CheckUtil.isEmpty(unitXMLs)) {
                netUnitModel.unitXMLs.clear();
                netUnitModel.unitXMLs.addAll(unitXMLs);
                netUnitModel.isDownload = 1;
                netUnitModel.setBookId(readBook.getId());
                netUnitModel.setId(readBook.getUnitId());
                // The first unit gets the unit id as an int; a non-numeric id throws
                // NumberFormatException, which the catch below swallows, so no screen opens.
                netUnitModel.getUnitXMLs().get(0).unitId = Integer.parseInt(netUnitModel.id);
                intent = new Intent(this, ReadListenActivity.class);
                intent.putExtra("ACTIVITY_INTENT_READLISTEN_BOOK", netUnitModel);
                intent.putExtra("SHOPPING_CART_LIST", readBook);
                startActivityForResult(intent, Config.ACTIVITY_INTENT_CODE_READLISTEN);
            }
        } catch (Exception e) {
            // Any failure while loading or launching is only printed.
            e.printStackTrace();
        }
    }
    /**
     * 设置购物车数量
     */
    private void setShoppingNum() {
        // The badge is hidden for an empty cart; the count is concatenated with "" so setText gets
        // a string rather than an int resource id.
        if (shoppinglist.data.size() <= 0) {
            study_read_shopping_cart_num.setVisibility(View.INVISIBLE);
        } else {
            study_read_shopping_cart_num.setVisibility(View.VISIBLE);
            study_read_shopping_cart_num.setText(shoppinglist.data.size() + "");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bookStoreBroadcast);
    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return getFragmentInstance(i);
        }
        @Override
        public int getCount() {
            DomainSwitch.instance();
            // Must agree with initFragmentView: two pages in this mode, one otherwise.
            return DomainSwitch.getIsBjb() ? 2 : 1;
        }
    }
    /**
     * 书架与书城的操作回调接口
     */
    public interface ReadBookInterface {
        /**
         * Implemented by readBookInterface and handed to both fragments; the boolean results are
         * chosen by the activity, with addShoppingCar returning whether the book was added.
         */
        public boolean toShoppingCar();

        public boolean addShoppingCar(boolean isAdd, ReadBook readBook);

        public boolean readAndNumAdd(ReadBook readBook);

        public boolean showPayDialog(ReadBook readBook);

        public void dismissPopupwindow(PopupWindow popupWindow, boolean isDismiss);

        public void updateBookStore(BookStoreListviewAdapter adapter, List<ReadBook> bookList);
    }

    /**
     * Reports only whether the unit's map.xml exists under the file home path, built with the same
     * naming as toReadListener.
     */
    public static boolean isDownload(ReadBook readBook) {
        String fileHomePath = KutingshuoLibrary.getInstance().getFileHomePath();
        DomainSwitch.instance();
        String filePath = fileHomePath + "curriculum_" + DomainSwitch.APPID + "_book_" + readBook.getId() + "_unit_" + readBook.getUnitId() + "/map.xml";
        File readFile = new File(filePath);
        boolean status = readFile.exists();
        return status;
    }
    public interface BookSelfRefreshInterface {
        public void refreshBookSelf();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; held-key repeats and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGroupType) {
                if (pup != null && pup.isShowing()) {
                    pup.dismiss();
                    // After closing the popup the bookstore list is reset to the list saved
                    // through updateBookStore, when one was given.
                    if (!CheckUtil.isEmpty(bookAdapter) && !CheckUtil.isEmpty(rbList) && rbList.size() > 0) {
                        bookAdapter.setData(rbList);
                        bookAdapter.notifyDataSetChanged();
                    }
                }
                // Cleared even when no popup was showing, so the next back press finishes the
                // activity.
                isGroupType = false;
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
