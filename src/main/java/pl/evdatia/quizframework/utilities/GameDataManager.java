/*
 * Keeps the player's unlocks, progress, credits, hint counts and settings in memory and mirrors
 * them to the "musicquiz" preferences. The single instance reads the stored values when it is
 * created, and each method that changes state writes the whole state back through
 * saveToPreferences(), so changes are persisted at once. Maps are stored as JSON strings, and a
 * "lastUpdate" entry tells a first run from a later one.
 */
package pl.evdatia.quizframework.utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class GameDataManager {
	/**
	 * Created eagerly at class load, and the constructor reads preferences through Gdx.app, so the
	 * class must not be touched before the libGDX application exists.
	 */
	public static GameDataManager INSTANCE = new GameDataManager();
	
	/**
	 * Sorted by key so getCurrentCategoryId() can take the greatest one.
	 */
	private NavigableMap<String, Boolean> categoriesUnlocked = new TreeMap<>();
	private Map<String, Boolean> levelsUnlocked = new HashMap<>();
	private Map<String, Integer> categoryProgress = new HashMap<>();
	private int creditsLeft = 0;
	private Map<String, Integer> textABCDHintsUsed = new HashMap<>();
	private String lastCategoryPlayed = "";
	private Boolean showRateBox = true;
	private Map<String, Boolean> rateBoxCategories = new HashMap<>();
	private int survivalHighscore = 0;
	
	private GameDataManager() {
		Preferences preferences = Gdx.app.getPreferences("musicquiz");
		Json json = new Json();

		// These defaults are put before stored data is merged, so the first four categories and
		// their first sets start unlocked, and stored entries with the same key overwrite them.
		categoriesUnlocked.put("cat1", true);
		categoriesUnlocked.put("cat1.set1", true);
		categoriesUnlocked.put("cat2", true);
		categoriesUnlocked.put("cat2.set1", true);
		categoriesUnlocked.put("cat3", true);
		categoriesUnlocked.put("cat3.set1", true);
		categoriesUnlocked.put("cat4", true);
		categoriesUnlocked.put("cat4.set1", true);
		
		// No lastUpdate means nothing was saved yet, so the defaults, including 120 starting
		// credits, are written at once and the next start takes the else branch.
		if (!preferences.contains("lastUpdate")) {
			creditsLeft = 120;
			showRateBox = true;
			survivalHighscore = 0;
			saveToPreferences();
		} else {
			try {
				// Stored maps are merged into the current ones; a NullPointerException while
				// reading one leaves that map as it was.
				categoriesUnlocked.putAll(json.fromJson(HashMap.class, preferences.getString("categoriesUnlocked")));
			} catch (NullPointerException e) {}

			try {
				levelsUnlocked.putAll(json.fromJson(HashMap.class, preferences.getString("levelsUnlocked")));
			} catch (NullPointerException e) {}

			try {
				textABCDHintsUsed.putAll(json.fromJson(HashMap.class, preferences.getString("textABCDHintsUsed")));	
			} catch (NullPointerException e) {}

			try {
				categoryProgress.putAll(json.fromJson(HashMap.class, preferences.getString("categoryProgress")));
			} catch (NullPointerException e) {}

			try {
				rateBoxCategories.putAll(json.fromJson(HashMap.class, preferences.getString("rateBoxCategories")));
			} catch (NullPointerException e) {}
			
			creditsLeft = preferences.getInteger("creditsLeft");
			lastCategoryPlayed = preferences.getString("lastCategoryPlayed");
			showRateBox = preferences.getBoolean("showRateBox");
			survivalHighscore = preferences.getInteger("survivalHighscore");
		}
	}

	private void saveToPreferences() {
		Preferences preferences = Gdx.app.getPreferences("musicquiz");
		Json json = new Json();
		
		// The constructor checks only that this timestamp is present, not its value.
		preferences.putString("lastUpdate", new Date().toString());

		preferences.putString("categoriesUnlocked", json.toJson(categoriesUnlocked));
		preferences.putString("levelsUnlocked", json.toJson(levelsUnlocked));
		preferences.putString("textABCDHintsUsed", json.toJson(textABCDHintsUsed));
		preferences.putString("categoryProgress", json.toJson(categoryProgress));
		preferences.putString("rateBoxCategories", json.toJson(rateBoxCategories));
		preferences.putInteger("creditsLeft", creditsLeft);
		preferences.putString("lastCategoryPlayed", lastCategoryPlayed);
		preferences.putBoolean("showRateBox", showRateBox);
		preferences.putInteger("survivalHighscore", survivalHighscore);
		
		preferences.flush();
	}
	
	public boolean isCategoryUnlocked(String categoryId) {
		// Unknown categories count as locked.
		return categoriesUnlocked.containsKey(categoryId) ? categoriesUnlocked.get(categoryId) : false;
	}
	
	public void unlockCategory(String categoryId) {
		categoriesUnlocked.put(categoryId, true);
		saveToPreferences();
	}
	
	public boolean hasRateBoxCategory(String categoryId) {
		return rateBoxCategories.containsKey(categoryId);
	}
	
	public void addRateBoxCategory(String categoryId) {
		rateBoxCategories.put(categoryId, true);
		saveToPreferences();
	}
	
	public int getCategoryProgress(String categoryId) {
		return categoryProgress.containsKey(categoryId) ? categoryProgress.get(categoryId) : 0;
	}

	public void setCategoryProgress(String categoryId, int progress) {
		int currentCategoryProgress = getCategoryProgress(categoryId);

		// Progress only rises, and credits are paid for the gain: going from 3 to 5 adds 2 ×
		// QUESTION_COMPLETE_REWARD, while a lower or equal value changes nothing. addCredits saves
		// once, and the following save stores the new progress.
		if (currentCategoryProgress < progress) {
			INSTANCE.addCredits((progress - currentCategoryProgress) * GameHelper.QUESTION_COMPLETE_REWARD);
			categoryProgress.put(categoryId, progress);
			saveToPreferences();
		}
	}
	
	public int getGameProgress() {
	    int sum = 0;
	    for (Integer value: categoryProgress.values()){
	        sum = sum + value;
	    }
	    return sum;
	}

	public int getSurvivalHighscore() {
		return survivalHighscore;
	}

	public void setSurvivalHighscore(int score) {
		// Only a higher score replaces the record and is saved.
		if (survivalHighscore < score) {
			survivalHighscore = score;
			saveToPreferences();
		}
	}
	
	public String getCurrentCategoryId() {
		// Returns the greatest key in string order; with the defaults that is "cat4.set1", since
		// "cat4.set1" sorts after "cat4".
		return categoriesUnlocked.lastEntry().getKey();
	}
	
	public boolean isLevelUnlocked(String level) {
		// Level keys are lowercased on every read and write, so lookups ignore case.
		return levelsUnlocked.containsKey(level.toLowerCase()) ? levelsUnlocked.get(level.toLowerCase()) : false;
	}
	
	public void unlockLevel(String level) {
		// The reward is added on each call, whether or not the level was already unlocked.
		INSTANCE.addCredits(GameHelper.QUESTION_COMPLETE_REWARD);
		levelsUnlocked.put(level.toLowerCase(), true);
		saveToPreferences();
	}
	
	public int getTextABCDHintsUsed(String level) {
		return textABCDHintsUsed != null && textABCDHintsUsed.containsKey(level.toLowerCase()) ? textABCDHintsUsed.get(level.toLowerCase()) : 0;
	}

	public void useTextABCDHint(String level) {
		// The first use stores 1, and later uses increment the stored count.
		if (textABCDHintsUsed.containsKey(level.toLowerCase())) {
			textABCDHintsUsed.put(level.toLowerCase(), textABCDHintsUsed.get(level.toLowerCase()) + 1);
		} else {
			textABCDHintsUsed.put(level.toLowerCase(), 1);
		}
		saveToPreferences();
	}
	
	public int getDiscoveredAmount() {
		// Counts stored level entries, not only those set to true.
		return levelsUnlocked.size();
	}
	
	public int getCreditsLeft() {
		return creditsLeft;
	}
	
	public void addCredits(int value) {
		creditsLeft += value;
		saveToPreferences();
	}
	
	public String getLastCategoryPlayed() {
		return lastCategoryPlayed;
	}
	
	public void setLastCategoryPlayed(String lastCategoryPlayed) {
		this.lastCategoryPlayed = lastCategoryPlayed;
		saveToPreferences();
	}

	public Boolean getShowRateBox() {
		return showRateBox;
	}

	public void setShowRateBox(Boolean showRateBox) {
		this.showRateBox = showRateBox;
		saveToPreferences();
	}
}
