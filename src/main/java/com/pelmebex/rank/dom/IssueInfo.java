/*
 * Plain holder for one draw issue's state with no logic; fields keep Java defaults until filled.
 */
package com.pelmebex.rank.dom;

/**
 * 一期的状态：是否已出、价格、本期及前后期号和开奖号码（ResponseParser.parseIssueInfo 填写）
 */
public class IssueInfo {
	public boolean ready;
	public double price;
	public String issue;
	public String nextIssue;
	public String previousIssue;
	public String openResult;
}
