/*
 * Parses a pipe-separated topic string, skipping part 0. Parts 1 to 3 are required and part 4 is
 * optional.
 */
package com.lanvezo.online.utils;

import android.text.TextUtils;

public class TopicUriContent {
	
	public int errCode=0;//错误码， 0表示无错误

	public String uriTopicType ="";//专题类型

	public String uriTopicItemCode ="";//专题ItemCode

	public String uriTopicCode ="";///专题TopicCode

	public String uriTopicCategoryCode = "";//专题栏目Code

	public int topicType = 0;
	
	public TopicUriContent(String Uri){
		
		// Empty or blank input returns with errCode still 0, unlike short input, which sets it to
		// -1.
		if (TextUtils.isEmpty(Uri) || TextUtils.getTrimmedLength(Uri) == 0) {
			return;
		}
		String[] mInputUriValues = Uri.split("\\|");
		int uriSplitSize = mInputUriValues.length;
		// Input made only of separators, such as "|||", splits into an empty array because
		// trailing empty parts are dropped.
		if (uriSplitSize == 0) {
			return;
		}
		if (uriSplitSize < 4) {//分割后的参数不足，则返回错误
			errCode = -1;//错误码，0表示无错误
			return;
		}
		
		uriTopicType =mInputUriValues[1];
		uriTopicItemCode=mInputUriValues[2];
		uriTopicCode=mInputUriValues[3];

		if(uriSplitSize >= 5){
			uriTopicCategoryCode=mInputUriValues[4];
		}
		if(!StringUtils.isTrimEmpty(uriTopicType)){
			try {
				topicType = Integer.parseInt(uriTopicType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
