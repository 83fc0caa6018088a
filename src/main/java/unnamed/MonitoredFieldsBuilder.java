package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adds the chain signal and modulation rate views and the monitored fields
 * to stored JSON definitions.
 */
public final class MonitoredFieldsBuilder extends PropertyListUpdater
{
    /**
     * Chain signals are bound to the wlan interface; the other fields pass null for the interface.
     */
    @Override
    protected final List<JsonObject> load()
    {
        List<JsonObject> list = new ArrayList<>();
        addFieldEntry(DeviceMetaFields.chain0Signal.kind,
                DeviceMetaFields.wlanIf, list);

        addFieldEntry(DeviceMetaFields.chain1Signal.kind,
                DeviceMetaFields.wlanIf, list);

        addFieldEntry(DeviceMetaFields.txModRate.kind, null, list);
        addFieldEntry(DeviceMetaFields.rxModRate.kind, null, list);
        addFieldEntry(DeviceMetaFields.cpuUsage.kind, null, list);
        addFieldEntry(DeviceMetaFields.airTime.kind, null, list);
        return list;
    }

    /**
     * Add view entries to the array stored under the given key.
     *
     * <p>Looks up "json"/"element", then the array under the key, and filters
     * it three times: the current chain signal views, the modulation rate
     * views and the 30-minute chain signal views. The resulting array is put
     * back into the element under the same key.</p>
     *
     * @param json root JSON element containing "json"/"element"
     * @param nonAveragedAndThirtyMinutePropName key of the array to update
     */
    @Override
    protected final void addViewEntry(JsonElement json, String nonAveragedAndThirtyMinutePropName)
    {
    	// A missing element or a missing key leaves the JSON unchanged.
    	final PropertyNames PATH_ELEMENT = new PropertyNames("json", "element");
    	// null default ...
    	JsonElement jsonElement = JsonPathUtil.findElement(json, PATH_ELEMENT, null);

    	if (jsonElement != null)
    	{
	        JsonElement jsonViewProps = JsonPathUtil.findElement(jsonElement, new PropertyNames(nonAveragedAndThirtyMinutePropName), null);
	        if (jsonViewProps != null)
	        {
	            List<JsonElement> list = new ArrayList<>();
	
	            // first pass: current values
	
	            addSingleDevView(
	                    "chain0Signal", "current",
	                    "Chain 0", "chain0Signal@ath0~current", jsonViewProps, list);
	
	            addSingleDevView(
	                    "chain1Signal", "current",
	                    "Chain 1", "chain1Signal@ath0~current", jsonViewProps, list);
	
	            // Replaces the current-period signal views with the per-chain current views built
	            // above.
	            JsonArray jsonArrayViews = JsonPathUtil.filterArray(jsonViewProps.getAsJsonArray(), new PropertyNames("element"),
	                    new JsonPropertyMatcher("propName", "signal",
	                    							   "avgPeriod", "current"), list.toArray(new JsonElement[list.size()]));
	
	            // The list is cleared so that each filter pass gets only its own replacement
	            // views.
	            list.clear();
	
	            addSingleDevView("txModRate", "current" , "TX Modulation Rate", "txModRate", jsonViewProps, list);
	            addSingleDevView("rxModRate", "current" , "RX Modulation Rate", "rxModRate", jsonViewProps, list);
	
	            // Each pass filters the output of the pass before it, so the passes add up.
	            jsonArrayViews = JsonPathUtil.filterArray(jsonArrayViews, new PropertyNames("element"),
	                    new JsonPropertyMatcher("propName", "rxRate"),
	                    list.toArray(new JsonElement[list.size()]));
	
	            list.clear();
	
	            // second pass: 30-minute
	
	            addSingleDevView(
	                    "chain0Signal", "30min",
	                    "Chain 0", "chain0Signal@ath0~30min", jsonViewProps, list);
	
	            addSingleDevView(
	                    "chain1Signal", "30min",
	                    "Chain 1", "chain1Signal@ath0~30min", jsonViewProps, list);
	
	            // Swaps the 30-minute signal views for the chain 0 and chain 1 30-minute views.
	            jsonArrayViews = JsonPathUtil.filterArray(jsonArrayViews, new PropertyNames("element"),
	                    new JsonPropertyMatcher("propName", "signal", "avgPeriod", "30min"),
	                    list.toArray(new JsonElement[list.size()]));
	
	
	            // store the filtered array back under the same key
	
	            JsonObject jsonMutElement = jsonElement.getAsJsonObject();
	            // Overwrites the original array under the same key with the filtered result.
	            jsonMutElement.add(nonAveragedAndThirtyMinutePropName, jsonArrayViews);
    		}
    	}
    }

    /**
     * Add report entries for the monitored fields of each view.
     *
     * <p>For every view whose "json"/"element"/"monitoredFields" array is
     * present and not empty, adds report entries for a fixed set of
     * fields.</p>
     *
     * @param views input views iterable containing elements
     */
    @Override
    protected final void saveFields(Iterable<JsonObject> views)
    {
    	final PropertyNames PATH_KEY = new PropertyNames("json", "element", "monitoredFields");
        for (JsonElement view : views)
        {
        	// null default ...
        	JsonElement jsonKey = JsonPathUtil.findElement(view, PATH_KEY, null);

            // Views with an empty monitoredFields array are skipped, so no reports are added to
            // them.
            if (jsonKey != null && jsonKey.getAsJsonArray().size() > 0)
            {
            	// The interval is 10 for signal, cpu and airtime, and 2 for the modulation rates.
            	addReport(DeviceMetaFields.chain0Signal.kind, 10,
            			  DeviceMetaFields.wlanIf, jsonKey);

            	addReport(DeviceMetaFields.chain1Signal.kind, 10,
            			  DeviceMetaFields.wlanIf, jsonKey);

            	addReport(DeviceMetaFields.txModRate.kind, 2,
            			  null, jsonKey);

            	addReport(DeviceMetaFields.rxModRate.kind, 2,
            			  null, jsonKey);

            	addReport(DeviceMetaFields.cpuUsage.kind, 10,
            			  null, jsonKey);

            	addReport(DeviceMetaFields.airTime.kind, 10,
            			  null, jsonKey);
            }
        }
    }
}
