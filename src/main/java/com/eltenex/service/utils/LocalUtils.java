/*
 * Helpers that reshape tag lists, build the error-code lookup and set up the three media
 * directories. Tag filtering depends on Session's mIsPKU flag and edits the caller's list in
 * place. initFilePath reads the paths kept by PreferenceUtils and seeds them when absent.
 */
package com.eltenex.service.utils;

import android.content.Context;
import android.os.Environment;

import com.eltenex.lib.bean.Tag;
import com.eltenex.pkuie.R;
import com.eltenex.service.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The utils which just to execute logic operation with local grammar.
 */

public class LocalUtils
{

	/**
	 * @param tagList
	 * @return String list
	 * @Description: Parses the tag list into a list of tag names
	 */
	public static ArrayList<String> parseTagList2StringList(List<Tag> tagList)
	{
		ArrayList<String> result = null;
		// Returns null, not an empty list, for a missing or empty input.
		if (tagList == null || tagList.size() == 0)
		{
			return result;
		}

		result = new ArrayList<String>();
		for (Tag tag : tagList)
		{
			result.add(tag.name);
		}
		return result;
	}

	public static boolean hasLink(String input)
	{
		if (input.contains("<a href=") && input.contains("http://") && input.contains("</a>")) { return true; }
		return false;
	}

	public static List<Tag> getTagListByPKUIE(Context context, List<Tag> tags)
	{
		// The pkuie tag is stripped only when the session flag is set; otherwise the list is
		// returned as given.
		if (!Session.getInstance().mIsPKU || tags == null || tags.isEmpty())
		{
			return tags;
		}
		Tag deleteTag = null;
		for (Tag tag : tags)
		{
			if (tag.name.equals(context.getString(R.string.pkuie)))
			{
				deleteTag = tag;
				break;
			}
		}
		// Removes only the first matching tag, from the caller's own list, which is also the list
		// returned.
		tags.remove(deleteTag);
		return tags;
	}
	
	public static List<String> getTagsByPKUIE(Context context, List<String> tags)
	{
		// Same rule as getTagListByPKUIE, applied to plain tag names.
		if (!Session.getInstance().mIsPKU || tags == null || tags.isEmpty())
		{
			return tags;
		}
		String deleteTag = null;
		for (String tag : tags)
		{
			if (tag.equals(context.getString(R.string.pkuie)))
			{
				deleteTag = tag;
				break;
			}
		}
		tags.remove(deleteTag);
		return tags;
	}

	public static Map<String, String> initErrorMap(Context context)
	{
		Map<String, String> result = new HashMap<String, String>();
		String[] codes = context.getResources().getStringArray(R.array.error_code_array);
		String[] messages = context.getResources().getStringArray(R.array.error_message_array);
		// Codes and messages pair by index, so the message array needs at least as many entries as
		// the code array; a repeated code keeps its last message.
		for (int i = 0; i < codes.length; i++)
		{
			result.put(codes[i], messages[i]);
		}
		return result;
	}

	public static String[] initFilePath(Context context)
	{
		final PreferenceUtils preference = new PreferenceUtils(context);
		String[] result = null;
		result = preference.getPaths();
		// Saved paths are reused; getPaths gives null when any of the three is missing, which
		// rebuilds all three.
		if (result == null || result.length == 0)
		{
			result = new String[3];
			String rootPath = "";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				rootPath = Environment.getExternalStorageDirectory().getPath();
			} else
			{
				rootPath = context.getFilesDir().getPath();
			}
			result[0] = rootPath + "/eltenex/picture/";
			result[1] = rootPath + "/eltenex/voice/";
			result[2] = rootPath + "/eltenex/play/";

			// Folders are created and paths saved on a background thread, so this array is
			// returned before the folders may exist or be stored.
			final String[] temp = result;
			new Thread(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < temp.length; i++)
					{
						File file = new File(temp[i]);
						if (!file.exists())
						{
							file.mkdirs();
						}
					}
					preference.savePaths(temp);
				}
			}).start();

		}
		return result;
	}
}
