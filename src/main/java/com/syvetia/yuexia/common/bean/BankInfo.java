/*
 * Holds one bank entry: a numeric id, the bank name, a branch name and a tag id. toString labels
 * tagId as tId.
 */
package com.syvetia.yuexia.common.bean;

/**
 * 银行卡信息
 */
public class BankInfo {
	public int bankId;//编号
	public String bankName;//银行名
	public String name;//支行名称
	public int tagId;

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("bankId:").append(bankId).append("\r\n");
		sb.append("bankName:").append(bankName).append("\r\n");
		sb.append("name:").append(name).append("\r\n");
		sb.append("tId:").append(tagId).append("\r\n");
		return sb.toString();
	}
}
