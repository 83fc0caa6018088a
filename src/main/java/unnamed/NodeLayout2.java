/*
 * Arranges a tree of placeable nodes around their parents on two planes selected by the vertical
 * flag, and shifts, snapshots, restores and compares scene and earth positions. layoutChildren
 * recurses from the root, giving each child's placement angle to its own children as their
 * starting angle and adding placed nodes to the caller's set. A snapshotPositions map feeds
 * findMoved and restorePositions. buildViewTree turns the tree into glyphs and links through the
 * static factory, which is null until setFactory runs.
 */
package unnamed;

import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.PlaceableNode;
import com.alvavia.ac.model.nodes.ThirdpartyDevice;
import com.alvavia.ac.model.nodes.TopologyRoot;
import com.alvavia.ac.model.nodes.UnplacedDevicesFolder;
import com.alvavia.ac.ui.liveview.ViewInfo;
import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NodeLayout2 {
	
    /**
     * Earth position for a root whose position is undefined; layoutTree passes on only its lat and
     * lon.
     */
    public static EarthPoint defaultLocation = new EarthPoint(37.384113f, -121.930214f, 2500.07f);
    
    /**
     * Base parent-to-child distances for computeSpacing: wide at the root on the horizontal plane,
     * compact for uplink nodes, max on the vertical plane.
     */
    private static int wideSpacing = 300;
    private static int spacing = 300;
    private static int compactSpacing = 150;
    private static int maxSpacing = 10000;
    
    public static NodeFactory defaultFactory;
    
    static {
    	defaultFactory = new DefaultNodeFactory();
    	extendedFactory = new ExtendedNodeFactory();
    }
    
    public static NodeFactory extendedFactory;
    
    /**
     * Chooses the factory buildViewTree uses for devices; it must run before any Device is built,
     * as the field starts null.
     */
    public static void setFactory(NodeFactory factory) {
    	NodeLayout2.factory = factory;
    }
    
    /**
     * The static block above doesn't assign this field, so this null initializer overwrites
     * nothing.
     */
    private static NodeFactory factory = null;
    
    /**
     * With recursive set, the selection goes through owner.topLevelNodes so subtree walks start
     * from what it returns; otherwise it is returned as is and owner is never read, so it may be
     * null.
     */
    public static Collection<PlaceableNode> applyFilter(Collection<PlaceableNode> selection, boolean recursive, NodeTree owner) {
    	if(!recursive) {
    		return selection;
    	}
    	else {
    		return owner.topLevelNodes(selection);
    	}
    }
    
    public static Map<PlaceableNode, MapPosition> snapshotPositions(Collection<PlaceableNode> selection, 
    		boolean recursive, NodeTree owner) {
    	if(recursive) {
    		selection = applyFilter(selection, recursive, owner);
    	}
    	
		Map<PlaceableNode, MapPosition> ret = new HashMap<PlaceableNode, MapPosition>();
		
		for(PlaceableNode node : selection) {
			savePositions(node, ret, recursive);
		}
		
		return ret;
    }
    
    /**
     * Stores new Point and EarthPoint objects built from the node's positions, not the node's own,
     * then repeats for each placeable descendant when recursive; a node reached twice keeps one
     * entry.
     */
    private static void savePositions(PlaceableNode node, Map<PlaceableNode, MapPosition> map, boolean recursive) {
		MapPosition tmp = new MapPosition();
		tmp.earthPosition = new EarthPoint(node.getEarthPos());
		tmp.position = new Point(node.getScenePos());
		
		map.put(node, tmp);
    	
    	if(recursive) {
			for(PlaceableNode child : node.getPlaceableChildren()) {
				savePositions(child, map, recursive);
			}
    	}
    }
    
    /**
     * Hands each node new objects built from the saved ones, so one map can be applied again;
     * nodes not in the map are untouched.
     */
    public static void restorePositions(Map<PlaceableNode, MapPosition> saved) {
    	for(PlaceableNode node : saved.keySet()) {
    		MapPosition mp = saved.get(node);
    		node.setScenePos(new Point(mp.position));
    		node.setEarthPos(new EarthPoint(mp.earthPosition));
    	}
    }
    
    /**
     * Non-recursive shifts each listed node alone; recursive shifts whole subtrees; recursive with
     * rotate, for anything but a TopologyRoot, shifts the node and swings its descendants about
     * its old position by the change in its distance to the parent.
     */
    public static void moveNodes(Collection<PlaceableNode> nodes, Point offset, boolean recursive, boolean rotate) {
		for(PlaceableNode node : nodes) {
			if(!recursive) {
				node.translateScenePos(offset);
			}
			else {
				if(rotate && !(node instanceof TopologyRoot)) {
	    			Point origin = new Point(node.getScenePos());
	    			
	    			float origDist = node.getSceneDistanceToParent();
	    			
	    			node.translateScenePos(offset);
	    			
	    			float nowDist = node.getSceneDistanceToParent();
	    			
	    			float diff = nowDist - origDist;
	    			
	    			rotateChildren(node, origin, offset, diff);
				}
				else {
					moveSubtree(node, offset);
				}
			}
		}
    }
    
    /**
     * Each descendant keeps its radius from origin while its angle grows by delta, then is shifted
     * by offset; e.g. radius 100 at angle 1.0 with delta 0.2 moves to angle 1.2 first. All levels
     * share one origin.
     */
    private static void rotateChildren(PlaceableNode node, Point origin, Point offset, float delta) {
		for(PlaceableNode child : node.getPlaceableChildren()) {
			final Point origPos = child.getScenePos();
			
			float a = GeometryUtils.angleBetween(origin, origPos);
			float r = origin.distanceTo(origPos);
			float nowA = a + delta;
			
    		child.setScenePos(GeometryUtils.offsetPoint(origin, r, nowA));
			
			
			child.translateScenePos(offset);
			
			rotateChildren(child, origin, offset, delta);
		}
    }
    
    private static void rotateChildrenEarth(PlaceableNode node, EarthPoint origin, Vector offset, float delta) {
		for(PlaceableNode child : node.getPlaceableChildren()) {
			final EarthPoint origPos = child.getEarthPos();
			
			float a = GeometryUtils.angleBetween(origin, origPos);
			float r = origin.distanceTo(origPos);
			float nowA = a + delta;
			
    		child.setEarthPos(GeometryUtils.offsetEarthPoint(origin, r, nowA));
			
			
			child.applyGeoOffset(offset);
			
			rotateChildrenEarth(child, origin, offset, delta);
		}
    }
    
    private static void moveSubtree(PlaceableNode node, Point offset) {
    	node.translateScenePos(offset);
    	
		for(PlaceableNode child : node.getPlaceableChildren()) {
			moveSubtree(child, offset);
		}
    }
    
    private static void moveSubtreeEarth(PlaceableNode node, Vector offset) {
    	node.applyGeoOffset(offset);
    	
		for(PlaceableNode child : node.getPlaceableChildren()) {
			moveSubtreeEarth(child, offset);
		}
    }
    
    /**
     * Same three modes as moveNodes on earth positions, through applyGeoOffset; the rotate branch
     * also logs its delta at debug level.
     */
    public static void moveNodesEarth(Collection<PlaceableNode> nodes, Vector offset, boolean recursive, boolean rotate) {
		for(PlaceableNode node : nodes) {
			if(!recursive) {
				node.applyGeoOffset(offset);
			}
			else {
				if(rotate && !(node instanceof TopologyRoot)) {
	    			EarthPoint origin = new EarthPoint(node.getEarthPos());
	    			
	    			float origDist = node.getEarthDistanceToParent();
	    			
	    			node.applyGeoOffset(offset);
	    			
	    			float nowDist = node.getEarthDistanceToParent();
	    			
	    			float diff = nowDist - origDist;
	    			
	    			String msg = "angle DELTA " + diff;
	    			Loggers2.uiLog.debug(msg);
	    			
	    			rotateChildrenEarth(node, origin, offset, diff);
				}
				else {
					moveSubtreeEarth(node, offset);
				}
			}
		}
    }
    
    /**
     * Fills a missing root scene position with (650, 300) and a missing earth position from
     * defaultLocation, adding the root to set only in the latter case, then lays out the
     * horizontal plane from π/2 and the vertical plane from 3π/2.
     */
    public static void layoutTree(TopologyRoot root, Set<PlaceableNode> set) {
        final int recursionLevel = 0;
        
        if(root.isPositionEmpty(false)) {
        	root.setScenePos(new Point(650, 300));
        }
        
        if(root.isPositionUndefined()) {
        	root.setEarthPos(new EarthPoint(defaultLocation.lat, defaultLocation.lon));
        	root.setUserDefinedPosition(true);
        	
        	set.add(root);
        }
        
        layoutChildren(root, false, 1.5707964f, recursionLevel, set);
                
        layoutChildren(root, true, 4.712389f, recursionLevel, set);
    }
    
    // alternates runs of infrastructure nodes and plain devices
    private static List<PlaceableNode> interleaveDevices(List<PlaceableNode> list) {
		  // Infrastructure means any non-Device or an access point; every other node counts as a
		  // device.
		  final List<PlaceableNode> devices = new ArrayList<PlaceableNode>();
		  final List<PlaceableNode> ret = new ArrayList<PlaceableNode>();
		  final List<PlaceableNode> infras = new ArrayList<PlaceableNode>();
		  
		  for(PlaceableNode node : list) {
			  if(!(node instanceof Device) || ((Device)node).isAccessPoint()) {
				  infras.add(node);
			  }
			  else {
				  devices.add(node);
			  }
		  }
		  
		  boolean infraPending;
		  int span;
		  int cycleLength;
		  boolean flipFlop;
		  
		  int deviceIndex = 0;
		  int infraIndex = 0;
		  
		  // Callers pass both kinds, so neither division is by zero. span is the larger count over
		  // the smaller, truncated, and the larger group goes first; equal counts start with
		  // infrastructure, span 1.
		  if(devices.size() > infras.size()) {
			  infraPending = false;
			  span = devices.size() / infras.size();
			  cycleLength = span;
		  }
		  else {
			  infraPending = true;
			  span = infras.size() / devices.size();
			  cycleLength = span;
		  }
		  
		  flipFlop = false;
		  
		  // Emits span items from the larger group, then one from the other, and repeats; a turn
		  // on an exhausted group emits nothing but still counts down. E.g. 5 devices and 2 infras
		  // give span 2 and D D I D D I D.
		  while(true) {
			  if(!(infraIndex < infras.size() || deviceIndex < devices.size())) {
				  break;
			  }
			  
			  if(infraPending && infraIndex < infras.size()) {
				  ret.add(infras.get(infraIndex++));
			  }
			  else if(!infraPending && deviceIndex < devices.size()) {
				  ret.add(devices.get(deviceIndex++));
			  }
			  
			  cycleLength--;
			  
			  if(cycleLength == 0) {
				  infraPending = !infraPending;
				  flipFlop = !flipFlop;
				  
				  cycleLength = flipFlop ? 1 : span;
			  }
		  }
		  
		  return ret;
	}

	/**
	 * Places the unpositioned children of node on one plane, measuring angles from parentPos and
	 * distances from computeSpacing, then recurses into each child that has children.
	 */
	private static void layoutChildren(PlaceableNode node, boolean vertical, float startingAngle, int recursionLevel, Set<PlaceableNode> set) {
		List<PlaceableNode> children = new ArrayList<PlaceableNode>(node.getChildren());
		
		boolean haveEmpty = false;
		boolean haveNonEmpty = false;
		boolean haveInfras = false;
		boolean haveDevices = false;
		int emptyChildren = 0;
		int nonEmptyChildren = 0;
		
		for(PlaceableNode child : children) {
			if(child instanceof Device && !((Device)child).isAccessPoint()) {
				haveDevices = true;
			}
			else {
				haveInfras = true;
			}
			
			if(!child.isPositionEmpty(vertical)) {
				haveNonEmpty = true;
				nonEmptyChildren++;
			}
			else {
				haveEmpty = true;
				emptyChildren++;
			}
		}
		
		if(haveInfras && haveDevices) {
			children = interleaveDevices(children);
		}
		
		Map<PlaceableNode, Float> summary = new HashMap<PlaceableNode, Float>();
		
		final Point parentPos = node.getScenePosition(vertical);
		final boolean top = node instanceof TopologyRoot;

        // Nothing placed yet: the stable sort keeps interleaved order among ties. Below the root
        // children fill a 2π/5 fan from π/5 before startingAngle, so 4 land at −π/5, −π/10, 0 and
        // +π/10 from it; the root uses the full circle, and a lone child sits on startingAngle.
        if(haveEmpty && !haveNonEmpty) {
        	Collections.sort(children, new NodeOrderComparator());
        	
			float angle = startingAngle - 0.62831855f;
			float diff = 1.2566371f / children.size();
			
			if(top) {
				angle = startingAngle;
				diff = 6.2831855f / children.size();
			}
			
			if(nonEmptyChildren == 0 && emptyChildren == 1) {
				angle = startingAngle;
			}

			for(PlaceableNode child : children) {
				int tmp;
				tmp = computeSpacing(top, vertical, recursionLevel, child);
				
				Point tmpPos = new Point(parentPos.x + tmp, parentPos.y);
				
				GeometryUtils.rotateEnd(parentPos, tmpPos, angle);
				
				child.setPosition(tmpPos, vertical);
				summary.put(child, angle);
				
				set.add(child);
				
				angle += diff;
			}
        }
        else if(haveNonEmpty && haveEmpty) {
			List<Beam> nonEmpty = new ArrayList<Beam>();
			List<PlaceableNode> empty = new ArrayList<PlaceableNode>();
			
			for(PlaceableNode child : children) {
				if(child.isPositionEmpty(vertical)) {
					empty.add(child);
				}
				else {
					float angle = GeometryUtils.angleBetween(parentPos, child.getScenePosition(vertical));
					summary.put(child, angle);
				
					Beam tmpBeam = new Beam(child, angle);
					nonEmpty.add(tmpBeam);
				}
			}
			
			// At the root, each unplaced child, taken from the end of the list, joins the sorted
			// beams at the middle of the widest gap; only beams whose payload is still unplaced
			// are then positioned.
			if(top) {
				Collections.sort(nonEmpty);
				
				while(!(empty.size() == 0)) {
					final int index = empty.size() - 1;
					PlaceableNode tmp = empty.get(index);
					final int distance = computeSpacing(top, vertical, recursionLevel, tmp);
					
					insertSorted(tmp, nonEmpty);
					
					empty.remove(index);
				}
				
				for(Beam beam : nonEmpty) {
					PlaceableNode node2 = beam.payload;
					
					if(node2.isPositionEmpty(vertical)) {
						final int distance = computeSpacing(top, vertical, recursionLevel, node2);
						
						Point tmpPos = new Point(parentPos.x + distance, parentPos.y);
						
						GeometryUtils.rotateEnd(parentPos, tmpPos, beam.angle);
						
						node2.setPosition(tmpPos, vertical);
						
						set.add(node2);
					}
				}
				
				for(Beam beam : nonEmpty) {
					summary.put(beam.payload, beam.angle);
				}
			}
			else {
				// Below the root, AngleRing tracks the gap around placed beams; a single placed
				// beam makes the whole circle one gap, with step 2π/5 over the unplaced count, or
				// π/40 for one child.
				AngleRing ht = new AngleRing(nonEmpty);
				
				if(nonEmpty.size() == 1) {
					ht.maxGap = 6.2831855f;
					
					ht.gapStart = nonEmpty.get(0);
					ht.gapEnd = nonEmpty.get(0);
					
					ht.gapEndAngle = ht.gapStart.angle;
					ht.gapStartAngle = ht.gapEnd.angle;;
					
					ht.averageGap = 1.2566371f / empty.size();
					
					if(empty.size() == 1) {
						ht.averageGap = 0.07853982f;
					}
				}
				
				// Unplaced children alternate between stepping forward from gapStartAngle and back
				// from gapEndAngle, starting forward when the placed count is even.
				boolean left = nonEmpty.size() % 2 == 0 ? true : false;
				
				for(PlaceableNode child : empty) {
					boolean up = left;
					
					AngleRing htFinal = ht;
					
					Beam tmpBeam = new Beam();
					float angle;
					
					final float HALF_AVERAGE = htFinal.averageGap;
					
					if(HALF_AVERAGE >= (htFinal.maxGap / 2.0f)) {
						angle = htFinal.maxGap / 2.0f;
					}
					else {
						angle = HALF_AVERAGE;
					}
					
					float tmpAngle = up ? htFinal.gapStartAngle + angle : htFinal.gapEndAngle - angle;
					
					tmpBeam.angle = GeometryUtils.wrapAngle(tmpAngle);
					
					htFinal.items.add(tmpBeam);
					htFinal.recompute();
					tmpBeam.payload = child;
					left = !left;
					
						final int distance = computeSpacing(top, vertical, recursionLevel, child);
						
						Point tmpPos = new Point(parentPos.x + distance, parentPos.y);
						
						GeometryUtils.rotateEnd(parentPos, tmpPos, tmpBeam.angle);
						
						child.setPosition(tmpPos, vertical);
						
						set.add(child);
					
					summary.put(child, tmpBeam.angle);
				}
			}
        }
        else {
			for(PlaceableNode child : children) {
				final Point pt = child.getScenePosition(vertical);
				
				float angle = GeometryUtils.angleBetween(parentPos, pt);
				
				summary.put(child, angle);
			}
        }
        
        // summary holds an angle per entry of getChildren; unboxing it needs each placeable child
        // with children to be one of them.
        for(PlaceableNode child : node.getPlaceableChildren()) {
        	if(child.hasChildren()) {
        		layoutChildren(child, vertical, summary.get(child), recursionLevel + 1, set);
        	}
		}
	}
	
	// places the node in the middle of the widest angular gap
	private static void insertSorted(final PlaceableNode peer, List<Beam> destination) {
		// With one beam, the new one takes the opposite angle and goes after it when that angle is
		// larger, keeping ascending order.
		if(destination.size() == 1) {
			
			Beam b = destination.get(0);
			
			final float angle1 = GeometryUtils.oppositeAngle(b.angle);
			final boolean first = angle1 > b.angle;
			
			Beam nb = new Beam(peer, angle1);
			
			destination.add(first ? 1 : 0, nb);
			
			return;
		}
		
		final int sz = destination.size();
		
		float angle = 0.0f;
		float largest = 0;
		
		// Index 0 pairs the last beam with the first to cover the wrap-around gap; only a strictly
		// larger gap replaces the pick, so the first of equal gaps wins.
		for(int i = 0; i != sz; ++i) {
			final float a1 = destination.get(i == 0 ? (sz - 1) : (i - 1)).angle;
			final float a2 = destination.get(i).angle;
			
			float delta = GeometryUtils.angleDifference(a1, a2);
			
			if(delta > largest) {
				angle = GeometryUtils.angleMidpoint(a1, a2);
				largest = delta;
			}
		}
		
		// Inserts before the first beam with a larger angle, or at the end, which keeps a sorted
		// list sorted.
		int idx = 0;
		
		while(true) {
			if(idx == sz) {
				break;
			}
			
			if(destination.get(idx).angle > angle) {
				break;
			}
			
			++idx;
		}
		
		Beam beam = new Beam(peer, angle);
		
		destination.add(idx, beam);
	}
	
	/**
	 * The vertical base is maxSpacing; horizontal is wideSpacing at the root, compactSpacing for
	 * uplink-flagged nodes, else spacing. Below the root, unflagged non-devices and access points
	 * get 1.3 times the base. Each level adds 60%: a level-2 horizontal access point gets 390 +
	 * 390 × 0.3 × 4 = 858.
	 */
	private static int computeSpacing(boolean top, boolean vertical, int recursionLevel, PlaceableNode child) {
		float tmp;
		
		if(top) {
			tmp = vertical ? maxSpacing : wideSpacing;
		}
		else {
			if(child.hasUplinkTypeFlag()) {
				tmp = vertical ? maxSpacing : compactSpacing;
			}
			else {
				tmp = vertical ? maxSpacing : spacing;
				
				if(!(child instanceof Device) || (child instanceof Device && ((Device)child).isAccessPoint())) {
					tmp *= 1.3f;
				}
			}
		}
		
		return (int)(tmp + (tmp * 0.3f * (recursionLevel << 1)));
	}

	/**
	 * Returns each saved node whose scene position is not equal to the saved one or whose earth
	 * position fails isSameAs; nodes missing from the snapshot are never checked.
	 */
	public static Set findMoved(Map<PlaceableNode, MapPosition> old) {
		Set ret = new HashSet();
		
		for(PlaceableNode node : old.keySet()) {
			MapPosition mp = old.get(node);
			
			final boolean same;
			final Point p1 = mp.position;
			final Point p2 = node.getScenePos();

			same = p1.equals(p2) && mp.earthPosition.isSameAs(node.getEarthPos());
			
			if(!same) {
				ret.add(node);
			}
		}
		
		return ret;
	}
	
    /**
     * Returns the node's view after adding it to scene, its parent link to list, and views for
     * visible children below it. Returns null, building nothing beneath, for an unplaced folder
     * that is hidden or holds no Device; node must be one of the four handled types, as nodeView
     * is used unguarded.
     */
    public static Glyph buildViewTree(PlaceableNode node, PlaceableNodeView parentView, Scene scene, List<Glyph> list, ViewInfo viewInfo, AbstractServerModel serverModel, int recursionLevel) {
    	PlaceableNodeView nodeView = null;
    	Device d = null;
    	
        if(node instanceof TopologyRoot) {
        	nodeView = new TopologyRootItem((TopologyRoot)node);
        	nodeView.visible = true;
        }
        else if(node instanceof Device) {
            d = (Device)node;
        	nodeView = factory.createNode(d, serverModel);
        	
        	// Labels show for devices with children, access points and children of the topology
        	// root; other leaves only when viewInfo.labelLeafs is set.
        	final boolean sub = d.hasChildren() || d.isAccessPoint() || d.parent == serverModel.getTopologyRoot();
        	final boolean showLabel = sub || viewInfo.labelLeafs;
        	
        	nodeView.visible = showLabel;
        }
        else if(node instanceof UnplacedDevicesFolder) {
        	if(viewInfo.hideUnplacedDevices()) {
        		return null;
        	}
        	else {
        		List<Device> devices = new ArrayList<Device>();
        		node.doCollectNodesByClass(Device.class, devices);
        		
        		if(devices.size() > 0) {
                	nodeView = new UnplacedDevicesItem((UnplacedDevicesFolder)node);
                	nodeView.visible = true;
        		}
        		else {
        			return null;
        		}
        	}
        }
        else if(node instanceof ThirdpartyDevice) {
        	nodeView = new ThirdpartyDeviceItem((ThirdpartyDevice)node);
        	nodeView.visible = true;
        }
        
        nodeView.setViewInfo(viewInfo);
        
        scene.addGlyph2(nodeView);
        
        nodeView.order = recursionLevel;
        
        // Devices get their link from the factory even when parentView is null; other nodes get a
        // plain link only under a parent view.
        if(d != null) {
        	LinkPainter view = factory.createView(parentView, (DeviceLabelNode)nodeView, viewInfo);
        	list.add(view);
        }
        else if(parentView != null) {
        	PlainLinkPainter view = new PlainLinkPainter(parentView, nodeView);
        	list.add(view);
        }
        Collection<PlaceableNode> vis = node.getVisibleChildren();

        for(PlaceableNode child : vis) {
			buildViewTree(child, nodeView, scene, list, viewInfo, serverModel, recursionLevel + 1);
		}
        
        return nodeView;
    }
}
