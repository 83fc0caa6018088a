/*
 * Serves Bing aerial imagery to the tile map base. It turns each tile's zoom, x and y into a quad
 * key, and uses that key to build the tile's download URL and its key string. It projects latitude
 * and longitude to pixel and tile positions on a grid of 2^(zoom+8) pixels per side, and reports
 * ground resolution per zoom. Instances reuse one ImageryMetadataParser held in a static field,
 * and its provider list is filled once from a built-in metadata response. drawAt rebuilds the
 * attribution string only when the cached view no longer fits the requested zoom and centre, then
 * paints it in the lower right of the clip, while draw paints the logo in the lower left.
 */
package unnamed;

import com.alvavia.lib.glwidgets.EarthPoint;
import com.alvavia.lib.glwidgets.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile source for Bing aerial tiles. Tiles are addressed by quad key, use the 256-pixel Web
 * Mercator grid, and carry an attribution line worked out from the coverage areas of each imagery
 * provider. The system property ac.tiles.bing.url overrides the tile server's address.
 */
final class BingTileSource extends TileMapBase {
    /**
     * Parser this source reads imagery providers from, captured from the static
     * ImageryMetadataParser.instance at construction. Its provider list is shared by every source
     * that captured the same parser, so filling it in one drawAt call fills it for all of them.
     */
    private ImageryMetadataParser metadata;
    /**
     * Tile bounds of the last view for which attributions were computed. It is null until the
     * first drawAt call, which therefore always computes attributions once. After that it is
     * replaced only when the zoom changes or the centre falls outside its stored corners.
     */
    private TileBounds view;
    /**
     * Attributions for the cached view, joined with commas, which drawAt paints. It is null until
     * the first drawAt call assigns it. That call always assigns it before the isEmpty test below,
     * because view starts null. An empty string means no provider matched and nothing is painted.
     */
    private String copyrightText;

    /**
     * Sets the inherited source and style names, which prepareTile joins into each tile key. Then
     * attaches the shared metadata parser, creating a new one when none exists or when the
     * existing one was built with a different key.
     */
    BingTileSource() {
        // source and style become the first two path segments of tile.key, as in bing/awl/213.jpg,
        // so changing either changes every key this source produces.
        source = "bing";
        style = "awl";

        // Key passed to the ImageryMetadataParser constructor and compared with the parser's
        // static apiKey to decide whether the shared instance can be reused.
        String apiKey = "";

        // The shared parser is replaced when there is none yet or when its stored key differs from
        // this one. equals is called on the static apiKey, so that field has to be non-null
        // whenever instance is non-null, or this line throws a NullPointerException.
        if (ImageryMetadataParser.instance == null || !ImageryMetadataParser.apiKey.equals(apiKey)) {
            // The new parser goes into the static field, so later constructions with the same key
            // reuse it. Sources built earlier keep the parser they already captured in their own
            // metadata field.
            ImageryMetadataParser.instance = new ImageryMetadataParser(apiKey);
        }
        // Read after the possible replacement above, so this source keeps the parser matching its
        // key even if a later construction with another key swaps the static instance.
        metadata = ImageryMetadataParser.instance;
    }

    /**
     * Reports a fixed zoom level of 19, independent of any tile or view state. At that zoom the
     * map is 256 << 19 = 134217728 pixels wide, and metersPerPixel gives 4.0075016E7 / 134217728,
     * about 0.2986 metres per pixel.
     */
    @Override
    public final int getZoomLevel() {
        return 19;
    }

    /**
     * Derives the quad key from the tile's zoom, x and y, then builds the tile's URL and key from
     * it. Both url and key read tile.quadKey, so the quad key block must run first. Running
     * prepareTile again on the same tile overwrites all three fields.
     */
    @Override
    public final void prepareTile(Tile tile) {
        // Microsoft Bing Tiles & Quad Keys
        {
            // Local copies of the tile coordinates. Only bits 0 to zoom-1 of x and y are read, so
            // any higher bits never reach the key.
            int zoom = tile.zoom;
            int tileX = tile.x;
            int tileY = tile.y;

            // Ends up holding exactly zoom characters, coarsest level first. At zoom 0 the loop
            // body never runs and the quad key is the empty string.
            StringBuilder quadKey = new StringBuilder();

            // one digit per zoom level: the x bit adds 1, the y bit adds 2
            for (int i = zoom; i > 0; i--) {
                // Worked example for tile x=3, y=5 at zoom 3. Mask 4 sees only the y bit and gives
                // '2'. Mask 2 sees only the x bit and gives '1'. Mask 1 sees both bits and gives
                // '3'. The quad key is therefore 213.
                char digit = '0';
                // i runs from zoom down to 1, so the mask goes from bit zoom-1 down to bit 0. The
                // first digit thus chooses among the four quarters of the whole map, and each
                // later digit refines the choice within the previous one.
                int mask = 1 << (i - 1);
                if ((tileX & mask) != 0) {
                    // digit is a char, so each increment moves to the next character code.
                    // Starting from '0', at most three increments are applied, which keeps every
                    // digit within '0' to '3'.
                    digit++;
                }
                if ((tileY & mask) != 0) {
                    // The two increments make a set y bit worth two, so a lone y bit gives '2' and
                    // both bits give '3', never colliding with the lone x value '1'.
                    digit++;
                    digit++;
                }
                // Each pass appends one character, so the key's length equals the zoom and tiles
                // at different zoom levels never share a quad key.
                quadKey.append(digit);
            }

            // Stored on the tile because url and key are built from it just below, and other code
            // can read it from tile.quadKey afterwards.
            tile.quadKey = quadKey.toString();
        }

        // The server prefix is read from the ac.tiles.bing.url system property on every call,
        // falling back to the built-in default. The fixed path /tiles/h, the quad key and a fixed
        // .jpeg suffix with its query string are then appended. Changing the property at runtime
        // affects tiles prepared after the change.
        tile.url = System.getProperty("ac.tiles.bing.url", "http://ecn.t3.tiles.virtualearth.net") + "/tiles/h" + tile.quadKey + ".jpeg?g=1128";

        // Key layout is source/style/quadKey.jpg, so the tile traced above gets bing/awl/213.jpg.
        // Because the quad key encodes zoom, x and y, two tiles from this source share a key only
        // when all three match.
        tile.key = source + "/" + style + "/" + tile.quadKey + ".jpg";
    }

    /**
     * Ground resolution on the equator for a zoom level: the constant C of the formula below,
     * divided by the map width in pixels.
     */
    @Override
    protected final float metersPerPixel(int zoom) {
        // S = C / 2^(Z+8)
        float circumference = 4.0075016E7f;
        // 256 << zoom equals 2^(zoom+8), the map width in pixels. Zoom 0 gives 256 and about
        // 156543 metres per pixel, and each further level halves that. In int arithmetic the shift
        // stays positive only through zoom 22, since 256 << 23 exceeds the int range.
        return circumference / (256 << zoom);
    }

    /**
     * Ground resolution at a latitude: the equatorial figure scaled by the cosine of the latitude.
     * At latitude 60 the cosine is 0.5, so each pixel covers half the distance it covers on the
     * equator at the same zoom.
     */
    @Override
    protected final float metersPerPixelAt(float lat, int zoom) {
        // S = C * cos (LAT) / 2^(Z+8)
        lat = clamp(lat, -85.05113f, 85.05113f);
        // Degrees are converted to radians for Math.cos, and the product is the length of the
        // parallel at that latitude in the constant's units. After the clamp the cosine never
        // drops below about 0.086, so the result stays positive right up to the clamped limit.
        float circumference = (float) (Math.cos(lat * Math.PI / 180) * 4.007501668557849E7);
        // Same 2^(zoom+8) divisor as metersPerPixel, with the same valid zoom range of 0 to 22.
        return circumference / (256 << zoom);
    }

    /**
     * Projects latitude and longitude to global pixel coordinates on the spherical Mercator grid.
     * The origin 0,0 is the north-west corner, x grows eastward and y grows southward, and both
     * results lie in 0 to 2^(zoom+8) - 1.
     */
    @Override
    public final Point toPixel(float lat, float lon, int zoom) {
        // Microsoft Bing Map & Globe Coordinates

        // Clipping the lat
        lat = clamp(lat, -85.05113f, 85.05113f);
        // Clipping the long
        lon = clamp(lon, -180.0f, 180.0f);
        // sine of the lat in radians
        double sin = Math.sin(Math.PI * lat / 180);
        // calculating x & y for lat & long
        float x = (lon + 180) / 360f;
        // Maps latitude to a fraction running from 0 at the northern clip limit to 1 at the
        // southern one. Latitude 0 gives sin 0, log(1) = 0 and y = 0.5. The clamp keeps sin
        // strictly between -1 and 1, so neither the division by 1 - sin nor the log ever sees
        // zero. The x fraction on the line above runs from 0 at longitude -180 to 1 at 180.
        float y = (float)(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI));
        // calculating map size
        float mapWidth =  256 << zoom;
        // Width and height are both 256 << zoom; at zoom 1 they are 512. Longitude 0 and latitude
        // 0 then give 0.5 * 512 + 0.5 = 256.5, truncated to pixel 256, so adding 0.5 rounds to the
        // nearest pixel. Clamping to size - 1 keeps the edges on the map: longitude 180 gives
        // 512.5, which becomes 511.
        float mapHeight =  256 << zoom;
        // calculating pixel co-ordinates
        return new Point(
                (int) clamp(x * mapWidth + 0.5f, 0, mapWidth - 1),
                (int) clamp(y * mapHeight + 0.5f, 0, mapHeight - 1));
    }

    /**
     * Converts global pixel coordinates to tile indices by dividing by the 256-pixel tile size.
     */
    @Override
    public final Point toTile(Point pixels) {
        // Shifting right by 8 divides by 256 and drops the remainder. Pixels 0 to 255 fall in tile
        // 0 and pixel 256 starts tile 1, so the 511 that toPixel returns at zoom 1 lands in tile
        // 1, the last of the two tiles per row.
        return new Point(pixels.x >> 8, pixels.y >> 8);
    }

    /**
     * Paints the attribution for the visible area in the lower right of clip. Attributions are
     * recomputed only when there is no cached view, the zoom differs, or the centre lies outside
     * the cached corners. Otherwise the stored string is reused, so repeated draws of an unchanged
     * view do no provider scan.
     */
    @Override
    public final void drawAt(Canvas g, Bounds clip, EarthPoint center, int zoom) {
        // The centre is compared with the cached bounds' northWest and southEast latitudes and
        // longitudes using >= and <=, so a centre exactly on a stored edge still counts as inside
        // and keeps the cache. view == null is tested first, so the field reads after it never see
        // null.
        if (view == null || !(view.zoom == zoom
                && center.lat >= view.bounds.northWest.lat && center.lat <= view.bounds.southEast.lat
                && center.lon >= view.bounds.northWest.lon && center.lon <= view.bounds.southEast.lon)) {
            // The new TileBounds is built from this source, the centre, the clip and the zoom, and
            // becomes the cached view that the test above checks on later calls.
            view = new TileBounds(this, center, clip, zoom);
            // Local aliases for the shared parser, the visible area and the view's zoom, which the
            // coverage loop below reads once per provider.
            ImageryMetadataParser parser = metadata;
            EarthArea area = view.bounds;
            int vz = view.zoom;

            // Filled in provider list order, so the joined text lists attributions in the order
            // the providers were parsed from the response.
            List<String> attributions = new ArrayList<>();
            boolean loaded = parser.loaded;

            // the imagery providers come from a built-in metadata response
            if (parser.providers.size() == 0) {
                // Each provider entry in this response carries an attribution text and one or more
                // coverage areas. Each coverage area is a four-number bbox with a zoomMin and a
                // zoomMax. The string is only read inside this branch, so it is parsed just while
                // the shared provider list is still empty.
                String response = "{\n" +
                        "\t\"authenticationResultCode\": \"ValidCredentials\",\n" +
                        "\t\"brandLogoUri\": \"http:\\/\\/dev.virtualearth.net\\/Branding\\/logo_powered_by.png\",\n" +
                        "\t\"copyright\": \"Copyright © 2016 Microsoft and its suppliers. All rights reserved. This API cannot be accessed and the content and any results may not be used, reproduced or transmitted in any manner without express written permission from Microsoft Corporation.\",\n" +
                        "\t\"resourceSets\": [{\n" +
                        "\t\t\"estimatedTotal\": 1,\n" +
                        "\t\t\"resources\": [{\n" +
                        "\t\t\t\"__type\": \"ImageryMetadata:http:\\/\\/schemas.microsoft.com\\/search\\/local\\/ws\\/rest\\/v1\",\n" +
                        "\t\t\t\"imageHeight\": 256,\n" +
                        "\t\t\t\"imageUrl\": null,\n" +
                        "\t\t\t\"imageUrlSubdomains\": null,\n" +
                        "\t\t\t\"imageWidth\": 256,\n" +
                        "\t\t\t\"imageryProviders\": [{\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 DigitalGlobe\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-67, -179.99, 27, 0],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27, -179.99, 87, -126.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [48.4, -126.5, 87, -5.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-67, 28, 86.5, 179.99],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-67, 0, 37.8, 28],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [37.7, 18.5, 59.8, 28],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [43, -81.6, 48.4, -10],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27, -70, 43, -10],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27, -10, 35.8, 0],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27, -120, 32.3, -105.8],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [43.4, 13.78, 54.9, 18.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of NASA\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 8,\n" +
                        "\t\t\t\t\t\"zoomMin\": 1\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© Harris Corp, Earthstar Geographics LLC\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 9\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of USGS\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [17.99, -150.11, 61.39, -65.57],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© Getmapping plc\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [49.94, -6.82, 60.17, 1.78],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 GeoEye\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [48.95, -152, 65.5, -95.4],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [45.15, -73.2, 48.9, -70.2],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.87, -67.56, 49, -50.46],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-23, -180, 30, -145],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-37.7, -110, 26.5, -33],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-46, -20, 67, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Pasco\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [23.5, 122.5, 46.65, 151.66],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© GeoContent \\/ (p) Intergraph\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [47, 5, 55.5, 16],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [46.25, 9.4, 49.2, 17.3],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Intermap\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [49, -11, 60, 2],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 1\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of the IndianaMap\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [37.7, -88.2, 41.9, -84.7],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of the Nevada State Mapping Advisory Committee\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [34.85, -120.2, 42.12, -113.91],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 InterAtlas\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [48.37, 1.4, 49.28, 3.37],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [47.72, 1.67, 48.05, 2.18],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [45.55, 4.57, 45.95, 5.33],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [43.18, 4.92, 43.77, 5.82],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Eurosense\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [51, 3, 53.65, 7.67],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [50.58, 5.42, 51, 5.47],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 IGP\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [36.88, -9.6, 42.27, -6],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 IGN\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [42, -5, 51.25, 8.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [41.25, 8.3, 43.1, 9.65],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [17.85, -63.17, 18.15, -62.77],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [15.75, -61.9, 16.55, -60.9],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [14.35, -61.25, 14.95, -60.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [2.25, -54.65, 6, -51.4],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-21.5, 55, -20.75, 56],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [46.7, -56.5, 47.2, -56.1],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© Province of British Columbia\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [48.99, -139.05, 60, -114.05],\n" +
                        "\t\t\t\t\t\"zoomMax\": 18,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Blom\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [36.1, -9.51, 51.04, 11.67],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [55.69, 9.8, 61.17, 13.23],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [62.2, 25.82, 62.24, 25.89],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Aerials Express\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [34.63, -90.41, 35.52, -89.48],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of LAR-IAC\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [33.27, -119.02, 34.9, -117.59],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Image courtesy of ImagePatch.com\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [25.74, -106.76, 36.63, -93.97],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [34.36, -93.14, 35.44, -92],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"State of Michigan\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [41.68, -86.87, 45.89, -82.91],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 14\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"Earthstar Geographics  SIO\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 8,\n" +
                        "\t\t\t\t\t\"zoomMin\": 1\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, 78.75, 71.52, 81.56],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [68.66, 135, 69.66, 137.81],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [67.61, 171.56, 68.66, 174.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [67.61, 70.31, 68.66, 73.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [66.51, -180, 67.61, -177.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [65.37, 36.56, 66.51, 39.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [64.17, -171.56, 65.37, -168.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [54.16, -70.31, 55.78, -67.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [52.48, -180, 65.37, -163.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [47.04, 140.63, 58.81, 154.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [36.6, 132.19, 40.98, 137.81],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, 64.69, 34.31, 67.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, 28.13, 34.31, 33.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, 16.88, 38.82, 19.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [29.54, 61.88, 31.95, 64.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27.06, 123.75, 31.95, 129.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [24.53, 2.81, 27.06, 5.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [19.31, 16.88, 27.06, 22.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [19.31, -8.44, 27.06, -2.81],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [19.31, -95.63, 29.54, -84.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [16.64, -87.19, 19.31, -81.56],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [11.18, -81.56, 16.64, -61.88],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [5.62, 106.88, 21.94, 118.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-11.18, 143.44, -8.41, 146.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-13.92, 177.19, -11.18, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-13.92, 137.81, -11.18, 140.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-85.05, -180, 85.05, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 13,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [76.18, 67.5, 77.47, 70.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [74.02, 59.06, 75.5, 61.88],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [71.52, 118.13, 73.23, 120.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, 154.69, 71.52, 157.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, 146.25, 72.4, 151.88],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, 50.63, 74.78, 56.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, -11.25, 71.52, -5.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [70.61, -180, 72.4, -177.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [67.61, -180, 69.66, -177.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [62.92, -25.31, 67.61, -11.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [62.92, -56.25, 70.61, -50.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [62.92, -70.31, 64.17, -67.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [58.81, -47.81, 61.61, -42.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [52.48, 171.56, 54.16, 174.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [50.74, 0, 54.16, 5.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [47.04, -11.25, 61.61, 0],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [38.82, -33.75, 40.98, -30.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [38.82, -73.13, 40.98, -70.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [36.6, -11.25, 45.09, -2.81],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [36.6, -30.94, 40.98, -22.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [34.31, -75.94, 38.82, -73.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [34.31, -123.75, 36.6, -120.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, -67.5, 34.31, -64.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, -78.75, 34.31, -75.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [31.95, -120.94, 34.31, -118.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27.06, -95.63, 29.54, -87.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27.06, -180, 29.54, -177.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [24.53, -174.38, 27.06, -171.56],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [16.64, -163.13, 24.53, -154.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [13.92, -25.31, 19.31, -22.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [13.92, -171.56, 19.31, -168.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [11.18, 143.44, 21.94, 146.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [8.41, 137.81, 11.18, 140.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [8.41, -109.69, 11.18, -106.88],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [5.62, 157.5, 8.41, 160.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [5.62, 149.06, 11.18, 154.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [5.62, 132.19, 8.41, 135],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [0, -177.19, 2.81, -174.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-2.81, 165.94, 0, 168.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-2.81, -92.81, 2.81, -87.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-2.81, -163.13, 8.41, -154.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-5.62, 53.44, -2.81, 56.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-8.41, 70.31, -5.62, 73.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-11.18, 160.31, 21.94, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-11.18, -140.63, -5.62, -137.81],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-13.92, 174.38, -11.18, 177.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-13.92, 95.63, -11.18, 98.44],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-16.64, -8.44, -13.92, -5.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-19.31, -154.69, -13.92, -140.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-21.94, 174.38, -13.92, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-21.94, 61.88, -19.31, 64.69],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-21.94, 53.44, -19.31, 59.06],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-24.53, -140.63, -19.31, -132.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [38.82, -180, 71.52, -50.63],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-24.53, -151.88, -21.94, -146.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-24.53, -160.31, -16.64, -157.5],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-24.53, -180, 0, -160.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-27.06, -81.56, -24.53, -78.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-27.06, -132.19, -21.94, -126.56],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-29.54, 165.94, -27.06, 168.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-29.54, -109.69, -24.53, -106.88],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-29.54, -146.25, -27.06, -143.44],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-31.95, 157.5, -29.54, 160.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-34.31, -81.56, -31.95, -78.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-45.09, -19.69, 74.02, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-45.09, -177.19, -43.07, -174.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-47.04, 50.63, -45.09, 53.44],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-47.04, 36.56, -45.09, 39.38],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-48.92, 177.19, -47.04, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-50.74, 67.5, -47.04, 73.13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-54.16, 165.94, -34.31, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-54.16, 73.13, -52.48, 75.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-54.16, -61.88, -50.74, -56.25],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-55.78, 157.5, -54.16, 160.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-55.78, -39.38, -52.48, -33.75],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-57.33, -120.94, 31.95, -30.94],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-58.81, -28.13, -57.33, -25.31],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-61.61, -47.81, -60.24, -42.19],\n" +
                        "\t\t\t\t\t\"zoomMax\": 17,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 HERE\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 9,\n" +
                        "\t\t\t\t\t\"zoomMin\": 1\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [14, -180, 90, -50],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [27, -32, 40, -13],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [35, -11, 72, 20],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [21, 20, 72, 32],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [21.92, 113.14, 22.79, 114.52],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [21.73, 119.7, 25.65, 122.39],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [0, 98.7, 8, 120.17],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [0.86, 103.2, 1.92, 104.45],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© AND\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 10\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 MapData Sciences Pty Ltd, PSMA\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-45, 111, -9, 156],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 5\n" +
                        "\t\t\t\t}, {\n" +
                        "\t\t\t\t\t\"bbox\": [-49.7, 164.42, -30.82, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 5\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Zenrin\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [23.5, 122.5, 46.65, 151.66],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 4\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}, {\n" +
                        "\t\t\t\t\"attribution\": \"© 2016 Microsoft Corporation\",\n" +
                        "\t\t\t\t\"coverageAreas\": [{\n" +
                        "\t\t\t\t\t\"bbox\": [-90, -180, 90, 180],\n" +
                        "\t\t\t\t\t\"zoomMax\": 21,\n" +
                        "\t\t\t\t\t\"zoomMin\": 1\n" +
                        "\t\t\t\t}]\n" +
                        "\t\t\t}],\n" +
                        "\t\t\t\"vintageEnd\": \"28 May 2012 GMT\",\n" +
                        "\t\t\t\"vintageStart\": \"01 Jan 1999 GMT\",\n" +
                        "\t\t\t\"zoomMax\": 15,\n" +
                        "\t\t\t\"zoomMin\": 15\n" +
                        "\t\t}]\n" +
                        "\t}],\n" +
                        "\t\"statusCode\": 200,\n" +
                        "\t\"statusDescription\": \"OK\"\n" +
                        "}";
                // Fills the parser's shared list. Because the list lives on the parser, every
                // source holding the same parser skips this branch afterwards, and later view
                // changes only rescan the list. If parseProviders returned no providers, the list
                // would stay empty and the same string would be parsed again on the next view
                // change.
                parser.providers.addAll(parser.parseProviders(response));
            }

            // Scans every parsed provider once per recomputation. Each provider is tested once, so
            // its attribution is added at most once per scan, however many of its coverage areas
            // the view touches.
            for (ImageryProvider provider: parser.providers) {
                // covers receives the freshly built area and the view's zoom, not the raw clip or
                // centre, so the attribution always describes the bounds that were just cached.
                if (provider.covers(area, vz)) {
                    attributions.add(provider.attribution);
                }
            }

            // Reset before joining, so text from a previous view never carries over. If no
            // provider matched, it stays empty and the drawing step below is skipped.
            copyrightText = "";
            // Joins with a comma and a space: attributions A and B give 'A, B', and a single
            // attribution gets no separator.
            for (String attribution: attributions) {
                // concat returns a new String that is reassigned each pass, so the field holds the
                // growing partial result until the loop ends.
                copyrightText = copyrightText.concat(attribution);
                // indexOf returns the first position of an equal string in the list, and the
                // separator is added whenever that position is not the last index.
                if (attributions.indexOf(attribution) != attributions.size() - 1) {
                    copyrightText = copyrightText.concat(", ");
                }
            }
        }

        if (!copyrightText.isEmpty()) {
            // Measured on the same canvas that draws it, so the width and height used for
            // placement match the rendered text.
            Size size = g.measureText(copyrightText);

            // Example: with a clip right edge of 800 and a text width of 300, the text starts at x
            // = 800 - 300 - 8 = 492.
            int textX = clip.getRight() - size.width - PADDING; // move text left from bottom right image corner
            // Example: with a clip bottom of 600 and a text height of 14, textY = 600 - 14 - 8 =
            // 578. Both offsets use PADDING, so the gap to the right edge equals the gap to the
            // bottom edge.
            int textY = clip.getBottom() - size.height - PADDING; // move text up from bottom right image corner

            // shadow, offset by one pixel
            g.setColor(GLColor.BLACK);
            // Drawn before the white pass so the white text overlays it, leaving the black copy
            // visible only one pixel below and to the right of each glyph. Swapping the two passes
            // would hide the white text behind the black.
            g.drawText(copyrightText, textX + 1, textY + 1);

            // setColor changes the canvas state, so the colour must be switched back to white
            // before the second drawText. The canvas is left white whenever text was drawn.
            g.setColor(GLColor.WHITE);
            g.drawText(copyrightText, textX, textY);
        }
    }

    /**
     * Gap in pixels between the attribution text and the clip's right and bottom edges, applied to
     * both coordinates in drawAt.
     */
    private static final int PADDING = 8;

    /**
     * Paints the logo image in the lower left of clip, 10 pixels in from the left edge and with
     * its bottom 10 pixels above the clip's bottom. It does not depend on zoom, centre or the
     * attribution cache, so it is drawn the same way on every call.
     */
    @Override
    public final void draw(Canvas g, Bounds clip) {
        // Logo image path, passed both to Canvas.getImageSize and to drawImage, so the measured
        // height belongs to the image actually drawn.
        String filename = "artwork/bing_maps_logo_white_88px_19px.png";
        // Only the height is used. It places the image's top at clip.getBottom() - height - 10;
        // for a clip bottom of 600 and an image 20 pixels high, the top is at 570 and the bottom
        // at 590.
        Size size = Canvas.getImageSize(filename);
        // Sets the canvas colour before the image is drawn, so the canvas is left white after draw
        // returns.
        g.setColor(GLColor.WHITE);
        // The x position reads the clip's left field directly, while the y position goes through
        // getBottom() and the measured image height.
        g.drawImage(filename, clip.left + 10, clip.getBottom() - size.height - 10);
    }
}
