/*
 * Fetches the user's five thinking scores over HTTP and draws them on a radar chart. onCreate
 * hides the content and sends the request; onHttpSuccess unpacks the response into a five-value
 * array, and setViewData derives the chart's scale before the content is shown.
 */
package com.eltenex.pkuie.ui.user;

import android.os.Bundle;

import com.eltenex.pkuie.R;
import com.eltenex.pkuie.ui.base.BaseTaskActivity;
import com.eltenex.service.bean.FiveColorThinking;
import com.eltenex.service.request.RequestFactory;
import com.eltenex.service.request.URL;
import com.eltenex.service.view.RadarChart;

public class FiveColorThinkingActivity extends BaseTaskActivity {

	private RadarChart mRadarChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleViewWithBack(R.string.five_color_thinking_title);
		addContentView(R.layout.activity_five_color_thinking);
		initView();
		hideContentView();
		httpRequest(RequestFactory.getUserFiveColorThinking());
	}

	private void initView() {
		mRadarChart = (RadarChart) findViewById(R.id.radar_chart);
	}

	private void setViewData(int[] fiveColorData) {
		// Finds the largest score, which sets the chart's outer ring.
		int tempNum = fiveColorData[0];
		for (int i = 1; i < fiveColorData.length; i++) {
			if (fiveColorData[i] > tempNum) {
				tempNum = fiveColorData[i];
			}
		}
		int[] fixNum = new int[25];
		for (int i = 0; i < fixNum.length; i++) {
			fixNum[i] = (i + 1) * 40;
		}
		// Round the largest value up to the next multiple of 40 (40 to 1000) for the chart scale
		int maxNumber = tempNum;
		// Example: a largest score of 130 lies between 120 and 160, so maxNumber becomes 160;
		// anything under 40 becomes 40, and values above 1000 stay unchanged.
		for (int i = 0; i < fixNum.length - 1; i++) {
			if (i == 0 && maxNumber < fixNum[0]) {
				maxNumber = fixNum[0];
				break;
			}
			int startNum = fixNum[i];
			int endNum = fixNum[i + 1];
			if (maxNumber == startNum) {
				break;
			}
			if (maxNumber == endNum) {
				break;
			}
			if (maxNumber > startNum && maxNumber < endNum) {
				maxNumber = endNum;
				break;
			}
		}
		int[] duringData = new int[5];
		for (int i = 0; i < duringData.length; i++) {
			// Five ring values at quarters of the scale; with 160 they are 0, 40, 80, 120, 160.
			duringData[i] = (maxNumber / 4) * i;
		}
		mRadarChart.setDuringData(duringData);
		mRadarChart.setMaxNumber(maxNumber);
		mRadarChart.setData(fiveColorData);
	}

	@Override
	protected void onHttpSuccess(URL url, Object data) {
		switch (url) {
		case GET_USER_FIVE_COLOR_THINKING:
			FiveColorThinking fiveColorThinking = (FiveColorThinking) data;
			// This order fixes which axis each score takes on the chart.
			setViewData(new int[] { fiveColorThinking.critical,
					fiveColorThinking.aesthetics, fiveColorThinking.life,
					fiveColorThinking.design, fiveColorThinking.economic });
			showContentView();
			break;

		default:
			break;
		}
	}
}
