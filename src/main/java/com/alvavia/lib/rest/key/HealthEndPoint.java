/*
 * Serves a GET health resource whose JSON body carries one string built from the server's MAC
 * addresses.
 */
package com.alvavia.lib.rest.key;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alvavia.lib.rest.JsonDateSerializer;
import com.alvavia.lib.rest.RestAPIHelper;
import com.alvavia.lib.rest.key.model.HealthData;

import java.util.Date;

import javax.inject.Singleton;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import unnamed.NetUtils;

@Singleton
@Path("/health")
public class HealthEndPoint {

    private Gson gson;
    /**
     * Built once in the constructor and reused for every request, since the endpoint is a
     * singleton.
     */
    private String macsChain;

    public HealthEndPoint() {
        this.macsChain = "";

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDateSerializer());
        this.gson = gsonBuilder.create();

        // Each converted MAC is appended with no separator, so two MACs become one joined string.
        for (String mac : NetUtils.getServerMacs()) {
            macsChain += RestAPIHelper.convertMACToNumber(mac);
        }

        // With no MACs found, the field gets a placeholder instead of an empty string.
        if (macsChain.isEmpty()) {
            macsChain = "no-macs-available";
        }
    }

    @GET
    public Response getHealthInfo(){
        HealthData healthData = new HealthData();
        healthData.mac_address = macsChain;

        return RestAPIHelper.createOkResponse(gson.toJson(healthData));
    }

}
