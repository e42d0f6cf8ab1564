package app.common.core.net;

import app.network.ApiService;

public class OrderApi {

    public static ApiService service() {
        return app.framework.common.network.OrderApi.getService();
    }
}
