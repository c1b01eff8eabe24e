package com.tendcloud.tenddata;

/**
 * Stand-in for the TalkingData game analytics SDK's account: takes the calls, sends nothing.
 */
public class TDGAAccount {

	public enum AccountType {
		ANONYMOUS
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}

	public void setAccountType(AccountType accountType) {
	}
}
