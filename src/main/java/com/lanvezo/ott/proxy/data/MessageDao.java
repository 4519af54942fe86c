/*
 * Stores and reads Message rows through the message content provider, converting between Message
 * objects and ContentValues or cursor rows. Deletion is mostly soft: deleteById, both clear
 * methods and updateMsgStatus with 9 set Status to 9, and queryCount skips those rows, while
 * realDelByNum removes rows through DEL_OLDEST_URI. Status 0 is treated as unread by
 * queryUnreadCount and getFirstUnreadMessage. The query helpers close their cursor in finally and
 * swallow any Throwable, returning null or 0, whereas insert, update and delete let resolver
 * exceptions propagate.
 */
package com.lanvezo.ott.proxy.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao {
    static final String CONTENT_PRE = "content://com.lanvezo.ott.provider.message";

    /**
     * Selection for single-id updates and lookups, with the id bound as a decimal string. Several
     * methods declare a local WHERE that hides this field.
     */
    final String WHERE = "Id=? ";
    /**
     * Every row read, insert and update here targets this URI; counts go to COUNT_URI and hard
     * deletes to DEL_OLDEST_URI.
     */
    public static final Uri URI = Uri.parse(CONTENT_PRE + "/message");
    final Uri DEL_OLDEST_URI = Uri.parse(CONTENT_PRE + "/delOldest");
    final Uri COUNT_URI = Uri.parse(CONTENT_PRE + "/count");

    private static final String KEY_ID = "Id";
    private static final String KEY_TITLE = "Title";
    private static final String KEY_TYPE = "Type";
    private static final String KEY_POP_TYPE = "PopType";
    private static final String KEY_STYLE = "Style";
    private static final String KEY_ICON = "Icon";
    private static final String KEY_SUMMARY = "Summary";
    private static final String KEY_PUBLISH_TIME = "PublishTime";
    private static final String KEY_ONCLICK_FLAG = "OnClickFlag";
    private static final String KEY_URI = "Uri";
    private static final String KEY_END_TIME = "EndTime";
    private static final String KEY_TERM_VERSION = "TermVersion";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_CODE = "Code";
    private static final String KEY_SENDER = "Sender";

    /**
     * Projection for query; convert(Cursor) reads each of these columns by name.
     */
    final String[] FIELDS = new String[] { KEY_ID, KEY_TITLE, KEY_TYPE, KEY_POP_TYPE, KEY_STYLE, KEY_ICON, KEY_SUMMARY, KEY_PUBLISH_TIME, KEY_ONCLICK_FLAG, KEY_URI,
            KEY_END_TIME, KEY_TERM_VERSION, KEY_STATUS, KEY_CODE, KEY_SENDER };

    private static MessageDao mInstance = null;

    public static MessageDao getInstance() {
        if (mInstance == null) {
            mInstance = new MessageDao();
        }

        return mInstance;
    }

    private MessageDao() {
    }

    /**
     * Id is left out, so the stored row's Id is not taken from the Message; every other field is
     * copied.
     */
    private ContentValues convert(Message item) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, item.getTitle());
        values.put(KEY_TYPE, item.getType());
        values.put(KEY_POP_TYPE, item.getPopType());
        values.put(KEY_STYLE, item.getStyle());
        values.put(KEY_ICON, item.getIcon());
        values.put(KEY_SUMMARY, item.getSummary());
        values.put(KEY_PUBLISH_TIME, item.getPublishTime());
        values.put(KEY_ONCLICK_FLAG, item.getOnClickFlag());
        values.put(KEY_URI, item.getUri());
        values.put(KEY_END_TIME, item.getEndTime());
        values.put(KEY_TERM_VERSION, item.getTermVersion());
        values.put(KEY_STATUS, item.getStatus());
        values.put(KEY_CODE, item.getCode());
        values.put(KEY_SENDER, item.getSender());
        return values;
    }

    private Message convert(Cursor cursor) {
        Message item = new Message();
        item.setId(getInt(cursor, KEY_ID));
        item.setTitle(getString(cursor, KEY_TITLE));
        item.setType(getInt(cursor, KEY_TYPE));
        item.setPopType(getInt(cursor, KEY_POP_TYPE));
        item.setStyle(getInt(cursor, KEY_STYLE));
        item.setIcon(getString(cursor, KEY_ICON));
        item.setSummary(getString(cursor, KEY_SUMMARY));
        item.setPublishTime(getString(cursor, KEY_PUBLISH_TIME));
        item.setOnClickFlag(getInt(cursor, KEY_ONCLICK_FLAG));
        item.setUri(getString(cursor, KEY_URI));
        item.setEndTime(getString(cursor, KEY_END_TIME));
        item.setTermVersion(getString(cursor, KEY_TERM_VERSION));
        item.setStatus(getInt(cursor, KEY_STATUS));
        item.setCode(getString(cursor, KEY_CODE));
        item.setSender(getString(cursor, KEY_SENDER));

        return item;
    }

    /**
     * Shared by every row read. It returns null when no cursor comes back or the query throws
     * before the list exists; otherwise it returns all matching rows in provider order, since no
     * sort order is passed.
     */
    private List<Message> query(String where, String[] args) {
        List<Message> ret = null;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(URI, FIELDS, where, args, null);
            if (cursor != null) {
                ret = new ArrayList<Message>();
                while (cursor.moveToNext()) {
                    ret.add(convert(cursor));
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Takes the first row only; an empty result and an error both yield null.
     */
    private Message queryOne(String where, String[] args) {
        Message ret = null;
        List<Message> list = query(where, args);
        if (list != null && list.size() > 0) {
            ret = list.get(0);
        }

        return ret;
    }

    /**
     * The count is column 0 of the first row from COUNT_URI with the given selection; 0 is
     * returned when there is no row or the query fails.
     */
    private int queryCount(String where, String[] args) {
        int ret = 0;
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(COUNT_URI, null, where, args, null);
            if (cursor != null && cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    private void update(ContentValues values, String where, String[] args) {
        getContext().getContentResolver().update(URI, values, where, args);
    }

    public Uri insert(Message item) {
        final ContentValues values = convert(item);

        return getContext().getContentResolver().insert(URI, values);
    }

    /**
     * The row count travels as the only selection argument with a null selection, so the handler
     * behind DEL_OLDEST_URI must read it from selectionArgs; for example, realDelByNum(10) sends
     * {"10"}.
     */
    public void realDelByNum(int num) {
        final String[] args = new String[] { num + "" };

        getContext().getContentResolver().delete(DEL_OLDEST_URI, null, args);
    }

    public void deleteById(int id) {
        // 9 marks a message as deleted
        updateMsgStatus(id, 9);
    }

    /**
     * Marks every message deleted, with no selection, instead of removing rows.
     */
    public void clear() {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, 9);
        update(values, null, null);
    }

    public void clear(int Type) {
        // Type is an int and is inlined into the selection: for example, Type 2 gives "Type=2".
        // This local hides the WHERE field.
        final String WHERE = KEY_TYPE + "=" + Type;
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, 9);
        update(values, WHERE, null);
    }

    public void updateMsgStatus(int id, int status) {
        final String[] args = new String[] { id + "" };
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);
        update(values, WHERE, args);
    }

    public List<Message> queryAll() {
        return query(null, null);
    }

    public Message query(int id) {
        Message ret = null;
        final String[] args = new String[] { id + "" };
        List<Message> list = query(WHERE, args);
        if (list != null && list.size() > 0) {
            ret = list.get(0);
        }
        return ret;
    }

    public Message getBulletinMessage() {
        // The ordering and limit are carried inside the selection string, so they take effect only
        // if the provider places the selection at the end of its SQL. The result is the latest
        // type 1 message not marked deleted.
        final String WHERE = KEY_TYPE + "=1 and " + KEY_STATUS + "!=9 order by " + KEY_PUBLISH_TIME + " desc limit 1";

        return queryOne(WHERE, null);
    }

    public Message getFirstUnreadMessage() {
        // Status 0 already excludes rows marked 9, so no separate deleted test is needed here.
        final String WHERE = KEY_STATUS + "=0 order by " + KEY_PUBLISH_TIME + " desc limit 1";

        return queryOne(WHERE, null);
    }

    public Message getMessageByCode(String code) {
        final String WHERE = KEY_CODE + "=?";

        // If codes repeat, queryOne returns the first row in provider order.
        return queryOne(WHERE, new String[] { code });
    }

    /**
     * 通过消息的标题返回消息
     */
    public Message getMessageByTitle(String title) {
        final String WHERE = KEY_TITLE + "=?";

        return queryOne(WHERE, new String[] { title });
    }

    /**
     * 获取所有未读消息的总数
     */
    public int queryUnreadCount() {
        final String WHERE = KEY_STATUS + "=0";

        return queryCount(WHERE, null);
    }

    /**
     * 获取未删除消息的总数
     * 
     * @return 剩余消息的总数目
     */
    public int queryCount() {
        // Counts every row whose Status is not 9, read and unread alike.
        final String WHERE = KEY_STATUS + "!=9";

        return queryCount(WHERE, null);
    }

}
