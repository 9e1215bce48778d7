/*
 * Pairs a channel name with a loan count and a loan id. Both numbers are primitive ints, so unset
 * values read as 0 rather than null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class LoanApplyCount implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String channelName;
	private int loanCount;
	private int loanid;
	
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public int getLoanCount() {
		return loanCount;
	}
	public void setLoanCount(int loanCount) {
		this.loanCount = loanCount;
	}
	public int getLoanid() {
		return loanid;
	}
	public void setLoanid(int loanid) {
		this.loanid = loanid;
	}
	
	
}
