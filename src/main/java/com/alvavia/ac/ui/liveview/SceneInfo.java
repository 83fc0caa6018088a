package com.alvavia.ac.ui.liveview;

import com.alvavia.ac.model.nodes.ViewPoint;
import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

/**
 * One scene (tab) of a live view: its name and the last camera position for the map and the
 * diagram mode. The scene widgets built for it live only on the client and are not saved.
 */
public class SceneInfo implements BinarySerializable {
	@Expose
	public String name;
	@Expose
	public ViewPoint viewpointMap;
	@Expose
	public ViewPoint viewpointDia;
	public Object sceneObj3D;
	public Object sceneObj2D;

	public SceneInfo() {
	}

	public SceneInfo(String name) {
		this.name = name;
	}

	/**
	 * The scene built for the view's current mode, or null if none was built yet.
	 */
	public Object getSceneObject(ViewInfo view) {
		return view.isMapView() ? sceneObj3D : sceneObj2D;
	}

	@Override
	public void saveAsBinary(BinarySerializer bs) {
		bs.writeString(name, 1);
		bs.writeObject(viewpointMap, 2);
		bs.writeObject(viewpointDia, 3);
	}

	@Override
	public void loadFromBinary(BinarySerializer bs) {
		name = bs.readString(1);
		viewpointMap = (ViewPoint) bs.readObject(2, null);
		viewpointDia = (ViewPoint) bs.readObject(3, null);
	}
}
