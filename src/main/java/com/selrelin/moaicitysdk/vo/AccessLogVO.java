package com.selrelin.moaicitysdk.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The VO of access log.
 */
public class AccessLogVO implements Parcelable, CursorableIntf {

    /** Logger tag. */
    protected static final String  TAG                     = AccessLogVO.class.getSimpleName();

    /** The JSON name of field <code>accessLogId</code>. */
    protected static final String  JSON_ACCESSLOGID         = "AccessLogId";

    /** The JSON name of field <code>accessLogKey</code>. */
    protected static final String  JSON_ACCESSLOGKEY        = "AccessLogKey";

    /** The JSON name of field <code>gameId</code>. */
    protected static final String  JSON_GAMEID        = "GameId";

    /** The JSON name of field <code>gameKey</code>. */
    protected static final String  JSON_GAMEKEY        = "GameKey";

    /** The JSON name of field <code>userId</code>. */
    protected static final String  JSON_USERID        = "UserId";

    /** The JSON name of field <code>userKey</code>. */
    protected static final String  JSON_USERKEY        = "UserKey";

    /** The JSON name of field <code>accessTime</code>. */
    protected static final String  JSON_ACCESSTIME        = "AccessTime";

    /** The SQLite DB field name of accessLogId */
    public static final String FIELD_ACCESSLOGID = BaseColumns._ID;

    /** The SQLite DB field name of accessLogKey */
    public static final String FIELD_ACCESSLOGKEY = "accessLogKey";

    /** The SQLite DB field name of gameId */
    public static final String FIELD_GAMEID = "gameId";

    /** The SQLite DB field name of gameKey */
    public static final String FIELD_GAMEKEY = "gameKey";

    /** The SQLite DB field name of userId */
    public static final String FIELD_USERID = "userId";

    /** The SQLite DB field name of userKey */
    public static final String FIELD_USERKEY = "userKey";

    /** The SQLite DB field name of accessTime */
    public static final String FIELD_ACCESSTIME = "accessTime";

    /** A array containing all the name of SQLite DB field */
    public static final String[] FIELDS = new String[] { 
                                          FIELD_ACCESSLOGID,
                                          FIELD_ACCESSLOGKEY,
                                          FIELD_GAMEID,
                                          FIELD_GAMEKEY,
                                          FIELD_USERID,
                                          FIELD_USERKEY,
                                          FIELD_ACCESSTIME };

    /** The ID of the access log. */
    private long accessLogId;

    /** The key of the access log. */
    private String accessLogKey;

    /** The ID of the game. */
    private long gameId;

    /** The key of the game. */
    private String gameKey;

    /** The ID of the user. */
    private long userId;

    /** The key of the user. */
    private String userKey;

    /** The time of the access. */
    private long accessTime;

    /**
     * Constructor.
     */
    public AccessLogVO() {
        // Do nothing.
    }

    /**
     * Constructor.
     * 
     * @param vo vo object to copy
     */
    public AccessLogVO(AccessLogVO vo) {
        copy(vo);
    }

    /**
     * Constructor.
     * 
     * @param cursor
     */
    public AccessLogVO(Cursor cursor) {
        fromCursor(cursor);
    }

    /**
     * Constructor.
     * 
     * @param cv
     */
    public AccessLogVO(ContentValues cv) {
        fromContentValues(cv);
    }

    /**
     * Constructor.
     * 
     * @param in
     */
    public AccessLogVO(Parcel in) {
        // Must read in exactly the order writeToParcel writes: long, string, long, string, long,
        // string, long.
        accessLogId = in.readLong();
        accessLogKey = in.readString();
        gameId = in.readLong();
        gameKey = in.readString();
        userId = in.readLong();
        userKey = in.readString();
        accessTime = in.readLong();
    }

    /**
     * Always 7; the same count as the columns fromCursor reads.
     */
    public int getFieldCount() {
        return FIELDS.length;
    }

    public void fromJSON(JSONObject json) throws JSONException {
        // Missing keys leave ids and time at 0 and keys at null.
        accessLogId = json.optLong(JSON_ACCESSLOGID, 0);
        accessLogKey = json.optString(JSON_ACCESSLOGKEY, null);
        gameId = json.optLong(JSON_GAMEID, 0);
        gameKey = json.optString(JSON_GAMEKEY, null);
        userId = json.optLong(JSON_USERID, 0);
        userKey = json.optString(JSON_USERKEY, null);
        accessTime = json.optLong(JSON_ACCESSTIME, 0);

        // Runs after the base fields, so a subclass override can read them.
        fromJSONExt(json);
    }

    /**
     * Converts <i>extended</i> fields from a <code>JSONObject</code>.
     * 
     * @param json
     * @throws JSONException
     */
    protected void fromJSONExt(JSONObject json) throws JSONException {
        // Do nothing.
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the name, so null keys are left out of the
        // output.
        json.put(JSON_ACCESSLOGID, accessLogId);
        json.put(JSON_ACCESSLOGKEY, accessLogKey);
        json.put(JSON_GAMEID, gameId);
        json.put(JSON_GAMEKEY, gameKey);
        json.put(JSON_USERID, userId);
        json.put(JSON_USERKEY, userKey);
        json.put(JSON_ACCESSTIME, accessTime);

        toJSONExt(json);
        return json;
    }

    /**
     * Converts <i>extended</i> fields to a <code>JSONObject</code>.
     * 
     * @param json
     * @throws JSONException
     */
    protected void toJSONExt(JSONObject json) throws JSONException {
        // Do nothing.
    }

    /**
     * Copy from another object.
     * 
     * @param vo
     */
    public void copy(AccessLogVO vo) {
        // The source must not be null.
        accessLogId = vo.getAccessLogId();
        accessLogKey = vo.getAccessLogKey();
        gameId = vo.getGameId();
        gameKey = vo.getGameKey();
        userId = vo.getUserId();
        userKey = vo.getUserKey();
        accessTime = vo.getAccessTime();
    }

    /**
     * @return the accessLogId
     */
    public long getAccessLogId() {
        return accessLogId;
    }

    /**
     * @param accessLogId the accessLogId to set
     */
    public void setAccessLogId(long accessLogId) {
        this.accessLogId = accessLogId;
    }

    /**
     * @return the accessLogKey
     */
    public String getAccessLogKey() {
        return accessLogKey;
    }

    /**
     * @param accessLogKey the accessLogKey to set
     */
    public void setAccessLogKey(String accessLogKey) {
        this.accessLogKey = accessLogKey;
    }

    /**
     * @return the gameId
     */
    public long getGameId() {
        return gameId;
    }

    /**
     * @param gameId the gameId to set
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    /**
     * @return the gameKey
     */
    public String getGameKey() {
        return gameKey;
    }

    /**
     * @param gameKey the gameKey to set
     */
    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * @return the userKey
     */
    public String getUserKey() {
        return userKey;
    }

    /**
     * @param userKey the userKey to set
     */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * @return the accessTime
     */
    public long getAccessTime() {
        return accessTime;
    }

    /**
     * @param accessTime the accessTime to set
     */
    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();

        // The output always ends with a trailing comma, and null keys print as NULL.
        s.append("accessLogId:");
        s.append(accessLogId).append(",");
        s.append("accessLogKey:");
        if (accessLogKey == null) {
            s.append("NULL,");
        } else {
            s.append(accessLogKey).append(",");
        }
        s.append("gameId:");
        s.append(gameId).append(",");
        s.append("gameKey:");
        if (gameKey == null) {
            s.append("NULL,");
        } else {
            s.append(gameKey).append(",");
        }
        s.append("userId:");
        s.append(userId).append(",");
        s.append("userKey:");
        if (userKey == null) {
            s.append("NULL,");
        } else {
            s.append(userKey).append(",");
        }
        s.append("accessTime:");
        s.append(accessTime).append(",");
        return s.toString();
    }

    @Override
    public boolean equals(Object o) {
        // All seven fields must match, and two null keys count as equal.
        boolean ret = false;
        if (!(o instanceof AccessLogVO)) {
            ret = false;
        } else {
            AccessLogVO vo = (AccessLogVO) o;

            if (accessLogId != vo.getAccessLogId()) {
                return false;
            }
            if (accessLogKey == null) {
                if (vo.getAccessLogKey() != null) {
                    return false;
                }
            } else if (!accessLogKey.equals(vo.getAccessLogKey())) {
                return false;
            }
            if (gameId != vo.getGameId()) {
                return false;
            }
            if (gameKey == null) {
                if (vo.getGameKey() != null) {
                    return false;
                }
            } else if (!gameKey.equals(vo.getGameKey())) {
                return false;
            }
            if (userId != vo.getUserId()) {
                return false;
            }
            if (userKey == null) {
                if (vo.getUserKey() != null) {
                    return false;
                }
            } else if (!userKey.equals(vo.getUserKey())) {
                return false;
            }
            if (accessTime != vo.getAccessTime()) {
                return false;
            }
            ret = true;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Built from the same seven fields as equals, so equal logs hash alike.
        return Arrays.hashCode(new Object[] { accessLogId, accessLogKey, gameId, gameKey, userId, userKey, accessTime });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; changing one without the other scrambles
        // the fields.
        dest.writeLong(accessLogId);
        dest.writeString(accessLogKey);
        dest.writeLong(gameId);
        dest.writeString(gameKey);
        dest.writeLong(userId);
        dest.writeString(userKey);
        dest.writeLong(accessTime);
    }

    /**
     * matching the order of FIELDS
     * 
     * @return VO object array
     */
    public Object[] toObjects() {

        // Order must match FIELDS, since a MatrixCursor built with FIELDS maps values to columns
        // by position.
        return new Object[] {
        accessLogId,
        accessLogKey,
        gameId,
        gameKey,
        userId,
        userKey,
        accessTime };
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selrelin.moaicitysdk.vo.CursorableIntf#toCursor(android.database.MatrixCursor)
     */
    @Override
    public void toCursor(MatrixCursor cursor) {
        cursor.addRow(toObjects());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.selrelin.moaicitysdk.vo.CursorableIntf#fromCursor(android.database.Cursor)
     */
    @Override
    public int fromCursor(Cursor cursor) {
        // Reads columns 0 to 6 by position, so the cursor must be on a row with its columns in
        // FIELDS order. Returns the next free index, 7, so a subclass can keep reading from there.
        int i = 0;
        accessLogId = cursor.getLong(i++);
        accessLogKey = cursor.getString(i++);
        gameId = cursor.getLong(i++);
        gameKey = cursor.getString(i++);
        userId = cursor.getLong(i++);
        userKey = cursor.getString(i++);
        accessTime = cursor.getLong(i++);
        return i;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ACCESSLOGID, accessLogId);
        cv.put(FIELD_ACCESSLOGKEY, accessLogKey);
        cv.put(FIELD_GAMEID, gameId);
        cv.put(FIELD_GAMEKEY, gameKey);
        cv.put(FIELD_USERID, userId);
        cv.put(FIELD_USERKEY, userKey);
        cv.put(FIELD_ACCESSTIME, accessTime);
        return cv;
    }

    public void fromContentValues(ContentValues cv) {
        // Every numeric key must be present and convertible; otherwise getAsLong returns null and
        // unboxing it throws NullPointerException.
        accessLogId = cv.getAsLong(FIELD_ACCESSLOGID);
        accessLogKey = cv.getAsString(FIELD_ACCESSLOGKEY);
        gameId = cv.getAsLong(FIELD_GAMEID);
        gameKey = cv.getAsString(FIELD_GAMEKEY);
        userId = cv.getAsLong(FIELD_USERID);
        userKey = cv.getAsString(FIELD_USERKEY);
        accessTime = cv.getAsLong(FIELD_ACCESSTIME);
    }

    /**
     * Default Parcelable.Creator to allow creating instances of this class from a Parcel.
     */
    public static final Parcelable.Creator<AccessLogVO> CREATOR = new Parcelable.Creator<AccessLogVO>() {
        @Override
        public AccessLogVO createFromParcel(Parcel in) {
            return new AccessLogVO(in);
        }

        @Override
        public AccessLogVO[] newArray(int size) {
            return new AccessLogVO[size];
        }
    };
}
