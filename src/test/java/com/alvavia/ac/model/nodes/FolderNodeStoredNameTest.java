package com.alvavia.ac.model.nodes;

import static org.junit.Assert.assertEquals;

import com.alvavia.lib.json.JsonElementAdapter;
import com.alvavia.lib.tree.Node;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/**
 * A folder made in the client keeps its name in the node store's JSON (the store writes only
 * exposed fields), so the server can sort and load it after a restart.
 */
public class FolderNodeStoredNameTest {
	@Test
	public void folderNameSurvivesTheStoreJson() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.registerTypeAdapter(Node.class, new JsonElementAdapter()).create();
		FolderNode folder = new FolderNode();
		folder.setNodeName("Sites");
		Node loaded = gson.fromJson(gson.toJson(folder, Node.class), Node.class);
		assertEquals(FolderNode.class, loaded.getClass());
		assertEquals("Sites", loaded.getNodeName());
	}
}
