/*
 * One page of the listening screen: a LinearLayout that inflates a scaled layout and shows the
 * image of the sentence at a fixed index in the activity's sentenceXMLs list. The constructor
 * stores the activity and index, then initView inflates the layout and calls loadBitMap.
 * clearBitMap and loadBitMap toggle the bBitMap flag, so the bitmap is fetched from the activity
 * once until it is cleared. If inflation runs out of memory, a global flag and a preference record
 * it, and the page stays empty with its image view left null.
 */
package com.nordaza.code.activity.read.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.read.ReadListenActivity;
import com.nordaza.code.base.KutingshuoLibrary;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.XML.SentenceXML;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.PreferencesUtil;
import com.nordaza.code.util.RelayoutViewTool;

/**
 * 听书中间图片
 * 
 */
public class ReadListListenImg extends LinearLayout {
	private ReadListenActivity context = null;
	private ReadListListenImgInterface readListListenImgInterface = null;
	private int iPosition = 0;
	private RelativeLayout mContainer = null;
	private LinearLayout study_readlisten_layout_img = null;
	private ImageView study_readlisten_img = null;
	/**
	 * True while the image view holds the sentence bitmap; it keeps loadBitMap from fetching
	 * again.
	 */
	private boolean bBitMap = false;

	public ReadListListenImg(ReadListenActivity cont, final int iItem, ReadListListenImgInterface inte) {
		super(cont);
		context = cont;
		readListListenImgInterface = inte;
		iPosition = iItem;
		initView();
	}

	public void clearBitMap() {
		bBitMap = false;
		if (!CheckUtil.isEmpty(study_readlisten_img)){
			study_readlisten_img.setImageBitmap(null);
		}
	}

	/**
	 * Loads only when the sentence has an image URL and nothing is shown yet; it relies on
	 * initView having found the image view.
	 */
	public void loadBitMap() {
		if (!CheckUtil.isEmpty(getSentence().img_url) && !bBitMap) {
			study_readlisten_img.setImageBitmap(context.getBitMap(getSentence().img_url));
			bBitMap = true;
		}
	}

	public void initView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		try {
			mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.study_readlistener_viewpage, null);
			RelayoutViewTool.relayoutViewWithScale(mContainer, Library.screenWidthScale);
		} catch (OutOfMemoryError e) {
			KutingshuoLibrary.getInstance().bMemoryCanUsed = false;// 分配内存不够了
			// Also stored in preferences, and the early return leaves this view with no children.
			PreferencesUtil.putPreferences("PMEMORY_CAN_USED", false);
			return;
		}

		addView(mContainer, lp);
		setGravity(Gravity.TOP);
		study_readlisten_layout_img = (LinearLayout) mContainer.findViewById(R.id.study_readlisten_layout_img);
		study_readlisten_img = (ImageView) mContainer.findViewById(R.id.study_readlisten_img);
		loadBitMap();
	}

	/**
	 * Looked up on each call, so it follows the activity's current list; iPosition must be within
	 * its size.
	 */
	public SentenceXML getSentence() {
		return context.sentenceXMLs.get(iPosition);
	}

	public interface ReadListListenImgInterface {
		public void onItem(int item);
	}

}
