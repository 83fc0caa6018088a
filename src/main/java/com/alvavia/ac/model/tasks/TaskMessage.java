/*
 * Holds a message code and its parameters and renders them as text through Utils.format. getText
 * first resolves each parameter: a string that is a resource key is translated, a nested
 * TaskMessage is rendered, and a Map with messageCode and parameters keys is rendered as a
 * message. Messages save the code under tag 1 and the list under tag 2.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;
import unnamed.TextSource;
import unnamed.Utils;

public class TaskMessage
implements BinarySerializable, TextSource {
	@Expose
	private String messageCode;

	@Expose
	private List<Object> parameters = new ArrayList<Object>();

	public TaskMessage() {
	}

	public TaskMessage(Map m) {
		messageCode = (String) m.get("messageCode");
		// May leave parameters null; getText and toString handle that.
		parameters = (List) m.get("parameters");
	}

	public TaskMessage(String code, Object... typed) {
		this.messageCode = code;
		// An explicit null array keeps the empty list; otherwise the list is fixed-size and backed
		// by the given array.
		if (typed != null) {
			this.parameters = Arrays.asList(typed);
		}
	}

	@Override
	public final String getText() {
		// A null or empty code renders as "" without calling Utils.format.
		if (messageCode == null || messageCode.isEmpty()) {
			return "";
		}
		String code = messageCode;

		Object[] params;
		List<Object> ps;

		if ((ps = parameters) != null && ps.size() != 0) {
			// Only the US bundle decides whether a string parameter counts as a key. For example,
			// parameters [key, "abc"] with only key in the bundle pass [translated key, "abc"] to
			// Utils.format.
			ResourceBundle current = Utils.bundleFor(Locale.US);
			params = new Object[ps.size()];
			for (int i = 0; i < ps.size(); ++i) {
				Object obj = ps.get(i);
				// parameters that are resource keys get translated themselves
				if (obj instanceof String
						&& current.containsKey((String) obj)) {
					obj = Utils.format((String) obj, new Object[0]);
				} else if (obj instanceof TaskMessage) {
					obj = ((TaskMessage) obj).getText();
				} else if (obj instanceof Map) {
					obj = (new TaskMessage((Map) obj)).getText();
				}

				params[i] = obj;
			}
		} else {
			params = new Object[0];
		}

		return Utils.format(code, params);
	}

	@Override
	public final String getTitle() {
		return messageCode;
	}

	@Override
	public String toString() {
		return "[ messageCode " + messageCode + ", " + "parameters "
		+ (parameters == null ? "null" : Arrays.toString(parameters.toArray())) + " ]";
	}

	@Override
	public void saveAsBinary(BinarySerializer serMutable) {
		serMutable.writeString(messageCode, 1);
		serMutable.writeObject(parameters, 2);
	}

	@Override
	public void loadFromBinary(BinarySerializer serMutable) {
		messageCode = serMutable.readString(1);
		// May load null parameters; getText and toString handle that.
		parameters = (List) serMutable.readObject(2, null);
	}
}
