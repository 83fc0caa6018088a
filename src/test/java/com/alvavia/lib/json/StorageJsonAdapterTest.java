package com.alvavia.lib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.ac.model.nodes.User;
import com.alvavia.ac.ui.liveview.SceneInfo;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.expressions.AndExpression;
import com.alvavia.lib.expressions.Expression;
import com.alvavia.lib.expressions.ParensExpression;
import com.alvavia.lib.expressions.PropValueExpression;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The adapters are registered as the node store does.
 */
public class StorageJsonAdapterTest {
	private final Type uiType = new TypeToken<Map<String, Object>>() {}.getType();
	private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
			.registerTypeAdapter(Expression.class, new JsonElementAdapter())
			.registerTypeAdapter(uiType, new JsonUIPropertiesSerializer()).create();

	@Test
	public void polymorphicValuesComeBackAsTheirOwnClass() {
		AndExpression and = new AndExpression();
		and.lhs = new PropValueExpression("cpu", ">", "90");
		ParensExpression parens = new ParensExpression();
		parens.enclosedExpression = new PropValueExpression("name", "=", "ap1");
		and.rhs = parens;

		String json = gson.toJson(and, Expression.class);
		assertEquals(AndExpression.class.getName(), gson.fromJson(json, JsonObject.class).get("type").getAsString());

		AndExpression back = (AndExpression) gson.fromJson(json, Expression.class);
		PropValueExpression lhs = (PropValueExpression) back.lhs;
		assertEquals("cpu", lhs.propName);
		assertEquals(">", lhs.opCode);
		assertEquals("ap1", ((PropValueExpression) ((ParensExpression) back.rhs).enclosedExpression).valueStr);
	}

	@Test
	public void uiPropertiesKeepTheTypeOfEachValue() {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("width", 120);
		props.put("columns", new ArrayList<String>(Arrays.asList("name", "ip")));
		Map<String, Object> back = gson.fromJson(gson.toJson(props, uiType), uiType);
		assertEquals(Integer.valueOf(120), back.get("width"));
		assertTrue(back.get("columns") instanceof ArrayList);
	}

	/** A user's live views are stored with the user node; the Live tab reads their scenes after a restart. */
	@Test
	public void liveViewsKeepTheirScenes() {
		User user = new User();
		ViewInfo view = new ViewInfo();
		view.name = "Live #1";
		view.setMapView(true);
		view.scenes = new ArrayList<SceneInfo>(Arrays.asList(new SceneInfo("Area #1")));
		user.liveViews = new ArrayList<ViewInfo>(Arrays.asList(view));
		ViewInfo back = gson.fromJson(gson.toJson(user), User.class).liveViews.get(0);
		assertEquals("Live #1", back.name);
		assertTrue(back.isMapView());
		assertEquals("Area #1", back.scenes.get(0).name);
	}
}
