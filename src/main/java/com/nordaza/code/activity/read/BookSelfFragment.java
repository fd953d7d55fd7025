/*
 * Shows the signed-in user's bookshelf in a pull-to-refresh list and keeps it in step with the
 * server. On each resume or pull, getData first loads the locally stored shelf and shows it. It
 * then records in type whether local books existed and calls getBookSelfList to sync.
 * getBookSelfList either reuses the local list while isContentStatus is false, or fetches the
 * server list. It merges each book's unit count, read count and score from the local entry with
 * the same id, saves the merged list and refreshes the adapter. Tapping a book opens it if its
 * unit's map.xml exists on disk, otherwise starts a download of that unit.
 */
package com.nordaza.code.activity.read;

import android.view.View;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.activity.read.adapter.BaseFragment;
import com.nordaza.code.activity.read.bookself.BookSelfListviewAdapter;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.model.BookDB.ReadBook;
import com.nordaza.code.net.FileLoadInfo;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.NetRequest;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ToastUtil;
import com.nordaza.code.widget.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh listener, so a pull on the list runs getData again.
 */
public class BookSelfFragment extends BaseFragment implements XListView.OnRefreshListener {

    /**
     * Replaced on every getInstance call, so it points at the most recently created fragment.
     */
    public static BookSelfFragment instance = null;
    private XListView bookself_listview = null;
    private BookSelfListviewAdapter adapter = null;
    private List<ReadBook> bookselfList = null;
    private ReadActivity readActivity = new ReadActivity();
    /**
     * Holds -1 until the first getData; getBookSelfList reads it to choose between building a new
     * adapter and updating the existing one.
     */
    private int type = -1;//0无本地数据，1有本地数据

    /**
     * Sets the static mContext inherited from BaseFragment before creating a new fragment; each
     * call returns a fresh instance.
     */
    public static BookSelfFragment getInstance(ReadActivity context) {
        mContext = context;
        instance = new BookSelfFragment();
        return instance;
    }



    public static BookSelfFragment getInstance() {
        instance = new BookSelfFragment();
        return instance;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivity(), R.layout.study_read_bookself_fragment_layout, null);


        return view;
    }

    @Override
    public void initWidget(View view) {
        bookself_listview = (XListView) view.findViewById(R.id.bookself_listview);
        bookself_listview.setOnRefreshListener(this);
        bookself_listview.setRefreshTime("2000");
        // The footer stays hidden here, and setData hides it again after each adapter rebuild.
        bookself_listview.showOrHideFooter(false);

    }


    @Override
    public void addListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        PayDialog.getInstance();
        if (PayDialog.isPayALipayStatus()) {

        }
        // Runs the full local-then-server reload each time the fragment returns to the foreground.
        getData();

    }

    /**
     * The click callback reads the field bookselfList rather than the argument, so clicks follow
     * later replacements of the field. The adapter is only attached when the list is non-empty,
     * although the field is assigned either way.
     */
    private void setData(List<ReadBook> bselfList) {
        adapter = new BookSelfListviewAdapter(getActivity(), new BookSelfListviewAdapter.BookSelfListviewAdapterInterface() {
            @Override
            public void itemClick(int position) {
                if (!CheckUtil.isEmpty(bookselfList)) {
                    startReadOrGetData(bookselfList.get(position));
                }
            }
        });
        if (!CheckUtil.isEmpty(bselfList)) {
            adapter.setData(bselfList);
            bookself_listview.setAdapter(adapter);
        }
        bookself_listview.showOrHideFooter(false);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * The local store is read first, then getBookSelfList is always called to sync.
     */
    @Override
    public void getData() {
        if (CheckUtil.isEmpty(bookselfList)) {
            bookselfList = null;
            bookselfList = new ArrayList<ReadBook>();
        }
        bookselfList = ReadBook.getSelfBookList();
        if ((!CheckUtil.isEmpty(bookselfList)) && bookselfList.size() > 0) {

            // The adapter is built only once; later calls leave updates to getBookSelfList, which
            // pushes data into the existing adapter.
            if (CheckUtil.isEmpty(adapter)) {
                setData(bookselfList);
            }
            type = 1;
        } else {
            type = 0;
        }
        getBookSelfList();
    }

    /**
     * 开始阅读或者获取数据
     */
    public void startReadOrGetData(ReadBook readBook) {
        String fileHomePath = KutingshuoLibrary.getInstance().getFileHomePath();
        DomainSwitch.instance();
        // For book id 5 in unit 3 this gives fileHomePath + "curriculum_" + APPID +
        // "_book_5_unit_3/map.xml". The presence of that file is what the code treats as the unit
        // being ready to read.
        String filePath = fileHomePath + "curriculum_" + DomainSwitch.APPID + "_book_" + readBook.getId() + "_unit_" + readBook.getUnitId()
                + "/map.xml";
        File readFile = new File(filePath);
        if (readFile.exists()) {//如果文件存在,直接阅读
            readBookInterface.readAndNumAdd(readBook);//阅读且增加阅读次数
        } else {//加载书
            FileLoadInfo.downLoadUtilZipRead(getActivity(), readBook.getUnitId(),readBook.getId(), readBook.name, readBook);
        }
    }

    /**
     * 获取书架
     */
    private void getBookSelfList() {
        // When isContentStatus is false the server request is skipped. Any local list is pushed
        // into the adapter, or a dialog is shown if there are no local books, and the refresh
        // indicator is stopped in every case.
        if (!BaseActivity.isContentStatus(getActivity())) {
            if ((type == 1) && !CheckUtil.isEmpty(bookselfList) && !CheckUtil.isEmpty(adapter)) {
                adapter.setData(bookselfList);
                adapter.notifyDataSetChanged();
            } else if ((type == 0) && CheckUtil.isEmpty(bookselfList)) {
                    BaseActivity.dialogNetStatusDialog(getActivity(), "\u6ca1\u6709\u7f51\u7edc\u54e6,\n\u5feb\u628a\u7f51\u7edc\u6253\u5f00\u5427!");
            }

            bookself_listview.stopRefresh();
            return;
        }
        // The second argument is true only when ReadActivity's page index is 0.
        NetLoading.getInstance().getBookSelfList(getActivity(), (ReadActivity.getiPage() == 0), new NetRequest.NetRequestCallback() {

            @Override
            public void requestSuccess(Exception e, int iCode, String strJson, boolean isCache) {
                // Stopped before the code check so the indicator clears for any response.
                bookself_listview.stopRefresh();
                if (iCode == 200) {
                    ReadBook readBook = ModelParser.parseModel(strJson, ReadBook.class);
                    if (CheckUtil.isEmpty(bookselfList)) {
                        bookselfList = new ArrayList<ReadBook>();
                    }
                    if (readBook.CheckCode()) {
                        if ((!CheckUtil.isEmpty(readBook.data)) && (readBook.data != null)) {
                            // Each server book is reset to iIsMyBook 0, the current user's id and
                            // aveScore -1. A local book whose id compares equal then overrides
                            // unit count, read count and score. For example, server book "12" with
                            // local readnum 4 keeps 4 and the local score, while unmatched books
                            // keep -1.
                            if ((!CheckUtil.isEmpty(readBook.data.size())) && !CheckUtil.isEmpty(bookselfList)) {
                                for (int i = 0; i < readBook.data.size(); i++) {//先拿书架类是因为有上次阅读书籍的次数,并且是这本书的次数
                                    readBook.data.get(i).iIsMyBook = 0;
                                    readBook.data.get(i).studentId = Token.getInstance().userMsgModel.id;
                                    readBook.data.get(i).aveScore = -1;
                                    if (!CheckUtil.isEmpty(bookselfList)) {
                                        for (int j = 0; j < bookselfList.size(); j++) {//同一本书沿用本地书架的单元数、阅读次数和分数
                                            if (readBook.data.get(i).id.compareTo(bookselfList.get(j).id) == 0) {
                                                readBook.data.get(i).setUnitnum(bookselfList.get(j).getUnitnum());
                                                readBook.data.get(i).setReadnum(bookselfList.get(j).getReadnum());
                                                readBook.data.get(i).setAveScore(bookselfList.get(j).getAveScore());
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The shelf becomes exactly the server list, so local books the
                                // server no longer returns are dropped.
                                bookselfList.clear();
                                bookselfList.addAll(readBook.data);
                            } else {
                                //首次进入，只需要赋值
                                bookselfList.clear();
                                bookselfList.addAll(readBook.data);
                                // There are no local values to carry over, so every book keeps a
                                // score of -1.
                                for (int i = 0; i < bookselfList.size(); i++) {//首次进入必须重新给数据赋值
                                    bookselfList.get(i).iIsMyBook = 0;
                                    bookselfList.get(i).studentId = Token.getInstance().userMsgModel.id;
                                    bookselfList.get(i).aveScore = -1;
                                }
                            }
                            // Both branches save the merged list so the next getData reads it
                            // locally. Type 0 builds the adapter here because getData had nothing
                            // to build it from, while type 1 updates the existing adapter.
                            if (type == 0) {
                                //无本地数据
                                ReadBook.saveOrUpdateList(bookselfList);
                                setData(bookselfList);
                            } else if (type == 1) {
                                //刷新
                                ReadBook.saveOrUpdateList(bookselfList);
                                if ((!CheckUtil.isEmpty(bookselfList)) && (bookselfList.size() > 0)) {
                                    adapter.setData(bookselfList);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }

                    }
                } else {
                    // On a non-200 code only a toast is shown, and the displayed shelf is left
                    // unchanged.
                    ToastUtil.toast("\u670d\u52a1\u5668\u7e41\u5fd9,\u8bf7\u7a0d\u5019\u518d\u8bd5!");
                }
            }
        });
    }

}
