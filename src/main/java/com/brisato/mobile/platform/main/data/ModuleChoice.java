/*
 * Tracks which modules the user has chosen to show, as one process-wide singleton. Flags are kept
 * both in ModuleChoiceItem objects and in the CURRENT_USER_INFO preferences, keyed by each item's
 * description rather than its code. getInstance must run before any other method, since it sets
 * the shared preferences handle they all use. While the stored isFirstChoice flag is true or
 * absent, getModuleChoiceState reports every known module as chosen. After that, stored flags
 * (default true) are read back and copied into the items, and getShowModuleList filters on those
 * in-memory flags.
 */
package com.brisato.mobile.platform.main.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ModuleChoice {

	private static ModuleChoice mModuleChoice = null;

	/**
	 * Reassigned on each getInstance call; the file name and mode are fixed, so it opens the same
	 * app-private file whichever activity supplies it.
	 */
	private static SharedPreferences preferences;
	
	private static final String PREFS_NAME = "CURRENT_USER_INFO";
	
	private List<ModuleChoiceItem> mModuleList = null;

	/**
	 * States are applied only to items already in the list, which initModule has just emptied.
	 * Items added later by addModule start with choiceState false until setModuleChoiceState or
	 * getModuleChoiceState sets them.
	 */
	private ModuleChoice(boolean isFirstChoice, Activity mActivity) {
		initModule();
		if (isFirstChoice) {
			// On the first choice this passes false, so each item present is unchosen in memory
			// and stored as false.
			setAllModuleChooseState(!isFirstChoice);
		} else {
			setAllModuleChooseStateBySetting();
		}
		
	}

	public static ModuleChoice getInstance(Activity mActivity) {
		preferences = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// isFirstChoice is read on every call but is used only on the first call, when the
		// singleton is built.
		boolean isFirstChoice = preferences.getBoolean("isFirstChoice", true);
		if (mModuleChoice == null) {
			mModuleChoice = new ModuleChoice(isFirstChoice, mActivity);
		}
		return mModuleChoice;
	}
	
	private void setAllModuleChooseState(boolean isFirstChoice) {
		for (int i = 0; i < mModuleList.size(); i++) {
			ModuleChoiceItem tempItem = mModuleList.get(i);
			tempItem.setChoiceState(isFirstChoice);
			SharedPreferences.Editor editor = preferences.edit();
			// The key is the item's description, so two items with the same description share one
			// stored flag.
			editor.putBoolean(tempItem.getDescription(), isFirstChoice);
			editor.commit();
		}
	}
	
	private void initModule() {
		mModuleList = new ArrayList<ModuleChoice.ModuleChoiceItem>();
	}
	public void addModule(String code, String theme) {
		if (mModuleList == null) {
			mModuleList = new ArrayList<ModuleChoice.ModuleChoiceItem>();
		}
		// There is no duplicate check: adding the same code twice gives two items, and
		// setModuleChoiceState then updates both.
		mModuleList.add(new ModuleChoiceItem(code, theme));
	}
	
	public void setModuleChoiceState(String moduleCode, boolean state) {
		for (int i = 0; i < mModuleList.size(); i++) {
			ModuleChoiceItem tempItem = mModuleList.get(i);
			if (tempItem.getModuleCode().equals(moduleCode)) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(tempItem.getDescription(), state);
				editor.commit();
				tempItem.setChoiceState(state);
			}
		}
	}
	
	public boolean getModuleChoiceState(String moduleCode) {
		for (int i = 0; i < mModuleList.size(); i++) {
			ModuleChoiceItem tempItem = mModuleList.get(i);
			if (tempItem.getModuleCode().equals(moduleCode)) {
				// Example: while isFirstChoice is unset or true, a known code returns true without
				// reading its own flag. Once isFirstChoice is false, a code whose description has
				// no stored flag returns true, and that default is written back.
				if (preferences.getBoolean("isFirstChoice", true)) {
					return true;
				} else {
					boolean choice = preferences
							.getBoolean(tempItem.getDescription(), true);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(tempItem.getDescription(), choice);
					editor.commit();
					tempItem.setChoiceState(choice);
					return choice;
				}
			}
		}
		// Codes not in the list are also reported as chosen.
		return true;
	}
	
	public List<ModuleChoiceItem> getShowModuleList () {
		// Returns a fresh list filtered on the in-memory choiceState, not on preferences, so
		// editing it does not change mModuleList.
		List<ModuleChoiceItem> tempList = new ArrayList<ModuleChoice.ModuleChoiceItem>();
		for (int i = 0; i < mModuleList.size(); i++) {
			ModuleChoiceItem tempItem = mModuleList.get(i);
			if (tempItem.isChoiceState()) {
				tempList.add(tempItem);
			}
		}
		return tempList;
	}
	
	
	private void setAllModuleChooseStateBySetting() {
		for (int i = 0; i < mModuleList.size(); i++) {
			ModuleChoiceItem tempItem = mModuleList.get(i);
			// A missing stored flag defaults to true, so a module that was never saved shows as
			// chosen.
			boolean choice = preferences
					.getBoolean(tempItem.getDescription(), true);
			tempItem.setChoiceState(choice);
		}
	}

	public List<ModuleChoiceItem> getmModuleList() {
		return mModuleList;
	}
	
	public  class ModuleChoiceItem {
		
		private String moduleCode = "";
		
		private boolean choiceState = false;
		
		private String colorCode = "";
		
		private String introduction = "";
		
		private String description = "";
		
		public ModuleChoiceItem(String moduleCode, String description) {
			this.moduleCode = moduleCode;
			this.description = description;
		}

		public String getModuleCode() {
			return moduleCode;
		}

		public void setModuleCode(String moduleCode) {
			this.moduleCode = moduleCode;
		}

		public boolean isChoiceState() {
			return choiceState;
		}

		public void setChoiceState(boolean choiceState) {
			this.choiceState = choiceState;
		}

		public String getColorCode() {
			return colorCode;
		}

		public void setColorCode(String colorCode) {
			this.colorCode = colorCode;
		}

		public String getIntroduction() {
			return introduction;
		}

		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
		
		
	}
	

}
