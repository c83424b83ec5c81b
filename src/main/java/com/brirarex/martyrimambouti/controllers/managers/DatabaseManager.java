package com.brirarex.martyrimambouti.controllers.managers;

import com.brirarex.martyrimambouti.controllers.data_adapters.ServerResponseDataAdapter;
import com.brirarex.martyrimambouti.models.server.ServerResponse;

/**
 * Holds the one shared instance through which tasks read and write their cached server answers.
 */
public class DatabaseManager {
    private static DatabaseManager sInstance;

    private ServerResponseDataAdapter mServerResponseDataAdapter;

    private DatabaseManager() {
        mServerResponseDataAdapter = new ServerResponseDataAdapter();
    }

    /**
     * Lazy creation with no locking; the first call opens the database.
     */
    public static DatabaseManager getInstance() {
        if (sInstance == null) {
            sInstance = new DatabaseManager();
        }
        return sInstance;
    }

    /**
     * Returns null when nothing is cached under this name.
     */
    public ServerResponse readServerResponseByName(String apiName) {
        return mServerResponseDataAdapter.getServerResponseByName(apiName);
    }

    public boolean insertServerResponse(ServerResponse serverResponse) {
        return mServerResponseDataAdapter.insert(serverResponse);
    }

    public boolean updateServerResponse(ServerResponse serverResponse) {
        return mServerResponseDataAdapter.update(serverResponse);
    }
}
