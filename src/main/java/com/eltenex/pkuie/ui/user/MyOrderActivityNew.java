/*
 * Shows the user's orders as a paged list fetched from the server 20 rows at a time, with the
 * title and every request shaped by the user type passed in the launching Intent. Each reload goes
 * through httpRequest with the current offset, status filter and keyword, and onHttpSuccess then
 * replaces the rows (offset 0) or appends them. Searches, status changes, successful use or cancel
 * replies, and OK results from the pay or comment screens all set mOffset to 0 and isTop, so the
 * reply clears the list and scrolls to the top. Load-more advances mOffset by 20, and a failed
 * list request steps it back.
 */
package com.eltenex.pkuie.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltenex.lib.bean.ResultData;
import com.eltenex.lib.pulltorefresh.library.PullToRefreshBase;
import com.eltenex.lib.pulltorefresh.library.RefreshLoadmoreListView;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.UIUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.pkuie.ui.order.OrderPayActivity;
import com.eltenex.pkuie.ui.service.CommentActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.adapter.NewUserOrderListAdapter;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;

import java.util.List;

/**
 * 新的订单主页面
 * 其中的list是从服务端获取，由上层决定请求条件
 */
public class MyOrderActivityNew extends BaseTaskActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, RefreshLoadmoreListView.OnLoadMoreListener<ListView>,
        AdapterView.OnItemClickListener, Constants,
        NewUserOrderListAdapter.OrderRightFirstButtonListener, // 左侧边按钮点击事件
        NewUserOrderListAdapter.OrderRightSecondButtonListener {// 右侧二级侧边按钮点击事件
	
	/**支付页面的请求码*/
	private static final int REQUESTCODE_PAY = 0x100;
	/**去评价的页面 跳转*/
	private static final int REQUESTCODE_DIRECT_COMMENT = 0x200;
	
	/**
	 * Set in initView, which onCreate runs before the first request, so the HTTP callbacks can
	 * rely on these views.
	 */
	private RefreshLoadmoreListView mListView;
	private NewUserOrderListAdapter mAdapter;
	/**
	 * Shown in place of the list whenever the adapter ends up with no rows after a list reply.
	 */
	private View mEmptyView;

	/** 分页偏移量 */
	private int mOffset = 0;

	/** 订单状态筛选条件 */
	private int orderStatus = 0;
	/** 用户类型，2为卖出 */
    private int mUserType = 0;
    /** 是否为订单状态切换所致刷新数据，是则刷新直接置于顶部 */
	private boolean isTop = false;
	/** 搜索关键字*/
	private String keyWord = "";
    /** 其中有操作未刷新*/
	private boolean isOperFlag = false;
	
	/**
	 * Overwritten in onCreate before it is read.
	 */
	private String activityTitle = "\u5168\u90e8\u8ba2\u5355";

	/** 初次进入该页面 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because the title, the adapter in initView and every request depend on
		// mUserType.
		getExtra();
		// Type 2 picks the selling-side title; any other value, including the default 0 when the
		// extra is absent, picks the buying-side one.
		if(mUserType == 2){
			activityTitle = "\u5168\u90e8\u5df2\u552e\u8ba2\u5355";
		}else{
			activityTitle = "\u5168\u90e8\u5df2\u8d2d\u8ba2\u5355";
		}
		
		NewOrderAddTitleViewWithBack(mUserType,
				activityTitle,
				new View.OnClickListener() {
					public void onClick(View v) {
						finishWithAnimation();
					}
				},
				new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							// Only the key-down searches; the key-up is consumed.
							if (event.getAction() != KeyEvent.ACTION_DOWN) {
								return true;
							}
							// 点击回车键的逻辑处理
							keyWord = getTitleEditTextContent();
							// An empty keyword only shows a tip and sends nothing, so the current
							// list stays as it is.
							if(StringUtils.isEmpty(keyWord)){
								UIUtils.showToast(R.string.new_order_search_total_tip);
								return true;
							}
							// A new search restarts from the first page, and its reply clears the
							// old rows.
							mOffset = 0;
							isTop = true;
							httpRequest(true, orderStatus, keyWord);
							return true;
						}
						return false;
					}
				});


		// The layout must be added before initView looks up the list and empty views inside it.
		addContentView(R.layout.activity_my_order_sale_and_buy);

		initView();

		// The first load uses offset 0, status 0 and an empty keyword.
		httpRequest(true,orderStatus, keyWord);
	}

	private void getExtra(){
		Intent intent = getIntent();
		// Defaults to 0 when the Intent carries no user type.
		mUserType = intent.getIntExtra("extra.new.order.user.type", 0);
	}

	private void initView() {
		// 订单 listview
		mListView = (RefreshLoadmoreListView) findViewById(R.id.order_listview);
		mEmptyView = findViewById(R.id.empty_layout);
		// The adapter also receives the user type, and its two button callbacks come back to this
		// activity.
		mAdapter = new NewUserOrderListAdapter(this,mUserType);
		mListView.setAdapter(mAdapter);
		mAdapter.setRightFirstButtonListener(this);
		mAdapter.setRightSecondButtonListener(this);

		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
	}

    /**
     * The page size is fixed at 20, the same step used by onLoadMore and onHttpFailure; the type
     * argument is the order-status filter.
     */
    private void httpRequest(boolean canShowProgress, int type,String key) {
		httpRequest(RequestFactory.getNewOrderList(mOffset,
				20, key,type,mUserType),
				canShowProgress);
	}

	/** 点击某一项，进入该订单详情页面 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter indexes here, so row position 1 maps to item 0;
		// the header and the load-more footer open nothing.
		if (position < 1 || position > mAdapter.getCount()) {
			return;
		}
		ServiceInfo serviceInfo = mAdapter.getItem(position - 1);
		Intent mIntent = new Intent(MyOrderActivityNew.this,
				MyOrderDetailActivityNew.class);
		mIntent.putExtra("extra.service.info", serviceInfo);
		mIntent.putExtra("extra.new.order.user.type", mUserType);
		startActivity(mIntent);
	}

	/** 上拉翻页 */
	public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
		// Closes any open buy or sell pop-up window inherited from the base class before paging.
		if(mOrderPopWindowBuy !=null && mOrderPopWindowBuy.isShowing()){
			mOrderPopWindowBuy.dismiss();
		}
		if(mOrderPopWindowSell !=null && mOrderPopWindowSell.isShowing()){
			mOrderPopWindowSell.dismiss();
		}
		// Example: after the first page (offset 0) this asks for the next 20 rows with offset 20;
		// if that request fails, onHttpFailure sets it back to 0.
		mOffset += 20;
		httpRequest(true, orderStatus, keyWord);
	}

	/** 下拉刷新 */
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mOrderPopWindowBuy !=null && mOrderPopWindowBuy.isShowing()){
			mOrderPopWindowBuy.dismiss();
		}
		if(mOrderPopWindowSell !=null && mOrderPopWindowSell.isShowing()){
			mOrderPopWindowSell.dismiss();
		}
		// Unlike the other reload paths, isTop stays false here, so the old rows remain until a
		// non-empty reply replaces them.
		mOffset = 0;
		httpRequest(true, orderStatus, keyWord);
	}

	@Override
	protected void onHttpSuccess(URL id, Object result) {
		switch (id) {
		case NEW_ORDER_LIST_DATA:
			// The offset shows which gesture started the request, so only the matching refresh or
			// load-more indicator is stopped.
			if (mOffset == 0) {
				 // 关闭刷新动作
				 mListView.onRefreshComplete();
			} else if (mOffset>0) {
				 mListView.onLoadMoreComplete();
			}
			// A reset reload clears the old rows first, so an empty reply leaves an empty list
			// rather than the previous orders.
			if(mOffset == 0 && isTop){
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
			}
			if(result == null){
				mEmptyView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else{
				ResultData resultData = (ResultData) result;
				List<ServiceInfo> itemList = resultData.dataList;
				if (itemList != null && itemList.size()>0) {
					if (mOffset == 0) {
						mAdapter.clearData();
						mAdapter.setDataAndNotify(itemList);
						mListView.onLoadMoreInVisiable();
					} else {
						mAdapter.addDataAndNotify(itemList);
						mListView.onLoadMoreInVisiable();
					}
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// Load-more stays on while fewer rows are held than the server's total; for
				// example, 40 rows against a total of 45 keeps it on, and 45 rows turns it off.
				mListView.setCanLoadMore(mAdapter.getCount() >= resultData.total ? false
						: true);
				// Visibility is settled here from the adapter count and overrides the branches
				// above, so an empty load-more page still leaves the earlier rows visible.
				if(mAdapter.getCount()>0){
					mEmptyView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}

				// Only reset reloads scroll back to the first row; isTop is then cleared for the
				// next request.
				if (mOffset == 0 && isTop) {
					mListView.smoothScrollToPosition(0);
				}
				isTop = false;
			}
			break;
		case OPERATE_USE:
			// The result is unboxed as a Boolean, and on success the list is reloaded from the
			// first page so the order shows its new state.
			boolean isUsed = (Boolean)result;
			if(isUsed){
				UIUtils.showToast(
						getString(R.string.service_operate_use)
						+ getString(R.string.success));
				mOffset = 0;
				isTop = true;
				httpRequest(true, orderStatus, keyWord);
			}else{
				UIUtils.showToast(
						getString(R.string.service_operate_use)
						+ getString(R.string.fail));
			}
			break;
		case USER_CANCEL_ORDER_URL:
			// Only a successful cancel shows a toast and reloads; a false result does nothing.
			boolean isCanceled = (Boolean)result;
			if(isCanceled){
				UIUtils.showToast(getString(R.string.new_order_tip_cancle_order_success));
				mOffset = 0;
				isTop = true;
				httpRequest(true, orderStatus, keyWord);
			}
			
			break;
		default:
			break;
		}

	}

	@Override
	protected void setOrderStatus(int type) {
		// Keeps the current keyword and restarts from the first page before the base class handles
		// the status change.
		orderStatus = type;
		mOffset = 0;
		isTop = true;
		httpRequest(true, orderStatus, keyWord);
		super.setOrderStatus(type);
	}

	@Override
	protected void getKeyWord(boolean isHaveSearch) {
		// When the search is cleared, the keyword is emptied so the reload is filtered by status
		// alone.
		if(!isHaveSearch){
			keyWord = "";
		}
		mOffset = 0;
		isTop = true;
		httpRequest(true, orderStatus, keyWord);
		super.getKeyWord(isHaveSearch);
	}

	@Override
	public void onRightFirstInfoItem(final ServiceInfo info,int type) {
		switch (type) {
		// Opens the payment screen, whose result returns to onActivityResult under
		// REQUESTCODE_PAY.
		case -3:
			// 付款 进入 支付页面
			Intent payIntent = new Intent(MyOrderActivityNew.this,OrderPayActivity.class);
			payIntent.putExtra("extra.service.info", info);
			payIntent.putExtra("extra.started.from.wait.pay.fragment", true);
			startActivityForResult(payIntent,REQUESTCODE_PAY);
			
			break;
		case 1:
			// 确认使用
			httpRequest(RequestFactory.operateUse(info.ownID));
			break;
		case 7:
			//评价
            Intent commentIntent = new Intent(MyOrderActivityNew.this,
            		CommentActivity.class);
            // The comment screen gets the order's own, partner and service IDs, plus the user type
            // and the name and image for display.
            commentIntent.putExtra("extra.service.own.id", info.ownID);
            commentIntent.putExtra("extra.service.pattner.id", info.categoryPattnerID);
            commentIntent.putExtra("extra.service.id", info.id);
            
            commentIntent.putExtra("extra.type", mUserType);
            commentIntent.putExtra("extra.service.name", info.name);
            commentIntent.putExtra("extra.service.item.image.url", info.imageUrl);
            // 评价成功返回后刷新订单列表
            startActivityForResult(commentIntent, REQUESTCODE_DIRECT_COMMENT);
			break;
		// Any other type value does nothing.
		default:
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// RESULT_OK from either request code sets isOperFlag and reloads from the first page; any
    	// other result code changes nothing.
    	if(RESULT_OK == resultCode){
    		switch (requestCode) {
    		case REQUESTCODE_PAY:
    			UIUtils.showToast(R.string.pay_success);
    			break;
    		case REQUESTCODE_DIRECT_COMMENT:
    			break;
    		default:
    			break;
    		}
    		// isOperFlag is checked and cleared in onRestart.
    		isOperFlag = true;
  		   	mOffset = 0;
  		   	isTop = true;
  		   	httpRequest(true, orderStatus, keyWord);
    	}
    }
    
    @Override
    public void onRightSecondInfoItem(final ServiceInfo info) {
	          // 取消订单
	          DialogUtils.showNoticeDialogNew(MyOrderActivityNew.this,
	        		  R.string.service_operate_use_title,
	                  getString(R.string.new_order_tip_cancle_order),
	                  R.string.cancel,
	                  R.string.ok, 0,
	                  new DialogUtils.OnDialogButtonClickListener() {
	
	                      @Override
	                      public void onSubmitClick() {
	                          // Cancelling is keyed by cartID, not by the ownID used for
	                          // confirm-use.
	                          httpRequest(RequestFactory
	                                  .getUserCancelOrderData(info.cartID));
	                      }
	
	                      @Override
	                      public void onCancelClick() {
	
	                      }
	                  });
	}
	
	/**
	 * 返回页面时，若有操作成功则刷新列表
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The session flag is checked first; when both it and isOperFlag are set, only one reload
		// runs and isOperFlag stays set for a later restart.
		if (getSession().isOperatonSuccess) {
			mOffset = 0;
			isTop = true;
			// 如果有操作成功，刷新订单列表
			httpRequest(true, orderStatus, keyWord);
			// 刷新完后，将操作状态设置回初始状态
			getSession().isOperatonSuccess = false;
		}else if (isOperFlag) {
			mOffset = 0;
			isTop = true;
			// 如果有操作成功，刷新订单列表
			httpRequest(true, orderStatus, keyWord);
			// 刷新完后，将操作状态设置回初始状态
			isOperFlag = false;
		}
	}

	@Override
	protected void onHttpFailure(URL url) {
		// A page that failed to load is asked for again by the next load-more.
		if (url == URL.NEW_ORDER_LIST_DATA && mOffset > 0) {
			// Example: a failed load-more at offset 40 sets it back to 20, so the next load-more
			// asks for offset 40 again.
			mOffset -= 20;
			mListView.onLoadMoreComplete();
		}
	}
}
