/*
 * Builds share text and target page URLs for different kinds of content and hands them to
 * SocialShare, whose life cycle follows the activity through onCreate, onDestroy and onNewIntent.
 * Each show method stores the share type, id, title, image and amount in fields, picks a string
 * resource per share type, formats content with and without a page URL, then opens a share window.
 * getPageUrl reads the stored type and id, so it depends on a show method having set them first.
 * Both show methods need onCreate to have built mSocialShare and the URL templates.
 */
package com.eltenex.pkuie.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.eltenex.lib.social.SocialShare;
import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.request.URL;

public abstract class BaseShareActivity extends BaseLoginActivity {

	/**
	 * Share type codes; getPageUrl puts them into the page URL, and they are also passed through
	 * to SocialShare.
	 */
	protected static final int SHARE_TYPE_SERVICE = 1;
	protected static final int SHARE_TYPE_REQUIREMENT = 2;
	protected static final int SHARE_TYPE_COURCE = 3;
	protected static final int SHARE_TYPE_ACTIVITY = 4;
	protected static final int SHARE_TYPE_QUESTION = 5;
	protected static final int SHARE_TYPE_ANSWER = 6;
	protected static final int SHARE_TYPE_EMPLOYMENT = 7;
	protected static final int SHARE_TYPE_FUNING = 8;
	protected static final int SHARE_TYPE_CERTIFICATE = 103;
	protected static final int SHARE_TYPE_RANK = 104;
	protected static final int SHARE_TYPE_INNOVATION = 105;
	protected static final int SHARE_TYPE_PERSON = 100;
	protected static final int SHARE_TYPE_DOWNLOAD = 101;
	protected static final int SHARE_TYPE_REGIEST = 102;

	private static final String WEBPAGEURL_NOT_LOGIN = "http://m.edu.example/";
	private static final String WEBPAGEURL_DOWNLOAD = "http://m.edu.example/downloads/pkuie.apk";
	/**
	 * Static but assigned in onCreate, so it stays null until the first instance is created.
	 */
	private static String WEBPAGEURL_REGIEST_PKUIE = null;
	private static final String WEBPAGEURL_REGIEST_SERVICE = "http://m.edu.example/register.html?inviterId=%1$s";

	private SocialShare mSocialShare = null;
	private String mTitle = null;
	private String mContent = null;
	private String mContentWithUrl = null;
	private String mImageUrl = null;
	/**
	 * 0 means no type has been chosen yet; getPageUrl then falls back to the home page.
	 */
	private int mShareType = 0;
	private long mID = 0;
	private String WEBPAGEURL_ALREADY_LOGIN = null;
	private String mPublishName = null;
	private double mPublishMoney = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three positional arguments: user id, share type and item id.
		WEBPAGEURL_ALREADY_LOGIN = URL.REFER_COUNT.getUrl() + "?userId=%1$s&type=%2$s&id=%3$s";
		if (getSession().mDebug) {
		}
		WEBPAGEURL_REGIEST_PKUIE = "http://m.edu.example/register.html" + "?inviterId=%1$s";

		mSocialShare = new SocialShare(this);
		mSocialShare.initAppKey(getSession().mSocialAppkeyForWechat, getSession().mSocialAppkeyForQQ,
				getSession().mSocialAppkeyForSina);
		mSocialShare.initDefaultShareImage(R.drawable.share_default_pkuie, "share_default_pkuie");
		mSocialShare.initWindowResIds(getSession().mSocialImageResIds, getSession().mSocialTextResIds);
		// SocialShare's own onCreate runs only after its keys, default image and window resources
		// are set.
		mSocialShare.onCreate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSocialShare.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mSocialShare.onNewIntent(intent);
	}

	/**
	 * Content is prefixed with the logged-in user's name.
	 */
	protected void showShareSelectWindow(int shareType, long id, String name, String imageUrl, double money) {
		mShareType = shareType;
		mID = id;
		mTitle = name;
		mImageUrl = imageUrl;
		mPublishMoney = money;

		int contentFormatResId = 0;
		if (shareType == SHARE_TYPE_SERVICE) {
			contentFormatResId = R.string.share_service_content_pkuie_is_login;
			// For priced types, the amount phrase fills the first format argument: a price of 12.5
			// gives 价格为12.5元，. The double prints with a decimal, so 30 shows as 30.0.
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_FUNING) {
			contentFormatResId = R.string.share_funing_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_REQUIREMENT) {
			contentFormatResId = R.string.share_requirement_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				// Requirements and questions use the reward wording 赏金是 instead of the price
				// wording.
				String money1 = "赏金是" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_COURCE) {
			contentFormatResId = R.string.share_cource_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_ACTIVITY) {
			contentFormatResId = R.string.share_activity_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_QUESTION) {
			contentFormatResId = R.string.share_question_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "赏金是" + mPublishMoney + "元，";
				mContent = getSession().mUser.name + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_EMPLOYMENT) {
			// Employment is the only type here that picks its resource by login state.
			if (isLogin()) {
				contentFormatResId = R.string.share_employment_content_pkuie_is_login;
			} else {
				contentFormatResId = R.string.share_employment_content_pkuie;
			}
		} else if (shareType == SHARE_TYPE_PERSON) {
			contentFormatResId = R.string.share_user_content_pkuie;
		} else if (shareType == SHARE_TYPE_DOWNLOAD) {
			contentFormatResId = R.string.share_app_content;
		} else if (shareType == SHARE_TYPE_REGIEST) {
			contentFormatResId = R.string.share_app_register_content;
		}

		// The same resource is formatted twice: here with the quoted title and the page URL, and
		// for mContent with the amount phrase and an empty string.
		mContentWithUrl = getString(contentFormatResId, getString(R.string.quate_cn_format, name), getPageUrl());

		// With a zero amount, mContent carries no amount phrase.
		if (mPublishMoney == 0) {
			mContent = getSession().mUser.name + getString(contentFormatResId, "", "");
		}
		mSocialShare.initSeclectShareContent(mTitle, mContent, mContentWithUrl, mImageUrl, getPageUrl(),
				getSession().mUser.name, mPublishMoney, mShareType);
		mSocialShare.showShareSeclectWindow();
	}

	/**
	 * Works like showShareSelectWindow but prefixes the publisher name instead of the user's name,
	 * and also handles rank, certificate and innovation shares.
	 */
	protected void showShareWindow(int shareType, long id, String name, String imageUrl, String publishName, double money) {
		mShareType = shareType;
		mID = id;
		mTitle = name;
		mImageUrl = imageUrl;
		mPublishName = publishName;
		mPublishMoney = money;

		int contentFormatResId = 0;
		if (shareType == SHARE_TYPE_SERVICE) {
			contentFormatResId = R.string.share_service_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_FUNING) {
			contentFormatResId = R.string.share_funing_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_REQUIREMENT) {
			contentFormatResId = R.string.share_requirement_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "赏金是" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_COURCE) {
			contentFormatResId = R.string.share_cource_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_ACTIVITY) {
			contentFormatResId = R.string.share_activity_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "价格为" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_QUESTION) {
			contentFormatResId = R.string.share_question_content_pkuie_is_login;
			if (mPublishMoney != 0) {
				String money1 = "赏金是" + mPublishMoney + "元，";
				mContent = mPublishName + getString(contentFormatResId, money1, "");
			}
		} else if (shareType == SHARE_TYPE_EMPLOYMENT) {
			contentFormatResId = R.string.share_employment_content_pkuie_is_login;
		} else if (shareType == SHARE_TYPE_PERSON) {
			contentFormatResId = R.string.share_user_content_pkuie;
		} else if (shareType == SHARE_TYPE_DOWNLOAD) {
			contentFormatResId = R.string.share_app_content;
		} else if (shareType == SHARE_TYPE_REGIEST) {
			contentFormatResId = R.string.share_app_register_content;
		} else if (shareType == SHARE_TYPE_RANK) {
			contentFormatResId = R.string.share_rank_content;
		} else if (shareType == SHARE_TYPE_CERTIFICATE) {
			contentFormatResId = R.string.share_certificate_content;
			// Certificate text gets the title inside 《》 and the raw amount as its second argument.
			mContent = getString(contentFormatResId, "《" + mTitle + "》", mPublishMoney);
		} else if (shareType == SHARE_TYPE_INNOVATION) {
			contentFormatResId = R.string.share_innovation;
		}

		mContentWithUrl = getString(contentFormatResId, getString(R.string.quate_cn_format, name), getPageUrl());

		// Certificates use a fixed share title from resources instead of mTitle, and switch to a
		// no-amount resource when the amount is 0.
		if (shareType == SHARE_TYPE_CERTIFICATE) {
			if (mPublishMoney == 0) {
				contentFormatResId = R.string.share_certificate_content_no;
				mContent = mPublishName + getString(contentFormatResId, "《" + mTitle + "》");
			}
			mSocialShare.initShareContent(getString(R.string.share_certificate), mContent, mContentWithUrl, mImageUrl,
					getPageUrl(), mPublishName, mPublishMoney, mShareType);
			mSocialShare.showShareWindow();
		} else {
			if (mPublishMoney == 0) {
				// An empty publisher name leaves the content without a prefix.
				if (StringUtils.isEmpty(mPublishName)) {
					mContent = getString(contentFormatResId, "", "");
				} else {
					mContent = mPublishName + getString(contentFormatResId, "", "");
				}
			}
			if (shareType == SHARE_TYPE_PERSON) {
				// -1 is nonzero, so the zero-amount branch above is skipped. The content instead
				// uses the title as its first argument, with the user's name in front.
				if (mPublishMoney == -1) {
					mContent = getSession().mUser.name + getString(contentFormatResId, mTitle, "");
				}
			}
			if (shareType == SHARE_TYPE_RANK) {
				// mPublishName needs at least 7 characters. For a 10-character name, characters 0
				// to 2 come first and characters 8 and 9 fill the resource.
				mContent = mPublishName.substring(0, mPublishName.length() - 7)
						+ getString(contentFormatResId, mPublishName.substring(mPublishName.length() - 2, mPublishName.length()));
			}
			if (shareType == SHARE_TYPE_INNOVATION) {
				// Drops the first five characters, so the name needs at least 5; a 7-character
				// name yields its last 2.
				String evaluation = mPublishName.substring(5, mPublishName.length());
				mContent = getString(contentFormatResId, evaluation);
			}
			mSocialShare.initShareContent(mTitle, mContent, mContentWithUrl, mImageUrl, getPageUrl(), mPublishName, mPublishMoney,
					mShareType);
			mSocialShare.showShareWindow();
		}
	}

	/**
	 * Chosen from the stored type: download and register get fixed pages, any other positive type
	 * with a positive id gets the count URL, and everything else gets the home page.
	 */
	private String getPageUrl() {

		if (mShareType == SHARE_TYPE_DOWNLOAD) {
			return WEBPAGEURL_DOWNLOAD;
		} else if (mShareType == SHARE_TYPE_REGIEST) {
			// A logged-out user is sent as inviter id 0.
			return String.format(WEBPAGEURL_REGIEST_PKUIE, isLogin() ? getSession().mUser.id : 0L);
		}
		if (mShareType > 0 && mID > 0) {
			// For user 42 sharing type 4 with id 17, the query becomes userId=42&type=4&id=17.
			return String.format(WEBPAGEURL_ALREADY_LOGIN, isLogin() ? getSession().mUser.id : 0L, mShareType, mID);
		} else {
			return WEBPAGEURL_NOT_LOGIN;
		}

	}
}
