package com.alvavia.ac.ui.panels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.passay.AllowedRegexRule;
import org.passay.CharacterRule;
import org.passay.DictionarySubstringRule;
import org.passay.EnglishCharacterData;
import org.passay.LengthRule;
import org.passay.PasswordValidator;
import org.passay.Rule;
import org.passay.dictionary.ArrayWordList;
import org.passay.dictionary.WordListDictionary;

import unnamed.BoxPanel;
import unnamed.FirstChildLayout;
import unnamed.Insets2;
import unnamed.Widget;

public class UIUtils {

	/**
	 * The rules the change password dialog lists: at least 8 characters, an uppercase and a lowercase
	 * letter, a digit and a special character, ASCII only. The password must also not contain the
	 * user name, in any case.
	 */
	public static PasswordValidator getPasswordValidator(String userName) {
		List<Rule> rules = new ArrayList<>(Arrays.asList(
				new LengthRule(8, Integer.MAX_VALUE),
				new CharacterRule(EnglishCharacterData.UpperCase, 1),
				new CharacterRule(EnglishCharacterData.LowerCase, 1),
				new CharacterRule(EnglishCharacterData.Digit, 1),
				new CharacterRule(EnglishCharacterData.Special, 1),
				new AllowedRegexRule("^\\p{ASCII}*$")));
		if (userName != null && !userName.isEmpty()) {
			rules.add(new DictionarySubstringRule(new WordListDictionary(new ArrayWordList(new String[] {userName}, false))));
		}
		return new PasswordValidator(rules);
	}

	private static final String LIST_BORDER = "artwork/light_gray_table_border_9.png";

	/**
	 * Puts the list in a one-pixel border.
	 */
	public static BoxPanel decorateList(Widget list) {
		return bordered(list, new Insets2(1));
	}

	public static BoxPanel addRightBorder(Widget list) {
		return bordered(list, new Insets2(0, 0, 0, 1));
	}

	public static BoxPanel addTopBottomBorder(Widget list) {
		return bordered(list, new Insets2(1, 0, 1, 0));
	}

	/**
	 * The border shows only on the sides the insets leave free around the widget.
	 */
	private static BoxPanel bordered(Widget widget, Insets2 insets) {
		BoxPanel box = new BoxPanel(LIST_BORDER);
		box.setTexture(insets);
		box.setLayout(new FirstChildLayout());
		box.setLabelled(true);
		box.add(widget);
		return box;
	}

	/**
	 * Whether the port is the default web port of the protocol, 443 for https and 80 for http.
	 */
	public static boolean isDefaultWebPortUsed(String port, boolean https) {
		return (https ? "443" : "80").equals(port.trim());
	}
}
