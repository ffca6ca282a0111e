/*
 * Base activity that builds a swappable title bar and a content area, plus shared list-row
 * builders, category lookups and screen launchers for its subclasses. onCreate inflates the base
 * layout and caches its containers. A subclass then calls one title builder, which inflates a
 * header layout, wires its buttons and replaces whatever header was in the title container, and
 * then calls addContentView for its body. Title widgets are kept in fields that each builder
 * reassigns, so the setter helpers act on the most recently built header. Subclasses react to user
 * choices by overriding empty hook methods such as setOrderStatus, setQuestionStatus, getKeyWord,
 * afterTitleEditTextChanged and setCurrentPagePosition.
 */
package com.eltenex.pkuie.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.umeng.analytics.MobclickAgent;
import com.eltenex.lib.ui.AbsBaseFragmentActivity;
import com.eltenex.lib.utils.CommonUtils;
import com.eltenex.lib.utils.DeviceUtils;
import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.lib.utils.SystemUtils;
import com.eltenex.lib.utils.ViewUtils;
import com.eltenex.lib.view.CategoryTagView;
import com.eltenex.lib.view.DispatchTouchFrameLayout;
import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.GestureImageActivity;
import com.eltenex.pkuie.ui.service.ServiceDetailActivity;
import com.eltenex.pkuie.ui.service.UserDetailActivity;
import com.eltenex.service.Constants;
import com.eltenex.service.Session;
import com.eltenex.service.bean.Category;
import com.eltenex.service.bean.Requirement;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.bean.TeacherInfo;
import com.eltenex.service.bean.User;
import com.eltenex.service.request.URL;
import com.eltenex.service.utils.DialogUtils;
import com.eltenex.service.utils.LocalUtils;
import com.eltenex.service.utils.SystemBarTool;
import com.eltenex.service.view.CircleImageView;
import com.eltenex.service.view.DribSearchView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * TargetApi(11) and the NewApi suppression cover the View.getRotation and setRotation calls used
 * to flip the drop-down arrow, which exist only from API level 11. Subclasses inherit the
 * lifecycle analytics calls in onResume and onPause and must pick a title builder themselves; no
 * header is added by default.
 */
@TargetApi(11)
@SuppressLint({ "InflateParams", "NewApi" })
public abstract class BaseActivity extends AbsBaseFragmentActivity implements Constants {
    // Callback for the three-tab header built by addTabTitleView; the constants are the positions
    // passed to onTitleTabChanged, one for each radio button id that builder recognises.
    public interface OnTitleTabChangedListener {
        int SERVICE = 0;
        int PERSON = 1;
        int REQUIREMENT = 2;
        void onTitleTabChanged(int position);
    }

    private LinearLayout mBaseTitleLayout;
    private LinearLayout mTitleLayout;
    // Container that addContentView fills with the subclass body; it is protected so subclasses
    // can add or remove views directly.
    protected LinearLayout mContentLayout;
    // Points to the view most recently passed to addContentView; a second call adds another child
    // to mContentLayout and moves this reference to the new one.
    private View mChildRootView;
    protected DispatchTouchFrameLayout mFrameView;

    // Reassigned by nearly every title builder to the middle text of the header it inflates, so
    // setTitleMiddleText and the popup menus write to the current header only. Before any builder
    // has run it is null.
    private TextView mTitleMiddleTextView;
    private TextView mTitleMiddleTextNewPublishView;
    private TextView mTitleMiddleTextNewQuestionView;
    // Set only by the order and question title builders; the popup item handlers and onTouchEvent
    // rotate it, so those paths assume one of those builders has run.
    private ImageView belowArrow;
    // Right text button of the header; the one-text-button and search builders assign it, and the
    // search builders rewrite its label as the user types.
    private TextView mTitleRightButton;
    private ImageButton mTitleRightFirstButton;
    private ImageButton mTitleRightSecondButton;
    protected RadioGroup mMarketRg;
    private TextView mTitleSelectTextView;
    // Search field of the current header, assigned by the order, question and both search
    // builders; getTitleEditTextContent reads it, so it must be set before that is called.
    private EditText mTitleEditText;
    private TextView mTopNumTextView;
    // Category label in the search header, assigned only by addSearchTitleView and rewritten by
    // mHomeSelectClickListener when an entry of the category popup is tapped.
    private TextView mSelectCategoryTextView;

    // Starts true and is cleared by addTitleView, the three-argument addTextButtonTitleView and
    // both two-image-button variants that clear it first. Nothing in this class sets it back to
    // true, so once cleared every later builder on the same activity also hides its back button.
    private boolean mIsShowBackButton = true;
    // Both order popups and the question popup are built on first use and then reused; they stay
    // null until their header is tapped, which onTouchEvent checks before dismissing.
    protected PopupWindow mOrderPopWindowSell;
    protected PopupWindow mOrderPopWindowBuy;
    protected PopupWindow mPopWindowQuestion;

    // Entry order is the top-to-bottom order of the sell menu. Each string resource id is also
    // used as the view id of its menu item, which lets the click handler map a tapped item back to
    // an order status.
    private int[] textResIdsOrderSell = new int[]{R.string.new_order_status_all_sale, R.string.new_order_status_wait_pay,
            R.string.new_order_status_wait_sure, R.string.new_order_status_finished,
            R.string.new_order_status_cancel};

    // Same layout as the sell list except for the first entry, which is the label for all
    // purchases; popupWindowBuy switches on these ids.
    private int[] textResIdsOrderBuy = new int[]{R.string.new_order_status_all_buy, R.string.new_order_status_wait_pay,
            R.string.new_order_status_wait_sure, R.string.new_order_status_finished,
            R.string.new_order_status_cancel};
    // Three entries for the question filter menu; popupWindowQuestion maps them to statuses 0, 1
    // and 2 in this order.
    private int[] textResIdsQuestion = new int[]{R.string.new_question_answer_spanner_all,
            R.string.new_question_answer_spanner_class, R.string.new_question_answer_spanner_join};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The base layout must be set before initView, because initView looks up the title,
	    // content and frame containers inside it and they would be null otherwise.
	    setContentView(R.layout.activity_base);
	    initView();
	    // Puts the analytics agent into debug mode for every activity that extends this class.
	    MobclickAgent.setDebugMode(true);
	}

    // Position is the child index inside mMarketRg, so it needs addImageButtonRadioViewWithBack to
    // have run first. Checking the button fires the group listener, which calls
    // setCurrentPagePosition with 0 for the left button and 1 for the right one.
    protected void setTitleMarketRadio(int position) {
        ((RadioButton) mMarketRg.getChildAt(position)).setChecked(true);
    }

    protected void setTitleRightFirstButtonEnabled(boolean enabled) {
        mTitleRightFirstButton.setEnabled(enabled);
    }

    protected void setTitleRightFirstButtonSelected(boolean selected) {
        mTitleRightFirstButton.setSelected(selected);
    }

    protected void setTitleRightSecondButtonEnabled(boolean enabled) {
        mTitleRightSecondButton.setEnabled(enabled);
    }

    protected void hideTitleRightSecondButton() {
	    mTitleRightSecondButton.setVisibility(View.GONE);
    }

    // Writes to the middle text of the header built last; calling it before any title builder
    // fails because mTitleMiddleTextView is still null.
    protected void setTitleMiddleText(int titleResId) {
	    mTitleMiddleTextView.setText(titleResId);
	}

    protected void setTitleMiddleText(String text) {
	    mTitleMiddleTextView.setText(text);
	}

    // Delegates to ViewUtils so the enabled state is applied the same way as elsewhere in the
    // library; only valid after a builder that assigns mTitleRightButton.
    public void setTitleRightTextButtonEnabled(boolean enabled) {
	    ViewUtils.setViewEnabled(mTitleRightButton, enabled);
	}

	public void setTitleRightTextButtonContent(int textResId) {
	    mTitleRightButton.setText(textResId);
	}

    public void setTitleRightTextButtonContent(String text) {
        mTitleRightButton.setText(text);
    }

    // The search builders compare this label with the search string to decide whether to attach
    // the key forwarder to the right button.
    public String getTitleRightTextButtonContent() {
        return mTitleRightButton.getText().toString();
    }

	// Plain title with the back button hidden; because it clears mIsShowBackButton for the
	// instance, later back-button builders on this activity also hide it.
	protected void addTitleView(int titleResId) {
	    mIsShowBackButton = false;
        addTitleViewWithBack(titleResId);
	}

	protected void addTitleViewWithBack(int titleResId) {
        addTitleViewWithBack(titleResId, null);
	}

	protected void addTitleViewWithBack(String title) {
        addTitleViewWithBack(title, null);
	}

	protected void addTitleViewWithBack(OnClickListener backButtonClickListener) {
	    addTitleViewWithBack(0, backButtonClickListener);
    }

	// A titleResId of 0 or less leaves title null, so the header keeps whatever text its layout
	// defines; the single-listener overload relies on this by passing 0.
	protected void addTitleViewWithBack(int titleResId, final OnClickListener backButtonClickListener) {
	    String title = null;
	    if (titleResId > 0) {
	        title = getString(titleResId);
	    }
        addTitleViewWithBack(title, backButtonClickListener);
	}

	// Shared end point of the addTitleViewWithBack overloads. A null back listener falls back to
	// finishWithAnimation; an empty or null title leaves the layout's default text untouched.
	protected void addTitleViewWithBack(String title, final OnClickListener backButtonClickListener) {
	    View view = generateTextTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }
	    View backButton = view.findViewById(R.id.back_btn_layout);
	    // When the flag is false the button is made INVISIBLE rather than GONE, so it still takes
	    // its space and the middle text keeps its position.
	    if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
	    } else {
	        backButton.setVisibility(View.INVISIBLE);
	    }
	    
	    // Clearing first keeps exactly one header in the title container, so calling several
	    // builders in turn replaces the header instead of stacking them.
	    mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
	}

    // Header with a tappable text on the right. The right text is shown only when rightText is
    // non-empty; otherwise it is GONE and its listener, though attached, cannot be reached.
    protected void NewPublishAddTitleViewWithBack(String title, String rightText,
            final OnClickListener rightButtonClickListener, final OnClickListener backButtonClickListener) {
        View view = generateTextTitleViewNewPublish();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        mTitleMiddleTextNewPublishView = (TextView) view.findViewById(R.id.right_middle_text);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }

        if (!StringUtils.isEmpty(rightText)) {
            mTitleMiddleTextNewPublishView.setVisibility(View.VISIBLE);
            mTitleMiddleTextNewPublishView.setText(rightText);
        } else {
            mTitleMiddleTextNewPublishView.setVisibility(View.GONE);
        }

        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        // The wrapper passes the right text view itself to the caller's listener, and a null
        // listener makes taps do nothing instead of failing.
        mTitleMiddleTextNewPublishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(mTitleMiddleTextNewPublishView);
                }
            }
        });

        // This header sets a white background and asks SystemBarTool for a translucent status bar,
        // which the plain builders do not; the background persists for later builders on the same
        // activity since they do not reset it.
        mTitleLayout.setBackgroundColor(Color.WHITE);
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
        SystemBarTool.setTranslucentStatus(true, BaseActivity.this);
    }

    // Order header: tapping the title opens a status menu and a DribSearchView toggles between
    // title mode and a search field. orderType 2 selects the sell menu and any other value the buy
    // menu.
    protected void NewOrderAddTitleViewWithBack(final int orderType, String title,
            final OnClickListener backButtonClickListener, final OnKeyListener editKeyListener) {
        View view = generateTextTitleViewNewOrder();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        belowArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        // Kept final so the anonymous listeners below can reach the search view, title block and
        // cancel text after this method returns.
        final DribSearchView mDribSearchView = (DribSearchView) view.findViewById(R.id.dribSearchView);
        mTitleEditText = (EditText) view.findViewById(R.id.search_key_et);
        final LinearLayout topTitleLayout = (LinearLayout) view.findViewById(R.id.top_title_layout);
        final ImageView clearImage = (ImageView) view.findViewById(R.id.search_right_clear);
        final TextView cancelTv = (TextView) view.findViewById(R.id.search_right_cancel);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }

        // Opens or closes the popup and flips the arrow between 0 and 180 degrees so it points
        // down while closed and up while open; a second tap closes the popup and flips it back.
        topTitleLayout.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @TargetApi(11)
            @Override
            public void onClick(View v) {
                if (orderType == 2) {
                    popupWindowSell();
                } else {
                    popupWindowBuy();
                }
                if (belowArrow.getRotation() == 180) {
                    belowArrow.setRotation(0);
                } else {
                    belowArrow.setRotation(180);
                }
            }

        });

        // Tapping the search icon moves the view to its line state, hides the title block and
        // shows the cancel text; the line state then reaches onChange below.
        mDribSearchView.setOnClickSearchListener(new DribSearchView.OnClickSearchListener() {
            @Override
            public void onClickSearch() {
                mDribSearchView.changeLine();
                topTitleLayout.setVisibility(View.GONE);
                cancelTv.setVisibility(View.VISIBLE);
            }
        });

        mDribSearchView.setOnChangeListener(new DribSearchView.OnChangeListener() {
            @Override
            public void onChange(DribSearchView.State state) {
                // The DribSearchView state decides the mode: SEARCH returns to title mode and
                // tells the subclass through getKeyWord(false), LINE shows and focuses the field,
                // calls getKeyWord(true) and opens the keyboard on it.
                switch (state) {
                    case SEARCH:
                        mTitleEditText.setVisibility(View.GONE);
                        topTitleLayout.setVisibility(View.VISIBLE);
                        getKeyWord(false);
                        hideSoftInput();
                        break;
                    case LINE:
                        mTitleEditText.setVisibility(View.VISIBLE);
                        // The field is made focusable again before requestFocus, because a view
                        // that cannot take focus ignores the request and the keyboard would not
                        // open on it.
                        mTitleEditText.setFocusable(true);
                        mTitleEditText.setFocusableInTouchMode(true);
                        mTitleEditText.requestFocus();
                        getKeyWord(true);
                        showSoftInput(mTitleEditText);
                        break;
                    default:
                        break;
                }
            }
        });
        // Cancel returns the view to its search state, which triggers the SEARCH branch above and
        // restores the title block.
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDribSearchView.changeSearch();
                cancelTv.setVisibility(View.GONE);
            }
        });
        mTitleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows cancel and hides the clear icon; once text is typed the
                // clear icon replaces cancel, which is made INVISIBLE so the layout does not
                // shift.
                if (TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.GONE);
                    cancelTv.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        clearImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text triggers the watcher above with an empty value, so the clear
                // icon hides and cancel comes back.
                mTitleEditText.setText("");
            }
        });

        mTitleEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key event is forwarded to the caller, but false is returned whatever the
                // caller decides, so the field still handles the key itself.
                if (editKeyListener != null) {
                    editKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });

        mTitleLayout.setBackgroundColor(Color.WHITE);
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
        SystemBarTool.setTranslucentStatus(true, BaseActivity.this);
    }

    // Question header: same search and title toggling as the order header, but the title tap opens
    // the question filter menu and the field forwards editor actions, such as the keyboard action
    // key, instead of raw key events.
    protected void NewQuestionAddTitleViewWithBack(String title,
            final OnClickListener backButtonClickListener, final OnEditorActionListener editKeyListener) {
        View view = generateTextTitleViewNewQuestion();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        belowArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        final DribSearchView mDribSearchView = (DribSearchView) view.findViewById(R.id.dribSearchView);
        mTitleEditText = (EditText) view.findViewById(R.id.search_key_et);
        final LinearLayout topTitleLayout = (LinearLayout) view.findViewById(R.id.top_title_layout);
        final ImageView clearImage = (ImageView) view.findViewById(R.id.search_right_clear);
        final TextView cancelTv = (TextView) view.findViewById(R.id.search_right_cancel);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }

        topTitleLayout.setOnClickListener(new OnClickListener() {
            @SuppressLint("NewApi")
            @TargetApi(11)
            @Override
            public void onClick(View v) {
                popupWindowQuestion();
                if (belowArrow.getRotation() == 180) {
                    belowArrow.setRotation(0);
                } else {
                    belowArrow.setRotation(180);
                }
            }

        });

        mDribSearchView.setOnClickSearchListener(new DribSearchView.OnClickSearchListener() {
            @Override
            public void onClickSearch() {
                mDribSearchView.changeLine();
                topTitleLayout.setVisibility(View.GONE);
                cancelTv.setVisibility(View.VISIBLE);
            }
        });

        mDribSearchView.setOnChangeListener(new DribSearchView.OnChangeListener() {
            @Override
            public void onChange(DribSearchView.State state) {
                switch (state) {
                    case SEARCH:
                        mTitleEditText.setVisibility(View.GONE);
                        topTitleLayout.setVisibility(View.VISIBLE);
                        getKeyWord(false);
                        hideSoftInput();
                        break;
                    case LINE:
                        mTitleEditText.setVisibility(View.VISIBLE);
                        mTitleEditText.setFocusable(true);
                        mTitleEditText.setFocusableInTouchMode(true);
                        mTitleEditText.requestFocus();
                        getKeyWord(true);
                        showSoftInput(mTitleEditText);
                        break;
                    default:
                        break;
                }
            }
        });
        cancelTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDribSearchView.changeSearch();
                cancelTv.setVisibility(View.GONE);
            }
        });
        mTitleEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.GONE);
                    cancelTv.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                    cancelTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        clearImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTitleEditText.setText("");
            }
        });

        mTitleEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (editKeyListener != null) {
                    // The caller's result is ignored and false is returned, so the field still
                    // runs its default handling for the action.
                    editKeyListener.onEditorAction(v, actionId, event);
                }
                return false;
            }
        });

        mTitleLayout.setBackgroundColor(Color.WHITE);
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
        SystemBarTool.setTranslucentStatus(true, BaseActivity.this);
    }

    // Detail header: the back button always finishes with animation regardless of
    // mIsShowBackButton, and the share area gets a listener only when one is given.
    protected void NewQuestionDetailAddTitleViewWithBack(String title, final OnClickListener shareListener) {
        View view = generateTextTitleViewNewQuestionDetail();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        RelativeLayout shareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
        if (shareListener != null) {
            shareLayout.setOnClickListener(shareListener);
        }

        mTitleLayout.setBackgroundColor(Color.WHITE);
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
        SystemBarTool.setTranslucentStatus(true, BaseActivity.this);
    }

    // Builds the sell status menu on first call, then toggles it: a showing menu is dismissed and
    // a hidden one is shown. Each item updates the header title, passes a status code to
    // setOrderStatus and closes the menu.
    private void popupWindowSell() {
        if (mOrderPopWindowSell == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.top_view_content, null);
            LinearLayout topView = (LinearLayout) view.findViewById(R.id.top);
            TextView textView;
            View dividerView;
            // One-pixel-high divider params, shared by every divider inserted between items.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < textResIdsOrderSell.length; i++) {
                textView = (TextView) inflater.inflate(
                        R.layout.top_view_item_new, null);
                dividerView = inflater.inflate(R.layout.top_view_divider, null);
                textView.setId(textResIdsOrderSell[i]);
                textView.setText(textResIdsOrderSell[i]);
                textView.setTextColor(getResources().getColor(R.color.new_black_text));
                int resId;
                // Background choice: a one-item menu uses the single-item drawable, the last item
                // the bottom-corners selector and all others the middle selector, so with five
                // entries items 0 to 3 get middle and item 4 gets bottom.
                if (textResIdsOrderSell.length == 1) {
                    resId = R.drawable.dialog_top_item_view;
                } else if (i == textResIdsOrderSell.length - 1) {
                    resId =  R.drawable.dialog_top_item_corners_bottom_selector;
                } else {
                    resId = R.drawable.dialog_top_item_corners_middle_selector;
                }
                textView.setBackgroundResource(resId);
                // A final copy of the loop variable is needed because the anonymous listener
                // cannot capture the reassigned textView.
                final TextView finalTextView1 = textView;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selecting an item always points the arrow down again, matching the
                        // closed menu.
                        belowArrow.setRotation(0);
                        // Status codes do not follow menu order: all gives 0, waiting for payment
                        // 2, waiting for confirmation 3, finished 4 and cancelled 1. For example
                        // tapping the fourth item sends 4 to setOrderStatus.
                        switch (finalTextView1.getId()) {
                            case R.string.new_order_status_all_sale:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_all_sale));
                                setOrderStatus(0);
                                break;
                            case R.string.new_order_status_wait_pay:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_wait_pay));
                                setOrderStatus(2);
                                break;
                            case R.string.new_order_status_wait_sure:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_wait_sure));
                                setOrderStatus(3);
                                break;
                            case R.string.new_order_status_finished:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_finished));
                                setOrderStatus(4);
                                break;
                            case R.string.new_order_status_cancel:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_cancel));
                                setOrderStatus(1);
                                break;
                        }

                        mOrderPopWindowSell.dismiss();
                    }
                });

                topView.addView(textView);
                // Dividers go only between items, so five items get four dividers and the menu
                // ends without one.
                if (i != textResIdsOrderSell.length - 1) {
                    topView.addView(dividerView, params);
                }
            }
            // Width is two fifths of the screen width reported by DeviceUtils; a width of 1080
            // gives 1080 * 2 / 5 = 432. Height wraps the item list.
            mOrderPopWindowSell = new PopupWindow(view, DeviceUtils
                    .getScreenWidth(this) * 2 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
            mOrderPopWindowSell.setOutsideTouchable(true);
        }

        if (mOrderPopWindowSell.isShowing()) {
            mOrderPopWindowSell.dismiss();
        } else {
            // Shown centred on the title container, moved up by the y240 dimension; the negative y
            // offset is what lifts it above the centre.
            mOrderPopWindowSell.showAtLocation(mTitleLayout, Gravity.CENTER, 0, -getResources().getDimensionPixelSize(R.dimen.y240));
        }

    }

    // Same construction and toggling as popupWindowSell; only the first entry differs, and it maps
    // to status 0 as well.
    private void popupWindowBuy() {
        if (mOrderPopWindowBuy == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.top_view_content, null);
            LinearLayout topView = (LinearLayout) view.findViewById(R.id.top);
            TextView textView;
            View dividerView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < textResIdsOrderBuy.length; i++) {
                textView = (TextView) inflater.inflate(
                        R.layout.top_view_item_new, null);
                dividerView = inflater.inflate(R.layout.top_view_divider, null);
                textView.setId(textResIdsOrderBuy[i]);
                textView.setText(textResIdsOrderBuy[i]);
                textView.setTextColor(getResources().getColor(R.color.new_black_text));
                int resId;
                if (textResIdsOrderBuy.length == 1) {
                    resId = R.drawable.dialog_top_item_view;
                } else if (i == textResIdsOrderBuy.length - 1) {
                    resId =  R.drawable.dialog_top_item_corners_bottom_selector;
                } else {
                    resId = R.drawable.dialog_top_item_corners_middle_selector;
                }
                textView.setBackgroundResource(resId);
                final TextView finalTextView1 = textView;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        belowArrow.setRotation(0);
                        switch (finalTextView1.getId()) {
                            case R.string.new_order_status_all_buy:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_all_buy));
                                setOrderStatus(0);
                                break;
                            case R.string.new_order_status_wait_pay:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_wait_pay));
                                setOrderStatus(2);
                                break;
                            case R.string.new_order_status_wait_sure:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_wait_sure));
                                setOrderStatus(3);
                                break;
                            case R.string.new_order_status_finished:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_finished));
                                setOrderStatus(4);
                                break;
                            case R.string.new_order_status_cancel:
                                mTitleMiddleTextView.setText(getString(R.string.new_order_status_cancel));
                                setOrderStatus(1);
                                break;
                        }

                        mOrderPopWindowBuy.dismiss();
                    }
                });

                topView.addView(textView);
                if (i != textResIdsOrderBuy.length - 1) {
                    topView.addView(dividerView, params);
                }
            }
            mOrderPopWindowBuy = new PopupWindow(view, DeviceUtils
                    .getScreenWidth(this) * 2 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
            mOrderPopWindowBuy.setOutsideTouchable(true);
        }

        if (mOrderPopWindowBuy.isShowing()) {
            mOrderPopWindowBuy.dismiss();
        } else {
            mOrderPopWindowBuy.showAtLocation(mTitleLayout, Gravity.CENTER, 0, -getResources().getDimensionPixelSize(R.dimen.y240));
        }
    }

    // Question filter menu, built on first use like the order menus but with blue item text and
    // placed with a leftward x10 offset and a y320 upward offset. Items map in order to statuses
    // 0, 1 and 2 for setQuestionStatus.
    private void popupWindowQuestion() {
        if (mPopWindowQuestion == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout view = (LinearLayout) inflater.inflate(
                    R.layout.top_view_content, null);
            LinearLayout topView = (LinearLayout) view.findViewById(R.id.top);
            TextView textView;
            View dividerView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            for (int i = 0; i < this.textResIdsQuestion.length; i++) {
                textView = (TextView) inflater.inflate(
                        R.layout.top_view_item_new, null);
                dividerView = inflater.inflate(R.layout.top_view_divider, null);
                textView.setId(this.textResIdsQuestion[i]);
                textView.setText(this.textResIdsQuestion[i]);
                textView.setTextColor(getResources().getColor(R.color.blue_text));
                int resId;
                if (this.textResIdsQuestion.length == 1) {
                    resId = R.drawable.dialog_top_item_view;
                } else if (i == this.textResIdsQuestion.length - 1) {
                    resId =  R.drawable.dialog_top_item_corners_bottom_selector;
                } else {
                    resId = R.drawable.dialog_top_item_corners_middle_selector;
                }
                textView.setBackgroundResource(resId);
                final TextView finalTextView1 = textView;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        belowArrow.setRotation(0);
                        switch (finalTextView1.getId()) {
                            case R.string.new_question_answer_spanner_all:
                                mTitleMiddleTextView.setText(getString(R.string.new_question_answer_spanner_all));
                                setQuestionStatus(0);
                                break;
                            case R.string.new_question_answer_spanner_class:
                                mTitleMiddleTextView.setText(getString(R.string.new_question_answer_spanner_class));
                                setQuestionStatus(1);
                                break;
                            case R.string.new_question_answer_spanner_join:
                                mTitleMiddleTextView.setText(getString(R.string.new_question_answer_spanner_join));
                                setQuestionStatus(2);
                                break;
                        }

                        mPopWindowQuestion.dismiss();
                    }
                });

                topView.addView(textView);
                if (i != textResIdsQuestion.length - 1) {
                    topView.addView(dividerView, params);
                }
            }
            mPopWindowQuestion = new PopupWindow(view, DeviceUtils
                    .getScreenWidth(this) * 2 / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
            mPopWindowQuestion.setOutsideTouchable(true);
        }

        if (mPopWindowQuestion.isShowing()) {
            mPopWindowQuestion.dismiss();
        } else {
            mPopWindowQuestion.showAtLocation(mTitleLayout, Gravity.CENTER, -getResources().getDimensionPixelSize(R.dimen.x10), -getResources().getDimensionPixelSize(R.dimen.y320));
        }
    }

    // Empty hook; subclasses override it to reload data for the question filter chosen in
    // popupWindowQuestion.
    protected void setQuestionStatus(int position){}

    // Empty hook receiving the order status code chosen in the sell or buy menu.
    protected void setOrderStatus(int anInt) {
    }
    // Empty hook told whether the search field of the order or question header is open (true) or
    // closed (false).
    protected void getKeyWord(boolean isFocusable){}

    // Title with a right text button and no back button; clears mIsShowBackButton for the instance
    // before delegating.
    protected void addTextButtonTitleView(int titleResId, int rightButtonTextResId, final OnClickListener rightButtonClickListener) {
        mIsShowBackButton = false;
        addTextButtonTitleViewWithBack(titleResId, rightButtonTextResId, rightButtonClickListener);
    }

    protected void addTextButtonTitleViewWithBack(int rightButtonTextResId, final OnClickListener rightButtonClickListener) {
        addTextButtonTitleViewWithBack(0, rightButtonTextResId, rightButtonClickListener);
    }

	protected void addTextButtonTitleViewWithBack(int titleResId, int rightButtonTextResId, final OnClickListener rightButtonClickListener) {
        addTextButtonTitleViewWithBack(titleResId, null, rightButtonTextResId, rightButtonClickListener);
	}

	// Full form of the text-button header. A titleResId of 0 or less keeps the layout's title, and
	// a null back listener falls back to finishWithAnimation.
	protected void addTextButtonTitleViewWithBack(int titleResId, final OnClickListener backButtonClickListener, int rightButtonTextResId, final OnClickListener rightButtonClickListener) {
	    View view = generateTextAndOneButtonTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (titleResId > 0) {
            mTitleMiddleTextView.setText(titleResId);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        
        mTitleRightButton = (TextView) view.findViewById(R.id.right_btn);
        // rightButtonTextResId must name a real string resource; TextView.setText with an id that
        // does not resolve throws Resources.NotFoundException.
        mTitleRightButton.setText(rightButtonTextResId);
        mTitleRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(mTitleRightButton);
                }
            }
        });
        
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
	}

    // Variant with a number badge and no back button. topNum 0 hides the badge and any other value
    // is shown as text, so 3 shows "3"; rightButtonTextResId 0 hides the right button instead of
    // setting its text.
    protected void addTextButtonTitleView(int titleResId, int topNum, int rightButtonTextResId, final OnClickListener rightButtonClickListener) {
        View view = generateTextAndOneButtonTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        mTopNumTextView = (TextView) view.findViewById(R.id.top_number);
        if (titleResId > 0) {
            mTitleMiddleTextView.setText(titleResId);
        }
        view.findViewById(R.id.back_btn_layout).setVisibility(View.INVISIBLE);
        if (topNum != 0) {
            mTopNumTextView.setVisibility(View.VISIBLE);
            mTopNumTextView.setText(topNum + "");
        } else {
            mTopNumTextView.setVisibility(View.GONE);
        }
        mTitleRightButton = (TextView) view.findViewById(R.id.right_btn);
        if (rightButtonTextResId != 0) {
            mTitleRightButton.setText(rightButtonTextResId);
        } else {
            mTitleRightButton.setVisibility(View.GONE);
        }
        mTitleRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(mTitleRightButton);
                }
            }
        });
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

	// Takes a boxed Boolean, so a null argument fails when it is unboxed in the condition.
	protected void setTitleVisibitle(Boolean isVisiblte){
		if(isVisiblte){
    		mTitleLayout.setVisibility(View.VISIBLE);
    	}else{
    		mTitleLayout.setVisibility(View.GONE);
    	}
	}
	
	
	protected void addImageButtonTitleViewWithBack(int rightButtonResId, final OnClickListener rightButtonClickListener) {
	    addImageButtonTitleViewWithBack(0, rightButtonResId, rightButtonClickListener);
	}

	protected void addImageButtonTitleViewWithBack(int titleResId, int rightButtonResId, OnClickListener rightButtonClickListener) {
        addImageButtonTitleViewWithBack(titleResId, null, rightButtonResId, rightButtonClickListener);
	}

	// Passes 0 as the first button resource, which makes the six-argument builder hide that
	// button; only the second image button is shown.
	protected void addImageButtonTitleViewWithBack(int titleResId, final OnClickListener backButtonClickListener, int rightButtonResId, OnClickListener rightButtonClickListener) {
        addImageButtonTitleViewWithBack(titleResId, 0, rightButtonResId, backButtonClickListener, null, rightButtonClickListener);
	}

    // Because it clears mIsShowBackButton before the check below, the back button here is always
    // hidden and the back listener argument is never attached.
    protected void addImageButtonTitleViewWithBack1(int titleResId, int rightFirstButtonResId, int rightSecondButtonResId, final OnClickListener backButtonClickListener, final OnClickListener rightFirstButtonClickListener, final OnClickListener rightSecondButtonClickListener) {
        mIsShowBackButton = false;
        View view = generateTextAndTwoButtonTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (titleResId > 0) {
            mTitleMiddleTextView.setText(titleResId);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightFirstButton = (ImageButton) view.findViewById(R.id.right_first_btn);
        // The first image button appears only when both a resource above 0 and a listener are
        // given; otherwise it is INVISIBLE, keeping its space so the second button does not move.
        if (rightFirstButtonResId > 0 && rightFirstButtonClickListener != null) {
            mTitleRightFirstButton.setImageResource(rightFirstButtonResId);
            mTitleRightFirstButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightFirstButtonClickListener != null) {
                        rightFirstButtonClickListener.onClick(mTitleRightFirstButton);
                    }
                }
            });
        } else {
            mTitleRightFirstButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightSecondButton = (ImageButton) view.findViewById(R.id.right_second_btn);
        // The second image button is always shown with the given resource and its listener
        // receives the button view; a null listener leaves taps without effect.
        mTitleRightSecondButton.setImageResource(rightSecondButtonResId);
        mTitleRightSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSecondButtonClickListener != null) {
                    rightSecondButtonClickListener.onClick(mTitleRightSecondButton);
                }
            }
        });
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    // Same as addImageButtonTitleViewWithBack1 but inflates the message variant of the two-button
    // layout; it also clears mIsShowBackButton, so back is hidden.
    protected void addImageButtonTitleViewWithBackNewMessage(int titleResId, int rightFirstButtonResId, int rightSecondButtonResId, final OnClickListener backButtonClickListener, final OnClickListener rightFirstButtonClickListener, final OnClickListener rightSecondButtonClickListener) {
        mIsShowBackButton = false;
        View view = generateTextAndTwoButtonTitleViewNewMessage();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (titleResId > 0) {
            mTitleMiddleTextView.setText(titleResId);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightFirstButton = (ImageButton) view.findViewById(R.id.right_first_btn);
        if (rightFirstButtonResId > 0 && rightFirstButtonClickListener != null) {
            mTitleRightFirstButton.setImageResource(rightFirstButtonResId);
            mTitleRightFirstButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightFirstButtonClickListener != null) {
                        rightFirstButtonClickListener.onClick(mTitleRightFirstButton);
                    }
                }
            });
        } else {
            mTitleRightFirstButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightSecondButton = (ImageButton) view.findViewById(R.id.right_second_btn);
        mTitleRightSecondButton.setImageResource(rightSecondButtonResId);
        mTitleRightSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSecondButtonClickListener != null) {
                    rightSecondButtonClickListener.onClick(mTitleRightSecondButton);
                }
            }
        });
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

	// General two-image-button header; unlike the two variants above it honours mIsShowBackButton
	// as it stands.
	protected void addImageButtonTitleViewWithBack(int titleResId, int rightFirstButtonResId, int rightSecondButtonResId, final OnClickListener backButtonClickListener, final OnClickListener rightFirstButtonClickListener, final OnClickListener rightSecondButtonClickListener) {
        View view = generateTextAndTwoButtonTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.middle_text);
        if (titleResId > 0) {
            mTitleMiddleTextView.setText(titleResId);
        }
        View backButton = view.findViewById(R.id.back_btn_layout);
        if (mIsShowBackButton) {
            if (backButtonClickListener != null) {
                backButton.setOnClickListener(backButtonClickListener);
            } else {
                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithAnimation();
                    }
                });
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightFirstButton = (ImageButton) view.findViewById(R.id.right_first_btn);
        if (rightFirstButtonResId > 0 && rightFirstButtonClickListener != null) {
            mTitleRightFirstButton.setImageResource(rightFirstButtonResId);
		    mTitleRightFirstButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (rightFirstButtonClickListener != null) {
	                    rightFirstButtonClickListener.onClick(mTitleRightFirstButton);
	                }
	            }
	        });
        } else {
            mTitleRightFirstButton.setVisibility(View.INVISIBLE);
        }
        mTitleRightSecondButton = (ImageButton) view.findViewById(R.id.right_second_btn);
        mTitleRightSecondButton.setImageResource(rightSecondButtonResId);
        mTitleRightSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSecondButtonClickListener != null) {
                    rightSecondButtonClickListener.onClick(mTitleRightSecondButton);
                }
            }
        });
        
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
	}
	
	// Header with a two-option radio group; the back button always finishes with animation and the
	// radio selection is reported through setCurrentPagePosition.
	protected void addImageButtonRadioViewWithBack(int rightFirstButtonResId, int rightSecondButtonResId, final OnClickListener rightFirstButtonClickListener, final OnClickListener rightSecondButtonClickListener) {
	    View view = generateRadioAndButtonView();
	    mMarketRg = (RadioGroup) view.findViewById(R.id.market_rg);
	    mMarketRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Left maps to page 0 and right to page 1; any other checked id is ignored.
                switch (checkedId) {
                    case R.id.rb_left:
                        setCurrentPagePosition(0);
                        break;
                    case R.id.rb_right:
                        setCurrentPagePosition(1);
                        break;
                }
            }
        });
	    View backButton = view.findViewById(R.id.back_btn_layout);
	    backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
	    
	    mTitleRightFirstButton = (ImageButton) view.findViewById(R.id.right_first_btn);
	    if (rightFirstButtonResId > 0 && rightFirstButtonClickListener != null) {
	        mTitleRightFirstButton.setImageResource(rightFirstButtonResId);
	        mTitleRightFirstButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    if (rightFirstButtonClickListener != null) {
                        rightFirstButtonClickListener.onClick(mTitleRightFirstButton);
                    }
	            }
	        });
	    } else {
	        mTitleRightFirstButton.setVisibility(View.INVISIBLE);
	    }
	    mTitleRightSecondButton = (ImageButton) view.findViewById(R.id.right_second_btn);
	    mTitleRightSecondButton.setImageResource(rightSecondButtonResId);
	    mTitleRightSecondButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightSecondButtonClickListener != null) {
                    rightSecondButtonClickListener.onClick(mTitleRightSecondButton);
                }
            }
        });

        mTitleLayout.setBackgroundColor(Color.WHITE);
        mTitleLayout.removeAllViews();
	    mTitleLayout.addView(view);
	}
	
    private PopupWindow mHomeSelectPopWindow;
    // Category code chosen in the search header's category popup; public so other code can read
    // it. The default 3 is the value of the course entry, which addSearchTitleView shows as the
    // starting label in drop-down mode.
    public int mCategoryParentId = 3;
    // Shared by every entry of the category popup: each one stores its code in mCategoryParentId,
    // shows its label in the search header and closes the popup. Codes are course 3, activity 4,
    // service 1, requirement 2, job 7, person 0, question 5, answer 6.
    private OnClickListener mHomeSelectClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_select_course:
                    mCategoryParentId = 3;
                    mSelectCategoryTextView.setText(R.string.home_select_course);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_activity:
                    mCategoryParentId = 4;
                    mSelectCategoryTextView.setText(R.string.home_select_activity);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_service:
                    mCategoryParentId = 1;
                    mSelectCategoryTextView.setText(R.string.home_select_service);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_requirement:
                    mCategoryParentId = 2;
                    mSelectCategoryTextView.setText(R.string.home_select_requirement);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_job:
                    mCategoryParentId = 7;
                    mSelectCategoryTextView.setText(R.string.home_select_job);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_person:
                    mCategoryParentId = 0;
                    mSelectCategoryTextView.setText(R.string.home_select_person);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_question:
                    mCategoryParentId = 5;
                    mSelectCategoryTextView.setText(R.string.home_select_question);
                    hideSelectPersonWindow();
                    break;
                case R.id.home_select_answer:
                    mCategoryParentId = 6;
                    mSelectCategoryTextView.setText(R.string.home_select_answer);
                    hideSelectPersonWindow();
                    break;
            }
            
        }
    };
    
    // Builds the category popup once, attaching the shared listener to all eight entries, then
    // toggles it like the order menus.
    private void showSelectPersonWindow(View view) {
        if (mHomeSelectPopWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_home_select_category, null);
            contentView.findViewById(R.id.home_select_course).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_activity).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_service).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_requirement).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_person).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_job).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_question).setOnClickListener(mHomeSelectClickListener);
            contentView.findViewById(R.id.home_select_answer).setOnClickListener(mHomeSelectClickListener);
            
            mHomeSelectPopWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.home_pop_width), LayoutParams.WRAP_CONTENT);
        }
        
        if (mHomeSelectPopWindow.isShowing()) {
            mHomeSelectPopWindow.dismiss();
        } else {
            // The popup is offset to the right by the category label's width plus 25 pixels; a
            // label 120 pixels wide gives an x offset of 145. The y offset of 1 places it just
            // under the anchor.
            int xPos = mSelectCategoryTextView.getWidth() + 25;
            mHomeSelectPopWindow.showAsDropDown(view, xPos, 1);
        }
    }
    
    // Safe to call before the popup exists; it only dismisses one that is showing.
    public void hideSelectPersonWindow() {
        if (mHomeSelectPopWindow != null && mHomeSelectPopWindow.isShowing()) {
            mHomeSelectPopWindow.dismiss();
        }
    }
    
	// Search header. The back listener is attached as given, so a null one means back does nothing
	// here. isDropDown decides whether the category label opens the popup; without it the label is
	// fixed to service or requirement according to isSelectService.
	protected void addSearchTitleView(int rightButtonTextResId, OnClickListener backButtonClickListener, final OnClickListener rightButtonClickListener, final OnKeyListener editKeyListener, boolean isDropDown, boolean isSelectService) {
		View view = generateSearchTitleView();
        view.findViewById(R.id.back_btn_layout).setOnClickListener(backButtonClickListener);
        
        mSelectCategoryTextView = (TextView) view.findViewById(R.id.select_category);
        if (!isDropDown) {
        	if(isSelectService){
        		mSelectCategoryTextView.setText(getString(R.string.home_select_service));
        	}else{
        		mSelectCategoryTextView.setText(getString(R.string.home_select_requirement));
        	}
        } else {
            mSelectCategoryTextView.setText(getString(R.string.home_select_course));
        }
        // Only drop-down mode makes the label tappable; the popup is anchored to the whole title
        // container, not to the label.
        if (isDropDown) {
            view.findViewById(R.id.select_category_layout).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectPersonWindow(getTitleView());
                }
            });
        }
    	
        mTitleRightButton = (TextView) view.findViewById(R.id.right_btn);
        mTitleRightButton.setText(rightButtonTextResId);
        mTitleRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(mTitleRightButton);
                }
            }
        });
        
        final ImageView editClearImageView = (ImageView) view.findViewById(R.id.search_clear);
        mTitleEditText = (EditText) view.findViewById(R.id.search_edit);
        // Limits the field to a weighted length of 20 through LimitCharLengthListener, with
        // overrides that call through to it first.
        mTitleEditText.addTextChangedListener(new LimitCharLengthListener(mTitleEditText, 20){
             @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                 // The limit check runs first; if it restores the earlier text, the nested watcher
                 // run already reports that text, and this outer run reports it again, so
                 // afterTitleEditTextChanged can be called twice for one rejected edit.
                 super.afterTextChanged(s);
                 String text = getTitleEditTextContent();
                 editClearImageView.setVisibility(
                         StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

                 afterTitleEditTextChanged(text);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Empty text restores the default hint and turns the right button into cancel; any
                // text turns it into search.
                if (TextUtils.isEmpty(s)) {
                    mTitleEditText.setHint(R.string.home_search_edittext_hint);
                    mTitleRightButton.setText(R.string.cancel);
                } else {
                    mTitleRightButton.setText(R.string.search);
                }
                // While the label reads search, a fresh key forwarder is set on the right button
                // on every text change; it returns false so the button keeps its default key
                // handling.
                if (getTitleRightTextButtonContent().equals(getString(R.string.search))) {
                    mTitleRightButton.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (editKeyListener != null) {
                                editKeyListener.onKey(v, keyCode, event);
                            }
                            return false;
                        }
                    });
                }
            }
        });

        // Forwards the field's key events to the caller and returns false, so typing still reaches
        // the field.
        mTitleEditText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (editKeyListener != null) {
                    editKeyListener.onKey(v, keyCode, event);
                }
				return false;
			}
        });
        editClearImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, which hides the clear icon, restores the hint and
				// switches the button back to cancel.
				mTitleEditText.setText("");
			}
        });
        
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
	}
	
	// Search header without the category label. The right button starts GONE, and the watcher
	// below changes its text but never its visibility.
	protected void addSearchTitleViewNew(int rightButtonTextResId, OnClickListener backButtonClickListener, final OnClickListener rightButtonClickListener, final OnKeyListener editKeyListener, String res) {
        View view = generateSearchTitleView();
        view.findViewById(R.id.back_btn_layout).setOnClickListener(backButtonClickListener);

        mTitleRightButton = (TextView) view.findViewById(R.id.right_btn);
        mTitleRightButton.setText(rightButtonTextResId);
        mTitleRightButton.setVisibility(View.GONE);
        mTitleRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightButtonClickListener != null) {
                    rightButtonClickListener.onClick(mTitleRightButton);
                }
            }
        });

        final ImageView editClearImageView = (ImageView) view.findViewById(R.id.search_clear);
        mTitleEditText = (EditText) view.findViewById(R.id.search_edit);
        // A non-empty res is appended to the keyword prefix as the hint; the watcher replaces it
        // with the default hint once the field becomes empty again.
        if (!StringUtils.isEmpty(res)) {
            mTitleEditText.setHint(getString(R.string.search_new_keyword_search_title) + res);
        }
        mTitleEditText.addTextChangedListener(new LimitCharLengthListener(mTitleEditText, 20){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String text = getTitleEditTextContent();
                editClearImageView.setVisibility(
                        StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

                afterTitleEditTextChanged(text);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    mTitleEditText.setHint(R.string.home_search_edittext_hint);
                    mTitleRightButton.setText(R.string.cancel);
                } else {
                    mTitleRightButton.setText(R.string.search);
                }
                if (getTitleRightTextButtonContent().equals(getString(R.string.search))) {
                    mTitleRightButton.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (editKeyListener != null) {
                                editKeyListener.onKey(v, keyCode, event);
                            }
                            return false;
                        }
                    });
                }
            }
        });

        mTitleEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (editKeyListener != null) {
                    editKeyListener.onKey(v, keyCode, event);
                }
                return false;
            }
        });
        editClearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleEditText.setText("");
            }
        });

        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    // Empty hook called with the trimmed field text after each change in either search header.
    public void afterTitleEditTextChanged(String text) {

	}

    // Caps input at maxCharNumber weighted characters, where each character CommonUtils.isChinese
    // accepts counts as two and every other one as one.
    public class LimitCharLengthListener implements TextWatcher {

        int beforeLength = 0;
        String beforeText = "";
        int maxCharNumber;
        EditText editText;

        public LimitCharLengthListener(EditText editText, int num) {
            this.editText = editText;
            this.maxCharNumber = num;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the text and length before each edit; afterTextChanged restores that text.
            beforeLength = s.length();
            beforeText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Reads the field itself and trims it, so leading and trailing spaces never count
            // toward the limit.
            String text = editText.getText().toString().trim();
            int length = text.length();
            int chineseCount = 0;
            for (int m = 0; m < length; m++) {
                if (CommonUtils.isChinese(text.charAt(m) + "")) {
                    chineseCount++;
                }
            }
            // Example with a limit of 20: nine double-weight characters and three others give 9 *
            // 2 + 3 = 21, which exceeds 20, so the edit is undone; 9 * 2 + 2 = 20 is allowed.
            int totalCount = chineseCount * 2 + (length - chineseCount);

            if (totalCount > maxCharNumber) {
                // Restores the text as it was before the edit, which removes what the last edit
                // added. setText runs every TextWatcher on this field again, this one included.
                editText.setText(beforeText);
                // After restoring, the cursor is put at the end; without it setText would leave
                // the cursor at the start.
                editText.setSelection(editText.getText().length());
            }
        }

    }

    protected final EditText getTitleEditText() {
        return mTitleEditText;
    }

	// Trims the current field text; it requires one of the builders that assign mTitleEditText to
	// have run.
	protected String getTitleEditTextContent() {
        String searchContent = mTitleEditText.getText().toString().trim();
        return searchContent;
	}

    protected void setTitleEditTextContent(String content) {
        mTitleEditText.setText(content);
    }

    // Three-tab header whose back button always finishes with animation; a null listener leaves
    // tab changes unreported.
    protected void addTabTitleView(final OnTitleTabChangedListener listener) {
        View view = generateTabTitleView();
        view.findViewById(R.id.back_btn_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        
        RadioGroup tabRadioGroup = (RadioGroup) view.findViewById(R.id.tab_radiogroup);
        tabRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    switch (checkedId) {
                        case R.id.tab_service:
                            listener.onTitleTabChanged(OnTitleTabChangedListener.SERVICE);
                            break;
                        case R.id.tab_person:
                            listener.onTitleTabChanged(OnTitleTabChangedListener.PERSON);
                            break;
                        case R.id.tab_requirement:
                            listener.onTitleTabChanged(OnTitleTabChangedListener.REQUIREMENT);
                            break;
                    }
                }
            }
        });
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    // Start-search header: the field here only serves as a tap target forwarding to
    // editClickListener, and mTitleEditText is not updated, so getTitleEditText still returns the
    // field from any earlier header.
    protected void addStartSearchTitleView(final OnClickListener selectClickListener, final OnClickListener editClickListener) {
        View view = generateStartSearchTitleView();
        View selectButton = view.findViewById(R.id.select_layout);
        mTitleSelectTextView = (TextView) view.findViewById(R.id.select_text);
        EditText mEditText = (EditText) view.findViewById(R.id.edittext);
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectClickListener != null) {
                    selectClickListener.onClick(v);
                }
            }
        });
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener != null) {
                    editClickListener.onClick(v);
                }
            }
        });
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    // Works only after addStartSearchTitleView has assigned mTitleSelectTextView.
    protected void setTitleSelectTextViewContent(String text) {
        mTitleSelectTextView.setText(text);
    }
    
    // Video header with a black background; the title view comes from the title_text id of this
    // layout rather than middle_text.
    protected void addVideoPlayTitleView(String title) {
        View view = generateVideoPlayTitleView();
        mTitleMiddleTextView = (TextView) view.findViewById(R.id.title_text);
        if (!StringUtils.isEmpty(title)) {
            mTitleMiddleTextView.setText(title);
        }
        view.findViewById(R.id.back_btn_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        
        mTitleLayout.setBackgroundColor(getResources().getColor(R.color.black));
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(view);
    }

    protected final View getChildRootView() {
        return mChildRootView;
    }

	protected final View getTitleView() {
	    return mTitleLayout;
	}
        
	// Removes the header but keeps the title container, so its background and visibility stay as
	// they were.
	protected void removeTitleView() {
	    mTitleLayout.removeAllViews();
	}

    protected void hideTitleBar(){
        mTitleLayout.setVisibility(View.GONE);
    }

    protected void showTitleBar(){
        mTitleLayout.setVisibility(View.VISIBLE);
    }

	protected void addContentView(int layoutResId) {
	    addContentView(getLayoutInflater().inflate(layoutResId, null));
	}

    // The view is added with MATCH_PARENT in both directions, replacing any layout params it had
    // from inflation.
    protected void addContentView(View view) {
        mChildRootView = view;
        mContentLayout.addView(mChildRootView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Every generator inflates with a null parent, so the root layout params in the header layout
    // are ignored and the view gets default params when added to mTitleLayout.
    private View generateTextTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_text, null);
	}

    private View generateTextTitleViewNewPublish() {
        return getLayoutInflater().inflate(R.layout.new_publish_title_text, null);
    }

    private View generateTextTitleViewNewQuestion() {
        return getLayoutInflater().inflate(R.layout.new_question_title_text, null);
    }

    private View generateTextTitleViewNewQuestionDetail() {
        return getLayoutInflater().inflate(R.layout.new_question_detail_title_text, null);
    }

    private View generateTextTitleViewNewOrder() {
        return getLayoutInflater().inflate(R.layout.new_order_title_text, null);
    }

    private View generateTextAndOneButtonTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_right_one_text_button, null);
	}

	private View generateTextAndTwoButtonTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_right_two_image_button, null);
	}

    private View generateTextAndTwoButtonTitleViewNewMessage() {
        return getLayoutInflater().inflate(R.layout.title_right_two_image_button_new_message, null);
    }

    private View generateRadioAndButtonView() {
	    return getLayoutInflater().inflate(R.layout.title_radio_button, null);
	}
	
	private View generateSearchTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_search, null);
	}
	
	private View generateTabTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_tab, null);
	}
	
	private View generateStartSearchTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_start_search, null);
	}
	
	private View generateVideoPlayTitleView() {
	    return getLayoutInflater().inflate(R.layout.title_video_play, null);
	}

	// Caches the containers from activity_base; must run after setContentView, which onCreate
	// guarantees.
	private void initView() {
		mBaseTitleLayout = (LinearLayout) findViewById(R.id.base_title_layout);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
		mFrameView = (DispatchTouchFrameLayout) findViewById(R.id.frame);
	}
	
    // Gender 1 maps to the male default icon, 2 to the female one and any other value, including
    // 0, to the unknown icon.
    public int getUserDefaultIconRes(int gender) {
    	return gender == 1 ? R.drawable.user_icon_male_default : gender == 2 ? R.drawable.user_icon_female_default : R.drawable.user_icon_unknow_default;
    }

	protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public final Session getSession() {
        return Session.getInstance();
    }
    
    public boolean isLogin() {
        return getSession().isLogin();
    }

    protected boolean isSameUser(User user) {
        return isSameUser(user.id);
    }

    // Compares with the session's current user, so it needs a signed-in session whose mUser is
    // set.
    protected boolean isSameUser(long userId) {
        return getSession().mUser.id == userId;
    }
    
    // Returns an empty string instead of null when the id is not in the session's category list.
    public String getCategoryNameByID(long categoryID) {
        Category result = getCategoryByID(categoryID);
        
        return result == null ? "" : result.name;
    }
    
    // Despite its name it returns the category whose own id matches, found by a linear scan of the
    // session categories; a missing list or no match gives null.
    public Category getParentCategoryIdByCategoryID(long categoryID){
    	
    	Category result = null;
        List<Category> list = getSession().mCategories;
        if (list != null) {
            Iterator<Category> iterator = list.iterator();
            Category category;
            while (iterator.hasNext()) {
                category = iterator.next();
                if (category.id == categoryID) {
                    result = category;
                    break;
                }
            }
        }
        return result;
    }
    
    // Linear scan of the session category list returning the first category with this id, or null
    // when the list is null or nothing matches.
    protected Category getCategoryByID(long categoryID) {
        Category result = null;
        List<Category> list = getSession().mCategories;
        if (list != null) {
            Iterator<Category> iterator = list.iterator();
            Category category;
            while (iterator.hasNext()) {
                category = iterator.next();
                if (category.id == categoryID) {
                    result = category;
                    break;
                }
            }
        }
        return result;
    }

    // Matches on exact, case-sensitive name equality and returns the first hit; categories are
    // expected to carry a non-null name.
    protected Category getCategoryByName(String categoryName) {
        Category result = null;
        List<Category> list = getSession().mCategories;
        if (list != null) {
            Iterator<Category> iterator = list.iterator();
            Category category;
            while (iterator.hasNext()) {
                category = iterator.next();
                if (category.name.equals(categoryName)) {
                    result = category;
                    break;
                }
            }
        }
        return result;
    }
    
    protected View generateServiceItemView(ServiceInfo service) {
        return generateServiceItemView(service, false, false ,false);
    }

    // Builds one service row. The three flags make their views INVISIBLE, not GONE, so hidden
    // fields keep their space and rows line up.
    protected View generateServiceItemView(ServiceInfo service, boolean hideUser, boolean hideSoldNumber, boolean hideDistance) {
        View view = getLayoutInflater().inflate(R.layout.listitem_service, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView nameTextView = (TextView) view.findViewById(R.id.name);
        TextView priceTextView = (TextView) view.findViewById(R.id.price);
        TextView userNameTextView = (TextView) view.findViewById(R.id.user_name);
        TextView soldNumberTextView = (TextView) view.findViewById(R.id.sold_number);
        TextView distanceTextView = (TextView) view.findViewById(R.id.distance);
        
        // Image address is the base image URL plus the service's image path plus the width suffix,
        // using the list default drawable for both loading and failure.
        ImageUtils.displayImage(BaseActivity.this, URL.NEW_IMAGE_URL.getUrl() + service.imageUrl + "@200w", imageView, R.drawable.ic_service_list_defalut_img, R.drawable.ic_service_list_defalut_img);
        nameTextView.setText(service.name);
        // Price is cast to int, which drops the fraction, so 99.9 is shown as the currency string
        // followed by 99.
        SpannableString spanString = new SpannableString(getString(R.string.rmb) + (int) service.price);
        // The span starts at index 1, just after a one-character currency symbol, and a 1.0
        // relative size leaves the number at the normal text size.
        spanString.setSpan(new RelativeSizeSpan(1.0f), 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(spanString);
        userNameTextView.setText(service.userInfo.name);
        // The watch count is what this row shows in the sold-number view.
        soldNumberTextView.setText(service.watchNumber + "");
        distanceTextView.setText(service.distance);
        if (hideUser) {
            userNameTextView.setVisibility(View.INVISIBLE);
        }
        if (hideSoldNumber) {
            soldNumberTextView.setVisibility(View.INVISIBLE);
        }
        if (hideDistance) {
            distanceTextView.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    
    // Builds a person row from a TeacherInfo. Names longer than five characters are cut to five
    // plus an ellipsis, so a seven-character name becomes its first five characters followed by
    // three dots.
    protected View generatePersonItemView(TeacherInfo user, User currentUser) {
        View view = getLayoutInflater().inflate(R.layout.listitem_person, null);
        ImageView profileImageView = (ImageView) view.findViewById(R.id.person_image);
        TextView nameTextView = (TextView) view.findViewById(R.id.person_name);
        TextView rankTextView = (TextView) view.findViewById(R.id.person_rank);
        ImageView genderImageView = (ImageView) view.findViewById(R.id.person_gender);
        ImageView identityImageView = (ImageView) view.findViewById(R.id.person_identity);
        ImageView bankcardImageView = (ImageView) view.findViewById(R.id.person_bankcard);
        CategoryTagView tagsView = (CategoryTagView) view.findViewById(R.id.person_tags);
        
        view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        view.findViewById(R.id.person_score).setVisibility(View.GONE);
        int fiveDP = getResources().getDimensionPixelSize(R.dimen.five_dp);
        int tenDP = getResources().getDimensionPixelSize(R.dimen.ten_dp);
        view.setPadding(tenDP, fiveDP, tenDP, fiveDP);
        
        getResources().getDimensionPixelSize(R.dimen.basedetail_user_image_size);
        int profileIcon = getUserDefaultIconRes(user.gender);
        ImageUtils.displayImage(BaseActivity.this, URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl, profileImageView, profileIcon, profileIcon);
        nameTextView.getPaint().setFakeBoldText(true);
        String name = user.name;
        if (name.length() > 5) {
            name = name.substring(0, 5) + "...";
        }
        nameTextView.setText(name);

        // User type 1 picks the teacher rank table when isTeacherValidated is 1 and the other
        // table otherwise; all other types use the teacher table.
        if (user.userType == 1) {
            if (!StringUtils.isEmpty(user.rank)) {
                if (user.isTeacherValidated == 1) {
                    // The loop sets the label whose index equals the parsed rank, so a rank
                    // outside the table leaves the label unchanged, and a non-numeric rank makes
                    // Integer.parseInt throw.
                    for (int i = 0; i < strTeacherRank.length; i++) {
                        if (Integer.parseInt(user.rank) == i) {
                            rankTextView.setText(strTeacherRank[i]);
                        }
                    }
                } else {
                    for (int i = 0; i < strRank.length; i++) {
                        if (Integer.parseInt(user.rank) == i) {
                            rankTextView.setText(strRank[i]);
                        }
                    }
                }
            }
        } else if (user.userType == 3) {
            if (!StringUtils.isEmpty(user.rank)) {
                for (int i = 0; i < strTeacherRank.length; i++) {
                    if (Integer.parseInt(user.rank) == i) {
                        rankTextView.setText(strTeacherRank[i]);
                    }
                }
            }
        } else {
            if (!StringUtils.isEmpty(user.rank)) {
                for (int i = 0; i < strTeacherRank.length; i++) {
                    if (Integer.parseInt(user.rank) == i) {
                        rankTextView.setText(strTeacherRank[i]);
                    }
                }
            }
        }

        // Identity icon by type: 2 shows the company verified or not-verified icon, 1 the teacher,
        // person or not-verified icon, and 3 sets the teacher icon as the background rather than
        // the image.
        if (user.userType == 2) {
            genderImageView.setVisibility(View.GONE);
            if (user.identityVerify == 1) {
                identityImageView.setImageResource(R.drawable.ic_verify_company);
            } else {
                identityImageView.setImageResource(R.drawable.ic_verify_company_no);
            }
        } else if (user.userType == 1) {
            if (user.gender == 1) {
                genderImageView.setVisibility(View.GONE);
                genderImageView.setImageResource(R.drawable.ic_user_male);
            } else if (user.gender == 2) {
                genderImageView.setVisibility(View.GONE);
                genderImageView.setImageResource(R.drawable.ic_user_female);
            } else {
                genderImageView.setVisibility(View.GONE);
            }

            if (user.identityVerify == 1) {
                if (user.isTeacherValidated == 1) {
                    identityImageView.setImageResource(R.drawable.ic_verify_teacher);
                } else {
                    identityImageView.setImageResource(R.drawable.ic_verify_person);
                }
            } else {
                identityImageView.setImageResource(R.drawable.ic_verify_person_no);
            }
        } else if (user.userType == 3) {
            if (user.isTeacherValidated == 1) {
                identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
            } else {
                identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
            }
        }
        if (user.bankCardVerify == 1) {
            bankcardImageView.setVisibility(View.GONE);
            bankcardImageView.setImageResource(R.drawable.ic_verify_bankcard);
        } else {
            bankcardImageView.setVisibility(View.GONE);
        }
        // Tags are converted by LocalUtils from the user's tag list before being shown.
        tagsView.setTags(LocalUtils.getTagListByPKUIE(this, user.tagList), true);
        return view;
    }

	// Rank labels for non-teacher users, indexed by the numeric rank from 0 to 20; entry 0 is
	// empty.
	private String[] strRank = {
			"",
			"创新预备生",
			
			"一级创新学员",
			"二级创新学员",
			"三级创新学员",
			
			"四级创新学员",
			"五级创新学员",
			"六级创新学员",
			
			"七级创新学员",
			"八级创新学员",
			"九级创新学员",
			
			"初级创新者",
			"一级创新者",
			"二级创新者",
			
			"三级创新者",
			"四级创新者",
			"五级创新者",
			
			"六级创新者",
			"七级创新者",
			"八级创新者",
			
			"九级创新者",	
	};
	
	// Rank labels used for teachers and the other user types, indexed from 0 to 21; this table has
	// one more entry than strRank.
	private String[] strTeacherRank = {
			"",
			"初级创新教练",
			
			"一级创新教练",
			"二级创新教练",
			"三级创新教练",
			
			"四级创新教练",
			"五级创新教练",
			"六级创新教练",
			
			"七级创新教练",
			"八级创新教练",
			"九级创新教练",
			
			"初级创新导师",
			"一级创新导师",
			"二级创新导师",
			
			"三级创新导师",
			"四级创新导师",
			"五级创新导师",
			
			"六级创新导师",
			"七级创新导师",
			"八级创新导师",
			
			"九级创新导师",
			"师圣",
	};
	
	// Builds a person row from a User. Companies get a row of diamond and star icons in place of
	// the rank text, other users get a text rank chosen by teacher validation.
	protected View generatePersonItemView(User user) {
		View view = getLayoutInflater().inflate(R.layout.listitem_person, null);
		CircleImageView profileImageView = (CircleImageView) view.findViewById(R.id.person_image);
		TextView nameTextView = (TextView) view.findViewById(R.id.person_name);
		TextView rankTextView = (TextView) view.findViewById(R.id.person_rank);
		ImageView genderImageView = (ImageView) view.findViewById(R.id.person_gender);
		ImageView identityImageView = (ImageView) view.findViewById(R.id.person_identity);
		ImageView bankcardImageView = (ImageView) view.findViewById(R.id.person_bankcard);
		TextView distanceTextView = (TextView) view.findViewById(R.id.person_distance);
		CategoryTagView tagsView = (CategoryTagView) view.findViewById(R.id.person_tags);
        LinearLayout mCompanyRankLinearLayout = (LinearLayout) view.findViewById(R.id.company_rank_linearlayout);

		view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
		view.findViewById(R.id.person_score).setVisibility(View.GONE);
		int fiveDP = getResources().getDimensionPixelSize(R.dimen.five_dp);
		int tenDP = getResources().getDimensionPixelSize(R.dimen.ten_dp);
		view.setPadding(tenDP, fiveDP, tenDP, fiveDP);
		
		getResources().getDimensionPixelSize(R.dimen.basedetail_user_image_size);
		int profileIcon = getUserDefaultIconRes(user.gender);
		ImageUtils.displayImage(BaseActivity.this, URL.USER_HEAD_IMAGE_URL.getUrl() + user.headImageUrl, profileImageView, profileIcon, profileIcon);
		nameTextView.getPaint().setFakeBoldText(true);
		String name = user.name;
		if (name.length() > 5) {
			name = name.substring(0, 5) + "...";
		}
		nameTextView.setText(name);

        if (user.isCompany()) {//学院
            rankTextView.setVisibility(View.INVISIBLE);
            if (!StringUtils.isEmpty(user.rank)) {
                // A company rank of 1 shows no icons at all; the icon container stays as the
                // layout defines it.
                if (Integer.parseInt(user.rank) == 1) {

                } else {
                    mCompanyRankLinearLayout.setVisibility(View.VISIBLE);
                    // The container is emptied first so rebuilding the same view does not append
                    // icons a second time.
                    mCompanyRankLinearLayout.removeAllViews();
                    // Ranks above 1 are split into groups of five: rank 13 gives (13 - 1) / 5 = 2
                    // diamonds and (13 - 1) % 5 = 2 stars, and rank 6 gives one diamond and no
                    // stars.
                    int diamondImgCount = (Integer.parseInt(user.rank) - 1) / 5;
                    int starImgCount = (Integer.parseInt(user.rank) - 1) % 5;
                    if (diamondImgCount != 0) {
                        for (int i = 1; i <= diamondImgCount; i++) {
                            View view1 = getLayoutInflater().inflate(R.layout.view_company_rank_item, null);
                            ImageView diamondImg = (ImageView) view1.findViewById(R.id.show_img);
                            diamondImg.setBackgroundResource(R.drawable.icon_diamond_img);
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Two pixels of right margin separate the icons; the value is raw
                            // pixels, not density-independent pixels.
                            params1.rightMargin = 2;
                            mCompanyRankLinearLayout.addView(view1, params1);
                        }
                    }
                    if (starImgCount != 0) {
                        for (int j = 1; j <= starImgCount; j++) {
                            View view2 = getLayoutInflater().inflate(R.layout.view_company_rank_item, null);
                            ImageView starImg = (ImageView) view2.findViewById(R.id.show_img);
                            starImg.setBackgroundResource(R.drawable.icon_star_img);
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params1.rightMargin = 2;
                            mCompanyRankLinearLayout.addView(view2, params1);
                        }
                    }
                }
            }
        } else {//普通用户
            rankTextView.setVisibility(View.VISIBLE);
            mCompanyRankLinearLayout.setVisibility(View.GONE);
            // Validated teachers use the teacher rank table and everyone else the other table,
            // with the same index match and parse rules as the TeacherInfo row.
            if (user.isTeacherValidatedSuccess()) {
                if (!StringUtils.isEmpty(user.rank)) {
                    for (int i = 0; i < strTeacherRank.length; i++) {
                        if (Integer.parseInt(user.rank) == i) {
                            rankTextView.setText(strTeacherRank[i]);
                        }
                    }
                }
            } else {
                if (!StringUtils.isEmpty(user.rank)) {
                    for (int i = 0; i < strRank.length; i++) {
                        if (Integer.parseInt(user.rank) == i) {
                            rankTextView.setText(strRank[i]);
                        }
                    }
                }
            }
        }

		// Identity icon by kind: companies show group, verified or not-verified icons, plain users
		// the teacher, person or not-verified icons, and teachers set their icon as the
		// background.
		if (user.isCompany()) { //学院
			genderImageView.setVisibility(View.GONE);
			if (user.isGroup()) {
				identityImageView.setImageResource(R.drawable.ic_verify_project);
			} else if (user.isIdentityVerifySuccess()) {
				identityImageView.setImageResource(R.drawable.ic_verify_company);
			} else {
				identityImageView.setImageResource(R.drawable.ic_verify_company_no); 
			}
		} else if (user.isUser()) {//用户
			if (user.isMale()) {
			    genderImageView.setVisibility(View.GONE);
				genderImageView.setImageResource(R.drawable.ic_user_male);
			} else if (user.isFemale()) {
			    genderImageView.setVisibility(View.GONE);
				genderImageView.setImageResource(R.drawable.ic_user_female);
			} else {
			    genderImageView.setVisibility(View.GONE);
            }

            if (user.isIdentityVerifySuccess()) {
                if (user.isTeacherValidatedSuccess()) {
                    identityImageView.setImageResource(R.drawable.ic_verify_teacher);
                } else {
                    identityImageView.setImageResource(R.drawable.ic_verify_person);
                }
            } else {
                identityImageView.setImageResource(R.drawable.ic_verify_person_no);
            }
        } else if (user.isTeacher()) {//教练
            if (user.isTeacherValidatedSuccess()) {
                identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher);
            } else {
                identityImageView.setBackgroundResource(R.drawable.ic_verify_teacher_no);
            }
        }
        if (user.isBankCardVerifySuccess()) {
            bankcardImageView.setVisibility(View.GONE);
            bankcardImageView.setImageResource(R.drawable.ic_verify_bankcard);
        } else {
            bankcardImageView.setVisibility(View.GONE);
        }
		distanceTextView.setText(user.distance);
		tagsView.setTags(LocalUtils.getTagListByPKUIE(this, user.tagList), true);
		
		return view;
	}
	
	// Builds a requirement row with the budget formatted from the price cast to int.
	protected View generateRequirementItemView(Requirement requirement) {
		View view = getLayoutInflater().inflate(R.layout.view_requirement_item, null);
		TextView nameTextView = (TextView) view.findViewById(R.id.name);
		TextView priceTextView = (TextView) view.findViewById(R.id.price);
        TextView statusTextView = (TextView) view.findViewById(R.id.status);
		
		nameTextView.setText(requirement.name);
		priceTextView.setText(getString(R.string.requirement_budget_format, (int) requirement.price));
		// Status 0 shows the seeking label in blue with a bordered background, status 3 the closed
		// label in white on grey; any other status keeps the layout's default label.
		if (requirement.status == 0) {
		    statusTextView.setText(R.string.requirement_seeking);
		    statusTextView.setTextColor(getResources().getColor(R.color.blue_color));
		    statusTextView.setBackgroundResource(R.drawable.blue_corners_border);
		} else if (requirement.status == 3) {
            statusTextView.setText(R.string.requirement_closed);
            statusTextView.setTextColor(getResources().getColor(R.color.white));
            statusTextView.setBackgroundResource(R.drawable.grey_corners_bg);
        }
		
		return view;
	}
    
    // Passes the request code on, so a code of 0 or less starts the screen without waiting for a
    // result.
    protected void startServiceDetailActivityForResult(long serviceId, String serviceItemImageUrl, int requestCode) {
        startServiceDetailActivity(serviceId, null, serviceItemImageUrl, requestCode);
    }

    public void startServiceDetailActivity(long serviceId, String serviceItemImageUrl) {
        startServiceDetailActivity(serviceId, null, serviceItemImageUrl);
    }
    
    protected void startServiceDetailActivity(long serviceId, String serviceName, String serviceItemImageUrl) {
        startServiceDetailActivity(serviceId, serviceName, serviceItemImageUrl, -1);
    }
    
    // The name extra is added only when non-empty, while the id and image extras are always set.
    private void startServiceDetailActivity(long serviceId, String serviceName, String serviceItemImageUrl, int requestCode) {
        Intent intent = new Intent(BaseActivity.this, ServiceDetailActivity.class);
        intent.putExtra("extra.service.id", serviceId);
        if (!StringUtils.isEmpty(serviceName)) {
            intent.putExtra("extra.service.name", serviceName);
        }
        intent.putExtra("extra.service.item.image.url", serviceItemImageUrl);
        // The public overloads pass -1, so only a positive request code starts
        // ServiceDetailActivity for a result.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    protected void startUserDetailActivity(long userId) {
        Intent intent = new Intent(BaseActivity.this, UserDetailActivity.class);
        intent.putExtra("extra.user.id", userId);
        startActivity(intent);
    }

    protected void startUserDetailActivity(User user) {
        Intent intent = new Intent(BaseActivity.this, UserDetailActivity.class);
        // Passes the whole User as an extra, which requires User to be Parcelable or Serializable
        // for Intent.putExtra to accept it.
        intent.putExtra("extra.user.info", user);
        startActivity(intent);
    }
    
    // Both the image address and the title are passed as extras for GestureImageActivity.
    protected void startGestureImageActivity(String imageUrl, String title) {
        Intent intent = new Intent(BaseActivity.this, GestureImageActivity.class);
        intent.putExtra("extra.image.url", imageUrl);
        intent.putExtra("extra.title", title);
        startActivity(intent);
    }

	// Returns true only when DeviceUtils finds the named package installed; otherwise it shows a
	// dialog whose confirm button opens a web page through SystemUtils and returns false straight
	// away, without waiting for the choice.
	protected boolean checkIfInstallWechat() {
	    boolean result = false;
        final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
        if (!DeviceUtils.isInstalled(BaseActivity.this, WECHAT_PACKAGE_NAME)) {
            DialogUtils.showNoticeDialogNew(this, R.string.service_operate_use_title, getString(R.string.wechat_install_notice), R.string.no, R.string.yes, 0, new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onSubmitClick() {
                    SystemUtils.startWebView(BaseActivity.this, "http://weixin.qq.com/m");
                }
                
                @Override
                public void onCancelClick() {
                }
            });
        } else {
            result = true;
        }
        return result;
	}

	@Override
	protected void onResume() {
		// Paired with onPause so the analytics agent can track the time each screen is in the
		// foreground.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    // From API 23 the runtime grant is checked through checkCallingOrSelfPermission; on older
    // versions the package manager reports whether the app's manifest grants it.
    public boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    // Builds a JSON string with the Wi-Fi MAC address and a device id, or returns null if anything
    // along the way throws.
    public String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony id is read only when READ_PHONE_STATE is granted, since reading it
            // without that permission throws.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // Fallback chain: an empty telephony id is replaced by the MAC address, and if that is
            // empty too, by the Settings.Secure ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Empty hook called with 0 or 1 when the radio header's selection changes.
    public void setCurrentPagePosition(int position) {

    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity without being consumed by a view closes any open order
        // or question popup and flips the arrow back for each one closed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOrderPopWindowBuy != null && mOrderPopWindowBuy.isShowing()) {
                    mOrderPopWindowBuy.dismiss();
                    if (belowArrow.getRotation() == 180) {
                        belowArrow.setRotation(0);
                    } else {
                        belowArrow.setRotation(180);
                    }
                }
                if (mOrderPopWindowSell != null && mOrderPopWindowSell.isShowing()) {
                    mOrderPopWindowSell.dismiss();
                    if (belowArrow.getRotation() == 180) {
                        belowArrow.setRotation(0);
                    } else {
                        belowArrow.setRotation(180);
                    }
                }
                if (mPopWindowQuestion != null && mPopWindowQuestion.isShowing()) {
                    mPopWindowQuestion.dismiss();
                    if (belowArrow.getRotation() == 180) {
                        belowArrow.setRotation(0);
                    } else {
                        belowArrow.setRotation(180);
                    }
                }

                break;
        }
        // Returning true marks every touch event reaching this method as handled, not only
        // ACTION_DOWN.
        return true;
    }

}
