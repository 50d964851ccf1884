/*
 * Stores course, policy, notification, collection, test, login and reading data in one SQLite file
 * and exposes per-table insert, query and delete calls through ISqliteManager. open() builds the
 * nested DataBaseHelper and keeps its writable handle in mDb, which every data method uses, so
 * open() must come before any other call; close() releases both. Batch inserts run a loop of
 * single-row inserts inside one transaction, and readers walk a cursor into bean objects, maps or
 * strings. Tables link only by copying a parent id into a text column: test type to test menu to
 * test content to question and option, and course to course list.
 */
package com.pelmetro.dell.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelmetro.dell.bean.Course;
import com.pelmetro.dell.bean.CourseList;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.bean.Options;
import com.pelmetro.dell.bean.Question;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.bean.TestContent;
import com.pelmetro.dell.bean.TestInfo;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.bean.TestType;
import com.pelmetro.dell.bean.UserInfo;
import com.pelmetro.dell.listener.ISqliteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a single shared database handle for all tables. Every data method dereferences mDb
 * directly, so calling one before open() or after close() throws NullPointerException.
 */
public class SqliteManager implements ISqliteManager {
	private Context mContext = null;
	/**
	 * Created fresh by each open(); it owns the file connection and is what actually runs onCreate
	 * or onUpgrade.
	 */
	private DataBaseHelper mDbHelper = null;
	/**
	 * Writable handle taken from mDbHelper. It is null until open() and is set back to null by
	 * close(), which is what isOpen() checks.
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a file at a lower
	 * version gets onUpgrade, and a missing file gets onCreate.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "dell.db";
	private static final String TAG = "SqliteManager";

	/**
	 * Only keeps the context; no file is touched until open().
	 */
	public SqliteManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Closes the handle first and then the helper, nulling each so a later isOpen() reports false
	 * and a later open() starts clean. Each step swallows its own exception, so a failure in the
	 * first still lets the helper be closed.
	 */
	@Override
	public void close() {
		try {
			if (mDb != null && mDb.isOpen()) {
				mDb.close();
				mDb = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (mDbHelper != null) {
				mDbHelper.close();
				mDbHelper = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reports false both before the first open() and after close(), because either way mDb is
	 * null.
	 */
	@Override
	public boolean isOpen() {
		return mDb != null ? mDb.isOpen() : false;
	}

	/**
	 * getWritableDatabase() creates the file and runs onCreate on first use, or runs onUpgrade
	 * when the stored version is below DATABASE_VERSION, so schema work happens here rather than
	 * in the constructor.
	 */
	@Override
	public void open() {
		Log.i(TAG, "打开数据库");
		mDbHelper = new DataBaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
	}

	/************************ USER INFO ********************/
	private static final String UserName = "UserName";
	private static final String Sex = "Sex";
	private static final String DATABSE_TABLE_USERINFO = "tbl_user_info";
	/**
	 * The Sex column exists in the schema, but getContentValuesByUserInfo never fills it, so rows
	 * inserted through insertUserInfo leave it null.
	 */
	private static final String DATABASE_CREATE_USER_INFO = "create table "
			+ DATABSE_TABLE_USERINFO + " ( id integer primary key autoincrement, "
			+ UserName + " text null, " + Sex + " text null)";

	/**
	 * Builds the row for tbl_user_info from the user name alone.
	 */
	private ContentValues getContentValuesByUserInfo(UserInfo userInfo) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(UserName, userInfo.getUserName());
		return mContentValues;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
	 */
	@Override
	public long insertUserInfo(UserInfo userInfo) {
		ContentValues mContentValues = getContentValuesByUserInfo(userInfo);
		return mDb.insert(DATABSE_TABLE_USERINFO, null, mContentValues);
	}

	/************************ COURSE LIST DATA ********************/
	private static final String DATABASE_TABLE_COURSE_TYPE = "tbl_course_type";
	private static final String COURSE_ID = "course_id";
	private static final String COURSE_NAME = "course_name";
	private static final String COURSE_RECORDS = "course_records";
	private static final String COURSE_TYPE_ID = "course_type_id";
	/**
	 * Same course fields as tbl_course plus course_type_id, which holds the type id passed to
	 * insertCourseListByTypeId so rows can later be read or deleted per type.
	 */
	private static final String DATABASE_CREATE_COURSE_TYPE = "create table "
			+ DATABASE_TABLE_COURSE_TYPE
			+ "(id integer primary key autoincrement, "
			+ COURSE_ID
			+ " text null, "
			+ COURSE_NAME
			+ " text null, "
			+ COURSE_RECORDS
			+ " text null, "
			+ COURSE_TYPE_ID
			+ " text null )";

	/**
	 * Reads every tbl_course_type row whose course_type_id equals type_id. With no match the loop
	 * never runs and an empty list comes back; null is returned only if the query itself yields no
	 * cursor.
	 */
	@Override
	public ArrayList<Course> getCourseListByTypeId(String type_id) {
		Cursor mCursor = mDb.query(DATABASE_TABLE_COURSE_TYPE, new String[] {
				COURSE_ID, COURSE_NAME, COURSE_RECORDS, COURSE_TYPE_ID },
				COURSE_TYPE_ID + " =? ", new String[] { type_id }, null, null,
				null);
		if (mCursor != null) {
			ArrayList<Course> list = new ArrayList<Course>();
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the while
			// loop exits at once.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Course course = new Course();
				// Column indexes are looked up again for every row; getColumnIndexOrThrow fails
				// fast if a projected column name and the schema ever disagree.
				int course_id = mCursor.getColumnIndexOrThrow(COURSE_ID);
				int course_name = mCursor.getColumnIndexOrThrow(COURSE_NAME);
				int course_records = mCursor
						.getColumnIndexOrThrow(COURSE_RECORDS);
				int course_type_id = mCursor
						.getColumnIndexOrThrow(COURSE_TYPE_ID);
				course.setCourse_id(mCursor.getString(course_id));
				course.setCourse_name(mCursor.getString(course_name));
				course.setCourse_records(mCursor.getString(course_records));
				course.setCourse_type_id(mCursor.getString(course_type_id));
				list.add(course);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Writes the whole list in one transaction, stamping every row with the given type_id rather
	 * than any type id carried by the beans. No uniqueness is enforced, so inserting the same list
	 * twice duplicates rows unless deleteCourseListByTypeId runs first.
	 */
	@Override
	public long insertCourseListByTypeId(ArrayList<Course> list, String type_id) {
		try {
			// One transaction makes the batch all-or-nothing and avoids a separate commit per row.
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				Course course = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(COURSE_ID, course.getCourse_id());
				mContentValues.put(COURSE_NAME, course.getCourse_name());
				mContentValues.put(COURSE_RECORDS, course.getCourse_records());
				mContentValues.put(COURSE_TYPE_ID, type_id);
				// A failed single insert returns -1 without throwing, so that row is simply
				// skipped while the rest of the batch still commits.
				mDb.insert(DATABASE_TABLE_COURSE_TYPE, null, mContentValues);
			}
			// Reached only if the loop ran without an exception; if the list is null or an element
			// throws, this is skipped and endTransaction rolls back every row of the batch.
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			// Runs on every path, committing when marked successful and rolling back otherwise;
			// the exception itself is discarded, so the caller cannot tell the two apart.
			mDb.endTransaction();
		}
		// Always returns 0, whatever was written.
		return 0;
	}

	@Override
	public long deleteCourseListByTypeId(String type_id) {
		// Returns the number of deleted rows, 0 when no row has that type id.
		return mDb.delete(DATABASE_TABLE_COURSE_TYPE, COURSE_TYPE_ID + " =? ",
				new String[] { type_id });
	}

	/************************ COURSE LIST DATA ********************/
	private static final String DATABASE_TABLE_COURSE = "tbl_course";
	/**
	 * Flat course table with no type column; getCourseList and deleteCourse act on all of it at
	 * once.
	 */
	private static final String DATABASE_CREATE_COURSE = "create table "
			+ DATABASE_TABLE_COURSE
			+ "(id integer primary key autoincrement, "
			+ COURSE_ID
			+ " text null, "
			+ COURSE_NAME
			+ " text null, "
			+ COURSE_RECORDS + " text null )";

	/**
	 * Same transaction pattern as insertCourseListByTypeId, but course_records is filled from the
	 * bean's subcategory field.
	 */
	@Override
	public long inserCourseList(ArrayList<Course> list) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				Course course = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(COURSE_ID, course.getCourse_id());
				mContentValues.put(COURSE_NAME, course.getCourse_name());
				// getCourseList reads this column back into setCourse_subcategory, so the
				// subcategory value round-trips through course_records.
				mContentValues.put(COURSE_RECORDS, course
						.getCourse_subcategory());
				mDb.insert(DATABASE_TABLE_COURSE, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}

	/**
	 * Returns every tbl_course row with no filter and no ordering, or an empty list when the table
	 * is empty.
	 */
	@Override
	public ArrayList<Course> getCourseList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_COURSE, new String[] {
				COURSE_ID, COURSE_NAME, COURSE_RECORDS }, null, null, null,
				null, null);
		if (mCursor != null) {
			ArrayList<Course> list = new ArrayList<Course>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Course course = new Course();
				int course_id = mCursor.getColumnIndexOrThrow(COURSE_ID);
				int course_name = mCursor.getColumnIndexOrThrow(COURSE_NAME);
				int course_records = mCursor
						.getColumnIndexOrThrow(COURSE_RECORDS);
				course.setCourse_id(mCursor.getString(course_id));
				course.setCourse_name(mCursor.getString(course_name));
				// Mirrors the write in inserCourseList: course_records goes back into the
				// subcategory field, not into course records.
				course.setCourse_subcategory(mCursor.getString(course_records));
				list.add(course);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Clears the whole tbl_course table and returns how many rows were removed.
	 */
	@Override
	public long deleteCourse() {
		return mDb.delete(DATABASE_TABLE_COURSE, null, null);
	}

	/**************************** 播放列表数据 *******************************/
	private static final String DATABASE_TABLE_COURSE_LIST = "tbl_course_list";
	private static final String COURSE_LIST_ID = "course_list_id";
	/**
	 * The stored column name is course_list_tile; all access goes through this constant, so only
	 * raw SQL written elsewhere would need that exact spelling.
	 */
	private static final String COURSE_LIST_TITLE = "course_list_tile";
	private static final String COURSE_LIST_PAGE_COUNT = "course_list_page_count";
	private static final String COURSE_LIST_INTEGRAL = "course_list_integral";
	private static final String COURSE_LIST_HITES = "course_list_hits";
	private static final String COURSE_LIST_CREATE_TIME = "course_list_create_time";
	private static final String COURSE_LIST_IMAGE = "course_list_image";
	/**
	 * Each row is tied to a parent course by the course_id column filled from the course_id
	 * argument of inserCourseListData; page count, integral and hits are integer columns.
	 */
	private static final String DATABASE_CREATE_COURSE_LIST = "create table "
			+ DATABASE_TABLE_COURSE_LIST
			+ "(id integer primary key autoincrement, " + COURSE_LIST_ID
			+ " text null," + COURSE_LIST_TITLE + " text null, "
			+ COURSE_LIST_PAGE_COUNT + " integer, " + COURSE_LIST_INTEGRAL
			+ " integer, " + COURSE_LIST_HITES + " integer, "
			+ COURSE_LIST_CREATE_TIME + " text null, " + COURSE_ID
			+ " text null, " + COURSE_LIST_IMAGE + " text null )";

	/**
	 * Despite the parameter name, the filter is on the course_id column, so the result is every
	 * list entry stored under that parent course, empty when none match.
	 */
	@Override
	public ArrayList<CourseList> getCourseListDataByCourseListId(String id) {
		Cursor mCursor = mDb.query(DATABASE_TABLE_COURSE_LIST, new String[] {
				COURSE_LIST_ID, COURSE_LIST_TITLE, COURSE_LIST_PAGE_COUNT,
				COURSE_LIST_INTEGRAL, COURSE_LIST_HITES,
				COURSE_LIST_CREATE_TIME, COURSE_ID, COURSE_LIST_IMAGE },
				COURSE_ID + " =? ", new String[] { id }, null, null, null);
		if (mCursor != null) {
			ArrayList<CourseList> list = new ArrayList<CourseList>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				CourseList course = new CourseList();
				int courselist_id = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_ID);
				int courselist_title = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_TITLE);
				int courselist_page_count = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_PAGE_COUNT);
				int courselist_list_integral = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_INTEGRAL);
				int courselist_list_hites = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_HITES);
				int courselist_list_create = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_CREATE_TIME);
				int courselist_list_image = mCursor
						.getColumnIndexOrThrow(COURSE_LIST_IMAGE);
				course.setId(mCursor.getString(courselist_id));
				course.setTitle(mCursor.getString(courselist_title));
				course.setPage_count(mCursor.getInt(courselist_page_count));
				course.setIntegral(mCursor.getInt(courselist_list_integral));
				course.setHits(mCursor.getInt(courselist_list_hites));
				course.setCreate_time(mCursor.getString(courselist_list_create));
				course.setDescription(mCursor.getString(courselist_list_create));
				course.setImage(mCursor.getString(courselist_list_image));
				list.add(course);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Deletes all list entries stored under one parent course and returns the number removed.
	 */
	@Override
	public long removeCourseListData(String course_id) {
		return mDb.delete(DATABASE_TABLE_COURSE_LIST, COURSE_ID + " =? ",
				new String[] { course_id });
	}

	/**
	 * Transaction batch like insertCourseListByTypeId; course_id comes from the argument, not from
	 * the beans, so one call files the whole list under one course.
	 */
	@Override
	public long inserCourseListData(ArrayList<CourseList> list, String course_id) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				CourseList course = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(COURSE_LIST_ID, course.getId());
				mContentValues.put(COURSE_LIST_TITLE, course.getTitle());
				mContentValues.put(COURSE_LIST_PAGE_COUNT, course
						.getPage_count());
				mContentValues.put(COURSE_LIST_INTEGRAL, course.getIntegral());
				mContentValues.put(COURSE_LIST_HITES, course.getHits());
				mContentValues.put(COURSE_LIST_CREATE_TIME, course
						.getCreate_time());
				mContentValues.put(COURSE_ID, course_id);
				mContentValues.put(COURSE_LIST_IMAGE, course.getImage());
				mDb.insert(DATABASE_TABLE_COURSE_LIST, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}

	/*************************** 政策列表数据 ************************************/
	private static final String DATABASE_TABLE_POLICY = "tbl_policy";
	private static final String POLICY_ID = "policy_id";
	private static final String POLICY_TITLE = "title";
	private static final String POLICY_DESCRIPTION = "description";
	private static final String POLICY_CREATE_TIME = "create_time";
	private static final String POLICY_PAGE_COUNT = "page_count";
	/**
	 * policy_id is stored as an integer, unlike the text id columns used by the course tables.
	 */
	private static final String DATABASE_CREATE_POLICY = "create table "
			+ DATABASE_TABLE_POLICY + " (id integer primary key autoincrement, "
			+ POLICY_ID + " integer, " + POLICY_TITLE + " text null, "
			+ POLICY_DESCRIPTION + " text null, " + POLICY_CREATE_TIME
			+ " text null, " + POLICY_PAGE_COUNT + " integer )";

	/**
	 * Appends the whole list in one transaction, rolling it all back if any element throws, and
	 * always returns 0; existing rows are kept, so removePolicy is needed first to avoid
	 * duplicates.
	 */
	@Override
	public long insertPolicyList(ArrayList<Teail> list) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				Teail teail = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(POLICY_ID, teail.getId());
				mContentValues.put(POLICY_TITLE, teail.getTitle());
				mContentValues.put(POLICY_DESCRIPTION, teail.getDescription());
				mContentValues.put(POLICY_CREATE_TIME, teail.getCreate_time());
				mContentValues.put(POLICY_PAGE_COUNT, teail.getPage_count());
				mDb.insert(DATABASE_TABLE_POLICY, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}

	/**
	 * Reads every policy row back into Teail beans, getting an empty list when the table is empty.
	 */
	@Override
	public ArrayList<Teail> getPolicyList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_POLICY, new String[] {
				POLICY_ID, POLICY_TITLE, POLICY_DESCRIPTION, POLICY_CREATE_TIME,
				POLICY_PAGE_COUNT }, null, null, null, null, null);
		if (mCursor != null) {
			ArrayList<Teail> list = new ArrayList<Teail>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Teail teail = new Teail();
				int policy_id = mCursor.getColumnIndexOrThrow(POLICY_ID);
				int policy_title = mCursor.getColumnIndexOrThrow(POLICY_TITLE);
				int policy_description = mCursor
						.getColumnIndexOrThrow(POLICY_DESCRIPTION);
				int policy_create_time = mCursor
						.getColumnIndexOrThrow(POLICY_CREATE_TIME);
				int policy_page_count = mCursor
						.getColumnIndexOrThrow(POLICY_PAGE_COUNT);
				teail.setId(mCursor.getInt(policy_id));
				teail.setTitle(mCursor.getString(policy_title));
				teail.setDescription(mCursor.getString(policy_description));
				teail.setCreate_time(mCursor.getString(policy_create_time));
				teail.setPage_count(mCursor.getInt(policy_page_count));
				list.add(teail);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Clears every policy row and returns the count removed.
	 */
	@Override
	public long removePolicy() {
		return mDb.delete(DATABASE_TABLE_POLICY, null, null);
	}

	/************************ 收藏数据 *********************************/
	private static final String DATABASE_TABLE_COOLECTION = "tbl_coolection";
	private static final String COOLECTION_ID = "collection_id";
	private static final String COOLECTION_TITLE = "title";
	private static final String COOLECTION_PAGE = "page";
	private static final String COOLECTION_PAGE_COUNT = "page_count";
	private static final String COOLECTION_TYPE = "type";
	/**
	 * A collection is identified by the pair of collection_id and type, so the same numeric id can
	 * be collected once per type.
	 */
	private static final String DATABASE_CREATE_COOLECTION = "create table "
			+ DATABASE_TABLE_COOLECTION
			+ " (id integer primary key autoincrement, " + COOLECTION_ID
			+ " integer, " + COOLECTION_TITLE + " text null, " + COOLECTION_PAGE
			+ " integer, " + COOLECTION_PAGE_COUNT + " integer," + COOLECTION_TYPE + " text null )";

	/**
	 * Returns true when at least one row has both the given id and type. The int id is bound as
	 * text; SQLite applies the integer column's affinity to it, so "7" matches a stored 7.
	 */
	@Override
	public boolean haveCollectionById(int id,String type) {
		Cursor mCursor = mDb.query(DATABASE_TABLE_COOLECTION, new String[] {
				COOLECTION_ID, COOLECTION_TITLE, COOLECTION_PAGE,
				COOLECTION_PAGE_COUNT,COOLECTION_TYPE }, COOLECTION_ID + " =? and "+COOLECTION_TYPE+" =? ",
				new String[] { id + "",type }, null, null, null);
		// Only the row count is used; no column values are read before the cursor is closed.
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() != 0) {
				Log.i(TAG, mCursor.getCount() + "");
				mCursor.close();
				return true;
			}
			mCursor.close();
		}
		return false;
	}

	/**
	 * Adds one collection row and returns its row id, or -1 on failure; it does not check for an
	 * existing entry, so callers use haveCollectionById to avoid duplicates.
	 */
	@Override
	public long insertCollection(int id, int page, int pageCount,String type,
			String title) {
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(COOLECTION_ID, id);
		mContentValues.put(COOLECTION_TITLE, title);
		mContentValues.put(COOLECTION_PAGE, page);
		mContentValues.put(COOLECTION_PAGE_COUNT, pageCount);
		mContentValues.put(COOLECTION_TYPE, type);
		return mDb.insert(DATABASE_TABLE_COOLECTION, null, mContentValues);
	}

	/**
	 * Deletes every row matching both id and type, which also clears any duplicates of that pair.
	 */
	@Override
	public boolean removeCollectByIdAndType(int id,String type) {
		int flag = mDb.delete(DATABASE_TABLE_COOLECTION, COOLECTION_ID
				+ " =? and "+COOLECTION_TYPE+" =? ", new String[] { id + "",type });
		// Turns the deleted-row count into true when anything was removed and false when nothing
		// matched.
		return flag > 0 ? true : false;
	}

	/**
	 * Builds one map per collection row with the keys id, title, page, page_count and type; the
	 * int columns come back as Integer values and the text columns as String.
	 */
	@Override
	public ArrayList<Map<String, Object>> getCollectionList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_COOLECTION, new String[] {
				COOLECTION_ID, COOLECTION_TITLE, COOLECTION_PAGE,
				COOLECTION_PAGE_COUNT,COOLECTION_TYPE }, null, null, null, null,
				null);
		if (mCursor != null) {
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Map<String, Object> map = new HashMap<String, Object>();
				int collection_id = mCursor.getColumnIndexOrThrow(COOLECTION_ID);
				int collection_title = mCursor
						.getColumnIndexOrThrow(COOLECTION_TITLE);
				int collection_page = mCursor.getColumnIndexOrThrow(COOLECTION_PAGE);
				int collection_page_count = mCursor
						.getColumnIndexOrThrow(COOLECTION_PAGE_COUNT);
				int collection_type = mCursor
						.getColumnIndexOrThrow(COOLECTION_TYPE);
				map.put("id", mCursor.getInt(collection_id));
				map.put("title", mCursor.getString(collection_title));
				map.put("page", mCursor.getInt(collection_page));
				map.put("page_count", mCursor.getInt(collection_page_count));
				map.put("type", mCursor.getString(collection_type));
				list.add(map);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/********************** 消息 ********************/
	private static final String DATABASE_TABLE_NOTIFICATION = "tbl_notification";
	private static final String NOTIFICATION_ID = "notification_id";
	private static final String NOTIFICATION_TITLE = "title";
	private static final String NOTIFICATION_DESCRIPTION = "description";
	private static final String NOTIFICATION_PAGE_COUNT = "page_count";
	private static final String NOTIFICATION_CREATE_TIME = "create_time";
	/**
	 * notification_id is an integer column, while removeNotifiationById binds its String argument
	 * against it.
	 */
	private static final String DATABASE_CREATE_NOTIFICATION = "create table "
			+ DATABASE_TABLE_NOTIFICATION
			+ " (id integer primary key autoincrement, " + NOTIFICATION_ID
			+ " integer, " + NOTIFICATION_TITLE + " text null, "
			+ NOTIFICATION_DESCRIPTION + " text null, "
			+ NOTIFICATION_PAGE_COUNT + " integer, " + NOTIFICATION_CREATE_TIME
			+ " text null)";

	/**
	 * Returns every notification row as a bean, empty when the table holds none.
	 */
	@Override
	public ArrayList<Notification> getNotificationList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_NOTIFICATION, new String[] {
				NOTIFICATION_ID, NOTIFICATION_TITLE, NOTIFICATION_DESCRIPTION,
				NOTIFICATION_PAGE_COUNT, NOTIFICATION_CREATE_TIME }, null,
				null, null, null, null);
		if (mCursor != null) {
			ArrayList<Notification> list = new ArrayList<Notification>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Notification notification = new Notification();
				int notification_id = mCursor
						.getColumnIndexOrThrow(NOTIFICATION_ID);
				int notification_title = mCursor
						.getColumnIndexOrThrow(NOTIFICATION_TITLE);
				int notification_description = mCursor
						.getColumnIndexOrThrow(NOTIFICATION_DESCRIPTION);
				int notification_page_count = mCursor
						.getColumnIndexOrThrow(NOTIFICATION_PAGE_COUNT);
				int notification_create_time = mCursor
						.getColumnIndexOrThrow(NOTIFICATION_CREATE_TIME);
				notification.setId(mCursor.getInt(notification_id));
				notification.setTitle(mCursor.getString(notification_title));
				notification.setDescription(mCursor
						.getString(notification_description));
				notification.setPage_count(mCursor
						.getInt(notification_page_count));
				notification.setCreate_time(mCursor
						.getString(notification_create_time));
				list.add(notification);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}

	/**
	 * Transaction batch like the other list inserts: all rows commit together or none do, and the
	 * result is always 0.
	 */
	@Override
	public long insertNotificationList(ArrayList<Notification> list) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				Notification notification = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(NOTIFICATION_ID, notification.getId());
				mContentValues.put(NOTIFICATION_TITLE, notification.getTitle());
				mContentValues.put(NOTIFICATION_DESCRIPTION, notification
						.getDescription());
				mContentValues.put(NOTIFICATION_PAGE_COUNT, notification
						.getPage_count());
				mContentValues.put(NOTIFICATION_CREATE_TIME, notification
						.getCreate_time());
				mDb.insert(DATABASE_TABLE_NOTIFICATION, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}

	/**
	 * Clears all notifications and returns how many were removed.
	 */
	@Override
	public long removeNotificationList() {
		return mDb.delete(DATABASE_TABLE_NOTIFICATION, null, null);
	}

	/**
	 * Removes the rows whose notification_id equals id and returns the count; 0 means no match.
	 */
	@Override
	public int removeNotifiationById(String id) {
		return mDb.delete(DATABASE_TABLE_NOTIFICATION, NOTIFICATION_ID
				+ " =? ", new String[] { id });
	}

	/**************************** 考试内容 ********************************/
	private static final String DATABASE_TABLE_TESTTYPE = "tbl_test_type";
	private static final String TESTTYPE_ID = "test_type_id";
	private static final String TESTTYPE_IMAGE = "test_type_image";
	private static final String TESTTYPE_NAME = "test_type_name";
	/**
	 * Root of the test tree: test_type_id here is the value later copied into the test menu
	 * table's test_type_id column.
	 */
	private static final String DATABASE_CREATE_TEST_TYPE = "create table "
			+ DATABASE_TABLE_TESTTYPE
			+ " (id integer primary key autoincrement, " + TESTTYPE_ID
			+ " integer, " + TESTTYPE_NAME + " text null, " + TESTTYPE_IMAGE
			+ " text null)";

	/**
	 * Stores all test types in one transaction and always returns 0; nothing prevents duplicate
	 * ids, so removeTestType is the way to replace the set.
	 */
	@Override
	public long inserTestType(ArrayList<TestType> list) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				TestType testType = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(TESTTYPE_ID, testType.getId());
				mContentValues.put(TESTTYPE_IMAGE, testType.getImage());
				mContentValues.put(TESTTYPE_NAME, testType.getName());
				mDb.insert(DATABASE_TABLE_TESTTYPE, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}

	/**
	 * Reads all test types with no filter, returning an empty list for an empty table.
	 */
	@Override
	public ArrayList<TestType> getTestTypeList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_TESTTYPE, new String[] {
				TESTTYPE_ID, TESTTYPE_IMAGE, TESTTYPE_NAME }, null,
				null, null, null, null);
		if (mCursor != null) {
			ArrayList<TestType> list = new ArrayList<TestType>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				TestType testType = new TestType();
				int testType_id = mCursor
						.getColumnIndexOrThrow(TESTTYPE_ID);
				int testType_image = mCursor
						.getColumnIndexOrThrow(TESTTYPE_IMAGE);
				int testType_name = mCursor
						.getColumnIndexOrThrow(TESTTYPE_NAME);				
				testType.setId(mCursor.getInt(testType_id));
				testType.setImage(mCursor.getString(testType_image));
				testType.setName(mCursor
						.getString(testType_name));				
				list.add(testType);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Deletes every test type row and returns the count removed.
	 */
	@Override
	public long removeTestType(){
		return mDb.delete(DATABASE_TABLE_TESTTYPE, null, null);
	}

	/**************************** 考试列表内容 ********************************/
	private static final String DATABASE_TABLE_TESECONTENT = "tbl_test_content";
	private static final String TESTCONTENT_ID = "test_content_id";
	private static final String TESTCONTENT_CATENAME = "test_content_cata_name";
	private static final String TESTCONTENT_SUBJECT = "test_content_subject";
	private static final String TESTCONTENT_IMAGE = "test_content_image";
	private static final String TESTCONTENT_DESCRIPTION = "test_content_description";
	private static final String TESTCONTENT_MONTH = "test_content_month";
	private static final String TESTCONTENT_CREATETIME = "test_content_create_time";
	private static final String TESTCONTENT_ISCOMPLETED = "test_content_isCompleted";
	/**
	 * Shared column name: in tbl_test_content it holds the parent menu id passed as typeId, and in
	 * tbl_test_menu it is the menu's own id.
	 */
	private static final String TESTMENU_ID = "test_menu_id";
	/**
	 * The isCompleted flag is stored as an integer column and read back with getInt.
	 */
	private static final String DATABASE_CREATE_TEST_CONTENT = "create table "
			+ DATABASE_TABLE_TESECONTENT
			+ " (id integer primary key autoincrement, " + TESTCONTENT_ID
			+ " integer, " + TESTCONTENT_CATENAME + " text null, "
			+ TESTCONTENT_SUBJECT + " text null, " + TESTCONTENT_IMAGE
			+ " text null, " + TESTCONTENT_DESCRIPTION + " text null, "
			+ TESTCONTENT_MONTH + " text null, " + TESTCONTENT_CREATETIME
			+ " text null, " + TESTCONTENT_ISCOMPLETED + " integer, " + TESTMENU_ID + " text null)";

	/**
	 * typeId is written into test_menu_id on every row, which is the only link
	 * getTestContentListByTypeId and removeTestContentListByTypeId use to find these rows again.
	 */
	@Override
	public long inserTestContent(ArrayList<TestContent> list,String typeId) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				TestContent testContent = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(TESTCONTENT_ID, testContent.getId());
				mContentValues.put(TESTCONTENT_CATENAME, testContent
						.getCateName());
				mContentValues.put(TESTCONTENT_SUBJECT, testContent.getSubject());
				mContentValues.put(TESTCONTENT_IMAGE, testContent.getImage());
				mContentValues.put(TESTCONTENT_DESCRIPTION, testContent
						.getDescription());
				mContentValues.put(TESTCONTENT_MONTH, testContent.getMonth());
				mContentValues.put(TESTCONTENT_CREATETIME, testContent
						.getCreateTime());
				mContentValues.put(TESTCONTENT_ISCOMPLETED, testContent
						.getIsCompleted());
				mContentValues.put(TESTMENU_ID, typeId);
				mDb.insert(DATABASE_TABLE_TESECONTENT, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Returns the content rows filed under one menu id. test_menu_id is projected but never copied
	 * into the bean.
	 */
	@Override
	public ArrayList<TestContent> getTestContentListByTypeId(String typeId){
		Cursor mCursor = mDb.query(DATABASE_TABLE_TESECONTENT, new String[] {
				TESTCONTENT_ID, TESTCONTENT_CATENAME, TESTCONTENT_SUBJECT,
				TESTCONTENT_IMAGE, TESTCONTENT_DESCRIPTION, TESTCONTENT_MONTH,
				TESTCONTENT_CREATETIME, TESTCONTENT_ISCOMPLETED, TESTMENU_ID },
				TESTMENU_ID +" =? ", new String[]{typeId}, null, null, null);		
		if (mCursor != null) {
			ArrayList<TestContent> list = new ArrayList<TestContent>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				TestContent testContent = new TestContent();
				int testContent_id = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_ID);
				int testContent_cate_name = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_CATENAME);
				int testContent_subjcet = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_SUBJECT);
				int testContent_image = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_IMAGE);
				int testContent_description = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_DESCRIPTION);
				int testContent_month = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_MONTH);
				int testContent_create_time = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_CREATETIME);
				int testContent_isCompleted = mCursor
						.getColumnIndexOrThrow(TESTCONTENT_ISCOMPLETED);
				testContent.setId(mCursor.getInt(testContent_id));
				testContent.setCateName(mCursor.getString(testContent_cate_name));
				testContent.setSubject(mCursor
						.getString(testContent_subjcet));
				testContent.setImage(mCursor.getString(testContent_image));
				testContent.setDescription(mCursor.getString(testContent_description));
				testContent.setMonth(mCursor
						.getString(testContent_month));
				testContent.setCreateTime(mCursor.getString(testContent_create_time));
				testContent.setIsCompleted(mCursor.getInt(testContent_isCompleted));
				list.add(testContent);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Deletes every content row under one menu id and returns the count removed.
	 */
	@Override
	public long removeTestContentListByTypeId(String typeId){
		return mDb.delete(DATABASE_TABLE_TESECONTENT, TESTMENU_ID+" =? ", new String[]{typeId});
	}

	/************************* 问题表 **************************/
	private static final String DATABASE_TABLE_QUESTION = "tbl_question";
	private static final String QUESTION_ID = "question_id";
	private static final String QUESTION_IMAGE = "question_image";
	private static final String QUESTION_SUBJECT = "question_subject";
	private static final String QUESTION_INTEGRAL = "question_integral";	
	/**
	 * Rows point to their test content through the test_content_id text column, filled from the id
	 * argument of inserQuestion.
	 */
	private static final String DATABASE_CREATE_QUESTION = "create table "
			+ DATABASE_TABLE_QUESTION
			+ " (id integer primary key autoincrement, " + QUESTION_ID
			+ " integer, " + QUESTION_IMAGE + " text null, " + QUESTION_SUBJECT
			+ " text null, " + QUESTION_INTEGRAL + " integer, "+TESTCONTENT_ID + " text null)";
		
	/**
	 * Stores a list of questions under one test content id inside one transaction; their options
	 * are not written here and go through inserOption.
	 */
	@Override
	public long inserQuestion(ArrayList<Question> list,String id) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				Question question = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(QUESTION_ID, question.getId());
				mContentValues.put(QUESTION_IMAGE, question.getImage());
				mContentValues.put(QUESTION_SUBJECT, question.getSubject());
				mContentValues.put(QUESTION_INTEGRAL, question.getIntegral());
				mContentValues.put(TESTCONTENT_ID, id);
				mDb.insert(DATABASE_TABLE_QUESTION, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Returns every question stored under one test content id; the options of each question must
	 * be fetched separately with getOptionsByTestContentId.
	 */
	@Override
	public ArrayList<Question> getQuestionByTestContentId(String id){
		Cursor mCursor = mDb.query(DATABASE_TABLE_QUESTION, new String[]{
				QUESTION_ID, QUESTION_IMAGE, QUESTION_SUBJECT, QUESTION_INTEGRAL,
				TESTCONTENT_ID },
				TESTCONTENT_ID +" =? ", new String[]{id}, null, null, null);
		if (mCursor != null) {
			ArrayList<Question> list = new ArrayList<Question>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Question question = new Question();
				int question_id = mCursor
						.getColumnIndexOrThrow(QUESTION_ID);
				int question_image = mCursor
						.getColumnIndexOrThrow(QUESTION_IMAGE);
				int question_subjcet = mCursor
						.getColumnIndexOrThrow(QUESTION_SUBJECT);
				int question_integral = mCursor
						.getColumnIndexOrThrow(QUESTION_INTEGRAL);				
				question.setId(mCursor.getInt(question_id));
				question.setImage(mCursor.getString(question_image));
				question.setSubject(mCursor
						.getString(question_subjcet));
				question.setIntegral(mCursor.getInt(question_integral));
				list.add(question);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;		
	}
	
	/**
	 * Deletes every question under one test content id and returns the count; options under that
	 * id need removeOptionsByTestContentId.
	 */
	@Override
	public long removeQuestionByTestContentId(String id){
		return mDb.delete(DATABASE_TABLE_QUESTION, TESTCONTENT_ID +" =? ", new String[]{id});
	}
	/************************* 选项表 **************************/
	private static final String DATABASE_TABLE_OPTION = "tbl_option";
	private static final String OPTION_ID = "option_id";
	private static final String OPTION_NAME = "option_name";
	private static final String OPTION_ISRIGHT = "option_is_right";
	/**
	 * Each option carries both the test content id and the question id, so one content id can hold
	 * options for many questions without mixing them.
	 */
	private static final String DATABASE_CREATE_OPTION = "create table "
			+ DATABASE_TABLE_OPTION
			+ " (id integer primary key autoincrement, " + OPTION_ID
			+ " integer, " + OPTION_NAME + " text null, "
			+ OPTION_ISRIGHT + " integer, " + TESTCONTENT_ID + " text null, " + QUESTION_ID + " text null)";
	
	/**
	 * Flattens the options of every question into tbl_option inside one transaction. The test
	 * content id comes from the argument, while the question id comes from each option's own
	 * getQuestion_id, not from the enclosing question.
	 */
	@Override
	public long inserOption(ArrayList<Question> list,String id) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				// Inner loop over one question's options; a null options holder throws, which
				// skips the success mark and rolls back the whole batch.
				for(int j = 0; j < list.get(i).getOptionsInfoList().optionsInfoList.size(); j ++){
					Options options = list.get(i).getOptionsInfoList().optionsInfoList.get(j);
					ContentValues mContentValues = new ContentValues();
					mContentValues.put(OPTION_ID, options.getId());
					mContentValues.put(OPTION_ISRIGHT, options.getIs_right());
					mContentValues.put(OPTION_NAME, options.getOption());
					mContentValues.put(TESTCONTENT_ID, id);
					mContentValues.put(QUESTION_ID, options.getQuestion_id());
					mDb.insert(DATABASE_TABLE_OPTION, null, mContentValues);
				}									
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Matches on both test content id and question id, so it returns only one question's options
	 * within one test.
	 */
	@Override
	public ArrayList<Options> getOptionsByTestContentId(String testContentId,String questionId){
		Cursor mCursor = mDb.query(DATABASE_TABLE_OPTION, new String[]{
				OPTION_ID, OPTION_NAME, OPTION_ISRIGHT, TESTCONTENT_ID, QUESTION_ID },
				TESTCONTENT_ID +" =? and "+QUESTION_ID+" =? ", new String[]{testContentId,questionId}, null, null, null);
		if (mCursor != null) {
			ArrayList<Options> list = new ArrayList<Options>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Options options = new Options();
				int options_id = mCursor
						.getColumnIndexOrThrow(OPTION_ID);
				int options_name = mCursor
						.getColumnIndexOrThrow(OPTION_NAME);
				int options_isright = mCursor
						.getColumnIndexOrThrow(OPTION_ISRIGHT);
				// getColumnIndex is safe here because question_id is in the projection; it would
				// return -1 rather than throw if it were not.
				int quesetion_id = mCursor
						.getColumnIndex(QUESTION_ID);				
				options.setId(mCursor.getInt(options_id));
				options.setOption(mCursor.getString(options_name));
				options.setIs_right(mCursor
						.getInt(options_isright));
				options.setQuestion_id(mCursor.getString(quesetion_id));
				list.add(options);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;		
	}
	
	/**
	 * Removes every option under a test content id across all its questions and returns the count.
	 */
	@Override
	public long removeOptionsByTestContentId(String id){
		return mDb.delete(DATABASE_TABLE_OPTION, TESTCONTENT_ID +" =? ", new String[]{id});
	}
	/************************* 小技能考试列表 **************************/
	private static final String DATABASE_TABLE_TESTMENU = "tbl_test_menu";
	private static final String TESTMENU_SUBJECT = "test_menu_subject";
	private static final String TESTMENU_IMAGE = "test_menu_image";
	private static final String TESTMENU_DESCRIPTION = "test_menu_description";
	private static final String TESTMENU_MONTH = "test_menu_month";
	private static final String TESTMENU_CREATE_TIME = "test_menu_create_time";
	private static final String TESTMENU_TOTAL = "test_menu_total";
	private static final String TESTMENU_RECORD = "test_menu_record";	
	private static final String TESTMENU_KEYWORD = "test_menu_keyword";
	/**
	 * Menu rows point to their test type through test_type_id, and their own test_menu_id is what
	 * test content rows store as their parent.
	 */
	private static final String DATABSE_CREATE_TEST_MENU = "create table "
			+ DATABASE_TABLE_TESTMENU
			+ " (id integer primary key autoincrement, " + TESTMENU_ID
			+ " integer, " + TESTMENU_SUBJECT + " text null, "
			+ TESTMENU_IMAGE + " text null, " + TESTMENU_DESCRIPTION
			+ " text null, " + TESTMENU_MONTH + " text null, "
			+ TESTMENU_CREATE_TIME + " text null, " + TESTMENU_TOTAL
			+ " integer, " + TESTMENU_RECORD + " integer, " + TESTMENU_KEYWORD
			+ " text null, " + TESTTYPE_ID + " text null)";
	
	/**
	 * Writes a list of menu entries under test type id in one transaction; id goes into
	 * test_type_id on every row, and the result is always 0.
	 */
	@Override
	public long inserTestMenu(ArrayList<TestInfo> list,String id) {
		try {
			mDb.beginTransaction();
			int coun = list.size();
			for (int i = 0; i < coun; i++) {
				TestInfo testInfo = list.get(i);
				ContentValues mContentValues = new ContentValues();
				mContentValues.put(TESTMENU_ID, testInfo.getId());
				mContentValues.put(TESTMENU_SUBJECT, testInfo
						.getSubject());
				mContentValues.put(TESTMENU_IMAGE, testInfo.getImage());
				mContentValues.put(TESTMENU_DESCRIPTION, testInfo.getDescription());
				mContentValues.put(TESTMENU_MONTH, testInfo.getMonth());
				mContentValues.put(TESTMENU_CREATE_TIME, testInfo
						.getCreateTime());
				mContentValues.put(TESTMENU_TOTAL, testInfo.getTotal());
				mContentValues.put(TESTMENU_RECORD, testInfo.getRecord());
				mContentValues.put(TESTTYPE_ID, id);
				mContentValues.put(TESTMENU_KEYWORD, testInfo.getKeyWord());
				mDb.insert(DATABASE_TABLE_TESTMENU, null, mContentValues);
			}
			mDb.setTransactionSuccessful();
			Log.i(TAG, "录入成功");
		} catch (Exception e) {
		} finally {
			mDb.endTransaction();
		}
		return 0;
	}
	
	/**
	 * Returns the menu entries stored under one test type id. test_type_id is projected but not
	 * copied into the bean.
	 */
	@Override
	public ArrayList<TestInfo> getTestInfoByTestTypeId(String id){
		Cursor mCursor = mDb.query(DATABASE_TABLE_TESTMENU, new String []{
				TESTMENU_ID, TESTMENU_SUBJECT, TESTMENU_IMAGE,
				TESTMENU_DESCRIPTION, TESTMENU_MONTH,
				TESTMENU_CREATE_TIME, TESTMENU_TOTAL,
				TESTMENU_RECORD, TESTTYPE_ID, TESTMENU_KEYWORD},
				TESTTYPE_ID +" =? ", new String[]{id}, null, null, null);
		if (mCursor != null) {
			ArrayList<TestInfo> list = new ArrayList<TestInfo>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				TestInfo testInfo = new TestInfo();
				int testinfo_id = mCursor
						.getColumnIndexOrThrow(TESTMENU_ID);
				int testinfo_subject = mCursor
						.getColumnIndexOrThrow(TESTMENU_SUBJECT);
				int testinfo_image = mCursor
						.getColumnIndexOrThrow(TESTMENU_IMAGE);
				int testinfo_description = mCursor
						.getColumnIndexOrThrow(TESTMENU_DESCRIPTION);
				int testinfo_month = mCursor
						.getColumnIndexOrThrow(TESTMENU_MONTH);
				int testinfo_create_time = mCursor
						.getColumnIndexOrThrow(TESTMENU_CREATE_TIME);
				int testinfo_total = mCursor
						.getColumnIndexOrThrow(TESTMENU_TOTAL);
				int testinfo_record = mCursor
						.getColumnIndexOrThrow(TESTMENU_RECORD);
				int testinfo_keyword = mCursor
						.getColumnIndexOrThrow(TESTMENU_KEYWORD);		
				testInfo.setId(mCursor.getInt(testinfo_id));
				testInfo.setSubject(mCursor.getString(testinfo_subject));
				testInfo.setImage(mCursor.getString(testinfo_image));
				testInfo.setDescription(mCursor
						.getString(testinfo_description));
				testInfo.setMonth(mCursor.getString(testinfo_month));
				testInfo.setCreateTime(mCursor
						.getString(testinfo_create_time));
				testInfo.setTotal(mCursor.getInt(testinfo_total));
				testInfo.setRecord(mCursor.getInt(testinfo_record));
				testInfo.setKeyWord(mCursor.getString(testinfo_keyword));
				list.add(testInfo);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Deletes every menu entry under one test type id and returns the count removed.
	 */
	@Override
	public long removeTestInfoByTestTypeId(String id){
		return mDb.delete(DATABASE_TABLE_TESTMENU, TESTTYPE_ID+" =? ", new String[]{id});
	}
	
	/********************** 考试记录 **********************/
	private static final String DATABASE_TABLE_TEST_RECORD = "tbl_test_record";
	private static final String TEST_RECORD_TITLE = "test_record_title";
	private static final String TEST_RECORD_TRUE_COUNT = "test_record_true_count";
	/**
	 * The true-count value is kept as text, so getTestRecordList returns it as a String.
	 */
	private static final String DATABASE_CREATE_TEST_RECORD = "create table "
			+ DATABASE_TABLE_TEST_RECORD
			+ " (id integer primary key autoincrement, "
			+ TEST_RECORD_TITLE + " text null, " + TEST_RECORD_TRUE_COUNT
			+ " text null)";	
	
	/**
	 * Appends one record and returns 0 instead of the new row id, even when the insert fails.
	 */
	@Override
	public long inserTestRecord(TestRecord testRecord){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(TEST_RECORD_TITLE, testRecord.getTest_record_title());
		mContentValues.put(TEST_RECORD_TRUE_COUNT, testRecord.getTest_record_true_count());
		mDb.insert(DATABASE_TABLE_TEST_RECORD, null, mContentValues);
		return 0;
	}
	
	/**
	 * Returns all records with no ordering requested, empty when there are none.
	 */
	@Override
	public ArrayList<TestRecord> getTestRecordList() {
		Cursor mCursor = mDb.query(DATABASE_TABLE_TEST_RECORD, new String[] {
				TEST_RECORD_TITLE, TEST_RECORD_TRUE_COUNT }, null, null,
				null, null, null);
		if (mCursor != null) {
			ArrayList<TestRecord> list = new ArrayList<TestRecord>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				TestRecord testRecord = new TestRecord();
				int testRecord_title = mCursor
						.getColumnIndexOrThrow(TEST_RECORD_TITLE);
				int testRecord_true_count = mCursor
						.getColumnIndexOrThrow(TEST_RECORD_TRUE_COUNT);
				testRecord.setTest_record_title(mCursor
						.getString(testRecord_title));
				testRecord.setTest_record_true_count(mCursor
						.getString(testRecord_true_count));
				list.add(testRecord);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Clears every test record and returns the count removed.
	 */
	@Override
	public long removeTestRecoed(){
		return mDb.delete(DATABASE_TABLE_TEST_RECORD, null, null);
	}
	
	/************************** 保存登陆信息 *********************************/
	private static final String DATABASE_TABLE_LOGIN_INFO = "tbl_login_info";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";
	/**
	 * Holds one row per saved login, with the username and password stored as plain text columns.
	 */
	private static final String DATABASE_CREATE_LOGIN_INFO = "create table "
			+ DATABASE_TABLE_LOGIN_INFO
			+ " ( id integer primary key autoincrement, "
			+ USERNAME + " text null, " + PASSWORD + " text null)";
	
	/**
	 * Appends a login row and returns 0; it does not check for an existing username, so callers
	 * use checkUserExit to avoid duplicates.
	 */
	@Override
	public long inserLoginInfo(String username,String password){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(USERNAME, username);
		mContentValues.put(PASSWORD, password);
		mDb.insert(DATABASE_TABLE_LOGIN_INFO, null, mContentValues);
		return 0;
	}
	
	/**
	 * Each map uses the key username for the name and the key passwrod for the stored password, so
	 * readers must use those exact spellings.
	 */
	@Override
	public ArrayList<Map<String,String>> getLoginUserInfoList(){
		Cursor mCursor = mDb.query(DATABASE_TABLE_LOGIN_INFO, new String[] {
				USERNAME, PASSWORD }, null, null, null, null, null);
		if (mCursor != null) {
			ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Map<String,String> map = new HashMap<String, String>();
				int username = mCursor
						.getColumnIndexOrThrow(USERNAME);
				int passwrod = mCursor
						.getColumnIndexOrThrow(PASSWORD);
				map.put("username", mCursor
						.getString(username));
				map.put("passwrod", mCursor.getString(passwrod));
				list.add(map);
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Deletes every saved row for that username and returns the count.
	 */
	@Override
	public long removeLoginUserInfoList(String username){
		return mDb.delete(DATABASE_TABLE_LOGIN_INFO, USERNAME+" =?", new String[]{username});
	}
	
	/**
	 * True when at least one saved row has exactly this username; SQLite's default text comparison
	 * is case-sensitive, so "Ann" and "ann" count as different users.
	 */
	@Override
	public boolean checkUserExit(String Username){
		Cursor mCursor = mDb.query(DATABASE_TABLE_LOGIN_INFO, new String[] {
				USERNAME, PASSWORD }, USERNAME + " =? ", new String[] { Username }, null, null, null);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.close();
			return true;
		}else{
			mCursor.close();
			return false;
		}
	}
	
	/*********************** 最近阅读与最近记录 *******************************/
	private static final String DATABASE_TABLE_READ_RECORD = "tbl_read_record";
	private static final String READ_RECORD_TYPE = "test_record_type";
	private static final String READ_RECORD_TITLE = "test_record_title";
	/**
	 * Entries are grouped by a free-form type string, and the title holds what was read or
	 * recorded.
	 */
	private static final String DATABASE_CREATE_READ_RECORD = "create table "
			+ DATABASE_TABLE_READ_RECORD
			+ " ( id integer primary key autoincrement, "
			+ READ_RECORD_TYPE + " text null, " + READ_RECORD_TITLE + " text null)";
	
	/**
	 * Appends an entry and returns its row id, or -1 on failure; checkRaedRecordExitByTypeAndTitle
	 * is the check that keeps pairs from repeating.
	 */
	@Override
	public long insertReadRecord(String type,String title){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(READ_RECORD_TYPE, type);
		mContentValues.put(READ_RECORD_TITLE, title);
		return mDb.insert(DATABASE_TABLE_READ_RECORD, null, mContentValues);	
	}
	
	/**
	 * Returns only the titles stored under one type, with no ordering requested, empty when that
	 * type has none.
	 */
	@Override
	public ArrayList<String> getReadRecordByType(String type){
		Cursor mCursor = mDb.query(DATABASE_TABLE_READ_RECORD, new String[] {
				READ_RECORD_TYPE, READ_RECORD_TITLE }, READ_RECORD_TYPE+" =?", new String[]{type}, null, null,
				null);
		if (mCursor != null) {
			ArrayList<String> list = new ArrayList<String>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				int title = mCursor
						.getColumnIndexOrThrow(READ_RECORD_TITLE);
				list.add(mCursor.getString(title));
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * True when the exact type and title pair is already stored.
	 */
	@Override
	public boolean checkRaedRecordExitByTypeAndTitle(String type,String title){
		Cursor mCursor = mDb.query(DATABASE_TABLE_READ_RECORD, new String[] {
				READ_RECORD_TYPE, READ_RECORD_TITLE }, READ_RECORD_TYPE+"=? and "+READ_RECORD_TITLE+" =? ", new String[]{type,title}, null, null,
				null);
		if(mCursor != null && mCursor.getCount() > 0){
			mCursor.close();
			return true;
		}else{
			mCursor.close();
			return false;
		}
	}
	
	/***************** 动作记录 ************************************/
	private static final String DATABASE_TABLE_ACTION = "tbl_action";
	private static final String ACTION_NAME = "action_name";
	/**
	 * Single-column log of action names with no timestamp or type.
	 */
	private static final String DATABASE_CREATE_ACTION = "create table "
			+ DATABASE_TABLE_ACTION
			+ " ( id integer primary key autoincrement, "
			+ ACTION_NAME + " text null)";
	
	/**
	 * Appends one action name and returns its row id, or -1 on failure.
	 */
	@Override
	public long insertActionInfo(String action){
		ContentValues mContentValues = new ContentValues();
		mContentValues.put(ACTION_NAME, action);
		return mDb.insert(DATABASE_TABLE_ACTION, null, mContentValues);
	}
	
	/**
	 * Returns every stored action name as a string, empty when the log is empty.
	 */
	@Override
	public ArrayList<String> getActionInfo(){
		Cursor mCursor = mDb.query(DATABASE_TABLE_ACTION, new String[] {
				ACTION_NAME }, null, null, null, null,
				null);
		if (mCursor != null) {
			ArrayList<String> list = new ArrayList<String>();
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				int action = mCursor
						.getColumnIndexOrThrow(ACTION_NAME);
				list.add(mCursor.getString(action));
				mCursor.moveToNext();
			}
			mCursor.close();
			return list;
		}
		return null;
		
	}
	
	/**
	 * Clears the action log and returns how many rows were removed.
	 */
	@Override
	public long deleteActionIfo(){
		return mDb.delete(DATABASE_TABLE_ACTION, null, null);
	}
	
	/**
	 * Static so it needs no SqliteManager instance; it reads only the static name, version and
	 * create statements of the outer class.
	 */
	public static class DataBaseHelper extends SQLiteOpenHelper {
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs once, when the file does not yet exist, and creates all sixteen tables; a new table
		 * must be added here or it will be missing on fresh installs.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_USER_INFO);
			db.execSQL(DATABASE_CREATE_COURSE);
			db.execSQL(DATABASE_CREATE_COURSE_LIST);
			db.execSQL(DATABASE_CREATE_POLICY);
			db.execSQL(DATABASE_CREATE_COOLECTION);
			db.execSQL(DATABASE_CREATE_NOTIFICATION);
			db.execSQL(DATABASE_CREATE_TEST_TYPE);
			db.execSQL(DATABASE_CREATE_TEST_CONTENT);
			db.execSQL(DATABASE_CREATE_QUESTION);
			db.execSQL(DATABASE_CREATE_OPTION);
			db.execSQL(DATABSE_CREATE_TEST_MENU);
			db.execSQL(DATABASE_CREATE_TEST_RECORD);
			db.execSQL(DATABASE_CREATE_LOGIN_INFO);
			db.execSQL(DATABASE_CREATE_READ_RECORD);
			db.execSQL(DATABASE_CREATE_ACTION);
			db.execSQL(DATABASE_CREATE_COURSE_TYPE);
		}

		/**
		 * Called for any existing file whose version is below DATABASE_VERSION, whatever the gap.
		 * Only the test menu table is rebuilt, so its cached rows are lost, while every other
		 * table keeps its current schema and data.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping first lets the create statement run without a table-exists error, and it
			// picks up any column changes in DATABSE_CREATE_TEST_MENU.
			db.execSQL(" drop table if exists "+DATABASE_TABLE_TESTMENU);
			db.execSQL(DATABSE_CREATE_TEST_MENU);
		}
	}
}
