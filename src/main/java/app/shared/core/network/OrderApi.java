package app.shared.core.network;

import app.network.ApiService;

public class OrderApi {

    public static ApiService getApiService() {
        return app.framework.common.network.OrderApi.getService();
    }
}
