/*
 * Loads emoji definitions from the emoji.xml asset into a singleton and turns emoji tokens in text
 * into inline image spans. loadEmojis fills two maps: item groups keyed by type, read by the panel
 * to build its pages, and a token-to-drawable-id map used by the span and lookup methods. Every
 * text method scans with the one shared pattern and looks each match up in that map, passing over
 * unknown tokens. The pattern is assigned only in the constructor, so getInstance must run before
 * containsEmoji.
 */
package com.syvetia.yuexia.component.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiManager {

	private Context mContext;
	private static EmojiManager instance;
    
    /**
     * Field initializers such as emojiRegex and resourceIds run before this body, so both exist
     * when the pattern is compiled and the map is filled.
     */
    private EmojiManager(Context ctx) {
		mContext = ctx;
		pattern = Pattern.compile(emojiRegex);
		resources = mContext.getResources();
		loadEmojis(ctx);
    }
    
    /**
     * Matches a backslash, u or e, then four lowercase hex digits; or lengtu_, one or two digits
     * and _key; or the shortest bracketed text, brackets included. The whole match is the lookup
     * key.
     */
    String emojiRegex = "[\\\\][ue]{1}[a-f0-9]{4}|lengtu_[0-9]{1,2}_key|\\[(.*?)\\]";
    
    public static final String ID = "id";
    public static final String VALUE = "value";

    /** 苹果表情类型 */
    public static final String APPLE_SHOW = "apple_show";

    /** 楞兔表情类型 */
    public static final String LENGTU = "lengtu";
    
    /** 熊表情类型 */
    public static final String XIONG = "xiong";
    
    /** 白兔表情类型 */
    public static final String BAITU = "baitu";

    public static final String LOCAL_NAME = "localname";

    /** 判断是否包含表情的正则表达式 */
    static Pattern pattern;
    
    /** 
     * 是否含有符合表情格式的文字
     */
    public static boolean containsEmoji(String str){
    	Matcher m = pattern.matcher(str);
    	return m.find();
    }

	/**
	 * Builds the instance on the first call only, keeping that call's context; later arguments are
	 * ignored.
	 */
	public static EmojiManager getInstance(Context context) {
		if(instance==null){
			instance=new EmojiManager(context);
		}
		return instance;
	}

	/**
	 * Maps an emoji's text value to its drawable id, 0 when no drawable had the name; a repeated
	 * value keeps its last id.
	 */
	HashMap<String, Integer> resourceIds = new HashMap<String, Integer>();
	
	Resources resources ;
    
    public CharSequence replaceEmojiWithSpans(String text) {
        if (text == null) {
            text = "";
        }
        int pixel = ImageUtils.dip2px(mContext, 20f);
        int pixelSmile = ImageUtils.dip2px(mContext, 40f);
        Matcher m = pattern.matcher(text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        String group;
        while (m.find()) {
            group = m.group();
            try {
				// A token with no entry unboxes null and throws, and the empty catch skips it.
				int resId = resourceIds.get(group);
                if (resId != 0) {
                    Drawable drawable = resources.getDrawable(resId);

                    // Drawables at least 40dp both ways get a fixed 162 by 150 pixels; smaller
                    // ones a 20dp square. If pixelSmile is 80, a 96 by 96 drawable gets 162 by
                    // 150, a 64 by 64 one pixel by pixel.
                    if (drawable.getIntrinsicWidth() >= pixelSmile && drawable.getIntrinsicHeight() >= pixelSmile) {
                        drawable.setBounds(0, 0, 81 * 2,  75 * 2);
                    } else {
                        drawable.setBounds(0, 0, pixel, pixel);
                    }

                    spannableStringBuilder.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
			} catch (Exception e) {
			}
        }
        return spannableStringBuilder;
    }

    /**
     * Stops at the first token with a nonzero id; unlike the span methods, null text is not
     * replaced by an empty string.
     */
    public boolean containsKnownEmoji(String text) {
        Matcher m = pattern.matcher(text);
        String group;
        while (m.find()) {
            group = m.group();
            try {
                // An unknown token throws here and the scan goes on to the next token.
                int resId = resourceIds.get(group);
                if (resId != 0) {
                    return true;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return false;
    }

    /**
     * Same scan as replaceEmojiWithSpans, but every known token becomes a square of the given dip
     * size.
     */
    public CharSequence replaceEmojiWithSpansSized(String text, int dip) {
        if (text == null) {
            text = "";
        }
        int pixel = ImageUtils.dip2px(mContext, dip);
        Matcher m = pattern.matcher(text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        String group;
        while (m.find()) {
            group = m.group();
            try {
                int resId = resourceIds.get(group);
                if (resId != 0) {
                    Drawable drawable = resources.getDrawable(resId);

                    drawable.setBounds(0, 0, pixel, pixel);
                    spannableStringBuilder.setSpan(new ImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                // An unknown token is skipped and scanning goes on.
                continue;
            }
        }
        return spannableStringBuilder;
    }

    class EmojiItem {
		public int id;//图片资源id
		public String code;//图片名称
		public String value;//文字描述

		public EmojiItem(int id, String code, String value) {
			this.id = id;
			this.code = code;
			this.value = value;
		}

	}

    HashMap<String, ArrayList<EmojiItem>> emojiGroups;

    public HashMap<String, ArrayList<EmojiItem>> getEmojiGroups() {
		return emojiGroups;
	}

	/**
	 * Reads the asset only while emojiGroups is null or empty. An error is printed and ends
	 * reading; groups already stored are kept.
	 */
	public void loadEmojis(Context context) {
		String packageName = context.getPackageName();
		Logger.e("packageName", packageName);
		if (emojiGroups == null || emojiGroups.size() == 0) {
			emojiGroups = new HashMap<String, ArrayList<EmojiItem>>();
			InputStream inputStream = null;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				inputStream = context.getAssets().open("emoji.xml");
				xmlPullParser.setInput(inputStream, "UTF-8");
				String emojiType = null;
				ArrayList<EmojiItem> emojis = null;
				for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if (xmlPullParser.getName().equals("key")) {
								// nextText leaves the parser on this element's end tag, which
								// next() then steps past, so that end tag never reaches the
								// END_TAG case.
								emojiType = xmlPullParser.nextText();
								emojis = new ArrayList<EmojiItem>();
							}
							if (xmlPullParser.getName().equals("e")) {
								// The first attribute is the drawable name; an unknown name gives
								// id 0 and the item is still added.
								String emojiCode = xmlPullParser.getAttributeValue(0);
								String emojiValue = xmlPullParser.nextText();
								int emojiImageId = context.getResources().getIdentifier(emojiCode, "drawable", packageName);
								emojis.add(new EmojiItem(emojiImageId, emojiCode, emojiValue));
								resourceIds.put(emojiValue, emojiImageId);
							}
							break;
						case XmlPullParser.END_TAG:
							// Re-puts the current list under its type on each end tag seen; a
							// later key with the same text replaces the earlier group.
							if (emojis != null) {
								emojiGroups.put(emojiType, emojis);
							}
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
