package com.elvano.face.base.model;

import android.text.TextUtils;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.face.common.utils.StringUtils;

/**
 * 检测结果实体
 * 
 */
public class CompareResponse extends BaseResponse {
	@JSONField(name = "fk_num")
	private int fatherSimilarity;
	@JSONField(name = "mk_num")
	private int montherSimilarity;
	private String expletive;
	@JSONField(name = "show")
	private String text;

	/**
	 * @return the fatherSimilarity, derived as 100 minus the montherSimilarity
	 */
	public int getFatherSimilarity() {
		// Ignores the stored fk_num value and always returns 100 minus mk_num, so mk_num 37 gives
		// 63.
		return 100 - montherSimilarity;
	}

	/**
	 * @param fatherSimilarity
	 *            the fatherSimilarity to set
	 */
	public void setFatherSimilarity(int fatherSimilarity) {
		this.fatherSimilarity = fatherSimilarity;
	}

	/**
	 * @return the montherSimilarity
	 */
	public int getMontherSimilarity() {
		return montherSimilarity;
	}

	/**
	 * @param montherSimilarity
	 *            the montherSimilarity to set
	 */
	public void setMontherSimilarity(int montherSimilarity) {
		this.montherSimilarity = montherSimilarity;
	}

	/**
	 * @return the expletive
	 */
	public String getExpletive() {
		return expletive;
	}

	/**
	 * @param expletive
	 *            the expletive to set
	 */
	public void setExpletive(String expletive) {
		this.expletive = expletive;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	public String getLargeText() {
	    // A null or blank expletive adds nothing, so text "A，B" gives the expletive followed by
	    // "A".
	    return StringUtils.get(expletive) + getText(0);
	}
	
	public String getSmallText() {
	    // Second part of text; empty when text holds no full-width comma.
	    return getText(1);
	}
	
	private String getText(int pos) {
	    String re = "";
	    if (!TextUtils.isEmpty(text)) {
	        // Splits on the full-width comma only; a part past the end yields an empty string,
	        // never null.
	        String strs[] = text.split("，");
	        if (strs.length > pos) {
	            re = strs[pos];
	        }
	    }
	    return re;
	}
}
