/*
 * Reads and writes the game's settings and progress as typed values in one private
 * SharedPreferences file. Per-level values use a prefix plus the index as their key, so level 4's
 * score is stored under "level_score_4", and each getter falls back to a default when its key is
 * absent. Every write goes through apply, which updates the in-memory values at once and writes
 * the file in the background. High-score saves only ever raise the stored value, and resetSection
 * deletes progress keys by prefix.
 */
package com.talvovex.fieldrunner.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings and progress, kept in the app's SharedPreferences. init must run before any
 * other call.
 */
public class Config {

	/**
	 * Changing this name starts every player with a fresh, empty file.
	 */
	private static final String PREFS_NAME = "field_runner";

	private static final String KEY_MUSIC = "music";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_EXTRA_LIVES = "extra_lives";
	/**
	 * Keys ending in an underscore are prefixes completed by an index. resetSection matches them
	 * with startsWith, so any new per-level key needs a prefix that no other key starts with.
	 */
	private static final String KEY_BASIC_LIVES = "basic_lives_";
	private static final String KEY_LASTEST_UNLOCKED_LEVEL = "lastest_unlocked_level";
	private static final String KEY_LEVEL_SCORE = "level_score_";
	private static final String KEY_LEVEL_RANK = "level_rank_";
	private static final String KEY_HIDDEN_LEVEL_RANK = "hidden_level_rank_";
	private static final String KEY_HIGH_SCORE = "high_score_";
	private static final String KEY_ENDLESS_HIGH_SCORE = "endless_high_score";
	private static final String KEY_TOTAL_POINT = "total_point";
	private static final String KEY_UNLIMITED = "unlimited";
	private static final String KEY_CHARACTER = "character";
	private static final String KEY_CAPTURE_ID = "capture_id";

	private static SharedPreferences mPrefs;

	public static void init(Context pContext) {
		mPrefs = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isMusic() {
		return mPrefs.getBoolean(KEY_MUSIC, true);
	}

	public static void saveIsMusic(boolean pMusic) {
		mPrefs.edit().putBoolean(KEY_MUSIC, pMusic).apply();
	}

	public static boolean isSound() {
		return mPrefs.getBoolean(KEY_SOUND, true);
	}

	public static void saveIsSound(boolean pSound) {
		mPrefs.edit().putBoolean(KEY_SOUND, pSound).apply();
	}

	public static int getExtraLives() {
		// A player with nothing saved gets Global.DEFAULT_EXTRA_LIVES.
		return mPrefs.getInt(KEY_EXTRA_LIVES, Global.DEFAULT_EXTRA_LIVES);
	}

	public static void saveExtraLives(int pExtraLives) {
		mPrefs.edit().putInt(KEY_EXTRA_LIVES, pExtraLives).apply();
	}

	public static int getBasicLives(int pLevelIndex) {
		// Each level keeps its own count; a level with nothing saved starts at
		// Global.BASIC_LIVES_EACH_LEVEL.
		return mPrefs.getInt(KEY_BASIC_LIVES + pLevelIndex, Global.BASIC_LIVES_EACH_LEVEL);
	}

	public static void saveBasicLives(int pLevelIndex, int pBasicLives) {
		mPrefs.edit().putInt(KEY_BASIC_LIVES + pLevelIndex, pBasicLives).apply();
	}

	public static int getLastestUnlockedLevelIndex() {
		// With nothing saved, the latest unlocked level index is 0.
		return mPrefs.getInt(KEY_LASTEST_UNLOCKED_LEVEL, 0);
	}

	public static void saveLastestUnlockedLevelIndex(int pLevelIndex) {
		mPrefs.edit().putInt(KEY_LASTEST_UNLOCKED_LEVEL, pLevelIndex).apply();
	}

	public static int getLevelScore(int pLevelIndex) {
		return mPrefs.getInt(KEY_LEVEL_SCORE + pLevelIndex, 0);
	}

	public static void saveLevelScore(int pLevelIndex, int pScore) {
		mPrefs.edit().putInt(KEY_LEVEL_SCORE + pLevelIndex, pScore).apply();
	}

	/**
	 * 0 to 3 stars; 0 means the level has no rank yet.
	 */
	public static int getLevelRank(int pLevelIndex) {
		return mPrefs.getInt(KEY_LEVEL_RANK + pLevelIndex, 0);
	}

	public static void saveLevelRank(int pLevelIndex, int pRank) {
		mPrefs.edit().putInt(KEY_LEVEL_RANK + pLevelIndex, pRank).apply();
	}

	public static int getHiddenLevelRank(int pHiddenLevelIndex) {
		return mPrefs.getInt(KEY_HIDDEN_LEVEL_RANK + pHiddenLevelIndex, 0);
	}

	public static void saveHiddenLevelRank(int pHiddenLevelIndex, int pRank) {
		mPrefs.edit().putInt(KEY_HIDDEN_LEVEL_RANK + pHiddenLevelIndex, pRank).apply();
	}

	/**
	 * One best score for each entry of Global.LEVELS_INFO, 0 where none was made.
	 */
	public static int[] getHighScores() {
		// The array length follows Global.LEVELS_INFO, so a score saved under a higher index is
		// never read back here.
		int[] scores = new int[Global.LEVELS_INFO.length];
		for (int i = 0; i < scores.length; i++) {
			scores[i] = mPrefs.getInt(KEY_HIGH_SCORE + i, 0);
		}
		return scores;
	}

	/**
	 * Keeps the better of the saved and the given score.
	 */
	public static void saveHighScore(int pLevelIndex, int pScore) {
		// With 500 saved, for example, a score of 300 writes nothing, 700 replaces it, and an
		// equal score is not written.
		if (pScore > mPrefs.getInt(KEY_HIGH_SCORE + pLevelIndex, 0)) {
			mPrefs.edit().putInt(KEY_HIGH_SCORE + pLevelIndex, pScore).apply();
		}
	}

	public static int getEndlessHighScore() {
		return mPrefs.getInt(KEY_ENDLESS_HIGH_SCORE, 0);
	}

	public static void saveEndlessHighScore(int pScore) {
		// The same rule holds as for the level high scores: only a strictly higher score is
		// written.
		if (pScore > getEndlessHighScore()) {
			mPrefs.edit().putInt(KEY_ENDLESS_HIGH_SCORE, pScore).apply();
		}
	}

	public static int getTotalPoint() {
		return mPrefs.getInt(KEY_TOTAL_POINT, 0);
	}

	public static void saveTotalPoint(int pTotalPoint) {
		mPrefs.edit().putInt(KEY_TOTAL_POINT, pTotalPoint).apply();
	}

	public static boolean isUnlimited() {
		return mPrefs.getBoolean(KEY_UNLIMITED, false);
	}

	public static void saveUnlimited(boolean pUnlimited) {
		mPrefs.edit().putBoolean(KEY_UNLIMITED, pUnlimited).apply();
	}

	public static int getCharacterIndex() {
		return mPrefs.getInt(KEY_CHARACTER, 0);
	}

	/**
	 * A new number on each call, kept across starts.
	 */
	public static synchronized int nextCaptureID() {
		// The read and the write happen in one synchronized step, so two callers cannot get the
		// same number, and apply makes the new value visible to the next read at once. The very
		// first call returns 1.
		int id = mPrefs.getInt(KEY_CAPTURE_ID, 0) + 1;
		mPrefs.edit().putInt(KEY_CAPTURE_ID, id).apply();
		return id;
	}

	/**
	 * Erases the unlocked levels, total point, extra lives and unlimited mode, and with them each
	 * level's score, rank and basic lives. High scores, the music and sound settings and the
	 * capture number stay.
	 */
	public static void resetSection() {
		SharedPreferences.Editor editor = mPrefs.edit();
		// Removals go into the editor and take effect only at apply, after the loop, so the key
		// set being walked does not change while it is walked.
		for (String key : mPrefs.getAll().keySet()) {
			// KEY_HIGH_SCORE and KEY_ENDLESS_HIGH_SCORE match none of these prefixes, which is why
			// the best scores survive a reset.
			if (key.startsWith(KEY_LEVEL_SCORE) || key.startsWith(KEY_LEVEL_RANK) || key.startsWith(KEY_HIDDEN_LEVEL_RANK)
					|| key.startsWith(KEY_BASIC_LIVES)) {
				editor.remove(key);
			}
		}
		// The single-value keys are removed through the same editor, so all removals land in one
		// apply.
		editor.remove(KEY_LASTEST_UNLOCKED_LEVEL).remove(KEY_TOTAL_POINT).remove(KEY_EXTRA_LIVES).remove(KEY_UNLIMITED);
		editor.apply();
	}
}
