/*
 * Maps device model strings to sets of icon image paths, so that rendering code can get artwork
 * for a model name. A static table of rows, each a set followed by the models that use it, becomes
 * a HashMap on the first call to any of the three lookup methods. Every lookup falls back to
 * DEFAULT_DEVICE for a model with no entry. All sets are shared static instances, and building the
 * map also writes each listed set's scale field from its size, so that field is only filled in
 * after the first lookup.
 */
package unnamed;

import com.alvavia.lib.glwidgets.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; the three lookup methods share one lazily built map.
 */
public final class DeviceArtwork {

    /**
     * Used only by DEFAULT_DEVICE; every model-specific set passes MEDIUM_SIZE in the same
     * argument position instead.
     */
    private static final Size LARGE_SIZE = new Size(120, 120);
    /**
     * Shared by every model-specific set, so changing it changes all of them, and with them the
     * diagonal-based scale that initArtworkByModel computes.
     */
    private static final Size MEDIUM_SIZE = new Size(60, 60);
    /**
     * Passed in the same position by every set, including the default one.
     */
    private static final Size SMALL_SIZE = new Size(50, 50);

    /**
     * One Point instance is passed to all sets, so they all share the same offset object.
     */
    private static final Point ICON_OFFSET = new Point(20, 27);
    
    /**
     * Each set takes three image paths in the order of their 20x20, 60x60 and 120x120 file-name
     * prefixes, then two sizes and the icon offset. A set is reachable only once a row of the
     * table in initArtworkByModel maps model strings to it.
     */
    private static final ArtworkSet AG_GENERIC = new ArtworkSet("artwork/20x20_ag.png", "artwork/60x60_ag.png", "artwork/120x120_ag.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet BS_GENERIC = new ArtworkSet("artwork/20x20_b.png", "artwork/60x60_b.png", "artwork/120x120_b.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet BTI = new ArtworkSet("artwork/20x20_bti.png", "artwork/60x60_bti.png", "artwork/120x120_bti.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NB = new ArtworkSet("artwork/20x20_nb.png", "artwork/60x60_nb.png", "artwork/120x120_nb.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NS = new ArtworkSet("artwork/20x20_ns.png", "artwork/60x60_ns.png", "artwork/120x120_ns.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NSL = new ArtworkSet("artwork/20x20_nsl.png", "artwork/60x60_nsl.png", "artwork/120x120_nsl.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet PB = new ArtworkSet("artwork/20x20_pb.png", "artwork/60x60_pb.png", "artwork/120x120_pb.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet PB10 = new ArtworkSet("artwork/20x20_pb10.png","artwork/60x60_pb10.png","artwork/120x120_pb10.png",MEDIUM_SIZE,SMALL_SIZE,ICON_OFFSET);
    private static final ArtworkSet PICO = new ArtworkSet("artwork/20x20_pico.png", "artwork/60x60_pico.png", "artwork/120x120_pico.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet R_GENERIC = new ArtworkSet("artwork/20x20_r.png", "artwork/60x60_r.png", "artwork/120x120_r.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet RTI = new ArtworkSet("artwork/20x20_rti.png", "artwork/60x60_rti.png", "artwork/120x120_rti.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LAP = new ArtworkSet("artwork/20x20_lap.png", "artwork/60x60_lap.png", "artwork/120x120_lap.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LAP_HP = new ArtworkSet("artwork/20x20_lap_hp.png", "artwork/60x60_lap_hp.png", "artwork/120x120_lap_hp.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet PAP = new ArtworkSet("artwork/20x20_pap.png", "artwork/60x60_pap.png", "artwork/120x120_pap.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NSM900 = new ArtworkSet("artwork/20x20_nsm900.png", "artwork/60x60_nsm900.png", "artwork/120x120_nsm900.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    /**
     * Unlike the other sets, its first path is the same file as AG_GENERIC's, so both share that
     * smallest image while their other two images differ.
     */
    private static final ArtworkSet AIRGRID_HP = new ArtworkSet("artwork/20x20_ag.png", "artwork/60x60_airgridhp.png", "artwork/120x120_airgridhp.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET); 

    private static final ArtworkSet N5B = new ArtworkSet("artwork/20x20_n5b.png", "artwork/60x60_n5b.png", "artwork/120x120_n5b.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    
    private static final ArtworkSet N5B_16 = new ArtworkSet("artwork/20x20_n5b_16.png", "artwork/60x60_n5b_16.png", "artwork/120x120_n5b_16.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet N5B_19 = new ArtworkSet("artwork/20x20_n5b_19.png", "artwork/60x60_n5b_19.png", "artwork/120x120_n5b_19.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    
    private static final ArtworkSet N2B = new ArtworkSet("artwork/20x20_n2b.png", "artwork/60x60_n2b.png", "artwork/120x120_n2b.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);

    private static final ArtworkSet PS5 = new ArtworkSet("artwork/20x20_ps5.png", "artwork/60x60_ps5.png", "artwork/120x120_ps5.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);

    /**
     * These two use hyphens rather than underscores in their file names.
     */
    private static final ArtworkSet NS_OLD = new ArtworkSet("artwork/20x20-ns-old.png", "artwork/60x60-ns-old.png", "artwork/120x120-ns-old.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LOCO_OLD = new ArtworkSet("artwork/20x20-loco-old.png", "artwork/60x60-loco-old.png", "artwork/120x120-loco-old.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);

    /**
     * Returned for any model the map lacks, null included. It appears in no table row, so
     * initArtworkByModel does not set its scale.
     */
    private static final ArtworkSet DEFAULT_DEVICE = new ArtworkSet("artwork/default_device_small.png", "artwork/default_device_medium.png", "artwork/default_device_large.png", LARGE_SIZE, SMALL_SIZE, ICON_OFFSET);
    
    private static final ArtworkSet AGW = new ArtworkSet( "artwork/20x20_agw.png", "artwork/60x60_agw.png", "artwork/120x120_agw.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AGW_LR = new ArtworkSet( "artwork/20x20_agw_lr.png", "artwork/60x60_agw_lr.png", "artwork/120x120_agw_lr.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet FST = new ArtworkSet( "artwork/20x20_fst.png", "artwork/60x60_fst.png", "artwork/120x120_fst.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet P5B = new ArtworkSet( "artwork/20x20_p5b.png", "artwork/60x60_p5b.png", "artwork/120x120_p5b.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LB5 = new ArtworkSet( "artwork/20x20_lb5.png", "artwork/60x60_lb5.png", "artwork/120x120_lb5.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet R5C = new ArtworkSet( "artwork/20x20_r5c.png", "artwork/60x60_r5c.png", "artwork/120x120_r5c.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NANOBEAM_5AC_16 = new ArtworkSet( "artwork/20x20_nanobeam_5ac_16.png", "artwork/60x60_nanobeam_5ac_16.png", "artwork/120x120_nanobeam_5ac_16.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NANOBEAM_5AC_19 = new ArtworkSet( "artwork/20x20_nanobeam_5ac_19.png", "artwork/60x60_nanobeam_5ac_19.png", "artwork/120x120_nanobeam_5ac_19.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet ROCKET_5AC_PTP = new ArtworkSet( "artwork/20x20_rocket_5ac_ptp.png", "artwork/60x60_rocket_5ac_ptp.png", "artwork/120x120_rocket_5ac_ptp.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet ROCKET_5AC_LITE = new ArtworkSet( "artwork/20x20_rocket_5ac_lite.png", "artwork/60x60_rocket_5ac_lite.png", "artwork/120x120_rocket_5ac_lite.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet ROCKET_5AC_PRISM = new ArtworkSet( "artwork/20x20_rocket_5ac_prism.png", "artwork/60x60_rocket_5ac_prism.png", "artwork/120x120_rocket_5ac_prism.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_300 = new ArtworkSet( "artwork/20x20_powerbeam_5ac_300.png", "artwork/60x60_powerbeam_5ac_300.png", "artwork/120x120_powerbeam_5ac_300.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_400 = new ArtworkSet( "artwork/20x20_powerbeam_5ac_400.png", "artwork/60x60_powerbeam_5ac_400.png", "artwork/120x120_powerbeam_5ac_400.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_500 = new ArtworkSet( "artwork/20x20_powerbeam_5ac_500.png", "artwork/60x60_powerbeam_5ac_500.png", "artwork/120x120_powerbeam_5ac_500.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_620 = new ArtworkSet( "artwork/20x20_powerbeam_5ac_620.png", "artwork/60x60_powerbeam_5ac_620.png", "artwork/120x120_powerbeam_5ac_620.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LITEBEAM_5AC_23 = new ArtworkSet( "artwork/20x20_litebeam_5ac_23.png", "artwork/60x60_litebeam_5ac_23.png", "artwork/120x120_litebeam_5ac_23.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet LITEBEAM_5AC_16_120 = new ArtworkSet( "artwork/20x20_litebeam_5ac_16_120.png", "artwork/60x60_litebeam_5ac_16_120.png", "artwork/120x120_litebeam_5ac_16_120.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF24 = new ArtworkSet( "artwork/20x20_af24.png", "artwork/60x60_af24.png", "artwork/120x120_af24.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF24HD = new ArtworkSet( "artwork/20x20_af24hd.png", "artwork/60x60_af24hd.png", "artwork/120x120_af24hd.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF2X = new ArtworkSet( "artwork/20x20_af2x.png", "artwork/60x60_af2x.png", "artwork/120x120_af2x.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF3X = new ArtworkSet( "artwork/20x20_af3x.png", "artwork/60x60_af3x.png", "artwork/120x120_af3x.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF5X = new ArtworkSet( "artwork/20x20_af5x.png", "artwork/60x60_af5x.png", "artwork/120x120_af5x.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AF5 = new ArtworkSet( "artwork/20x20_af5.png", "artwork/60x60_af5.png", "artwork/120x120_af5.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AGW_INST = new ArtworkSet( "artwork/20x20_agw_inst.png", "artwork/60x60_agw_inst.png", "artwork/120x120_agw_inst.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet N9N = new ArtworkSet( "artwork/20x20_n9n.png", "artwork/60x60_n9n.png", "artwork/120x120_n9n.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet N2B13 = new ArtworkSet( "artwork/20x20_n2b13.png", "artwork/60x60_n2b13.png", "artwork/120x120_n2b13.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_300_ISO = new ArtworkSet( "artwork/20x20_powerbeam_5ac_300iso.png", "artwork/60x60_powerbeam_5ac_300iso.png", "artwork/120x120_powerbeam_5ac_300iso.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_400_ISO = new ArtworkSet( "artwork/20x20_powerbeam_5ac_400iso.png", "artwork/60x60_powerbeam_5ac_400iso.png", "artwork/120x120_powerbeam_5ac_400iso.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet POWERBEAM_5AC_500_ISO = new ArtworkSet( "artwork/20x20_powerbeam_5ac_500iso.png", "artwork/60x60_powerbeam_5ac_500iso.png", "artwork/120x120_powerbeam_5ac_500iso.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet P5B300 = new ArtworkSet( "artwork/20x20_p5b300.png", "artwork/60x60_p5b300.png", "artwork/120x120_p5b300.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet R5TGPS = new ArtworkSet( "artwork/20x20_r5tgps.png", "artwork/60x60_r5tgps.png", "artwork/120x120_r5tgps.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet AG5HP = new ArtworkSet( "artwork/20x20_ag5hp.png", "artwork/60x60_ag5hp.png", "artwork/120x120_ag5hp.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NBM2 = new ArtworkSet( "artwork/20x20_nbm2.png", "artwork/60x60_nbm2.png", "artwork/120x120_nbm2.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet NBM5 = new ArtworkSet( "artwork/20x20_nbm5.png", "artwork/60x60_nbm5.png", "artwork/120x120_nbm5.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);
    private static final ArtworkSet BM = new ArtworkSet( "artwork/20x20_bm.png", "artwork/60x60_bm.png", "artwork/120x120_bm.png", MEDIUM_SIZE, SMALL_SIZE, ICON_OFFSET);

    /**
     * Null until the first lookup; after initArtworkByModel it holds one entry per distinct model
     * string.
     */
    private static Map<String, ArtworkSet> artworkByModel = null;

    /**
     * Rows are processed top to bottom, so when a model string appears in more than one row, the
     * later row's put replaces the earlier mapping.
     */
    private static void initArtworkByModel() {
        artworkByModel = new HashMap<String, ArtworkSet>();

        // Several models repeat across rows and resolve to their last row: "NS2" and "NS5" end on
        // NS_OLD rather than NS, "LC2" and "LC5" on LOCO_OLD rather than NSL, and "N9N" on N9N
        // rather than NSL. Keys match exactly and case-sensitively, so "pS5" (PICO) and "PS5"
        // (PS5) are different models. Row order therefore matters when rows are added or moved.
        Object[][] table = {
            { AG_GENERIC,   "AG2HP", "AG5", "AG2", "M25", "LS5"},
            { AG5HP,   "AG5-HP"},
            { BS_GENERIC,      "BS2", "BH2", "BM2", "BZ2", "B25", "BS5-HP", "BS5"},
            { BM,      "B2N", "B5N"},
            { BTI,      "B2T", "B5T"},
            { N5B,   "N5B-300", "N5B-400","N5B-Client"},
            { N5B_16,   "N5B-16"},
            { N5B_19,   "N5B-19"},
            { N2B,   "N2B-400", "P2B-400"},
            { AGW,   "AGW"},
            { AGW_LR,  "AGW-LR"},
            { NB,      "NB3", "NB9", "B36", "P5X-GPS", "N5B", "N2B"},
            { NBM2,      "NB2"},
            { NBM5,      "NB5"},
            { NS,      "NS2", "NS5", "NS3", "N2N", "N5N", "N36", "N6N"},
            { NSL,      "LM2", "LM5", "LC2", "LC5", "N9N", "WM5"},
            { PB,      "PB5", "PB3", "P36"},
            { PB10,   "PBM10"},
            { PICO,      "pS2", "pS5", "p2N", "p5N"},
            { LAP,      "LAP"},
            { LAP_HP,   "LAP-HP"},
            { PAP,      "PAP"},
            { R_GENERIC,   "R2N", "R5N", "R6N", "RM3", "R36", "R36-GPS", "R9N", "R5N-GPS", "RM3-GPS", "R2N-GPS", "R9N-GPS"},
            { RTI,      "R2T", "R5T"},
            { NSM900,   "N9S"},
            { AIRGRID_HP,"AG2-HP"},
            { PS5,      "PS5", "PS5-22V", "PS5-EXT"},
            { NS_OLD,      "NS2", "NS5", "LNS3"},
            { LOCO_OLD,      "LC2", "LC5"},
            { FST,   "FST"},
            { P5B,   "P5B-620", "P5B-400"},
            { LB5,   "LB5", "LB5-120"},
            { R5C,   "R5AC-PTMP"},
            { NANOBEAM_5AC_16,   "NBE-5AC-16","NBE-2AC-13"},
            { NANOBEAM_5AC_19,   "NBE-5AC-19"},
            { ROCKET_5AC_PTP,   "R5AC-PTP"},
            { ROCKET_5AC_LITE,   "R5AC-Lite"},
            { ROCKET_5AC_PRISM,   "R5AC-PRISM-M","R5AC-PRISM","R2AC"},
            { POWERBEAM_5AC_300,   "PBE-5AC-300"},
            { POWERBEAM_5AC_400,   "PBE-5AC-400","PBE-2AC-400"},
            { POWERBEAM_5AC_500,   "PBE-5AC-500"},
            { POWERBEAM_5AC_620,   "PBE-5AC-620","PBE-5AC-620-ISO"},
            { LITEBEAM_5AC_23,   "LBE-5AC-23"},
            { LITEBEAM_5AC_16_120,   "LBE-5AC-16-120"},
            { AF24,   "AF24"},
            { AF24HD,   "AF24HD"},
            { AF2X,   "AF2X"},
            { AF3X,   "AF3X"},
            { AF5X,   "AF5X", "AF4X", "AF11X", "AF11FX"},
            { AF5,   "AF5U", "AF5"},
            { AGW_INST,  "AGW-Pro","AGW-Installer"},
            { N9N,      "N9N"},
            { N2B13,      "N2B-13"},
            { POWERBEAM_5AC_300_ISO,      "PBE-5AC-300-ISO"},
            { POWERBEAM_5AC_400_ISO,      "PBE-5AC-400-ISO"},
            { POWERBEAM_5AC_500_ISO,      "PBE-5AC-500-ISO"},
            { P5B300,      "P5B-300"},
            { R5TGPS,      "R5T-GPS"}
        };

        // Each set appears in a single row, so its scale is written once per map build.
        for (int i = 0; i < table.length; ++i) {
            Object[] entry = table[i];
            // The first element must be an ArtworkSet; any other type fails here with a
            // ClassCastException.
            ArtworkSet artwork = (ArtworkSet)entry[0];
            
            // Pre-compute scale factor based on diagonal of the image
            Size size = artwork.size;
            // The scale is the diagonal of the set's size divided by 1.9. For a 60 by 60 size,
            // sqrt(3600 + 3600) ≈ 84.85 gives about 44.66; for 120 by 120 it is about 89.32. The
            // value is stored on the shared static set, so every model mapped to it sees the same
            // scale.
            artwork.scale = (float)(Math.sqrt(size.width * size.width + size.height * size.height) / 1.9);
            
            // Associate models with their artworks
            for (int j = 1; j != entry.length; ++j) {
                // Every element after the first must be a String, or this cast throws.
                String model = (String)entry[j];
                // put overwrites any earlier mapping for the same model, which is why the last row
                // naming a model wins.
                artworkByModel.put(model, artwork);
            }
        }
    }

    /**
     * Returns the whole set. An unknown or null model yields DEFAULT_DEVICE, and no table row
     * holds a null set, so this method does not return null.
     */
    static ArtworkSet findArtwork(String model) {
        // Checked on every call, so whichever of the three lookups runs first builds the map.
        if (artworkByModel == null) {
            initArtworkByModel();
        }
        // HashMap.get returns null both for an unlisted model and for a null argument, so both
        // take the fallback below.
        ArtworkSet artwork = artworkByModel.get(model);
        if (artwork == null) {
            return DEFAULT_DEVICE;
        }
        return artwork;
    }

    /**
     * Same lookup as findArtwork but returns only the set's primaryIconPath, again falling back to
     * the default set's path.
     */
    public static String getPrimaryIconPath(String model) {
        if (artworkByModel == null) {
            initArtworkByModel();
        }
        ArtworkSet artwork =  artworkByModel.get(model);
        if (artwork == null) {
            return DEFAULT_DEVICE.primaryIconPath;
        }
        return artwork.primaryIconPath;
    }

    /**
     * Mirror of getPrimaryIconPath for altIconPath; ArtworkSet decides which of its three
     * constructor paths each of these two fields holds.
     */
    public static String getAltIconPath(String model) {
        if (artworkByModel == null) {
            initArtworkByModel();
        }
        ArtworkSet artwork =  artworkByModel.get(model);
        if (artwork == null) {
            return DEFAULT_DEVICE.altIconPath;
        }
        return artwork.altIconPath;        
    }
}
