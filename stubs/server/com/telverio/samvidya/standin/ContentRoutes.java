package com.telverio.samvidya.standin;

import com.telverio.samvidya.rest.pojo.RequestBase;
import com.telverio.samvidya.rest.pojo.ShareFact;

import java.util.ArrayList;
import java.util.Collections;

/** Part of the backend stand-in: study material (folders, files and what is shared with whom). */
public class ContentRoutes {

    ContentRoutes(StandInServer server) {
        Store store = server.store;
        // the content of a role's institute, as the app's SyncInstituteService stores it
        server.route("samweb/rest/sf/syncContent", call -> {
            RequestBase in = call.rb();
            RequestBase role = new RequestBase();
            role.setUser(in.getUser());
            role.setSelfCompleteList(new ArrayList<ShareFact>());
            role.setSharedCompleteList(new ArrayList<ShareFact>());
            RequestBase rb = StandInServer.ok();
            rb.setUser(in.getUser());
            rb.setInst(store.copy(AuthRoutes.institute(store, in.getInst().get_id())));
            rb.setFileshare(in.getFileshare());
            rb.setRblist(Collections.singletonList(role));
            return rb;
        });
    }
}
