/*
 * Static take-once handoff store: a caller puts a value under a string key with a set method, and
 * a later get method returns a copy and removes the entry, so each stored value can be fetched
 * once. Eight separate maps are kept: one for single BasePojo values and seven for typed
 * ArrayLists. The same key in different maps never collides. The has methods only look for the key
 * without consuming it, so the usual order is set, then has, then get. All state is static and
 * lives as long as the class is loaded.
 */
package com.telverio.samvidya.app.model;

import com.telverio.samvidya.rest.pojo.BasePojo;
import com.telverio.samvidya.rest.pojo.BranchPojo;
import com.telverio.samvidya.rest.pojo.CoursePojo;
import com.telverio.samvidya.rest.pojo.RolePojo;
import com.telverio.samvidya.rest.pojo.SubjectPojo;
import com.telverio.samvidya.rest.pojo.UserFolderGroup;
import com.telverio.samvidya.rest.pojo.UserPojo;
import com.telverio.samvidya.rest.pojo.quiz.QuizTakenAnswer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {
	/**
	 * Single-object slot; values are BasePojo so that getData can hand back pojo.clone() rather
	 * than the stored instance.
	 */
	private static Map<String, BasePojo> dataMap = new HashMap<String, BasePojo>();
	private static Map<String, ArrayList<UserFolderGroup>> batchMap = new HashMap<String, ArrayList<UserFolderGroup>>();
	private static Map<String, ArrayList<CoursePojo>> courseMap = new HashMap<String, ArrayList<CoursePojo>>();
	private static Map<String, ArrayList<BranchPojo>> branchMap = new HashMap<String, ArrayList<BranchPojo>>();
	private static Map<String, ArrayList<SubjectPojo>> subjectMap = new HashMap<String, ArrayList<SubjectPojo>>();
	private static Map<String, ArrayList<RolePojo>> rolePojo = new HashMap<String, ArrayList<RolePojo>>();
	private static Map<String, ArrayList<QuizTakenAnswer>> quizAnswerPojo = new HashMap<String, ArrayList<QuizTakenAnswer>>();
	private static Map<String, ArrayList<UserPojo>> userPojoMap = new HashMap<String, ArrayList<UserPojo>>();

	/**
	 * Putting a second value under an existing key replaces the first one, which can then never be
	 * returned.
	 */
	public static void setData(String key, BasePojo dataPojo) {
		dataMap.put(key, dataPojo);
	}

	/**
	 * Returns the clone as Object, so callers cast to the type they stored; a missing key gives
	 * null. The entry is removed before cloning, so a second call with the same key returns null.
	 */
	public static Object getData(String key) {
		BasePojo pojo = dataMap.get(key);
		// If null was stored, this branch is skipped: the key stays in the map, hasData keeps
		// returning true and getData returns null each time.
		if (pojo != null) {
			dataMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	/**
	 * Checks presence only and does not remove, so it can be called before getData without losing
	 * the entry.
	 */
	public static boolean hasData(String key) {
		return dataMap.containsKey(key) ? true : false;
	}

	public static void setBatchListData(String key,
			ArrayList<UserFolderGroup> dataPojo) {
		batchMap.put(key, dataPojo);
	}

	/**
	 * Same take-once pattern as getData; ArrayList.clone is shallow, so the caller gets a new list
	 * holding the same UserFolderGroup objects.
	 */
	public static Object getBatchListData(String key) {
		ArrayList<UserFolderGroup> pojo = batchMap.get(key);
		if (pojo != null) {
			batchMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasBatchListData(String key) {
		return batchMap.containsKey(key) ? true : false;
	}

	public static void setCourseListData(String key,
			ArrayList<CoursePojo> dataPojo) {
		courseMap.put(key, dataPojo);
	}

	public static Object getCourseListData(String key) {
		ArrayList<CoursePojo> pojo = courseMap.get(key);
		if (pojo != null) {
			courseMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasCourseListData(String key) {
		return courseMap.containsKey(key) ? true : false;
	}

	public static void setBranchListData(String key,
			ArrayList<BranchPojo> dataPojo) {
		branchMap.put(key, dataPojo);
	}

	public static Object getBranchListData(String key) {
		ArrayList<BranchPojo> pojo = branchMap.get(key);
		if (pojo != null) {
			branchMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasBranchListData(String key) {
		return branchMap.containsKey(key) ? true : false;
	}

	public static void setSubjectListData(String key,
			ArrayList<SubjectPojo> dataPojo) {
		subjectMap.put(key, dataPojo);
	}

	public static Object getSubjectListData(String key) {
		ArrayList<SubjectPojo> pojo = subjectMap.get(key);
		if (pojo != null) {
			subjectMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasSubjectListData(String key) {
		return subjectMap.containsKey(key) ? true : false;
	}

	public static void setRolePojo(String key, ArrayList<RolePojo> dataPojo) {
		rolePojo.put(key, dataPojo);
	}

	public static Object getRolePojo(String key) {
		ArrayList<RolePojo> pojo = rolePojo.get(key);
		if (pojo != null) {
			rolePojo.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasRolePojo(String key) {
		return rolePojo.containsKey(key) ? true : false;
	}

	public static void setQuizAnswerData(String key,
			ArrayList<QuizTakenAnswer> dataPojo) {
		quizAnswerPojo.put(key, dataPojo);
	}

	public static Object getQuizAnswerData(String key) {
		ArrayList<QuizTakenAnswer> pojo = quizAnswerPojo.get(key);
		if (pojo != null) {
			quizAnswerPojo.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasQuizAnswerData(String key) {
		return quizAnswerPojo.containsKey(key) ? true : false;
	}

	public static void setUserPojoMap(String key, ArrayList<UserPojo> dataPojo) {
		userPojoMap.put(key, dataPojo);
	}

	public static Object getUserPojoMap(String key) {
		ArrayList<UserPojo> pojo = userPojoMap.get(key);
		if (pojo != null) {
			userPojoMap.remove(key);
			return pojo.clone();
		}
		return null;
	}

	public static boolean hasUserPojoMap(String key) {
		return userPojoMap.containsKey(key) ? true : false;
	}
}
