/*
 * Turns order records (ServiceInfo) into list rows for one of two list kinds, 1 or 2, fixed by the
 * type given to the constructor. For each row, getView reuses the row's cached Holder and sets the
 * category label and placeholder image from categoryPattnerID. It then takes the counterpart
 * user's fields, the status text and the right-hand buttons from mType and newOrderStatus. Some
 * clicks open a screen or the dialer directly. Others go through two optional listener interfaces
 * that the host registers with the setters, and these receive the item and a status constant.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.order.OrderSubmitActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.pkuie.ui.user.MyOrderCommentActivityNew;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.view.CircleImageView;

/**
 * Relies on the base class AbsBaseImageAdapter for mInflater, mContext, getItem, displayImage and
 * get2DecimalValue, so only getView and the listener wiring live here.
 */
public class NewUserOrderListAdapter extends AbsBaseImageAdapter<ServiceInfo> {

    /**
     * Status values compared against item.newOrderStatus. TYPE_CANCEL (-2) and TYPE_CLOSE (-1)
     * share one case in both lists and show the same cancelled text.
     */
    public static final int TYPE_CANCEL = -2;
    public static final int TYPE_CLOSE = -1;

    /**
     * TYPE_WAIT_CONFIRM, TYPE_COMPLETED and TYPE_WAIT_COMMENT are matched only in the type 1 list,
     * and the *_SALE values only in the type 2 list. TYPE_WAIT_PAY, TYPE_CANCEL and TYPE_CLOSE are
     * matched in both. The type 2 list still passes TYPE_WAIT_COMMENT, not TYPE_WAIT_COMMENT_SALE,
     * to the first-button listener.
     */
    public static final int TYPE_WAIT_PAY = -3;
    public static final int TYPE_WAIT_CONFIRM = 1;
    public static final int TYPE_COMPLETED = 8;
    public static final int TYPE_WAIT_CONFIRM_SALE = 9;
    public static final int TYPE_WAIT_COMMENT = 7;
    public static final int TYPE_COMPLETED_SALE = 12;
    public static final int TYPE_WAIT_COMMENT_SALE = 11;

    /**
     * List kinds for the constructor. getView compares mType against the literals 1 and 2, not
     * these names. TYPE_MY_ORDER_BUY has the same value 1 as the status TYPE_WAIT_CONFIRM, but the
     * two are compared against different fields.
     */
    public static final int TYPE_MY_ORDER_BUY = 1;
    public static final int TYPE_MY_ORDER_SALE = 2;

    /**
     * Set once in the constructor. The value 2 makes rows use the three* user fields and the value
     * 1 the second* fields. Any other value leaves a row with only its category label and order
     * image bound. It is also forwarded to the comment screen as extra.new.order.user.type.
     */
    private int mType;
    
    /**
     * Both are null until the setters run. Each click handler reads the field at click time, so a
     * listener set after rows are bound still receives clicks, and a null listener makes that
     * click do nothing.
     */
    private OrderRightFirstButtonListener mRightFirstButtonListener;
    private OrderRightSecondButtonListener mRightSecondButtonListener;

    /**
     * type should be 1 or 2, the only values getView handles (see mType).
     */
    public NewUserOrderListAdapter(Context context, int type) {
        super(context);
        this.mType = type;
    }

    /**
     * Builds or recycles a row and rebinds it from the item at position. A recycled row keeps its
     * earlier visibility, text, style and click listeners, so each status branch sets again every
     * right button it touches.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        // A new row is inflated once and its child views are cached in a Holder stored as the
        // view's tag. Later binds of the same row then skip the findViewById lookups.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = mInflater.inflate(R.layout.list_new_order_item, null);
            mHolder.userLayout = (LinearLayout) convertView.findViewById(R.id.top_headimg_layout);
            mHolder.profileImageView = (CircleImageView) convertView.findViewById(R.id.user_image);
            mHolder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.orderImg = (ImageView) convertView.findViewById(R.id.order_img);
            mHolder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            mHolder.orderCagetory = (TextView) convertView.findViewById(R.id.order_cagetory);
            mHolder.orderName = (TextView) convertView.findViewById(R.id.order_name);
            mHolder.orderDate = (TextView) convertView.findViewById(R.id.order_date);
            mHolder.orderPrice = (TextView) convertView.findViewById(R.id.order_price);
            mHolder.orderNum = (TextView) convertView.findViewById(R.id.order_number);
            mHolder.orderToTal = (TextView) convertView.findViewById(R.id.order_total);
            mHolder.LeftButton = (Button) convertView.findViewById(R.id.left_button);
            mHolder.rightFirstButton = (Button) convertView.findViewById(R.id.right_first_button);
            mHolder.rightSecondButton = (Button) convertView.findViewById(R.id.right_second_button);
            mHolder.mBottomButtonLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_button_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // item is final so the click listeners created below capture this row's record. When the
        // row is recycled, the next bind installs new listeners for the new record.
        final ServiceInfo item = getItem(position);
        int defalutImg ;
        // categoryPattnerID chooses both the category label text and the placeholder drawable. IDs
        // 4, 3 and 8 each have their own pair, and every other ID falls into the last branch. ID 8
        // also hides the first right button in the finished states further down.
        if(item.categoryPattnerID == 4){
        	defalutImg = R.drawable.ic_activity_list_defalut_img;
        	mHolder.orderCagetory.setText("活动");
        } else if(item.categoryPattnerID == 3){
        	defalutImg = R.drawable.ic_course_list_defalut_img;
        	mHolder.orderCagetory.setText("课程");
        } else if(item.categoryPattnerID == 8){
        	defalutImg = R.drawable.ic_funing_list_default;
        	mHolder.orderCagetory.setText("融资");
        } else {
        	defalutImg = R.drawable.ic_service_list_defalut_img;
        	mHolder.orderCagetory.setText("服务");
        }
        // The one placeholder serves both while loading and on failure. The URL is the image base
        // from URL.NEW_IMAGE_URL, then imageUrl, then the literal "@200w".
        displayImage(mHolder.orderImg, URL.NEW_IMAGE_URL.getUrl() + item.imageUrl+"@200w",
        		defalutImg, defalutImg);
        // Type 2 list: the row's user header shows the other party from the three* fields, with
        // the unknown-user drawable while that head image loads or if it fails.
        if (mType == 2) {
            displayImage(mHolder.profileImageView,
                    URL.USER_HEAD_IMAGE_URL.getUrl() + item.threeHeadImg,
                    R.drawable.user_icon_unknow_default,
                    R.drawable.user_icon_unknow_default);
            mHolder.userNameTextView.setText(item.threeUserName);
            // Tapping the user header opens UserDetailActivity, with threeUserId under the key
            // extra.user.id.
            mHolder.userLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    intent.putExtra("extra.user.id", item.threeUserId);
                    mContext.startActivity(intent);
                }
            });
            // Waiting-to-pay, cancelled or closed, and paid-awaiting-confirmation rows have no
            // actions. They hide both right buttons and the whole bottom button layout, while the
            // two finished states make that layout visible again.
            switch (item.newOrderStatus) {
                case TYPE_WAIT_PAY:// 待支付
                    mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_wait_pay));
                    mHolder.rightFirstButton.setVisibility(View.GONE);
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    mHolder.mBottomButtonLayout.setVisibility(View.GONE);
                    break;
                case TYPE_CANCEL:
                case TYPE_CLOSE:    //买家订单取消状态
                    mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_cancel));
                    mHolder.rightFirstButton.setVisibility(View.GONE);
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    mHolder.mBottomButtonLayout.setVisibility(View.GONE);
                    break;
                case TYPE_WAIT_CONFIRM_SALE:    //已付款待确定
                    mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_wait_sure));
                    mHolder.rightFirstButton.setVisibility(View.GONE);
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    mHolder.mBottomButtonLayout.setVisibility(View.GONE);
                    break;
                case TYPE_WAIT_COMMENT_SALE:    //卖家订单待评论
                    mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_finished));
                    mHolder.mBottomButtonLayout.setVisibility(View.VISIBLE);
                    // Category 8 rows get no comment button. Other rows restyle the first button
                    // with the blue selector and hand the item to the first-button listener tagged
                    // TYPE_WAIT_COMMENT.
                    if(item.categoryPattnerID == 8){
                    	mHolder.rightFirstButton.setVisibility(View.GONE);
                    }else{
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    // 0xFF12B7F5 is an opaque ARGB colour literal that goes with the blue selector
                    // background. The finished-state buttons take their colour from
                    // R.color.new_order_text_color instead.
                    mHolder.rightFirstButton.setTextColor(0xFF12B7F5);
                    mHolder.rightFirstButton.setText(mContext.getString(R.string.new_order_wait_comment));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mRightFirstButtonListener != null) {
                                mRightFirstButtonListener.onRightFirstInfoItem(item, TYPE_WAIT_COMMENT);
                            }
                        }
                    });
                    }
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    break;
                // Completed rows use the plain button style and open MyOrderCommentActivityNew
                // directly, passing ownID and mType, with no listener involved.
                case TYPE_COMPLETED_SALE:   //卖家订单已完成
                	mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_finished));
                    mHolder.mBottomButtonLayout.setVisibility(View.VISIBLE);
                    if(item.categoryPattnerID == 8){
                    	mHolder.rightFirstButton.setVisibility(View.GONE);
                    }else{
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_selector);
                    mHolder.rightFirstButton.setTextColor(mContext.getResources().getColor(
                            R.color.new_order_text_color));
                    mHolder.rightFirstButton.setText(mContext
                            .getString(R.string.new_order_check_comment));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    MyOrderCommentActivityNew.class);
                            intent.putExtra("extra.service.own.id", item.ownID);
                            intent.putExtra("extra.new.order.user.type", mType);
                            mContext.startActivity(intent);
                        }
                    });
                    }
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    break;
            }
            mHolder.orderName.setText(item.name);
            // Keeps only the text before the first space of newOrderDate, so a value shaped "A B"
            // shows "A". An empty value writes "" so a recycled row does not keep the previous
            // order's date.
            if (!StringUtils.isEmpty(item.newOrderDate)) {
                String time = (String) item.newOrderDate.subSequence(
                        0, item.newOrderDate.indexOf(" "));
                mHolder.orderDate.setText(time);
            } else {
                mHolder.orderDate.setText("");
            }
            // Shows the unit price formatted by get2DecimalValue after the currency string
            // resource, and the quantity with an "x" prefix, e.g. buyNumber 3 gives "x3".
            mHolder.orderPrice.setText(mContext.getString(R.string.rmb) + get2DecimalValue(item.price));
            mHolder.orderNum.setText("x" + item.buyNumber);
            // The sale list shows the stored totalPrice rather than recomputing it.
            mHolder.orderToTal.setText(mContext.getString(R.string.new_order_total_tip, item.buyNumber,
                    get2DecimalValue(item.totalPrice)));
            // With a counterpart phone number, the left button is given the contact text and an
            // ACTION_DIAL intent on a tel: URI. ACTION_DIAL opens the dialer prefilled and does
            // not place the call. Without a number, the button is set to GONE.
            if (!StringUtils.isEmpty(item.threeUserPhone)) {
                mHolder.LeftButton.setVisibility(View.VISIBLE);
                mHolder.LeftButton.setText(mContext.getString(R.string.new_order_content_buy));
                mHolder.LeftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + item.threeUserPhone));
                        mContext.startActivity(intent);
                    }
                });
                
            }else{
            	mHolder.LeftButton.setVisibility(View.GONE);
            	
            }
            mHolder.LeftButton.setVisibility(View.GONE);
        } else if (mType == 1) {
            displayImage(mHolder.profileImageView,
                    URL.USER_HEAD_IMAGE_URL.getUrl() + item.secondHeadImg,
                    R.drawable.user_icon_unknow_default,
                    R.drawable.user_icon_unknow_default);
            mHolder.userNameTextView.setText(item.secondUserName);
            // The header opens the same user detail screen, here keyed by secondUserId.
            mHolder.userLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserDetailActivity.class);
                    intent.putExtra("extra.user.id", item.secondUserId);
                    mContext.startActivity(intent);
                }
            });
            // A waiting-to-pay row shows both right buttons. "Pay" sends the item to the first
            // listener with TYPE_WAIT_PAY, and "cancel order" sends it to the second listener.
            switch (item.newOrderStatus) {
                case TYPE_WAIT_PAY:
                    mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_wait_pay));
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    mHolder.rightFirstButton.setTextColor(0xFF12B7F5);
                    mHolder.rightSecondButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setText(mContext.getString(R.string.new_order_go_pay));
                    mHolder.rightSecondButton.setText(mContext.getString(R.string.new_order_cancel_order));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mRightFirstButtonListener != null) {
                                mRightFirstButtonListener.onRightFirstInfoItem(item, TYPE_WAIT_PAY);
                            }
                        }
                    });
                    mHolder.rightSecondButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 取消订单
                            if (mRightSecondButtonListener != null) {
                                mRightSecondButtonListener.onRightSecondInfoItem(item);
                            }
                        }
                    });
                    break;
                // Cancelled or closed rows offer buying again. The whole item goes to
                // OrderSubmitActivity as extra.service.info, which Intent.putExtra accepts only
                // because ServiceInfo is Parcelable or Serializable.
                case TYPE_CANCEL:
                case TYPE_CLOSE:
                	mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_cancel));
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    mHolder.rightFirstButton.setTextColor(0xFF12B7F5);
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    mHolder.rightFirstButton.setText(mContext.getString(R.string.new_order_again_buy));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, OrderSubmitActivity.class);
                            intent.putExtra("extra.service.info", item);
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                // Confirmation first shows a notice dialog with cancel and ok resources. Only the
                // dialog's submit callback forwards the item with TYPE_WAIT_CONFIRM, and
                // cancelling leaves the order untouched.
                case TYPE_WAIT_CONFIRM:
                	mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_wait_sure));
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    mHolder.rightFirstButton.setTextColor(0xFF12B7F5);
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    mHolder.rightFirstButton.setText(mContext.getString(R.string.new_order_sure_pay));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	 DialogUtils.showNoticeDialogNew(
                                     mContext,
                                     R.string.service_operate_use_title,
                                     mContext.getString(R.string.service_operate_use_notice),
                                     R.string.cancel, 
                                     R.string.ok,
                                     0,
                                     new DialogUtils.OnDialogButtonClickListener() {
                                         public void onSubmitClick() {
                                             if (mRightFirstButtonListener != null) {
                                                 mRightFirstButtonListener.onRightFirstInfoItem(item, TYPE_WAIT_CONFIRM);
                                             }
                                         }

                                         public void onCancelClick() {
                                         }
                                     });
                         }                    	 
                    });
                    break;
                // Same rule as the type 2 comment case: category 8 gets no button, and other
                // categories call the first listener with TYPE_WAIT_COMMENT.
                case TYPE_WAIT_COMMENT:
                	mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_finished));
                    if(item.categoryPattnerID == 8){
                    	mHolder.rightFirstButton.setVisibility(View.GONE);
                    }else{
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_blue_selector);
                    mHolder.rightFirstButton.setTextColor(0xFF12B7F5);
                    mHolder.rightFirstButton.setText(mContext
                            .getString(R.string.new_order_wait_comment));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mRightFirstButtonListener != null) {
                                mRightFirstButtonListener.onRightFirstInfoItem(item, TYPE_WAIT_COMMENT);
                            }
                        }
                    });
                    }
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    break;
                // Completed rows open the comment screen directly, just as completed rows do in
                // the type 2 list.
                case TYPE_COMPLETED:
                	mHolder.orderStatus.setText(mContext.getString(R.string.new_order_status_finished));
                    if(item.categoryPattnerID == 8){
                    	mHolder.rightFirstButton.setVisibility(View.GONE);
                    }else{
                    mHolder.rightFirstButton.setVisibility(View.VISIBLE);
                    mHolder.rightFirstButton.setBackgroundResource(R.drawable.order_button_selector);
                    mHolder.rightFirstButton.setTextColor(mContext.getResources().getColor(
                            R.color.new_order_text_color));
                    mHolder.rightFirstButton.setText(mContext
                            .getString(R.string.new_order_check_comment));
                    mHolder.rightFirstButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    MyOrderCommentActivityNew.class);
                            intent.putExtra("extra.service.own.id", item.ownID);
                            intent.putExtra("extra.new.order.user.type", mType);
                            mContext.startActivity(intent);
                        }
                    });
                    }
                    mHolder.rightSecondButton.setVisibility(View.GONE);
                    break;
            }
            mHolder.orderName.setText(item.name);
            if (!StringUtils.isEmpty(item.newOrderDate)) {
                String time = (String) item.newOrderDate.subSequence(
                        0, item.newOrderDate.indexOf(" "));
                mHolder.orderDate.setText(time);
            } else {
                mHolder.orderDate.setText("");
            }
            mHolder.orderPrice.setText(mContext.getString(R.string.rmb) + get2DecimalValue(item.price));
            mHolder.orderNum.setText("x" + item.buyNumber);
            // The buy list computes the total as buyNumber times the unit price: price 9.9 and
            // buyNumber 3 show 29.70.
            mHolder.orderToTal.setText(mContext.getString(R.string.new_order_total_tip, item.buyNumber,
                    get2DecimalValue(item.buyNumber * item.price)));
            // contectType chooses how the left button reaches the seller. 0 means a phone number,
            // 1 and 2 show contectContent inside the new_order_tip_contanct_email or
            // new_order_tip_contanct_wx message, and any other value sets the button to GONE.
            if (item.contectType == 0) {
                mHolder.LeftButton.setVisibility(View.VISIBLE);
                mHolder.LeftButton.setText(mContext.getString(R.string.new_order_content_sale));
                mHolder.LeftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// Dials only when contectContent passes CommonUtils.isMobileNumber.
                    	// Otherwise the content is shown in a notice dialog built with just the ok
                    	// resource, where the other two button arguments are 0.
                    	if(CommonUtils.isMobileNumber(item.contectContent)){
                         Intent intent = new Intent(Intent.ACTION_DIAL,
                                  Uri.parse("tel:" + item.contectContent));
                         mContext.startActivity(intent);
                    	}else{
                    		 DialogUtils.showNoticeDialogNew(
                                     mContext,
                                     R.string.service_operate_use_title, 
                                     mContext.getString(R.string.new_order_tip_contanct_tel, item.contectContent),
                                     0, 
                                     0, 
                                     R.string.ok,
                                     new DialogUtils.OnDialogButtonClickListener() {
                                         public void onSubmitClick() {
                                         }
                                         public void onCancelClick() {
                                         }
                                     });
                    	}
                    }
                });
            } else if (item.contectType == 1) {
                mHolder.LeftButton.setVisibility(View.VISIBLE);
                mHolder.LeftButton.setText(mContext.getString(R.string.new_order_content_sale));
                mHolder.LeftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	 // The dialog callbacks are empty, so closing the dialog has no effect on
                    	 // the order.
                    	 DialogUtils.showNoticeDialogNew(
                                 mContext,
                                 R.string.service_operate_use_title, 
                                 mContext.getString(R.string.new_order_tip_contanct_email, item.contectContent),
                                 0, 
                                 0, 
                                 R.string.ok,
                                 new DialogUtils.OnDialogButtonClickListener() {
                                     public void onSubmitClick() {
                                     }
                                     public void onCancelClick() {
                                     }
                                 });
                    }
                });
            } else if (item.contectType == 2) {
                mHolder.LeftButton.setVisibility(View.VISIBLE);
                mHolder.LeftButton.setText(mContext.getString(R.string.new_order_content_sale));
                mHolder.LeftButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                   	 DialogUtils.showNoticeDialogNew(
                                mContext,
                                R.string.service_operate_use_title, 
                                mContext.getString(R.string.new_order_tip_contanct_wx, item.contectContent),
                                0, 
                                0, 
                                R.string.ok,
                                new DialogUtils.OnDialogButtonClickListener() {
                                    public void onSubmitClick() {
                                    }
                                    public void onCancelClick() {
                                    }
                                });
                    }
                });
            }else{
            	mHolder.LeftButton.setVisibility(View.GONE);
            	
            }
            mHolder.LeftButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Can be called before or after rows are bound, because clicks read the field when they fire.
     * Passing null turns those listener-driven actions into no-ops.
     */
    public void setRightFirstButtonListener(OrderRightFirstButtonListener mRightFirstButtonListener) {
        this.mRightFirstButtonListener = mRightFirstButtonListener;
    }

    /**
     * Same rule as the first setter. This listener is reached only from a type 1 waiting-to-pay
     * row's second button.
     */
    public void setRightSecondButtonListener(OrderRightSecondButtonListener mRightSecondButtonListener) {
        this.mRightSecondButtonListener = mRightSecondButtonListener;
    }

    /**
     * Row view cache kept as the convertView tag. Its fields must match the ids looked up when a
     * row is inflated, since later binds use only these references.
     */
    private class Holder {
        public LinearLayout userLayout;
        public CircleImageView profileImageView;
        public TextView userNameTextView;
        public ImageView orderImg;
        public TextView orderStatus;
        public TextView orderCagetory;
        public TextView orderName;
        public TextView orderDate;
        public TextView orderPrice;
        public TextView orderNum;
        public TextView orderToTal;
        public Button LeftButton;
        public Button rightFirstButton;
        public Button rightSecondButton;
        public RelativeLayout mBottomButtonLayout;
    }

    /**
     * Receives the item plus the status constant for the requested action. From the shown callers
     * that is TYPE_WAIT_PAY, TYPE_WAIT_CONFIRM after the dialog is accepted, or TYPE_WAIT_COMMENT.
     */
    public interface OrderRightFirstButtonListener {
        void onRightFirstInfoItem(ServiceInfo item, int type);
    }

    /**
     * Receives the item when a type 1 waiting-to-pay row's cancel button is tapped, the only place
     * it is called.
     */
    public interface OrderRightSecondButtonListener {
        void onRightSecondInfoItem(ServiceInfo item);
    }
}
