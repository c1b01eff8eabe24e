package com.selrelin.moaicitysdk.vo;

/**
 * A game property the game declares; the user's values are kept by UserGamePropPool.
 */
public class GamePropVO {
	private String mGameKey;
	private String mGamePropKey;
	private String mPropName;

	public void setGameKey(String gameKey) {
		mGameKey = gameKey;
	}

	public void setGamePropKey(String gamePropKey) {
		mGamePropKey = gamePropKey;
	}

	public String getPropName() {
		return mPropName;
	}

	public void setPropName(String propName) {
		mPropName = propName;
	}
}
