/*
 * Declares the app's SQLite operations: opening and closing, plus insert, remove and query methods
 * for users, logins, collections, notifications, policies, courses, tests, questions, options,
 * test records and read records. Results come back as long or int values, boolean existence
 * checks, or lists of beans and maps. Callers in this document first fetch the shared manager,
 * call isOpen, call open if needed, and only then query it.
 */
package com.pelmetro.dell.listener;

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

import java.util.ArrayList;
import java.util.Map;

/**
 * 操作数据库接口类
 * 
 */
public interface ISqliteManager {
	/**
	 * The adapters here call isOpen before every query and call open only when it returns false,
	 * so they never call open on a manager that reports itself open.
	 */
	void open();
	boolean isOpen();
	void close();
		
	long insertUserInfo(UserInfo userInfo);
	boolean checkUserExit(String accountNum);
	
	long insertCollection(int id,int page,int pageCount,String type,String title);
	long insertPolicyList(ArrayList<Teail> teails);
	long insertNotificationList(ArrayList<Notification> notificationList);
	long deleteActionIfo();
	long deleteCourse();
	int removeNotifiationById(String id);
	long removeNotificationList();
	long removePolicy();
	long removeCourseListData(String typeId);
	long inserLoginInfo(String username,String password);
	long removeLoginUserInfoList(String accountNum);
	long removeTestContentListByTypeId(String typeId);
	long removeTestInfoByTestTypeId(String typeId);
	long removeOptionsByTestContentId(String typeId);
	long removeQuestionByTestContentId(String typeId);
	long insertActionInfo(String text);
	
	ArrayList<Course> getCourseList();
	ArrayList<Options> getOptionsByTestContentId(String testContentId,String questionId);
	ArrayList<CourseList> getCourseListDataByCourseListId(String categoryId);
	ArrayList<Question> getQuestionByTestContentId(String typeId);
	/**
	 * CollectionAdapter reads the keys title, id and type from each returned map, converting each
	 * value to a string and parsing id as an int.
	 */
	ArrayList<Map<String,Object>> getCollectionList();
	/**
	 * A collection is looked up and removed by id and type.
	 */
	boolean haveCollectionById(int id,String type);
	/**
	 * CollectionAdapter calls this with the int parsed from the map's id and the map's type as a
	 * string, then writes a read record for the same type and title.
	 */
	boolean removeCollectByIdAndType(int id,String typeId);
	ArrayList<TestType> getTestTypeList();
	ArrayList<TestContent> getTestContentListByTypeId(String typeId);
	ArrayList<TestInfo> getTestInfoByTestTypeId(String typeId);
	ArrayList<Notification> getNotificationList();
	ArrayList<Teail> getPolicyList();
	ArrayList<Course> getCourseListByTypeId(String typeId);
	ArrayList<String> getActionInfo();
	ArrayList<Map<String,String>> getLoginUserInfoList();
	
	long inserTestType(ArrayList<TestType> typeList);
	long removeTestType();
	long inserTestContent(ArrayList<TestContent> testTypeList,String testTypeId);
	long inserTestMenu(ArrayList<TestInfo> testInfoList,String testTypeId);
	long inserQuestion(ArrayList<Question> questionList,String typeId);
	long insertCourseListByTypeId(ArrayList<Course> list,String typeId);
	long deleteCourseListByTypeId(String typeId);
	long inserCourseList(ArrayList<Course> groupList);
	long removeTestRecoed();
	long inserCourseListData(ArrayList<CourseList> courseListList,String categoryId);
	long inserTestRecord(TestRecord testRecord);
	long inserOption(ArrayList<Question> optionList,String typeId);
	
	ArrayList<TestRecord> getTestRecordList();
	
	/**
	 * Read records pair a type, either course or notification in the adapters here, with a title.
	 * Those callers first call checkRaedRecordExitByTypeAndTitle and insert only when it returns
	 * false, so they skip pairs that are already recorded.
	 */
	long insertReadRecord(String type,String title);
	ArrayList<String> getReadRecordByType(String type);
	boolean checkRaedRecordExitByTypeAndTitle(String type,String title);
}
