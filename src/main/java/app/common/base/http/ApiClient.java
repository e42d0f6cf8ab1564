package app.common.base.http;

import app.framework.common.network.OrderApi;
import app.network.ApiService;

public class ApiClient {

    public static ApiService getApi() {
        return OrderApi.getService();
    }
}
