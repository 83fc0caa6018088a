/*
 * Binary-serializable position of a node: float lat, lon and elevation plus integer scene
 * coordinates and the node id. Each value is written and read under a fixed tag from 1 to 7, so
 * saveAsBinary and loadFromBinary must keep the same tag per field, and changing a tag makes
 * stored data load into the wrong field.
 */
package unnamed;

public class NodePosition implements BinarySerializable {
    public int nodeId;
    public float lat;
    public float lon;
    public float elevation;
    public int sceneX;
    public int sceneY;
    public int sceneZ;

    @Override
    public void saveAsBinary(BinarySerializer serializer) {
        serializer.writeFloat(lat, 1);
        serializer.writeFloat(lon, 2);
        serializer.writeFloat(elevation, 3);
        serializer.writeInt(sceneX, 4);
        serializer.writeInt(sceneY, 5);
        serializer.writeInt(nodeId, 6);
        serializer.writeInt(sceneZ, 7);
    }

    @Override
    public void loadFromBinary(BinarySerializer serializer) {
        lat = serializer.readFloat(1);
        lon = serializer.readFloat(2);
        elevation = serializer.readFloat(3);

        sceneX = serializer.readInt(4);
        sceneY = serializer.readInt(5);

        nodeId = serializer.readInt(6);

        sceneZ = serializer.readInt(7);
    }

    @Override
    public String toString() {
        // sceneZ is not included in this text.
        return "NodePositionInfo [nodeId=" + nodeId + ", lat=" + lat + ", lon=" + lon + ", elevation=" + elevation + ", sceneX=" + sceneX
                + ", sceneY=" + sceneY + "]";
    }


}
